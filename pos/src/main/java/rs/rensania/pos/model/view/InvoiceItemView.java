/*
 * Holds one invoice line as JavaFX properties, with a plain id beside them, so tables and forms
 * can observe and bind to each value. Each field has a property accessor, a getter and a setter,
 * and the getter and setter go through the property so a change notifies listeners. New lines
 * start as a product with general VAT and zero quantity, price and total. The item id, both refund
 * quantities and both timestamps start null, and the selected flag starts false.
 */
package rs.rensania.pos.model.view;

import java.math.BigDecimal;
import java.time.ZonedDateTime;
import java.util.UUID;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import rs.rensania.pos.model.entity.ItemType;
import rs.rensania.pos.model.entity.VatType;

/**
 * Observable invoice line model for JavaFX binding, in the manner of ItemView. The selected flag
 * marks a line chosen for a refund.
 */
public class InvoiceItemView {

    /**
     * A plain field, so changing it fires no listener; it is null until assigned.
     */
    private UUID id;
    /**
     * Starts null, so a line that is not linked to an item has no item id.
     */
    private ObjectProperty<UUID> itemId = new SimpleObjectProperty<UUID>(null);
    private ObjectProperty<ItemType> itemType = new SimpleObjectProperty<ItemType>(ItemType.PRODUCT);
    private ObjectProperty<VatType> vatType = new SimpleObjectProperty<VatType>(VatType.GENERAL);
    private StringProperty uid = new SimpleStringProperty("");
    private StringProperty shortName = new SimpleStringProperty("");
    private StringProperty longName = new SimpleStringProperty("");
    private StringProperty unit = new SimpleStringProperty("");
    private StringProperty ean = new SimpleStringProperty("");
    /**
     * Quantity, price and total start at zero, and nothing here keeps total equal to quantity
     * times price: setting quantity 2 and price 150 leaves total at its old value until setTotal
     * is called.
     */
    private ObjectProperty<BigDecimal> quantity = new SimpleObjectProperty<BigDecimal>(BigDecimal.ZERO);
    /**
     * The refund quantities start null rather than zero, so code that reads them must tell an
     * unset value from zero.
     */
    private ObjectProperty<BigDecimal> refundedQuantity = new SimpleObjectProperty<BigDecimal>(null);
    private ObjectProperty<BigDecimal> refundableQuantity = new SimpleObjectProperty<BigDecimal>(null);
    private ObjectProperty<BigDecimal> price = new SimpleObjectProperty<BigDecimal>(BigDecimal.ZERO);
    private ObjectProperty<BigDecimal> total = new SimpleObjectProperty<BigDecimal>(BigDecimal.ZERO);
    /**
     * The timestamps carry a time zone and stay null until set.
     */
    private ObjectProperty<ZonedDateTime> createdAt = new SimpleObjectProperty<ZonedDateTime>(null);
    private ObjectProperty<ZonedDateTime> modifiedAt = new SimpleObjectProperty<ZonedDateTime>(null);
    /**
     * The only boolean property here; its getter is isSelected, the JavaBeans form for booleans.
     */
    private BooleanProperty selected = new SimpleBooleanProperty(false);

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    /**
     * Returns the property itself, so callers can bind to it as well as read it.
     */
    public final ObjectProperty<UUID> itemIdProperty() {
        return this.itemId;
    }

    public final UUID getItemId() {
        return this.itemIdProperty().get();
    }

    public final void setItemId(final UUID itemId) {
        this.itemIdProperty().set(itemId);
    }

    public final ObjectProperty<ItemType> itemTypeProperty() {
        return this.itemType;
    }

    public final ItemType getItemType() {
        return this.itemTypeProperty().get();
    }

    public final void setItemType(final ItemType itemType) {
        this.itemTypeProperty().set(itemType);
    }

    public final ObjectProperty<VatType> vatTypeProperty() {
        return this.vatType;
    }

    public final VatType getVatType() {
        return this.vatTypeProperty().get();
    }

    public final void setVatType(final VatType vatType) {
        this.vatTypeProperty().set(vatType);
    }

    public final StringProperty uidProperty() {
        return this.uid;
    }

    public final String getUid() {
        return this.uidProperty().get();
    }

    public final void setUid(final String uid) {
        this.uidProperty().set(uid);
    }

    public final StringProperty shortNameProperty() {
        return this.shortName;
    }

    public final String getShortName() {
        return this.shortNameProperty().get();
    }

    public final void setShortName(final String shortName) {
        this.shortNameProperty().set(shortName);
    }

    public final StringProperty longNameProperty() {
        return this.longName;
    }

    public final String getLongName() {
        return this.longNameProperty().get();
    }

    public final void setLongName(final String longName) {
        this.longNameProperty().set(longName);
    }

    public final StringProperty unitProperty() {
        return this.unit;
    }

    public final String getUnit() {
        return this.unitProperty().get();
    }

    public final void setUnit(final String unit) {
        this.unitProperty().set(unit);
    }

    public final StringProperty eanProperty() {
        return this.ean;
    }

    public final String getEan() {
        return this.eanProperty().get();
    }

    public final void setEan(final String ean) {
        this.eanProperty().set(ean);
    }

    public final ObjectProperty<BigDecimal> quantityProperty() {
        return this.quantity;
    }

    public final BigDecimal getQuantity() {
        return this.quantityProperty().get();
    }

    /**
     * A null quantity is stored as given; the zero default applies only to a fresh line.
     */
    public final void setQuantity(final BigDecimal quantity) {
        this.quantityProperty().set(quantity);
    }

    public final ObjectProperty<BigDecimal> refundedQuantityProperty() {
        return this.refundedQuantity;
    }

    public final BigDecimal getRefundedQuantity() {
        return this.refundedQuantityProperty().get();
    }

    /**
     * Setting null puts the refunded quantity back into its unset state.
     */
    public final void setRefundedQuantity(final BigDecimal refundedQuantity) {
        this.refundedQuantityProperty().set(refundedQuantity);
    }

    public final ObjectProperty<BigDecimal> refundableQuantityProperty() {
        return this.refundableQuantity;
    }

    public final BigDecimal getRefundableQuantity() {
        return this.refundableQuantityProperty().get();
    }

    public final void setRefundableQuantity(final BigDecimal refundableQuantity) {
        this.refundableQuantityProperty().set(refundableQuantity);
    }

    public final ObjectProperty<BigDecimal> priceProperty() {
        return this.price;
    }

    public final BigDecimal getPrice() {
        return this.priceProperty().get();
    }

    public final void setPrice(final BigDecimal price) {
        this.priceProperty().set(price);
    }

    public final ObjectProperty<BigDecimal> totalProperty() {
        return this.total;
    }

    public final BigDecimal getTotal() {
        return this.totalProperty().get();
    }

    public final void setTotal(final BigDecimal total) {
        this.totalProperty().set(total);
    }

    public final ObjectProperty<ZonedDateTime> createdAtProperty() {
        return this.createdAt;
    }

    public final ZonedDateTime getCreatedAt() {
        return this.createdAtProperty().get();
    }

    /**
     * createdAt and modifiedAt are independent; nothing here updates modifiedAt when other values
     * change.
     */
    public final void setCreatedAt(final ZonedDateTime createdAt) {
        this.createdAtProperty().set(createdAt);
    }

    public final ObjectProperty<ZonedDateTime> modifiedAtProperty() {
        return this.modifiedAt;
    }

    public final ZonedDateTime getModifiedAt() {
        return this.modifiedAtProperty().get();
    }

    public final void setModifiedAt(final ZonedDateTime modifiedAt) {
        this.modifiedAtProperty().set(modifiedAt);
    }

    /**
     * A bidirectional bind keeps a control and this flag in step, and the setter notifies
     * listeners only when the value actually changes.
     */
    public final BooleanProperty selectedProperty() {
        return this.selected;
    }

    public final boolean isSelected() {
        return this.selectedProperty().get();
    }

    public final void setSelected(final boolean selected) {
        this.selectedProperty().set(selected);
    }
}
