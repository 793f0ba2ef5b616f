/*
 * Builds a dialog pane from a ShowDialog description and holds a typed value for it. The pane
 * comes from an Alert with no type: the title becomes its header, and optional width and height
 * are applied. The content sits in a BorderPane above a ButtonBar holding the given buttons.
 * Changing the value calls the description's onValueSet callback with this dialog, and close
 * removes the pane through the RemoveView command.
 */
package rs.rensania.xcelerate.app.control;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.DialogPane;
import javafx.scene.layout.BorderPane;

import rs.rensania.xcelerate.app.commands.RemoveView;
import rs.rensania.xcelerate.app.commands.ShowDialog;

public class PFXDialog<T> {

    private DialogPane dialogPane;
    private ObjectProperty<T> value = new SimpleObjectProperty<>();
    private RemoveView removeViewCommand;
    private ButtonBar buttonBar;

    public PFXDialog(ShowDialog<T> showDialog, RemoveView removeView) {
        this.removeViewCommand = removeView;
        // Only the Alert's DialogPane is kept; the Alert window is not shown here.
        Alert alert = new Alert(Alert.AlertType.NONE);
        dialogPane = alert.getDialogPane();
        dialogPane.setHeaderText(showDialog.getTitle());
        dialogPane.setGraphic(showDialog.getGraphic());
        // Zero means no size was given, so the pane keeps its computed height. A width of 400 sets
        // both the preferred and the maximum width to 400, so the content cannot widen the pane
        // past it.
        if(showDialog.getHeight() != 0) {
            dialogPane.setPrefHeight(showDialog.getHeight());
        }
        if(showDialog.getWidth() != 0) {
            dialogPane.setPrefWidth(showDialog.getWidth());
            dialogPane.setMaxWidth(showDialog.getWidth());
        }

        buttonBar = new ButtonBar();
        buttonBar.getButtons().addAll(showDialog.getButtons());

        BorderPane bp = new BorderPane(showDialog.getContent(), null, null, buttonBar, null);
        dialogPane.setContent(bp);

        // The listener is added only if a callback exists at construction time. It fires only when
        // the value changes, and it fetches the callback from showDialog anew on each change.
        if(showDialog.getOnValueSet() != null) {
            value.addListener((o, ov, nv) -> showDialog.getOnValueSet().accept(this));
        }
    }

    public final ObjectProperty<T> valueProperty() {
        return this.value;
    }

    public final T getValue() {
        return this.valueProperty().get();
    }

    public final void setValue(final T value) {
        this.valueProperty().set(value);
    }

    public DialogPane getDialogPane() {
        return dialogPane;
    }

    public ObservableList<Node> getButtons() {
        return buttonBar.getButtons();
    }

    /**
     * Hands the dialog pane to the RemoveView command; each call runs the command again.
     */
    public void close() {
        removeViewCommand.withView(dialogPane).execute();
    }
}
