/*
 * Shows an on-screen keyboard on top of a StackPane and feeds its keys into one chosen TextField.
 * setParent and setInputField must be called first. Double-clicking the field opens the keyboard,
 * but only when the field has the "keyboard-enabled" style class. The loaded controller sends key
 * codes to fireKeyEvent, which fires them as KEY_TYPED events, and saveKeyboard fires an
 * ActionEvent on the field before closing. While the keyboard is open, the view beneath it is
 * blurred.
 */
package rs.rensania.pos.service;

import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.TextField;
import javafx.scene.effect.GaussianBlur;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import rs.rensania.pos.controller.KeyboardController;
import rs.rensania.xcelerate.app.commands.UICommands;
import rs.rensania.xcelerate.core.fxml.FXMLTaskFactory;

@Service
public class KeyboardService {

    @Autowired
    private FXMLTaskFactory factory;

    @Autowired
    private UICommands uiCommands;

    private StackPane parent;

    private TextField inputField;

    private Node keyBoardView;

    private boolean clearOnSave;

    public void showKeyboard() {
        // Stops a second double-click from loading and adding a second keyboard while one is still
        // showing.
        if (keyBoardView != null && this.parent.getChildren().contains(keyBoardView)) {
            return;
        }
        factory.createTask(KeyboardController.class)
                .whenDone(v -> {
                    keyBoardView = v.getView();
                    // The blur is applied before the keyboard is added, so it lands on the current
                    // top child instead of on the keyboard.
                    applyBlurEffect();
                    this.parent.getChildren().add(v.getView());
                    v.getController().setConsumer(this::fireKeyEvent);
                })
                .execute();
    }

    public void deleteKeyboard() {
        // The keyboard is removed before the blur is cleared, so deleteBlurEffect reaches the node
        // that was blurred, now the last child again.
        this.parent.getChildren().remove(keyBoardView);
        deleteBlurEffect();
        if (clearOnSave) inputField.clear();
    }

    public void fireKeyEvent(KeyCode code) {
        if (inputField != null) {
            inputField.fireEvent(new KeyEvent(KeyEvent.KEY_TYPED, code.getChar(), "",
                    KeyCode.UNDEFINED, false, false, false, false));
        }
    }

    public void saveKeyboard() {
        if (inputField != null) {
            inputField.fireEvent(new ActionEvent());
            deleteKeyboard();
        }
    }

    public void applyBlurEffect() {
        GaussianBlur blur = new GaussianBlur();
        blur.setRadius(5);

        // Takes the parent's last child, so it throws if the parent has no children.
        var lastNode = this.parent.getChildren().get(this.parent.getChildren().size() - 1);
        lastNode.setEffect(blur);
    }

    public void deleteBlurEffect() {
        var lastNode = this.parent.getChildren().get(this.parent.getChildren().size() - 1);
        lastNode.setEffect(null);
    }

    public void setInputField(TextField inputField, boolean clearOnSave) {

        // Clears the handler on the previous field, so an old field no longer opens the keyboard
        // or redirects input.
        if (this.inputField != null) {
            this.inputField.setOnMouseClicked(null);
        }

        this.inputField = inputField;
        this.clearOnSave = clearOnSave;

        inputField.setOnMouseClicked(e -> {
            if (e.getClickCount() == 2) {
                if (inputField.getStyleClass().contains("keyboard-enabled")) {
                    showKeyboard();
                }
            }

        });
    }

    public void setInputField(TextField inputField) {
        setInputField(inputField, false);
    }

    public void setParent(final StackPane parent) {
        this.parent = parent;
    }

    public TextField getInputField() {
        return this.inputField;
    }
}
