/*
 * JavaFX view model for a category: a name, icon code and image path as observable string
 * properties that start empty, plus an observable parent reference to another CategoryView. Each
 * plain getter and setter reads or writes through its property, so bindings and listeners on the
 * property see every change made through the setters.
 */
package rs.rensania.pos.model.view;

import java.util.UUID;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class CategoryView {

    /**
     * Plain field outside the property system, so changes to it cannot be bound or observed.
     */
    private UUID id;
    private StringProperty name = new SimpleStringProperty("");
    private StringProperty iconCode = new SimpleStringProperty("");
    private StringProperty imagePath = new SimpleStringProperty("");
    /**
     * Holds null until setParent is called.
     */
    private ObjectProperty<CategoryView> parent = new SimpleObjectProperty<CategoryView>();

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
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

    public final ObjectProperty<CategoryView> parentProperty() {
        return this.parent;
    }

    public final CategoryView getParent() {
        return this.parentProperty().get();
    }

    public final void setParent(final CategoryView parent) {
        this.parentProperty().set(parent);
    }

    /**
     * Returns the name so controls that render entries through toString show the category name;
     * this is an empty string until setName is called.
     */
    @Override
    public String toString() {
        return getName();
    }
}
