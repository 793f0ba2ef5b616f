/*
 * On-screen numeric pad that types into whichever `TextField` currently has focus in the injected
 * scene. Digit and decimal buttons are mapped from their fx:id to a `KeyCode` and replayed as
 * synthetic key events on that field. Backspace and cancel edit the field's text directly. When no
 * text field has focus, every action does nothing.
 */
package rs.rensania.pos.controller;

import java.util.Optional;

import javafx.event.ActionEvent;
import javafx.event.EventType;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.springframework.beans.factory.annotation.Autowired;

import rs.rensania.xcelerate.core.fxml.FXMLController;
import rs.rensania.xcelerate.core.fxml.annotation.FXMLView;

@FXMLView("/fxml/NumpadView.fxml")
public class NumpadViewController extends FXMLController {

    @FXML
    private Button buttonDIGIT1;
    @FXML
    private Button buttonDIGIT2;
    @FXML
    private Button buttonDIGIT3;
    @FXML
    private Button buttonDIGIT4;
    @FXML
    private Button buttonDIGIT5;
    @FXML
    private Button buttonDIGIT6;
    @FXML
    private Button buttonDIGIT7;
    @FXML
    private Button buttonDIGIT8;
    @FXML
    private Button buttonDIGIT9;
    @FXML
    private Button buttonDIGIT0;
    @FXML
    private Button buttonDECIMAL;

    @Autowired
    private Scene scene;

    private Optional<TextField> getFocusedTextField() {
        Node focusOwner = scene.getFocusOwner();
        // Only a focused `TextField` qualifies; any other focus owner yields empty, so pad presses
        // are ignored.
        if (focusOwner != null && focusOwner instanceof TextField) {
            return Optional.of((TextField) focusOwner);
        }
        return Optional.empty();
    }

    /**
     * The character comes from KeyCode.getChar, except for DECIMAL, whose getChar is "n": it types
     * the amount fields' decimal comma. Text is empty, and no modifier keys are set.
     */
    private KeyEvent createKeyEvent(KeyCode keyCode, EventType<KeyEvent> eventType) {
        return new KeyEvent(
                eventType,
                keyCode == KeyCode.DECIMAL ? "," : keyCode.getChar(),
                "",
                keyCode,
                false, false, false, false
        );
    }

    private void fireKeyEvent(KeyCode keyCode) {
        // Fires pressed, released and typed in the order of a physical keystroke. The typed event
        // carries the character that ends up in the field.
        getFocusedTextField().ifPresent(textField -> {
            textField.fireEvent(createKeyEvent(keyCode, KeyEvent.KEY_PRESSED));
            textField.fireEvent(createKeyEvent(keyCode, KeyEvent.KEY_RELEASED));
            textField.fireEvent(createKeyEvent(keyCode, KeyEvent.KEY_TYPED));
        });
    }

    @FXML
    public void onBackspace(ActionEvent event) {
        getFocusedTextField().ifPresent(textField -> {
            int caretPosition = textField.getCaretPosition();
            // At caret 0 there is no character to the left, so backspace is a no-op.
            if (caretPosition > 0) {
                textField.deleteText(caretPosition - 1, caretPosition);
            }
        });
    }

    @FXML
    public void onCancel(ActionEvent event) {
        getFocusedTextField().ifPresent(textField -> {
            // Resets the field to "0" rather than empty, with the caret before the zero.
            textField.setText("0");
            textField.selectPositionCaret(0);
        });
    }

    @FXML
    public void onButtonClick(ActionEvent event) {
        Button button = (Button) event.getSource();
        if (button.getId() != null && button.getId().startsWith("button")) {
            // For example "buttonDIGIT7" maps to DIGIT7 and "buttonDECIMAL" to DECIMAL. Ids
            // without the prefix are skipped.
            String buttonId = button.getId().replace("button", "");
            KeyCode keyCode = KeyCode.valueOf(buttonId);
            fireKeyEvent(keyCode);
        }
    }

}
