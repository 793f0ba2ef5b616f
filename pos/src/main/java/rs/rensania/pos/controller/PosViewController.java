/*
 * Builds the main point-of-sale screen and opens its secondary views. On creation it loads the
 * search view into the search area and then the invoice view into the invoice area, in one chained
 * load. Once the invoice view is placed, it refreshes keyboard accelerators. If VAT type mapping
 * is not configured yet, it opens the mapping view as content the user cannot close. Four
 * annotated action methods each load a list view and show it as closable content, and each action
 * carries its own id, display order and keyboard shortcut.
 */
package rs.rensania.pos.controller;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;

import rs.rensania.pos.service.KeyboardService;
import rs.rensania.pos.service.VatTypeMapService;
import rs.rensania.xcelerate.app.action.Action;
import rs.rensania.xcelerate.app.commands.UICommands;
import rs.rensania.xcelerate.app.context.AcceleratorService;
import rs.rensania.xcelerate.app.control.LockablePaneWrapper;
import rs.rensania.xcelerate.core.fxml.FXMLController;
import rs.rensania.xcelerate.core.fxml.annotation.FXMLView;

@FXMLView(value = "/fxml/PosView.fxml", wrappers = LockablePaneWrapper.class)
public class PosViewController extends FXMLController {

    @Autowired
    private AcceleratorService acceleratorService;
    @Autowired
    private KeyboardService keyboardService;
    @FXML
    private BorderPane searchArea;
    @FXML
    private BorderPane navigationArea;

    @FXML
    private BorderPane invoiceArea;
    @Autowired
    private UICommands uiCommands;
    @Autowired
    private VatTypeMapService vatTypeMapService;

    @PostConstruct
    void initView() {
        // Each prepare callback places its loaded node before the chained load finishes. The
        // search view's root is cast to StackPane for the keyboard service, so any other root type
        // throws ClassCastException here.
        loadView(SearchViewController.class)
                .prepare(view -> {
                    searchArea.setCenter(view);
                    keyboardService.setParent((StackPane) view);
                })
                .loadView(InvoiceViewController.class)
                .prepare(view -> {
                    invoiceArea.setCenter(view);
                    acceleratorService.refresh();

                    // The mapping check runs inside the invoice callback, so it runs once at
                    // startup, after both views are attached. Its view is marked not closable,
                    // which keeps it displayed until the mapping is done.
                    if (!vatTypeMapService.isConfigured()) {
                        loadView(VatTypeMapViewController.class).get(fxml -> {
                            uiCommands.displayContent(fxml).closable(false).execute();
                        });
                    }
                }).load();
    }

    /**
     * Unlike the other three actions, this handler takes no ActionEvent parameter.
     */
    @Action(id = "action-categories", order = 2, text = "Kategorije", accelerator = "Ctrl+K")
    public void onCategoryShow() {
        loadView(CategoryController.class).get(view -> {
            uiCommands.displayContent(view).closable(true).execute();
        });
    }

    @Action(id = "action-items", order = 1, text = "Artikli", accelerator = "Ctrl+R")
    public void onItemShow(ActionEvent event) {
        loadView(ItemController.class).get(view -> {
            uiCommands.displayContent(view).closable(true).execute();
        });
    }

    @Action(id = "action-customers", order = 3, text = "Kupci", accelerator = "Ctrl+U")
    public void onCustomerShow(ActionEvent event) {
        loadView(CustomersViewController.class).get(fxml -> {
            uiCommands.displayContent(fxml).closable(true).execute();
        });
    }

    /**
     * The order values run from 0 to 3 and do not follow declaration order: invoices 0, items 1,
     * categories 2, customers 3.
     */
    @Action(id = "action-invoices", order = 0, text = "Izdati računi", accelerator = "Ctrl+I")
    public void onInvoiceShow(ActionEvent event) {
        loadView(InvoiceListController.class).get(view -> {
            uiCommands.displayContent(view).closable(true).execute();
        });
    }

}
