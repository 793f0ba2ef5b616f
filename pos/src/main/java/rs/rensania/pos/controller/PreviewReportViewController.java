/*
 * Shows and prints the daily report from the SDC service. On creation it fetches the report in the
 * background and puts its journal text into the text area. Print runs in the background too and
 * closes the view when done. Close removes this view's root node through the UI commands.
 */
package rs.rensania.pos.controller;

import javafx.fxml.FXML;
import javafx.scene.control.TextArea;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;

import rs.rensania.pos.service.SDCService;
import rs.rensania.xcelerate.app.commands.UICommands;
import rs.rensania.xcelerate.core.fxml.FXMLController;
import rs.rensania.xcelerate.core.fxml.annotation.FXMLView;

@FXMLView("/fxml/PreviewReportView.fxml")
public class PreviewReportViewController extends FXMLController {

    @FXML
    private TextArea textArea;
    @Autowired
    private SDCService sdcService;
    @Autowired
    private UICommands uiCommands;

    @PostConstruct
    private void init() {
        doAsync(() -> sdcService.getDailyReport(false))
                .whenDone(report -> textArea.setText(report.getJournal()));
    }

    @FXML
    public void close() {
        uiCommands.removeView(getRootNode()).execute();
    }

    @FXML
    public void print() {
        // The view closes only after the print call completes, and the value that call returns is
        // ignored.
        doAsync(() -> sdcService.printDailyReport(false))
                .whenDone(report -> close());
    }

}
