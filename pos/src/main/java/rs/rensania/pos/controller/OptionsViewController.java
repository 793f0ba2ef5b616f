/*
 * Main menu of the application. Each handler opens another screen by loading its controller and
 * showing it through `UICommands`. Management screens open as closable and the report and tax-rate
 * screens as not closable. The preview-report and tax-rate actions first run the SDC service's
 * attention call in the background and open their screen only after it completes.
 */
package rs.rensania.pos.controller;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

import org.springframework.beans.factory.annotation.Autowired;

import rs.rensania.pos.service.SDCService;
import rs.rensania.xcelerate.app.commands.UICommands;
import rs.rensania.xcelerate.core.fxml.FXMLController;
import rs.rensania.xcelerate.core.fxml.annotation.FXMLView;

@FXMLView("/fxml/OptionsView.fxml")
public class OptionsViewController extends FXMLController {

    @Autowired
    private UICommands uiCommands;
    @Autowired
    SDCService sdcService;

    /**
     * `closable` is passed straight to the display command, so it sets whether the shown content
     * can be closed by the user.
     */
    private void pushView(Class<? extends FXMLController> type, boolean closable) {
        loadView(type).get(fxml -> uiCommands
                .displayContent(fxml)
                .closable(closable)
                .execute());
    }

    @FXML
    public void posView(ActionEvent event) {
        pushView(PosViewController.class, true);
    }

    @FXML
    public void itemsView(ActionEvent event) {
        pushView(ItemController.class, true);
    }

    @FXML
    public void customersView(ActionEvent event) {
        pushView(CustomersViewController.class, true);
    }

    @FXML
    public void invoicesView(ActionEvent event) {
        pushView(InvoiceListController.class, true);
    }

    @FXML
    public void categoriesView(ActionEvent event) {
        pushView(CategoryController.class, true);
    }

    @FXML
    public void previewReport(ActionEvent event) {
        doAsync(() -> {
            // The screen opens only after this call returns; the returned code is not inspected.
            return sdcService.attention();
        }).whenDone(code -> {
            pushView(PreviewReportViewController.class, false);
        });
    }

    @FXML
    public void dailyReport(ActionEvent event) {
        pushView(DailyReportViewController.class, false);
    }

    @FXML
    public void periodicReport(ActionEvent event) {
        pushView(PeriodicReportViewController.class, false);
    }

    @FXML
    public void parametersView(ActionEvent event) {
    }

    @FXML
    public void esdcView(ActionEvent event) {
    }

    @FXML
    public void taxRatesView(ActionEvent event) {
        doAsync(() -> {
            // As with the preview report, the tax-rate map opens only after the attention call
            // completes.
            return sdcService.attention();
        }).whenDone(code -> {
            pushView(VatTypeMapViewController.class, false);
        });
    }

}
