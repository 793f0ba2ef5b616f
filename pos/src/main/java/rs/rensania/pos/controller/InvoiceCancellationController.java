/*
 * Lets the user choose which items of an issued invoice to cancel and how much of each, then hands
 * that choice to the cancellation receipt view. initView loads the invoice's items through
 * InvoiceItemService, sets each item's refundable quantity to sold minus already refunded, and
 * binds the items to the table. All later handlers work on that same item list. Rows are marked
 * through each item's selected flag, either one at a time in the checkbox column or all at once
 * with the header checkbox. The highlighted row's quantity can be changed in a dialog. getReceipt
 * needs at least one marked row and a reason before it opens the receipt view with the marked
 * items.
 */
package rs.rensania.pos.controller;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextInputDialog;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;

import rs.rensania.pos.model.view.InvoiceItemView;
import rs.rensania.pos.model.view.InvoiceView;
import rs.rensania.pos.service.InvoiceCancellationService;
import rs.rensania.pos.service.InvoiceItemService;
import rs.rensania.xcelerate.app.commands.UICommands;
import rs.rensania.xcelerate.core.fxml.FXMLController;
import rs.rensania.xcelerate.core.fxml.annotation.FXMLView;
import rs.rensania.xcelerate.core.fxml.annotation.Input;
import rs.rensania.xcelerate.core.fxml.annotation.Output;

/**
 * Controller for the invoice cancellation view.
 */
@FXMLView("/fxml/InvoiceCancellationView.fxml")
public class InvoiceCancellationController extends FXMLController {

    // --- FXML Table and Columns ---
    @FXML
    private TableView<InvoiceItemView> cancellationTable;

    /**
     * Cell values come from each item's selected property, which is the flag getSelectedItems
     * later filters on.
     */
    @FXML
    private TableColumn<InvoiceItemView, Boolean> selectedColumn;
    @FXML
    private TableColumn<InvoiceItemView, String> idColumn;
    @FXML
    private TableColumn<InvoiceItemView, String> nameColumn;
    @FXML
    private TableColumn<InvoiceItemView, String> priceColumn;
    @FXML
    private TableColumn<InvoiceItemView, String> unitColumn;
    @FXML
    private TableColumn<InvoiceItemView, BigDecimal> qtyColumn;
    @FXML
    private TableColumn<InvoiceItemView, String> valueColumn;

    // --- Controls ---
    @FXML
    private DatePicker datePicker;
    @FXML
    private ComboBox<String> reasonComboBox;
    @FXML
    private CheckBox headerCheckBox;
    @FXML
    private Button editQtyButton;

    // --- Data Input ---
    @Input
    @FXML
    private InvoiceView selectedItem;

    // --- Services ---
    @Autowired
    private InvoiceCancellationService cancellationService;
    @Autowired
    private InvoiceItemService invoiceItemService;
    @Autowired
    private UICommands uiCommands;

    @FXML
    private Button receiptButton;

    private BigDecimal refundableQuantity;

    /**
     * The lambda reads uiCommands and the root node only when it runs, so it can be created before
     * injection fills those fields.
     */
    @Output("closeParent")
    private Runnable closeParent = () -> uiCommands.removeView(getRootNode()).execute();

    @PostConstruct
    public void initView() {
        // Without an invoice there is nothing to load, so the table and the other controls are
        // left unconfigured.
        if (selectedItem == null) return;

        // 1. Load all original invoice items
        List<InvoiceItemView> items = invoiceItemService.getInvoiceItemsByInvoice(selectedItem);

        // 2. Calculate the *refundable quantity* for each item
        items.forEach(item -> {
            // Get the total quantity *already refunded*
            BigDecimal refunded = item.getRefundedQuantity() != null ? item.getRefundedQuantity() : BigDecimal.ZERO;
            // Calculate refundable = original - refunded
            BigDecimal refundable = item.getQuantity().subtract(refunded);
            // For example, 5 sold with 2 refunded gives 3, while 5 sold with 7 refunded gives -2,
            // which is stored as 0.
            item.setRefundableQuantity(refundable.max(BigDecimal.ZERO)); // Don't allow negatives
        });

        // 3. Populate the table
        ObservableList<InvoiceItemView> observableItems = FXCollections.observableArrayList(items);
        // The table keeps this list, so selectAll, getSelectedItems and the quantity dialog all
        // read and change these same item objects.
        cancellationTable.setItems(observableItems);

        // 4. Configure table columns
        // The checkbox column
        selectedColumn.setCellValueFactory(cellData -> cellData.getValue().selectedProperty());
        selectedColumn.setCellFactory(CheckBoxTableCell.forTableColumn(selectedColumn));

        // Standard columns
        idColumn.setCellValueFactory(new PropertyValueFactory<>("uid"));
        // PropertyValueFactory finds the named property on InvoiceItemView by reflection, first as
        // a ...Property() method and then as a getter; a name with no match leaves the cells
        // empty.
        nameColumn.setCellValueFactory(new PropertyValueFactory<>("shortName"));
        unitColumn.setCellValueFactory(new PropertyValueFactory<>("unit"));
        priceColumn.setCellValueFactory(new PropertyValueFactory<>("price"));

        // Quantity column shows the refundable quantity
        qtyColumn.setCellValueFactory(cellData ->
                new SimpleObjectProperty<>(cellData.getValue().getRefundableQuantity())
        );

        // Value column
        valueColumn.setCellValueFactory(cellData -> {
            // This column and the quantity column wrap plain values in fresh properties, so they
            // do not follow later changes; cancellationTable.refresh() after an edit is what
            // recomputes them.
            InvoiceItemView item = cellData.getValue();
            // Value = Price * refundableQuantity
            BigDecimal total = item.getPrice().multiply(item.getRefundableQuantity());
            // Rounded half up to two decimals, e.g. price 3.333 times quantity 3 is 9.999, which
            // is shown as 10.00.
            return new SimpleStringProperty(total.setScale(2, RoundingMode.HALF_UP).toPlainString());
        });

        // --- Initialize other controls ---
        datePicker.setValue(LocalDate.now()); // Default to today

        // Only the choices are set, so the value stays null until the user picks one, and
        // getReceipt refuses a null or blank value.
        reasonComboBox.setItems(FXCollections.observableArrayList(
                "Račun sadrži grešku",
                "Kupac je vratio robu"
        ));

        // --- Select the first item in the table ---
        cancellationTable.getSelectionModel().selectFirst();
    }

    /**
     * Helper to get all items that are checked.
     */
    private List<InvoiceItemView> getSelectedItems() {
        // Callers get an empty list instead of null, which getReceipt reports as nothing chosen.
        if (cancellationTable.getItems() == null) return new ArrayList<>();
        // A row counts as chosen by its checkbox flag, not by the table's highlighted row, which
        // only the quantity dialog uses.
        return cancellationTable.getItems().stream()
                .filter(InvoiceItemView::isSelected)
                .collect(Collectors.toList());
    }

    /**
     * Called by the header checkbox to select/deselect all rows.
     */
    @FXML
    private void selectAll() {
        // Every row takes the header box's new state, so unticking the header also clears rows
        // that were ticked by hand.
        boolean select = headerCheckBox.isSelected();
        cancellationTable.getItems().forEach(item -> item.setSelected(select));
        cancellationTable.refresh(); // Refresh to show checkbox changes
    }

    /**
     * Shows a dialog for the *selected row* to change its refundable quantity.
     */
    @FXML
    private void changeQuantityForSelectedItem() {
        // The highlighted row is used, not the ticked ones; initView highlights the first row, so
        // one is set after loading unless the table is empty.
        InvoiceItemView selected = cancellationTable.getSelectionModel().getSelectedItem();
        if (selected == null) {
            uiCommands.showAlert()
                    .error()
                    .withTitle("Greška")
                    .withMessage("Niste selektovali ni jednu stavku.")
                    .execute();
            return;
        }

        // The current refundable quantity is the default value
        BigDecimal maxRefundable = selected.getRefundableQuantity();
        // The most that can be asked is what earlier refunds left of the sold quantity
        BigDecimal refunded = selected.getRefundedQuantity() != null ? selected.getRefundedQuantity() : BigDecimal.ZERO;
        // For example, 10 sold and 4 refunded leaves 6 as the upper bound checked below. The
        // dialog's default value is the row's current refundable quantity, which may already be
        // lower.
        BigDecimal remaining = selected.getQuantity().subtract(refunded);

        TextInputDialog dialog = new TextInputDialog(maxRefundable.setScale(2, RoundingMode.HALF_UP).toPlainString());
        dialog.setTitle("Izmena količine");
        dialog.setHeaderText("Unesite novu količinu za selektovanu stavku");
        dialog.setContentText("Nova količina (max. " + remaining.toPlainString() + "):");
        // Owning the dialog by this view's window keeps it in front of that window. This needs the
        // root node to be shown in a scene.
        dialog.initOwner(getRootNode().getScene().getWindow()); // Set owner

        // showAndWait blocks until the dialog closes; cancelling yields an empty Optional, so the
        // row is left unchanged.
        dialog.showAndWait().ifPresent(input -> {
            try {
                // Input is rounded to two decimals before the checks, e.g. 2.345 becomes 2.35.
                // Text such as 2,5 is not a valid BigDecimal and goes to the NumberFormatException
                // branch.
                BigDecimal newQty = new BigDecimal(input).setScale(2, RoundingMode.HALF_UP);

                // Validate input
                if (newQty.compareTo(BigDecimal.ZERO) <= 0) {
                    // Zero is refused as well as negatives, and in every refused case the row
                    // keeps its previous quantity.
                    uiCommands.showAlert()
                            .error()
                            .withTitle("Nevažeći unos")
                            .withMessage("Količina mora biti veća od 0.")
                            .execute();
                    return;
                }
                if (newQty.compareTo(remaining) > 0) { // Compare with what is still refundable
                    // With 6 remaining, 6.00 passes and 6.01 is refused.
                    uiCommands.showAlert()
                            .error()
                            .withTitle("Nevažeći unos")
                            .withMessage("Količina ne može biti veća od " + remaining.toPlainString())
                            .execute();
                    return;
                }

                // Set the new refundable quantity
                selected.setRefundableQuantity(newQty);
                cancellationTable.refresh(); // Refresh to show new value

            } catch (NumberFormatException e) {
                uiCommands.showAlert()
                        .error()
                        .withTitle("Nevažeći unos")
                        .withMessage("Uneli ste nevažeći broj.")
                        .execute();
            }
        });
    }

    /**
     * Validates the selection and reason, then opens the cancellation receipt view.
     */
    @FXML
    private void getReceipt() {
        List<InvoiceItemView> selectedItems = getSelectedItems();

        // Validation
        if (selectedItems.isEmpty()) {
            uiCommands.showAlert()
                    .error()
                    .withTitle("Greška")
                    .withMessage("Niste izabrali nijednu stavku za storniranje.")
                    .execute();
            return;
        }
        if (reasonComboBox.getValue() == null || reasonComboBox.getValue().isBlank()) {
            uiCommands.showAlert()
                    .error()
                    .withTitle("Greška")
                    .withMessage("Niste izabrali razlog storniranja.")
                    .execute();
            return;
        }

        // The marked items, carrying any edited refundable quantities, are passed as outputs to
        // CancellationReceiptController. Its view is displayed as content with closable set to
        // false.
        loadView(CancellationReceiptController.class)
                .output(selectedItems)
                .output(valueColumn)
                .get(view -> uiCommands.displayContent(view).closable(false).execute());

    }
}
