/*
 * Entity for one invoice. It holds issue and SDC times and numbers, the embedded transaction type,
 * cashier and buyer fields, an optional customer, payments and the total. Payments are stored as
 * one text column through PaymentListConverter. Items are transient, so they are neither loaded
 * nor saved with the invoice row; the caller must set them before calculateTotal or updateTotal.
 * The total starts at zero and changes only through updateTotal or setTotal.
 */
package rs.rensania.pos.model.entity;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;
import java.util.UUID;

import javax.persistence.Convert;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import rs.rensania.pos.model.converter.PaymentListConverter;
import rs.rensania.pos.sdc.InvoiceTransaction;

@Entity
public class Invoice {

  /**
   * The UUID key is assigned by the caller, apart from the uid string.
   */
  @Id
  private UUID id;
  private String uid;
  private LocalDateTime dateAndTimeOfIssue; // DateAndTimeOfissue as LocalDateTime

  /**
   * The fields of InvoiceTransaction become columns of the invoice table.
   */
  @Embedded
  private InvoiceTransaction type;
  private String cashier;
  private String buyerId;
  private String buyerCostCenterId;
  private String invoiceNumber;
  private String referentDocumentNumber;
  private LocalDateTime referentDocumentDT;
  private LocalDateTime sdcDateTime;
  private String sdcNumber;
  /**
   * Starts at zero, so a new invoice has a non-null total before updateTotal runs.
   */
  private BigDecimal total = BigDecimal.ZERO;

  /**
   * Stored as text in the form "1:100.50,2:20".
   */
  @Convert(converter = PaymentListConverter.class)
  private List<Payment> payment;

  /**
   * Not a column. Stored items link back through InvoiceItem's invoice field, and the list is null
   * until setItems is called.
   */
  @Transient
  private List<InvoiceItem> items;

  /**
   * Many invoices may share one customer, and the link may be null.
   */
  @ManyToOne
  private Customer customer;

  private String keywords;

  /**
   * Calls type.getInvoiceType(), so a null type makes toString throw NullPointerException. It
   * leaves out uid, the SDC fields, customer and keywords.
   */
  @Override
  public String toString() {
    return "Invoice{" +
        "id=" + id +
        ", dateAndTimeOfissue=" + dateAndTimeOfIssue +
        ", invoiceType='" + type.getInvoiceType() + '\'' +
        ", transactionType='" + type.getTransactionType() + '\'' +
        ", payment=" + payment +
        ", cashier='" + cashier + '\'' +
        ", buyerId='" + buyerId + '\'' +
        ", buyerCostCenterId='" + buyerCostCenterId + '\'' +
        ", invoiceNumber='" + invoiceNumber + '\'' +
        ", referentDocumentNumber='" + referentDocumentNumber + '\'' +
        ", referentDocumentDT='" + referentDocumentDT + '\'' +
        ",totalAmount= " + total + '\'' +
        ", items=" + items +
        '}';
  }

  /**
   * Sums the item totals from zero: lines of 100.00 and 50.50 give 150.50, and an empty list gives
   * 0. A null items list, or a line whose total is null, throws NullPointerException.
   */
  public BigDecimal calculateTotal() {
    return items.stream()
        .map(InvoiceItem::getTotal)
        .reduce(BigDecimal.ZERO, BigDecimal::add);
  }

  /**
   * calculateTotal alone leaves the field unchanged; only this method stores the result.
   */
  public void updateTotal() {
    total = calculateTotal();
  }



  public UUID getId() {
    return id;
  }

  public String getUid() {
    return uid;
  }

  public LocalDateTime getDateAndTimeOfIssue() {
    return dateAndTimeOfIssue;
  }

  public InvoiceTransaction getType() {
    return type;
  }

  public String getCashier() {
    return cashier;
  }

  public String getBuyerId() {
    return buyerId;
  }

  public String getBuyerCostCenterId() {
    return buyerCostCenterId;
  }

  public String getInvoiceNumber() {
    return invoiceNumber;
  }

  public String getReferentDocumentNumber() {
    return referentDocumentNumber;
  }

  public LocalDateTime getReferentDocumentDT() {
    return referentDocumentDT;
  }

  public LocalDateTime getSdcDateTime() {
    return sdcDateTime;
  }

  public String getSdcNumber() {
    return sdcNumber;
  }

  public BigDecimal getTotal() {
    return total;
  }

  public List<Payment> getPayment() {
    return payment;
  }

  /**
   * Returns the list that was set, or null.
   */
  public List<InvoiceItem> getItems() {
    return items;
  }

  public Customer getCustomer() {
    return customer;
  }

  public String getKeywords() {
    return keywords;
  }

  public void setId(final UUID id) {
    this.id = id;
  }

  public void setUid(final String uid) {
    this.uid = uid;
  }

  public void setDateAndTimeOfIssue(final LocalDateTime dateAndTimeOfIssue) {
    this.dateAndTimeOfIssue = dateAndTimeOfIssue;
  }

  public void setType(final InvoiceTransaction type) {
    this.type = type;
  }

  public void setCashier(final String cashier) {
    this.cashier = cashier;
  }

  public void setBuyerId(final String buyerId) {
    this.buyerId = buyerId;
  }

  public void setBuyerCostCenterId(final String buyerCostCenterId) {
    this.buyerCostCenterId = buyerCostCenterId;
  }

  public void setInvoiceNumber(final String invoiceNumber) {
    this.invoiceNumber = invoiceNumber;
  }

  public void setReferentDocumentNumber(final String referentDocumentNumber) {
    this.referentDocumentNumber = referentDocumentNumber;
  }

  public void setReferentDocumentDT(final LocalDateTime referentDocumentDT) {
    this.referentDocumentDT = referentDocumentDT;
  }

  public void setSdcDateTime(final LocalDateTime sdcDateTime) {
    this.sdcDateTime = sdcDateTime;
  }

  public void setSdcNumber(final String sdcNumber) {
    this.sdcNumber = sdcNumber;
  }

  public void setTotal(final BigDecimal total) {
    this.total = total;
  }

  /**
   * The list is stored as given.
   */
  public void setPayment(final List<Payment> payment) {
    this.payment = payment;
  }

  public void setItems(final List<InvoiceItem> items) {
    this.items = items;
  }

  public void setCustomer(final Customer customer) {
    this.customer = customer;
  }

  public void setKeywords(final String keywords) {
    this.keywords = keywords;
  }
}
