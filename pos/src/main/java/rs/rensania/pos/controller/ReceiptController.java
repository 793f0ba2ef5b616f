/*
 * A popup form for a sale that takes how the total is split across payment methods, the receipt
 * type, buyer identification and reference data. postConstruct wires the panes, numpad, combo
 * boxes and listeners, then seeds the amounts from the totalValue input. Payment listeners keep
 * cash as the remainder of the non-cash payments and derive the received total and refund from it.
 * saveReceipt runs validate, and sdcService.verifyPin then calls createInvoice, which builds an
 * InvoiceView and submits it through doAsync. Changes to the customer property fill or reset the
 * buyer identification fields.
 */
package rs.rensania.pos.controller;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.fxml.FXML;
import javafx.scene.control.Accordion;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.ListView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;

import rs.rensania.pos.builder.controls.DateTimePicker;
import rs.rensania.pos.builder.controls.FormattedTextField;
import rs.rensania.pos.controller.wrapper.PopupViewWrapper;
import rs.rensania.pos.model.entity.PaymentType;
import rs.rensania.pos.model.view.CustomerView;
import rs.rensania.pos.model.view.InvoiceItemView;
import rs.rensania.pos.model.view.InvoiceView;
import rs.rensania.pos.sdc.BuyerCostCenter;
import rs.rensania.pos.sdc.BuyerIdentification;
import rs.rensania.pos.sdc.InvoiceTransaction;
import rs.rensania.pos.sdc.SDCException;
import rs.rensania.pos.service.InvoiceItemService;
import rs.rensania.pos.service.InvoiceService;
import rs.rensania.pos.service.SDCService;
import rs.rensania.xcelerate.app.commands.UICommands;
import rs.rensania.xcelerate.core.fxml.FXMLController;
import rs.rensania.xcelerate.core.fxml.annotation.FXMLView;
import rs.rensania.xcelerate.core.fxml.annotation.Input;
import rs.rensania.xcelerate.core.fxml.annotation.Output;

@FXMLView(value = "/fxml/ReceiptView.fxml", wrappers = PopupViewWrapper.class)
public class ReceiptController extends FXMLController {

    @FXML
    private Accordion accordion;

    @FXML
    private TitledPane paymentPane;

    @FXML
    private TitledPane receiptPane;

    @FXML
    private TitledPane customerPane;

    @FXML
    private TitledPane messagePane;

    @FXML
    private CheckBox btnSum;

    @FXML
    private FormattedTextField<BigDecimal> invoiceAmount;

    @FXML
    private DateTimePicker referentDateTime;

    @FXML
    private TextField referentNumber;

    @FXML
    private FormattedTextField<BigDecimal> discountPercent;

    @FXML
    private FormattedTextField<BigDecimal> paymentOther;

    @FXML
    private FormattedTextField<BigDecimal> paymentInstant;

    @FXML
    private FormattedTextField<BigDecimal> paymentVoucher;

    @FXML
    private FormattedTextField<BigDecimal> paymentWireTransfer;

    @FXML
    private FormattedTextField<BigDecimal> paymentCard;

    @FXML
    private FormattedTextField<BigDecimal> paymentCheck;

    @FXML
    private FormattedTextField<BigDecimal> paymentCash;

    @FXML
    private FormattedTextField<BigDecimal> receivedTotal;

    @FXML
    private FormattedTextField<BigDecimal> refund;

    @FXML
    private TextField advanceAmount;

    @FXML
    private TextField advanceTaxAmount;

    @FXML
    private ComboBox<InvoiceTransaction> receiptType;

    @FXML
    private DateTimePicker dateAndTimeOfIssue;

    @FXML
    private ComboBox<String> choiceID;

    @FXML
    private TextField buyerId;

    @FXML
    private ComboBox<BuyerCostCenter> buyerCostCenterType;

    @FXML
    private ComboBox<BuyerIdentification> buyerType;

    @FXML
    private TextField buyerCostCenterId;

    @FXML
    private DatePicker dueDate;

    @FXML
    private DatePicker customDate;

    @FXML
    private BorderPane keyboardPane;

    @FXML
    private Button btnSave;

    @FXML
    private TextArea messageArea;

    @Autowired
    private SDCService sdcService;

    @Autowired
    private InvoiceService invoiceService;

    @Autowired
    private UICommands uiCommands;

    @Autowired
    private InvoiceItemService invoiceItemService;

    /**
     * Invoice total supplied by the caller; it seeds the invoice amount, cash payment and received
     * total.
     */
    @Input
    private BigDecimal totalValue;

    /**
     * Its items are attached to the created invoice as they are.
     */
    @Input
    private ListView<InvoiceItemView> listInvoiceItems;

    /**
     * When true, the custom date starts at today.
     */
    @Input
    private boolean skipEsdc;

    /**
     * Exposed to the caller; its listener keeps the buyer type and buyer ID in line with the
     * selected customer.
     */
    @Output
    private ObjectProperty<CustomerView> customer = new SimpleObjectProperty<>();

    /**
     * The six non-cash payment fields; cash is kept out so sumPayments can compute it as the
     * remainder of these.
     */
    private List<FormattedTextField<BigDecimal>> paymentList;

    @PostConstruct
    public void postConstruct() {
        // Each init method registers its listener before setting a default value, so the defaults
        // pass through the same rules as user edits.
        initPanes();
        initKeyboard();
        initReceiptType();
        initBuyerType();
        initBuyerCostCenterType();
        initPaymentList();
        initDefaultFieldValues();
        setupKeyListeners();
        setupCustomerListener();
        // Focus starts on cash because the default split puts the whole total there.
        paymentCash.requestFocus();
    }

    private void initPanes() {
        accordion.setExpandedPane(paymentPane);

        // Embeds the company search view in the customer pane; a click on the pane hands focus to
        // that view's controller.
        loadView(ReceiptCompanySearchViewController.class)
                .get(value -> {
                    ReceiptCompanySearchViewController controller = (ReceiptCompanySearchViewController) value.getController();
                    customerPane.setContent(value.getView());
                    customerPane.setOnMouseClicked(e -> controller.requestFocus());
                });
        messagePane.setOnMouseClicked(e -> messagePane.getContent().requestFocus());
        paymentPane.setOnMouseClicked(e -> paymentCash.requestFocus());

    }

    private void initPaymentList() {
        paymentList = Arrays.asList(paymentCard, paymentCheck, paymentInstant, paymentVoucher, paymentWireTransfer, paymentOther);
        // Any non-cash payment change recomputes the cash remainder
        ChangeListener<BigDecimal> listener = (observable, oldValue, newValue) -> sumPayments();
        paymentList.forEach(field -> {
            field.valueProperty().addListener(listener);
            // Enter in a non-cash field returns to cash; Enter in cash moves to the save button,
            // giving a short keyboard path to saving.
            field.setOnAction(e -> paymentCash.requestFocus());
        });
        paymentCash.valueProperty().addListener((observable, oldValue, newValue) -> handleCashPaymentChanged());
        paymentCash.setOnAction(e -> btnSave.requestFocus());
    }

    /**
     * Adds cash to every non-cash field; refund is that sum minus the invoice amount. Example:
     * invoice 1000, card 300, cash 800 gives received 1100 and refund 100.
     */
    private void handleCashPaymentChanged() {
        BigDecimal totalPayments = paymentCash.getValue().add(paymentList.stream()
                .map(p -> p.getValue())
                .reduce(BigDecimal.ZERO, (a, b) -> a.add(b)));
        receivedTotal.setValue(totalPayments);
        refund.setValue(totalPayments.subtract(invoiceAmount.getValue()));
    }

    /**
     * Sets cash to the invoice amount minus all non-cash payments, clamped at zero. Example:
     * invoice 1000 with card 300 gives cash 700; card 1200 gives cash 0, and the negative
     * remainder is dropped rather than stored.
     */
    private void sumPayments() {
        BigDecimal totalMinusCash = paymentList.stream()
                .map(p -> p.getValue())
                .reduce(BigDecimal.ZERO, (a, b) -> a.add(b));
        BigDecimal cash = invoiceAmount.getValue().subtract(totalMinusCash);
        if (cash.compareTo(BigDecimal.ZERO) >= 0) {
            paymentCash.setValue(cash);
        } else {
            paymentCash.setValue(BigDecimal.ZERO);
        }
    }

    private void initKeyboard() {
        // Hosts the numpad in keyboardPane with its cancel button hidden.
        loadView(NumpadViewController.class)
                .output("showCancelButton", Boolean.FALSE)
                .getView(view -> keyboardPane.setCenter(view));
    }

    private void initDefaultFieldValues() {
        invoiceAmount.setValue(totalValue);
        // Setting cash fires handleCashPaymentChanged, which subtracts invoiceAmount, so
        // invoiceAmount has to be set on the line before.
        paymentCash.setValue(totalValue);
        receivedTotal.setValue(totalValue);
        if (skipEsdc) {
            customDate.setValue(LocalDate.now());
        }
    }

    public void initReceiptType() {
        receiptType.getItems().addAll(InvoiceTransaction.getAll());
        receiptType.valueProperty().addListener((observable, oldValue, newValue) -> {
            // Reference fields stay usable when the type either requires or allows a reference;
            // disabling them also clears them so stale values are not submitted.
            boolean referenceDisabled = !newValue.isReferenceRequired() && !newValue.isReferenceOptional();
            referentNumber.setDisable(referenceDisabled);
            referentDateTime.setDisable(referenceDisabled);
            if (referenceDisabled) {
                referentNumber.setText("");
                referentDateTime.setValue(null);
            }
            // Only ADVANCE_SALE enables the issue date/time field.
            dateAndTimeOfIssue.setDisable(newValue != InvoiceTransaction.ADVANCE_SALE);
        });
        // Setting the default after the listener makes the reference and issue date fields start
        // in the state NORMAL_SALE calls for.
        receiptType.setValue(InvoiceTransaction.NORMAL_SALE);
    }

    public void initBuyerCostCenterType() {
        buyerCostCenterType.getItems().addAll(BuyerCostCenter.getAll());
        buyerCostCenterType.valueProperty().addListener((observable, oldValue, newValue) -> {
            // The cost center ID is editable only when a type other than BEZ_IDENTIFIKACIJE is
            // chosen, and it is emptied when that type is chosen.
            boolean buyerCostCenterIdDisabled = newValue == BuyerCostCenter.BEZ_IDENTIFIKACIJE;
            buyerCostCenterId.setDisable(buyerCostCenterIdDisabled);
            if (buyerCostCenterIdDisabled) {
                buyerCostCenterId.setText("");
            }
        });
        buyerCostCenterType.setValue(BuyerCostCenter.BEZ_IDENTIFIKACIJE);
    }

    public void initBuyerType() {
        buyerType.getItems().addAll(BuyerIdentification.getAll());
        buyerType.valueProperty().addListener((observable, oldValue, newValue) -> {
            // With no buyer identification the cost center type is disabled and reset to
            // BEZ_IDENTIFIKACIJE, whose own listener then clears the cost center ID.
            boolean buyerCostCenterTypeDisabled = newValue == BuyerIdentification.BEZ_IDENTIFIKACIJE;
            buyerCostCenterType.setDisable(buyerCostCenterTypeDisabled);
            if (buyerCostCenterTypeDisabled) {
                buyerCostCenterType.getSelectionModel().select(BuyerCostCenter.BEZ_IDENTIFIKACIJE);
            }
        });
        buyerType.setValue(BuyerIdentification.BEZ_IDENTIFIKACIJE);
    }

    private void setupKeyListeners() {
        // Builds the UP chain cash, card, check, wire transfer; each call also registers the DOWN
        // step back.
        setArrowKeysListener(paymentCash, paymentCard);
        setArrowKeysListener(paymentCard, paymentCheck);
        setArrowKeysListener(paymentCheck, paymentWireTransfer);
    }

    private void setupCustomerListener() {
        // A null customer resets the buyer type and clears the buyer ID and message. A non-blank
        // upfun selects PIB_JBKJS with ID "tin:upfun", e.g. tin 123 and upfun 45 give "123:45";
        // otherwise PIB_KUPCA with the tin alone.
        customer.addListener((observable, oldValue, newValue) -> {
            if (newValue == null) {
                buyerType.setValue(BuyerIdentification.BEZ_IDENTIFIKACIJE);
                buyerId.clear();
                messageArea.clear();
            } else if (newValue.getUpfun() != null && !newValue.getUpfun().isBlank()) {
                buyerType.setValue(BuyerIdentification.PIB_JBKJS);
                buyerId.setText(newValue.getTin() + ":" + newValue.getUpfun());
            } else {
                buyerType.setValue(BuyerIdentification.PIB_KUPCA);
                buyerId.setText(newValue.getTin());
            }
        });
    }

    // UP moves focus to the next field; if the current field holds the full amount, the amount moves with it
    private void setArrowKeysListener(FormattedTextField<BigDecimal> current, FormattedTextField<BigDecimal> next) {
        current.addEventFilter(KeyEvent.KEY_RELEASED, e -> {
            if (e.getCode() == KeyCode.UP) {
                BigDecimal value = current.getValue();
                // Example: invoice 1000 and cash 1000; UP sets cash to 0 and card to 1000, moving
                // the full amount. A partial amount such as 400 stays put and only focus moves.
                if (value.compareTo(invoiceAmount.getValue()) != 0) {
                    next.requestFocus();
                } else {
                    current.setValue(BigDecimal.ZERO);
                    next.setValue(value);
                    next.requestFocus();
                }
            }
        });
        // Registers the opposite DOWN handler on next so the pair can be walked both ways.
        setPreviousField(next, current);
    }

    private boolean validate() {
        // All checks run and gather their messages, so one alert can list every problem instead of
        // stopping at the first.
        List<String> errors = new ArrayList<>();
        // A negative refund means the payments add up to less than the invoice amount.
        if (refund.getValue().compareTo(BigDecimal.ZERO) < 0) {
            errors.add("Nelogična suma uplata");
            paymentCash.requestFocus();
        }
        if (!buyerType.getValue().isValid(buyerId.getText())) {
            errors.add("Identifikator kupca ne sadrži ispravne podatke");
        }
        if (!buyerCostCenterType.getValue().isValid(buyerCostCenterId.getText())) {
            errors.add("Identifikator opcionog polja ne sadrži ispravne podatke");
        }
        // Types that require a reference cannot be saved without a reference number.
        if (receiptType.getValue().isReferenceRequired() && referentNumber.getText().isBlank()) {
            errors.add("Referentni broj nije unet");
        }
        if (!referentNumber.getText().isBlank()) {
            // Accepts two groups of eight word characters joined by hyphens and followed by
            // digits; the anchored optional group also matches an empty string.
            if (!referentNumber.getText().matches("^(\\w{8}-\\w{8}-\\d*)?$")) {
                errors.add("Referentni broj ne sadrži ispravne podatke");
            }

            // Any reference number, required or optional, needs a reference date/time too.
            if (referentDateTime.getValue() == null) {
                errors.add("Referentno vreme nije uneto");
            }
        }

        if (receiptType.getValue().isAdvance()) {
            if (dateAndTimeOfIssue.getValue() == null) {
                errors.add("Vreme avansne uplate mora biti popunjeno");
            }
        } else {
            // Side effect: for non-advance types the issue date is cleared, so createInvoice does
            // not attach one.
            dateAndTimeOfIssue.setValue(null);
        }

        if (!errors.isEmpty()) {
            uiCommands.showAlert()
                    .error()
                    .withTitle("Podaci nisu validni")
                    .withMessage("- " + String.join("\r\n- ", errors))
                    .execute();
            return false;
        }
        return true;
    }

    private void createInvoice() {
        InvoiceView invoice = new InvoiceView();
        // Every invoice gets a new random UUID.
        invoice.setId(UUID.randomUUID());
        invoice.setType(receiptType.getValue());
        invoice.setCashier("Ime Kasira");
        // Each identification type turns the raw text into the value stored on the invoice.
        invoice.setBuyerId(buyerType.getValue().value(buyerId.getText()));
        invoice.setBuyerCostCenterId(buyerCostCenterType.getValue().value(buyerCostCenterId.getText()));
        // Reference number and time are attached only together and only when a number was entered;
        // validate already requires the time in that case.
        if (!referentNumber.getText().isBlank()) {
            invoice.setReferentDocumentNumber(referentNumber.getText());
            invoice.setReferentDocumentDT(referentDateTime.dateTimeValueProperty().get());
        }

        if (dateAndTimeOfIssue.getValue() != null) {
            invoice.setDateAndTimeOfIssue(dateAndTimeOfIssue.dateTimeValueProperty().get());
        }

        // Each payment field is passed with its PaymentType; paymentInstant maps to MobileMoney.
        invoice.addNonZeroPayment(PaymentType.Cash, paymentCash.getValue());
        invoice.addNonZeroPayment(PaymentType.Other, paymentOther.getValue());
        invoice.addNonZeroPayment(PaymentType.Card, paymentCard.getValue());
        invoice.addNonZeroPayment(PaymentType.Check, paymentCheck.getValue());
        invoice.addNonZeroPayment(PaymentType.WireTransfer, paymentWireTransfer.getValue());
        invoice.addNonZeroPayment(PaymentType.MobileMoney, paymentInstant.getValue());
        invoice.addNonZeroPayment(PaymentType.Voucher, paymentVoucher.getValue());

        invoice.setItems(listInvoiceItems.getItems());
        invoice.setCustomer(customer.getValue());
        invoice.setMessage(messageArea.getText());

        // addInvoice runs through doAsync. A failure prints the stack trace and shows its message
        // in an alert, and whenDone closes the popup and clears the invoice items asynchronously.
        doAsync(() -> {
            invoiceService.addInvoice(invoice);
            return null;
        }).onFailed(e -> {
            e.printStackTrace();
            uiCommands.showAlert()
                    .error()
                    .withTitle("Greska prilikom potpisivanja racuna")
                    .withMessage(e.getMessage())
                    .execute();
        }).whenDone(a -> {
            cancel();
            invoiceItemService.removeAllItemsFromInvoiceAsync();
        });

    }

    @FXML
    public void saveReceipt() throws SDCException {
        // Validation runs before PIN verification, so invalid input never reaches the PIN step.
        if (!validate()) {
            return;
        }
        // createInvoice runs only as the callback handed to verifyPin.
        sdcService.verifyPin(() -> createInvoice());
    }

    // DOWN moves focus to the previous field; if the current field holds the full amount, the amount moves with it
    private void setPreviousField(FormattedTextField<BigDecimal> current, FormattedTextField<BigDecimal> previous) {
        current.addEventFilter(KeyEvent.KEY_RELEASED, e -> {
            if (e.getCode() == KeyCode.DOWN) {
                BigDecimal value = current.getValue();
                if (value.compareTo(invoiceAmount.getValue()) != 0) {
                    previous.requestFocus();
                } else {
                    current.setValue(BigDecimal.ZERO);
                    previous.setValue(value);
                    previous.requestFocus();
                }
            }
        });
    }

    @FXML
    public void toggleEdit() {
        // The btnSum checkbox decides whether both advance amount fields can be edited.
        boolean isSelected = btnSum.isSelected();
        advanceAmount.setEditable(isSelected);
        advanceTaxAmount.setEditable(isSelected);
    }

    @FXML
    public void cancel() {
        // Removes this view's root node; createInvoice also calls this to close the popup once
        // submission is done.
        uiCommands.removeView(this.getRootNode()).execute();
    }
}
