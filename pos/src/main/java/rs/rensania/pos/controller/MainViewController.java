/*
 * Hosts the main layout in a lockable wrapper and places the options menu in the center of its
 * border pane once the view is built.
 */
package rs.rensania.pos.controller;

import javafx.fxml.FXML;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;

import javax.annotation.PostConstruct;

import rs.rensania.xcelerate.app.control.LockablePaneWrapper;
import rs.rensania.xcelerate.core.fxml.FXMLController;
import rs.rensania.xcelerate.core.fxml.annotation.FXMLView;

@FXMLView(value = "/fxml/MainView.fxml", wrappers = {LockablePaneWrapper.class})
public class MainViewController extends FXMLController {

    @FXML
    private BorderPane content;

    @FXML
    private StackPane stack;

    @PostConstruct
    void initView() {
        loadView(OptionsViewController.class).getView(view -> content.setCenter(view));
    }

}
