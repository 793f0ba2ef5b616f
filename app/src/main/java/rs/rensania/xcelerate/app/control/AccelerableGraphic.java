/*
 * A BorderPane that holds a label text, an accelerator text and a content display as JavaFX
 * properties, so other code can bind to or observe them; none of the shown code lays out children
 * from these values.
 */
package rs.rensania.xcelerate.app.control;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.control.ContentDisplay;
import javafx.scene.layout.BorderPane;

public class AccelerableGraphic extends BorderPane {

	/**
	 * The text starts as an empty string, while the accelerator and the content display start as
	 * null.
	 */
	private StringProperty text = new SimpleStringProperty("");
	private StringProperty accelerator = new SimpleStringProperty();
	private ObjectProperty<ContentDisplay> contentDisplay = new SimpleObjectProperty<>();

	public final StringProperty textProperty() { return text; }
	public final String getText() { return textProperty().get(); }
	public final void setText(final String text) { textProperty().set(text); }

	public final StringProperty acceleratorProperty() { return accelerator; }
	public final String getAccelerator() { return acceleratorProperty().get(); }
	public final void setAccelerator(final String accelerator) {
		acceleratorProperty().set(accelerator);
	}
	public final ObjectProperty<ContentDisplay> contentDisplayProperty() { return contentDisplay; }
	public final ContentDisplay getContentDisplay() { return contentDisplayProperty().get(); }
	public final void setContentDisplay(final ContentDisplay contentDisplay) {
		contentDisplayProperty().set(contentDisplay);
	}

}
