/*
 * JavaFX view model for an invoice: header fields, buyer and reference-document data, the item
 * list, payments, the uid and SDC date-time and number, a customer and a message, each kept in an
 * observable property. The list setters copy the given list into a new observable list, so later
 * changes to the caller's list do not reach the view. addPayment and addNonZeroPayment build
 * Payment entries with the amount rounded to two decimals, creating the payment list on first use.
 */
package rs.rensania.pos.model.view;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javafx.beans.property.ListProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;

import rs.rensania.pos.model.entity.Payment;
import rs.rensania.pos.model.entity.PaymentType;
import rs.rensania.pos.sdc.InvoiceTransaction;

public class InvoiceView {
    /**
     * Plain UUID outside the property system; it cannot be bound or observed.
     */
    private UUID id;
    private ObjectProperty<LocalDateTime> dateAndTimeOfIssue
            = new SimpleObjectProperty<LocalDateTime>();
    /**
     * Defaults to NORMAL_SALE, so a new invoice is a normal sale until setType changes it.
     */
    private ObjectProperty<InvoiceTransaction> type = new SimpleObjectProperty<InvoiceTransaction>(InvoiceTransaction.NORMAL_SALE);
    /**
     * A SimpleListProperty built without a list holds null, so getPayment returns null until
     * setPayment or addPayment installs one.
     */
    private ListProperty<Payment> payment = new SimpleListProperty<Payment>();
    private StringProperty cashier = new SimpleStringProperty();
    private StringProperty buyerId = new SimpleStringProperty();
    private StringProperty buyerCostCenterId = new SimpleStringProperty();
    private StringProperty discount = new SimpleStringProperty();
    private StringProperty invoiceNumber = new SimpleStringProperty();
    private StringProperty referentDocumentNumber = new SimpleStringProperty();
    private ObjectProperty<LocalDateTime> referentDocumentDT = new SimpleObjectProperty<LocalDateTime>();
    /**
     * Also starts with no list; getItems returns null until setItems is given a non-null list.
     */
    private ListProperty<InvoiceItemView> items = new SimpleListProperty<InvoiceItemView>();
    /**
     * Kept as text and starts empty; nothing here computes it from the items or payments.
     */
    private StringProperty total = new SimpleStringProperty("");
    private StringProperty uid = new SimpleStringProperty("");
    private ObjectProperty<LocalDateTime> sdcDateTime = new SimpleObjectProperty<LocalDateTime>();
    private StringProperty sdcNumber = new SimpleStringProperty("");
    private ObjectProperty<CustomerView> customer = new SimpleObjectProperty<CustomerView>();
    private StringProperty message = new SimpleStringProperty();

    public String getUid() {
        return uid.get();
    }

    public StringProperty uidProperty() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid.set(uid);
    }

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public LocalDateTime getDateAndTimeOfIssue() {
        return dateAndTimeOfIssue.get();
    }

    public ObjectProperty<LocalDateTime> dateAndTimeOfIssueProperty() {
        return dateAndTimeOfIssue;
    }

    public void setDateAndTimeOfIssue(LocalDateTime dateAndTimeOfIssue) {
        this.dateAndTimeOfIssue.set(dateAndTimeOfIssue);
    }

    public final ObjectProperty<InvoiceTransaction> typeProperty() {
        return this.type;
    }

    public final InvoiceTransaction getType() {
        return this.typeProperty().get();
    }

    public final void setType(final InvoiceTransaction type) {
        this.typeProperty().set(type);
    }

    public List<Payment> getPayment() {
        return payment.get();
    }

    public ListProperty<Payment> paymentProperty() {
        return payment;
    }

    /**
     * Copies the elements into a new observable list; unlike setItems, this setter has no null
     * check.
     */
    public void setPayment(List<Payment> payment) {
        this.payment.set(FXCollections.observableArrayList(payment));
    }

    public String getCashier() {
        return cashier.get();
    }

    public StringProperty cashierProperty() {
        return cashier;
    }

    public void setCashier(String cashier) {
        this.cashier.set(cashier);
    }

    public String getBuyerId() {
        return buyerId.get();
    }

    public StringProperty buyerIdProperty() {
        return buyerId;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId.set(buyerId);
    }

    public String getBuyerCostCenterId() {
        return buyerCostCenterId.get();
    }

    public StringProperty buyerCostCenterIdProperty() {
        return buyerCostCenterId;
    }

    public void setBuyerCostCenterId(String buyerCostCenterId) {
        this.buyerCostCenterId.set(buyerCostCenterId);
    }

    public String getInvoiceNumber() {
        return invoiceNumber.get();
    }

    public StringProperty invoiceNumberProperty() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber.set(invoiceNumber);
    }

    public String getReferentDocumentNumber() {
        return referentDocumentNumber.get();
    }

    public StringProperty referentDocumentNumberProperty() {
        return referentDocumentNumber;
    }

    public void setReferentDocumentNumber(String referentDocumentNumber) {
        this.referentDocumentNumber.set(referentDocumentNumber);
    }

    public LocalDateTime getReferentDocumentDT() {
        return referentDocumentDT.get();
    }

    public ObjectProperty<LocalDateTime> referentDocumentDTProperty() {
        return referentDocumentDT;
    }

    public void setReferentDocumentDT(LocalDateTime referentDocumentDT) {
        this.referentDocumentDT.set(referentDocumentDT);
    }

    public List<InvoiceItemView> getItems() {
        return items.get();
    }

    public ListProperty<InvoiceItemView> itemsProperty() {
        return items;
    }

    public void setItems(List<InvoiceItemView> items) {
        // A null argument is ignored and the current list is kept, rather than cleared.
        if (items == null) return;
        this.items.set(FXCollections.observableArrayList(items));
    }

    public String getTotal() {
        return total.get();
    }

    public StringProperty totalProperty() {
        return total;
    }

    public void setTotal(String total) {
        this.total.set(total);
    }

    public LocalDateTime getSdcDateTime() {
        return sdcDateTime.get();
    }

    public ObjectProperty<LocalDateTime> sdcDateTimeProperty() {
        return sdcDateTime;
    }

    public void setSdcDateTime(LocalDateTime sdcDateTime) {
        this.sdcDateTime.set(sdcDateTime);
    }

    public final StringProperty sdcNumberProperty() {
        return this.sdcNumber;
    }

    public final String getSdcNumber() {
        return this.sdcNumberProperty().get();
    }

    public final void setSdcNumber(final String sdcNumber) {
        this.sdcNumberProperty().set(sdcNumber);
    }

    public final ObjectProperty<CustomerView> customerProperty() {
        return this.customer;
    }

    public final CustomerView getCustomer() {
        return this.customerProperty().get();
    }

    public final void setCustomer(final CustomerView customer) {
        this.customerProperty().set(customer);
    }

    public String getDiscount() {
        return discount.get();
    }

    public StringProperty discountProperty() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount.set(discount);
    }

    /**
     * Installs an empty observable list on the first call because the payment property starts
     * without one, and adding through a list property that holds no list would fail.
     */
    public void addPayment(PaymentType type, BigDecimal amount) {
        if (this.payment.getValue() == null)
            this.payment.set(FXCollections.observableList(new ArrayList<>()));
        Payment payment = new Payment();
        payment.setPaymentType(type);
        // Rounds half up to two decimals, so 12.345 is stored as 12.35 and 12.344 as 12.34; a null
        // amount throws here.
        payment.setAmount(amount.setScale(2, RoundingMode.HALF_UP));
        // Adds through the property, which forwards to the installed list, so listeners on
        // paymentProperty see the new entry; each call appends a separate Payment, so two calls
        // with the same type give two entries, not one merged amount.
        this.payment.add(payment);
    }

    public void addNonZeroPayment(PaymentType type, BigDecimal amount) {
        // compareTo treats any scale of zero as zero, so 0 and 0.00 are both skipped where equals
        // would let 0.00 through; 0.004 passes this check and is then stored as 0.00 by the
        // rounding in addPayment.
        if (amount == null || amount.compareTo(BigDecimal.ZERO) == 0) return;
        addPayment(type, amount);
    }

    public final StringProperty messageProperty() {
        return this.message;
    }

    public final String getMessage() {
        return this.messageProperty().get();
    }

    public final void setMessage(final String message) {
        this.messageProperty().set(message);
    }
}
