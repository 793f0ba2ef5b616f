/*
 * JavaFX view model for an item: an id, item type, VAT type, short and long names, EAN, unit, icon
 * code, image path, price and category. Every field except the id is an observable property with
 * final getters and setters that delegate to it. A new instance starts as a PRODUCT with GENERAL
 * VAT, empty strings for the text fields, a price of zero and no category.
 */
package rs.rensania.pos.model.view;

import java.math.BigDecimal;
import java.util.UUID;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import rs.rensania.pos.model.entity.ItemType;
import rs.rensania.pos.model.entity.VatType;

public class ItemView {

    /**
     * The only plain field; it cannot be bound or observed.
     */
    private UUID id;
    /**
     * A new item is a PRODUCT until setItemType changes it.
     */
    private ObjectProperty<ItemType> itemType = new SimpleObjectProperty<ItemType>(ItemType.PRODUCT);
    /**
     * Defaults to GENERAL, so any code that reads getVatType gets that rate for an item whose VAT
     * type was never set.
     */
    private ObjectProperty<VatType> vatType = new SimpleObjectProperty<VatType>(VatType.GENERAL);
    /**
     * This and the following text properties start as empty strings, so their getters return ""
     * rather than null until set; their setters still accept null, after which the getters return
     * null.
     */
    private StringProperty uid = new SimpleStringProperty("");
    private StringProperty shortName = new SimpleStringProperty("");
    private StringProperty longName = new SimpleStringProperty("");
    private StringProperty ean = new SimpleStringProperty("");
    private StringProperty unit = new SimpleStringProperty("");
    private StringProperty iconCode = new SimpleStringProperty("");
    private StringProperty imagePath = new SimpleStringProperty("");
    /**
     * Starts at BigDecimal.ZERO rather than null, so getPrice can be used in arithmetic until
     * setPrice is given null.
     */
    private ObjectProperty<BigDecimal> price = new SimpleObjectProperty<BigDecimal>(BigDecimal.ZERO);
    /**
     * Starts null, so getCategory returns null until setCategory is called.
     */
    private ObjectProperty<CategoryView> category = new SimpleObjectProperty<CategoryView>(null);

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public final ObjectProperty<ItemType> itemTypeProperty() {
        return this.itemType;
    }

    public final ItemType getItemType() {
        return this.itemTypeProperty().get();
    }

    public final void setItemType(final ItemType type) {
        this.itemTypeProperty().set(type);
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

    public final StringProperty eanProperty() {
        return this.ean;
    }

    public final String getEan() {
        return this.eanProperty().get();
    }

    public final void setEan(final String ean) {
        this.eanProperty().set(ean);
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

    public final StringProperty iconCodeProperty() {
        return this.iconCode;
    }

    public final String getIconCode() {
        return this.iconCodeProperty().get();
    }

    public final void setIconCode(final String iconCode) {
        this.iconCodeProperty().set(iconCode);
    }

    public final StringProperty imagePathProperty() {
        return this.imagePath;
    }

    public final String getImagePath() {
        return this.imagePathProperty().get();
    }

    public final void setImagePath(final String imagePath) {
        this.imagePathProperty().set(imagePath);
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

    public final ObjectProperty<CategoryView> categoryProperty() {
        return this.category;
    }

	public final CategoryView getCategory() {
		return this.categoryProperty().get();
	}

	public final void setCategory(final CategoryView category) {
		this.categoryProperty().set(category);
	}

	public final ObjectProperty<VatType> vatTypeProperty() {
		return this.vatType;
	}

	public final VatType getVatType() {
		return this.vatTypeProperty().get();
	}

	/**
	 * Accepts null; the GENERAL default applies only to a newly built view and is not restored
	 * after a null is set.
	 */
	public final void setVatType(final VatType vatType) {
		this.vatTypeProperty().set(vatType);
	}
}
