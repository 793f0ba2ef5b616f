/*
 * Handles the on-screen keyboard view. Key buttons whose fx:id starts with "button" are turned
 * into `KeyCode`s and passed to a consumer that the caller sets through `setConsumer`. Backspace
 * edits the field the keyboard service reports as the current input. Cancel closes the keyboard
 * through the parent search view when there is one, or otherwise through the keyboard service. The
 * `showCancelButton` input can hide the cancel button.
 */
package rs.rensania.pos.controller;

import java.util.function.Consumer;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;

import rs.rensania.pos.service.KeyboardService;
import rs.rensania.xcelerate.core.fxml.FXMLController;
import rs.rensania.xcelerate.core.fxml.annotation.FXMLView;
import rs.rensania.xcelerate.core.fxml.annotation.Input;

@FXMLView("/fxml/Keyboard.fxml")
public class KeyboardController extends FXMLController {

    @Autowired
    private KeyboardService keyboardService;
    @Input
    private SearchViewController parent;
    @Input
    private Boolean showCancelButton = Boolean.TRUE;

    private Consumer<KeyCode> consumer;

    @FXML
    private Button btnCancel;

    @PostConstruct
    private void postConstruct() {
        if (!showCancelButton) {
            btnCancel.setVisible(false);
        }
    }

    /**
     * A keyboard opened by the search view is removed by that view; the other one by the keyboard
     * service, which shows it.
     */
    @FXML
    public void keyboardCancel() {
        if (parent != null) {
            parent.removeKeyboard();
        } else {
            keyboardService.deleteKeyboard();
        }
    }

    @FXML
    public void onButtonClick(ActionEvent event) {
        // Until `setConsumer` is called, key clicks are ignored.
        if (consumer != null) {
            Button button = (Button) event.getSource();
            if (button.getId() != null && button.getId().startsWith("button")) {
                // Turns the button id into a `KeyCode` name; for example "buttonDIGIT1" becomes
                // "DIGIT1". `valueOf` throws for a name that is not a `KeyCode` constant.
                String buttonId = button.getId().replace("button", "");
                KeyCode keyCode = KeyCode.valueOf(buttonId);
                consumer.accept(keyCode);
            }
        }
    }

    @FXML
    public void onDeleteCharacter(ActionEvent event) {
        TextField currentTextField = keyboardService.getInputField();
        if (currentTextField != null && !currentTextField.getText().isEmpty()) {
            int caretPosition = currentTextField.getCaretPosition();
            // With the caret at the start there is no character before it, so nothing is deleted.
            if (caretPosition > 0) {
                currentTextField.deleteText(caretPosition - 1, caretPosition);
            }
        }
    }

    public void setConsumer(final Consumer<KeyCode> consumer) {
        this.consumer = consumer;
    }
}
