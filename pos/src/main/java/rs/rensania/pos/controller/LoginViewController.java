/*
 * Backs the login screen. It holds the username, password, remember-me, log-in button, message
 * label and logo nodes bound from the FXML. It also declares handlers for the log-in and
 * server-list actions and an `initialize` hook, and gets `UICommands` to show views.
 */
package rs.rensania.pos.controller;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.layout.FlowPane;

import org.springframework.beans.factory.annotation.Autowired;

import rs.rensania.xcelerate.app.commands.UICommands;
import rs.rensania.xcelerate.core.fxml.FXMLController;
import rs.rensania.xcelerate.core.fxml.annotation.FXMLView;

@FXMLView("/fxml/LoginView.fxml")
public class LoginViewController extends FXMLController {

    @FXML
    private TextField txtUsername;
    @FXML
    private PasswordField txtPassword;
    @FXML
    private CheckBox cbRememberMe;
    @FXML
    private Button btnLogIn;
    @FXML
    private Label lblMessage;
    @FXML
    private FlowPane pnlLogo;
    @Autowired
    private UICommands commands;

    @FXML
    public void login(ActionEvent event) {
        loadView(LoginViewController.class).get(view -> commands.displayContent(view).execute());
    }

    @FXML
    public void onServerList(ActionEvent event) {
    }

    public void initialize(URL location, ResourceBundle resources) {
    }

}
