/*
 * Backs a small text-entry view: saving copies the text area's content into `savedMessage`, and
 * both save and exit remove the view.
 */
package rs.rensania.pos.controller;

import javafx.fxml.FXML;
import javafx.scene.control.TextArea;

import org.springframework.beans.factory.annotation.Autowired;

import rs.rensania.xcelerate.app.commands.UICommands;
import rs.rensania.xcelerate.core.fxml.FXMLController;
import rs.rensania.xcelerate.core.fxml.annotation.FXMLView;

@FXMLView("/fxml/message.fxml")
public class MessageController extends FXMLController {

    @Autowired
    UICommands uiCommands;
    @FXML
    private TextArea message;

    private String savedMessage = "";

    @FXML
    private void saveMessage() {
        savedMessage = message.getText();
        // Closes through the same path as the exit button once the text is stored.
        onExit();
    }

    @FXML
    private void onExit() {
        uiCommands
                .removeView(getRootNode())
                .execute();
    }

}
