/*
 * Builds and saves a refund for the checked lines of an earlier invoice. postConstruct() sums
 * price × refundable quantity over the checked lines into totalValue, shows it as the amount and
 * puts all of it in the cash field. The arrow keys then move the whole amount from one payment
 * field to the next. saveReceipt() asks SDCService to verify the PIN with onSave as its callback.
 * onSave builds the refund from the current fields and, in a background task, saves it, raises the
 * refunded quantities of the sold lines and saves a second invoice of type COPY_REFUND. On success
 * it closes this view and then the parent.
 */
package rs.rensania.pos.controller;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableColumn;
import javafx.scene.input.KeyCode;

import javax.annotation.PostConstruct;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;

import rs.rensania.pos.builder.controls.FormattedTextField;
import rs.rensania.pos.dao.InvoiceItemDAO;
import rs.rensania.pos.model.entity.InvoiceItem;
import rs.rensania.pos.model.entity.PaymentType;
import rs.rensania.pos.model.view.InvoiceItemView;
import rs.rensania.pos.model.view.InvoiceView;
import rs.rensania.pos.sdc.InvoiceTransaction;
import rs.rensania.pos.sdc.SDCException;
import rs.rensania.pos.service.InvoiceService;
import rs.rensania.pos.service.SDCService;
import rs.rensania.xcelerate.app.commands.UICommands;
import rs.rensania.xcelerate.core.fxml.FXMLController;
import rs.rensania.xcelerate.core.fxml.annotation.FXMLView;
import rs.rensania.xcelerate.core.fxml.annotation.Input;
import rs.rensania.xcelerate.core.task.TaskFactory;

/**
 * Kontroler za upravljanje poništavanjem računa.
 * Omogućava poništavanje računa, unos refundacije i upravljanje
 * kreiranjem novih faktura u sistemu.
 */
@FXMLView("/fxml/CancellationReceipt.fxml")
public class CancellationReceiptController extends FXMLController {
    /**
     * One amount field per payment type; buildInvoice reads all seven into the refund's payments,
     * and the key listeners move values between them.
     */
    @FXML private FormattedTextField<BigDecimal> amountField;
    @FXML private FormattedTextField<BigDecimal> otherField;
    @FXML private FormattedTextField<BigDecimal> instantField;
    @FXML private FormattedTextField<BigDecimal> couponField;
    @FXML private FormattedTextField<BigDecimal> transferField;
    @FXML private FormattedTextField<BigDecimal> cardField;
    @FXML private FormattedTextField<BigDecimal> checkField;
    @FXML private FormattedTextField<BigDecimal> cashField;
    @FXML private ComboBox<InvoiceTransaction> receiptType;

    /**
     * The lines chosen for the refund; each one's refundable quantity drives the total, the copied
     * refund lines and the refunded-quantity update, and its id is matched against the sold lines.
     */
    @Input private List<InvoiceItemView> checkedItems;
    /**
     * The invoice being refunded: its SDC date/time and number become the refund's referent
     * document, its type decides the refund type, and its id finds the sold lines.
     */
    @Input private InvoiceView selectedItem;

    @Input private TableColumn<InvoiceItemView, String> valueColumn;

    @Autowired private InvoiceService invoiceService;
    @Autowired private InvoiceItemDAO invoiceItemDao;
    @Autowired private TaskFactory taskFactory;
    @Autowired private SDCService sdcService;
    @Autowired private UICommands uiCommands;

    /**
     * Used only to copy each checked line's properties into a new InvoiceItemView in buildInvoice.
     */
    private final ModelMapper mapper = new ModelMapper();

    /**
     * This is the sum of price × refundable quantity over checkedItems, set once in postConstruct.
     */
    private BigDecimal totalValue;

    /**
     * Akcija koja zatvara roditeljski prikaz nakon uspešnog čuvanja računa.
     */
    @Input("closeParent")
    private Runnable closeParent;

    /**
     * Izračunava ukupnu vrednost računa i postavlja je u polje za iznos.
     */
    private void initTotalValue() {
        // Must run before initPaymentFields(), which copies totalValue into the cash field;
        // postConstruct keeps that order.
        totalValue = calculateTotalValue();
        amountField.setValue(totalValue);
    }

    /**
     * Izračunava ukupnu vrednost računa iz stavki računa.
     *
     * @return {@link BigDecimal} ukupna vrednost računa
     */
    private BigDecimal calculateTotalValue()
    {
        // Starting from ZERO makes an empty checkedItems list give a total of 0. Example: a line
        // priced 100 with refundable quantity 2 and one priced 50 with quantity 1 give 200 + 50 =
        // 250.
        BigDecimal total = BigDecimal.ZERO;

        for (InvoiceItemView item : checkedItems) {
            BigDecimal itemValue = item.getPrice().multiply(item.getRefundableQuantity());
            total = total.add(itemValue);
        }

        return total;
    }

    /**
     * Metoda koja se izvršava posle inicijalizacije kontrolera.
     * Postavlja listenere i inicijalizuje formu za unos podataka.
     */
    @PostConstruct
    public void postConstruct(){
        initTotalValue();

        setupKeyListeners();

        initPaymentFields();
    }

    /**
     * Inicijalizuje polja za unos vrednosti plaćanja.
     * Po defaultu postavlja celu vrednost u polje za gotovinu.
     */
    private void initPaymentFields() {
        // The whole refund starts out as cash; with the example total of 250, cash shows 250, and
        // the other six fields are not set here.
        cashField.setValue(totalValue);
    }

    /**
     * Zatvara trenutni prikaz.
     */
    @FXML
    private void onExit() {
        uiCommands.removeView(getRootNode()).execute();
    }

    /**
     * Postavlja listenere za navigaciju između različitih tipova plaćanja pomoću tastera strelice gore/dole.
     */
    private void setupKeyListeners() {
        // Each listener moves the whole value of its field to a neighbour and gives that neighbour
        // focus. UP goes cash → card → check → transfer → coupon → instant → other → cash; DOWN
        // goes the reverse way, except that cash has no DOWN handler. The neighbour's value is
        // replaced, not added to, and the source ends at an explicit zero.
        cashField.setOnKeyReleased(event -> {
            if (event.getCode() == KeyCode.UP) {
                cardField.setValue(cashField.getValue());
                cashField.clear();
                cashField.setValue(BigDecimal.ZERO);
                cardField.requestFocus();
                event.consume();
            }
        });

        cardField.setOnKeyReleased(event -> {
            if (event.getCode() == KeyCode.UP) {
                checkField.setValue(cardField.getValue());
                cardField.clear();
                cardField.setValue(BigDecimal.ZERO);
                checkField.requestFocus();
                event.consume();
            }
            else if (event.getCode() == KeyCode.DOWN) {
                // Example: with 250 on card, DOWN puts 250 in cash, sets card to 0 and focuses
                // cash.
                cashField.setValue(cardField.getValue());
                cardField.clear();
                cardField.setValue(BigDecimal.ZERO);
                cashField.requestFocus();
                event.consume();
            }
        });

        checkField.setOnKeyReleased(event -> {
            if (event.getCode() == KeyCode.UP) {
                transferField.setValue(checkField.getValue());
                checkField.clear();
                checkField.setValue(BigDecimal.ZERO);
                transferField.requestFocus();
                event.consume();
            }
            else if (event.getCode() == KeyCode.DOWN) {
                cardField.setValue(checkField.getValue());
                checkField.clear();
                checkField.setValue(BigDecimal.ZERO);
                cardField.requestFocus();
                event.consume();
            }
        });

        couponField.setOnKeyReleased(event -> {
            if (event.getCode() == KeyCode.UP) {
                instantField.setValue(couponField.getValue());
                couponField.clear();
                couponField.setValue(BigDecimal.ZERO);
                instantField.requestFocus();
                event.consume();
            }
            else if (event.getCode() == KeyCode.DOWN) {
                transferField.setValue(couponField.getValue());
                couponField.clear();
                couponField.setValue(BigDecimal.ZERO);
                transferField.requestFocus();
                event.consume();
            }
        });

        instantField.setOnKeyReleased(event -> {
            if (event.getCode() == KeyCode.UP) {
                otherField.setValue(instantField.getValue());
                instantField.clear();
                instantField.setValue(BigDecimal.ZERO);
                otherField.requestFocus();
                event.consume();
            }
            else if (event.getCode() == KeyCode.DOWN) {
                couponField.setValue(instantField.getValue());
                instantField.clear();
                instantField.setValue(BigDecimal.ZERO);
                couponField.requestFocus();
                event.consume();
            }
        });

        transferField.setOnKeyReleased(event -> {
            if (event.getCode() == KeyCode.UP) {
                couponField.setValue(transferField.getValue());
                transferField.clear();
                transferField.setValue(BigDecimal.ZERO);
                couponField.requestFocus();
                event.consume();
            }
            else if (event.getCode() == KeyCode.DOWN) {
                checkField.setValue(transferField.getValue());
                transferField.clear();
                transferField.setValue(BigDecimal.ZERO);
                checkField.requestFocus();
                event.consume();
            }
        });

        // The UP step from other wraps round to cash, closing the cycle.
        otherField.setOnKeyReleased(event -> {
            if (event.getCode() == KeyCode.UP) {
                cashField.setValue(otherField.getValue());
                otherField.clear();
                otherField.setValue(BigDecimal.ZERO);
                cashField.requestFocus();
                event.consume();
            }
            else if (event.getCode() == KeyCode.DOWN) {
                instantField.setValue(otherField.getValue());
                otherField.clear();
                otherField.setValue(BigDecimal.ZERO);
                instantField.requestFocus();
                event.consume();
            }
        });
    }

    /**
     * Kreira novu fakturu za refundaciju na osnovu postojeće fakture.
     *
     * @param type tip transakcije računa
     * @return {@link InvoiceView} predstavlja kreiranu fakturu za refundaciju
     */
    private InvoiceView buildInvoice(InvoiceTransaction type) {
        InvoiceView invoice = new InvoiceView();
        // Each call gives the invoice a fresh random id, so the refund and its COPY_REFUND copy,
        // both built here, are separate records.
        invoice.setId(UUID.randomUUID());
        invoice.setType(type);
        invoice.setCashier("Ime kasira");

        // Both referent values come from the invoice being refunded, tying the refund to its
        // original.
        invoice.setReferentDocumentDT(selectedItem.getSdcDateTime());
        invoice.setReferentDocumentNumber(selectedItem.getSdcNumber());

        List<InvoiceItemView> copiedItems = new ArrayList<>();
        // Each line is a copy of its checked item under an id of its own, carrying the quantity
        // chosen in the cancellation view.
        for (InvoiceItemView item : checkedItems) {
            // A new line to map into: mapping to the line's own class hands back the line itself.
            InvoiceItemView copy = new InvoiceItemView();
            mapper.map(item, copy);
            copy.setId(UUID.randomUUID());
            // The copy keeps the mapped price but takes the refundable quantity as its quantity
            // and price × that quantity as its total; e.g. price 100 with refundable quantity 2
            // gives quantity 2 and total 200.
            copy.setQuantity(item.getRefundableQuantity());
            copy.setTotal(item.getPrice().multiply(item.getRefundableQuantity()));
            copiedItems.add(copy);
        }
        invoice.setItems(copiedItems);

        // Payment amounts are read from the fields each time buildInvoice runs; onSave calls it
        // once before the task starts and again inside the task for the copy.
        invoice.addNonZeroPayment(PaymentType.Cash, cashField.getValue());
        invoice.addNonZeroPayment(PaymentType.Card, cardField.getValue());
        invoice.addNonZeroPayment(PaymentType.Check, checkField.getValue());
        invoice.addNonZeroPayment(PaymentType.WireTransfer, transferField.getValue());
        invoice.addNonZeroPayment(PaymentType.Voucher, couponField.getValue());
        invoice.addNonZeroPayment(PaymentType.MobileMoney, instantField.getValue());
        invoice.addNonZeroPayment(PaymentType.Other, otherField.getValue());

        return invoice;
    }

    /**
     * Verifikuje PIN pre inicijalizacije refundacije računa.
     *
     * @throws SDCException ako dode do greske pri validaciji PIN-a
     */
    @FXML
    private void saveReceipt() throws SDCException {
        // onSave is private and is reached only through this callback, so no refund is built
        // without the PIN step.
        sdcService.verifyPin(this::onSave);
    }

    /**
     * Inicijalizuje proces kreiranja nove fakture za refundaciju i čuva je u sistemu.
     */
    private void onSave() {
        // The refund type comes from the original invoice's own type via toRefund(), and the
        // refund is built before the task starts.
        InvoiceView refundInvoice = buildInvoice(selectedItem.getType().toRefund());

        taskFactory.createTask(() -> {
            try {
                // The refund is saved first; if addInvoice throws, the sold lines are left
                // unchanged and no copy is saved.
                invoiceService.addInvoice(refundInvoice);

                // The sold lines count what is now refunded of them, so a later refund offers only
                // the rest.
                List<InvoiceItem> soldItems = invoiceItemDao.findByInvoiceId(selectedItem.getId());
                for (InvoiceItemView item : checkedItems) {
                    // A null refunded quantity counts as zero; e.g. a sold line with refunded
                    // quantity 1 and a checked refundable quantity of 2 ends at 3. Lines are
                    // matched by id, so a checked item whose id matches no sold line changes
                    // nothing.
                    soldItems.stream().filter(sold -> sold.getId().equals(item.getId())).forEach(sold -> sold.setRefundedQuantity(
                            (sold.getRefundedQuantity() != null ? sold.getRefundedQuantity() : BigDecimal.ZERO).add(item.getRefundableQuantity())));
                }
                // Every sold line of the invoice is saved back, including unchecked ones, which
                // keep their old refunded quantity.
                invoiceItemDao.saveInvoiceItems(soldItems);

                // Built after the sold lines are saved, with new ids of its own but the same lines
                // and payment fields as the refund.
                InvoiceView copyRefundInvoice = buildInvoice(InvoiceTransaction.COPY_REFUND);

                invoiceService.addInvoice(copyRefundInvoice);
            } catch (SDCException e) {
                // Wrapping lets the checked SDCException leave the task; ifFailed below then reads
                // its message through getCause().
                throw new RuntimeException(e);
            }

            return null;
        }).ifFailed(cause -> {
            // For a wrapped SDCException, cause.getCause() is that exception, so the alert shows
            // the SDC error text.
            uiCommands.showAlert()
                    .error()
                    .withTitle("Greška pri čuvanju računa")
                    .withMessage(cause.getCause().getMessage())
                    .execute();
        })
                .whenDone(invoice ->{
                    // Closes this view first, then runs the parent's close action passed in as
                    // closeParent.
                    cancelReceipt();
                    closeParent.run();
                })
                .execute();
    }

    /**
     * Otkazuje proces refundacije i zatvara prikaz.
     */
    @FXML
    public void cancelReceipt(){
        uiCommands.removeView(getRootNode()).execute();
    }
}
