/*
 * Each change of the uid, start date or end date runs showReports. showReports asks the service
 * off the UI thread for the first 100 matching reports, replaces the list and selects its first
 * entry. That selection in turn shows the report's journal in the text area. Null filter values
 * reach the service as null. closeDay puts the new report at the top of the list and adds its uid
 * to the filter choices when it is missing.
 */
package rs.rensania.pos.controller;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.ListView;
import javafx.scene.control.TextArea;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;

import rs.rensania.pos.controller.factory.DailyReportListCellFactory;
import rs.rensania.pos.model.view.DailyReportView;
import rs.rensania.pos.service.DailyReportService;
import rs.rensania.xcelerate.app.commands.UICommands;
import rs.rensania.xcelerate.app.control.LockablePaneWrapper;
import rs.rensania.xcelerate.core.fxml.FXMLController;
import rs.rensania.xcelerate.core.fxml.annotation.FXMLView;

/**
 * Lists the stored daily reports, newest first, filtered by the L-PFR's uid and by dates, shows
 * the selected report's journal and closes the day.
 */
@FXMLView(value = "/fxml/DailyReportView.fxml", wrappers = {LockablePaneWrapper.class})
public class DailyReportViewController extends FXMLController {

    private static final int pageSize = 100;

    @FXML
    private ComboBox<String> uidComboBox;
    @FXML
    private DatePicker dpStart;
    @FXML
    private DatePicker dpEnd;
    @FXML
    private ListView<DailyReportView> reportList;
    @FXML
    private TextArea textArea;

    @Autowired
    private DailyReportService dailyReportService;
    @Autowired
    private DailyReportListCellFactory cellFactory;
    @Autowired
    private UICommands uiCommands;

    @PostConstruct
    private void init() {
        reportList.setCellFactory(cellFactory);
        reportList.getSelectionModel().selectedItemProperty().addListener((o, ov, nv) ->
                textArea.setText(nv != null && nv.getData() != null ? nv.getData().getJournal() : ""));
        uidComboBox.valueProperty().addListener((o, ov, nv) -> showReports());
        dpStart.valueProperty().addListener((o, ov, nv) -> showReports());
        dpEnd.valueProperty().addListener((o, ov, nv) -> showReports());

        // The uid choices load in the background while the first, unfiltered list is requested
        // right away.
        doAsync(() -> dailyReportService.findAllUids()).whenDone(uids -> uidComboBox.getItems().setAll(uids));
        showReports();
    }

    private void showReports() {
        String uid = uidComboBox.getValue();
        LocalDate start = dpStart.getValue();
        LocalDate end = dpEnd.getValue();
        doAsync(() -> dailyReportService.findAll(uid,
                start != null ? start.atStartOfDay() : null,
                end != null ? LocalDateTime.of(end, LocalTime.MAX) : null,
                0, pageSize)
        ).whenDone(page -> {
            reportList.getItems().setAll(page.getData());
            reportList.getSelectionModel().selectFirst();
        });
    }

    /**
     * The L-PFR prints the day's report; it is stored and shown at the top of the list.
     */
    @FXML
    public void closeDay(ActionEvent event) {
        doAsync(() -> dailyReportService.closeDay()).whenDone(report -> {
            // The uid is added only if missing, so the combo holds no duplicates; adding an item
            // does not change the combo's value, so no reload runs.
            if (!uidComboBox.getItems().contains(report.getUid())) {
                uidComboBox.getItems().add(report.getUid());
            }
            reportList.getItems().add(0, report);
            reportList.getSelectionModel().selectFirst();
        });
    }

    @FXML
    public void close(ActionEvent event) {
        uiCommands.removeView(getRootNode()).execute();
    }
}
