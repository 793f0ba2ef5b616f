/*
 * Holds one customer as JavaFX properties, with a plain id beside them, so table columns and form
 * fields can observe and bind to each value. Each field has a property accessor, a getter and a
 * setter, and the getter and setter go through the property so listeners fire on each change.
 * Strings start empty and the type starts as a legal person, so a new view shows blanks rather
 * than nulls.
 */
package rs.rensania.pos.model.view;

import java.util.UUID;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import rs.rensania.pos.model.entity.CustomerType;

/**
 * Observable customer model for JavaFX binding, in the manner of ItemView.
 */
public class CustomerView {

    /**
     * The id is a plain field, not a property, so changing it notifies no one; it stays null until
     * set.
     */
    private UUID id;
    /**
     * PropertyValueFactory("uid") in the customers table finds this through uidProperty, so the
     * column updates when the uid changes.
     */
    private StringProperty uid = new SimpleStringProperty("");
    private StringProperty name = new SimpleStringProperty("");
    private StringProperty address = new SimpleStringProperty("");
    private StringProperty postalCode = new SimpleStringProperty("");
    private StringProperty city = new SimpleStringProperty("");
    private StringProperty nationalId = new SimpleStringProperty("");
    private StringProperty tin = new SimpleStringProperty("");
    private StringProperty upfun = new SimpleStringProperty("");
    private StringProperty email = new SimpleStringProperty("");
    /**
     * A new customer defaults to LEGAL_PERSON; the customers table shows this value through the
     * service's formatting rather than binding it directly.
     */
    private ObjectProperty<CustomerType> type = new SimpleObjectProperty<CustomerType>(CustomerType.LEGAL_PERSON);

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    /**
     * The accessors are final, so a subclass can't route the getter or setter around the property.
     */
    public final StringProperty uidProperty() {
        return this.uid;
    }

    public final String getUid() {
        return this.uidProperty().get();
    }

    public final void setUid(final String uid) {
        // A null uid is stored as given; the empty string is only the initial value.
        this.uidProperty().set(uid);
    }

    public final StringProperty nameProperty() {
        return this.name;
    }

    public final String getName() {
        return this.nameProperty().get();
    }

    public final void setName(final String name) {
        this.nameProperty().set(name);
    }

    public final StringProperty addressProperty() {
        return this.address;
    }

    public final String getAddress() {
        return this.addressProperty().get();
    }

    public final void setAddress(final String address) {
        this.addressProperty().set(address);
    }

    public final StringProperty postalCodeProperty() {
        return this.postalCode;
    }

    public final String getPostalCode() {
        return this.postalCodeProperty().get();
    }

    public final void setPostalCode(final String postalCode) {
        this.postalCodeProperty().set(postalCode);
    }

    public final StringProperty cityProperty() {
        return this.city;
    }

    public final String getCity() {
        return this.cityProperty().get();
    }

    public final void setCity(final String city) {
        this.cityProperty().set(city);
    }

    public final StringProperty nationalIdProperty() {
        return this.nationalId;
    }

    public final String getNationalId() {
        return this.nationalIdProperty().get();
    }

    public final void setNationalId(final String nationalId) {
        this.nationalIdProperty().set(nationalId);
    }

    public final StringProperty tinProperty() {
        return this.tin;
    }

    public final String getTin() {
        return this.tinProperty().get();
    }

    public final void setTin(final String tin) {
        this.tinProperty().set(tin);
    }

    public final StringProperty upfunProperty() {
        return this.upfun;
    }

    public final String getUpfun() {
        return this.upfunProperty().get();
    }

    public final void setUpfun(final String upfun) {
        this.upfunProperty().set(upfun);
    }

    public final StringProperty emailProperty() {
        return this.email;
    }

    public final String getEmail() {
        return this.emailProperty().get();
    }

    public final void setEmail(final String email) {
        this.emailProperty().set(email);
    }

    public final ObjectProperty<CustomerType> typeProperty() {
        return this.type;
    }

    public final CustomerType getType() {
        return this.typeProperty().get();
    }

    /**
     * A null type is stored as given; the LEGAL_PERSON default applies only to a fresh view.
     */
    public final void setType(final CustomerType type) {
        this.typeProperty().set(type);
    }
}
