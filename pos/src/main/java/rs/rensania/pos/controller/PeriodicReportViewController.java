/*
 * Shows a periodic report for the range chosen in two date pickers and can print it. Any change to
 * either date reloads the report in the background, as does opening the view. The journal text
 * goes into the text area. Printing asks for confirmation, starts the print request and removes
 * the view.
 */
package rs.rensania.pos.controller;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TextArea;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;

import rs.rensania.pos.service.SDCService;
import rs.rensania.xcelerate.app.commands.UICommands;
import rs.rensania.xcelerate.app.control.LockablePaneWrapper;
import rs.rensania.xcelerate.core.fxml.FXMLController;
import rs.rensania.xcelerate.core.fxml.annotation.FXMLView;

@FXMLView(value = "/fxml/PeriodicReportView.fxml", wrappers = {LockablePaneWrapper.class})
public class PeriodicReportViewController extends FXMLController {

    @FXML
    private DatePicker dpStart;
    @FXML
    private DatePicker dpEnd;
    @FXML
    private TextArea textArea;

    @Autowired
    private SDCService sdcService;
    @Autowired
    private UICommands uiCommands;

    @PostConstruct
    private void init() {
        // Either picker changing triggers a full reload, so picking both dates sends two requests.
        dpStart.valueProperty().addListener((o, ov, nv) -> showReport());
        dpEnd.valueProperty().addListener((o, ov, nv) -> showReport());

        // Loads once at startup with whatever values the pickers hold, which may still be unset.
        showReport();
    }

    private void showReport() {
        doAsync(() -> {
            // The dates are read inside the background task, so they are the values at the moment
            // the task runs.
            return sdcService.getPeriodicReport(dpStart.getValue(), dpEnd.getValue());
        }).whenDone(report -> {
            textArea.setText(report.getJournal());
        });
    }

    private void printReport() {
        doAsync(() -> {
            return sdcService.printPeriodicReport(dpStart.getValue(), dpEnd.getValue());
        }).whenDone(report -> {
            textArea.setText(report.getJournal());
        });
    }

    @FXML
    public void print(ActionEvent event) {
        uiCommands
                .showAlert()
                .confirm()
                .withTitle("Štampanje izveštaja")
                .withMessage("Štampate izveštaj?")
                .onConfirmed(e -> {
                    printReport();
                    // Removes the view right after starting the asynchronous print, without
                    // waiting for it to finish.
                    this.close(event);
                })
                .execute();
    }

    @FXML
    public void close(ActionEvent event) {
        uiCommands.removeView(getRootNode()).execute();
    }

}
