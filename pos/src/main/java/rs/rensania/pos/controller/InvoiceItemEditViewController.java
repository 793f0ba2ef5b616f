/*
 * Edits the price and quantity of one invoice item shown inside a parent invoice view. On
 * construction the fields are filled from the selectedItem input. The plus and minus handlers
 * change the quantity field by an entered step or by one. The quantity action moves focus to
 * price, and the price action saves. Saving and cancelling both ask the parent to remove this
 * editor and call keyboardService.deleteKeyboard, but only saving writes the fields back to the
 * item and passes it to InvoiceItemService.
 */
package rs.rensania.pos.controller;

import java.math.BigDecimal;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;

import rs.rensania.pos.builder.controls.FormattedTextField;
import rs.rensania.pos.model.view.InvoiceItemView;
import rs.rensania.pos.service.InvoiceItemService;
import rs.rensania.pos.service.KeyboardService;
import rs.rensania.xcelerate.app.action.Action;
import rs.rensania.xcelerate.core.fxml.FXMLController;
import rs.rensania.xcelerate.core.fxml.annotation.FXMLView;
import rs.rensania.xcelerate.core.fxml.annotation.Input;

@FXMLView("/fxml/InvoiceItemEditView.fxml")
public class InvoiceItemEditViewController extends FXMLController {

    @FXML
    private FormattedTextField<BigDecimal> txtPrice;
    @FXML
    private FormattedTextField<BigDecimal> txtQuantity;

    @FXML
    private TextField txtAddQty;

    @FXML
    private TextField txtSubQty;

    @FXML
    private Button btnSave;
    @FXML
    private Button btnAddQty;
    @FXML
    private Button btnMinusQty;
    @FXML
    private Button btnCancel;

    @Autowired
    private InvoiceItemService invoiceItemService;

    @Autowired
    private KeyboardService keyboardService;

    /**
     * save changes this object in place before handing it to the service, so a caller holding the
     * same instance sees the new values.
     */
    @Input
    private InvoiceItemView selectedItem;

    /**
     * save and cancel use this to take the editor off screen.
     */
    @Input
    private InvoiceViewController parent;

    @PostConstruct
    public void update() {
        // The fields stay empty when no item was supplied.
        if (selectedItem != null) {
            updateFields();
        } else {
            System.out.println("Nije inicijalizovan");
        }
    }

    @FXML
    private void onQuantityAction() {
        txtPrice.requestFocus();
    }

    @FXML
    private void onPriceAction() {
        save();
    }

    private void updateFields() {
        if (selectedItem != null) {
            txtPrice.setValue(selectedItem.getPrice());
            txtQuantity.setValue(selectedItem.getQuantity());
        } else {
            System.out.println("Nista");
        }
    }

    @FXML
    public void onInvoiceItemIncreaseQuantity(ActionEvent actionEvent) {
        // The quantity is taken as the field's value, since its text carries the field's format.
        BigDecimal q = txtQuantity.getValue();
        // A non-empty step field is parsed as a BigDecimal and cleared after use, e.g. 3 plus
        // "2.5" gives 5.5; an empty step field adds 1.
        if (txtAddQty != null && !txtAddQty.getText().isEmpty()) {
            q = q.add(new BigDecimal(txtAddQty.getText()));
            txtAddQty.clear();
        } else {
            q = q.add(BigDecimal.ONE);
            System.out.println("null");
        }

        txtQuantity.setValue(q);
    }

    @FXML
    public void onInvoiceItemDecreaseQuantity(ActionEvent actionEvent) {
        BigDecimal q = txtQuantity.getValue();
        // This subtracts the entered amount, or 1 when the field is empty, e.g. 5 - "2" gives 3.
        // The quantity stops at zero: 2 - "3" gives 0.
        if (txtSubQty != null && !txtSubQty.getText().isEmpty()) {
            q = q.subtract(new BigDecimal(txtSubQty.getText()));
            txtSubQty.clear();
        } else {
            q = q.subtract(BigDecimal.ONE);
        }

        txtQuantity.setValue(q.max(BigDecimal.ZERO));
    }

    @FXML
    public void cancel() {
        // selectedItem is not touched here, so nothing entered in the editor is kept.
        parent.removeInvoiceItemEditView();
        keyboardService.deleteKeyboard();
    }

    @Action(id = "action-new", text = "Slika racuna", order = 1, accelerator = "F3")
    public void receiptImage() {
    }

    @Action(id = "action-new", text = "Storniranje racuna", order = 2, accelerator = "F4")
    public void declineReceipt() {
    }

    @FXML
    public void save() {
        // The formatted fields' parsed values are copied into the item first, so the service
        // receives the updated item.
        selectedItem.setPrice(txtPrice.getValue());
        selectedItem.setQuantity(txtQuantity.getValue());
        invoiceItemService.updateInvoiceItem(selectedItem);

        // The editor closes only after updateInvoiceItem returns; an exception thrown by the
        // service leaves it open.
        parent.removeInvoiceItemEditView();
        keyboardService.deleteKeyboard();
    }
}
