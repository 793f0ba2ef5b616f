/*
 * Mirrors the two fields of the VatTypeMap entity, a VatType and its label, as observable
 * properties for JavaFX binding; both start null, and the getters and setters delegate to the
 * properties.
 */
package rs.rensania.pos.model.view;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import rs.rensania.pos.model.entity.VatType;

public class VatTypeMapView {

    private ObjectProperty<VatType> vatType = new SimpleObjectProperty<VatType>();
    private StringProperty label = new SimpleStringProperty();

    public final ObjectProperty<VatType> vatTypeProperty() {
        return this.vatType;
    }

    public final VatType getVatType() {
        return this.vatTypeProperty().get();
    }

    /**
     * The label is set separately and is not taken from the VatType's own description, so the two
     * stay in step only through whoever sets them.
     */
    public final void setVatType(final VatType vatType) {
        this.vatTypeProperty().set(vatType);
    }

    public final StringProperty labelProperty() {
        return this.label;
    }

	public final String getLabel() {
		return this.labelProperty().get();
	}

	public final void setLabel(final String label) {
		this.labelProperty().set(label);
	}
}
