/*
 * Object property holding a new empty observable array list for each instance.
 */
package rs.rensania.pos.util;

import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ObservableArrayListProperty<T> extends SimpleObjectProperty<ObservableList<T>> {
	public ObservableArrayListProperty(){
		super(FXCollections.observableArrayList());
	}
}
