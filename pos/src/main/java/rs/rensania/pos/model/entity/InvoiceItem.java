/*
 * Entity for one invoice line. It holds the item's identity and descriptive fields, the quantity,
 * price and line total, the quantities refunded and still refundable, timestamps and the owning
 * invoice. No JPA relation to Item is declared; the only link to a catalogue item is the bare
 * itemId.
 */
package rs.rensania.pos.model.entity;

import java.math.BigDecimal;
import java.time.ZonedDateTime;
import java.util.UUID;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class InvoiceItem {

  /**
   * The row's own key, distinct from itemId.
   */
  @Id
  private UUID id;

  private UUID itemId;

  /**
   * Enums without an Enumerated annotation are stored by ordinal under the JPA default. Reordering
   * the constants in ItemType or VatType would change the meaning of existing rows.
   */
  private ItemType itemType;

  private VatType vatType;

  private String uid;

  private String shortName;

  private String longName;

  private String unit;

  private String ean;

  /**
   * Nothing here ties quantity, refundedQuantity and refundableQuantity together; each is set on
   * its own.
   */
  private BigDecimal quantity;

  private BigDecimal refundedQuantity;

  private BigDecimal refundableQuantity;

  private BigDecimal price;

  /**
   * Not derived from price and quantity here. Invoice.calculateTotal sums this field, so it must
   * be non-null for that sum to work.
   */
  private BigDecimal total;

  /**
   * createdAt and modifiedAt are plain fields that only change through their setters.
   */
  private ZonedDateTime createdAt;

  private ZonedDateTime modifiedAt;

  /**
   * The owning side of the link. Because Invoice.items is transient, this field is what ties a
   * stored line to its invoice.
   */
  @ManyToOne
  private Invoice invoice;

  public UUID getId() {
    return id;
  }

  public UUID getItemId() {
    return itemId;
  }

  public ItemType getItemType() {
    return itemType;
  }

  public VatType getVatType() {
    return vatType;
  }

  public String getUid() {
    return uid;
  }

  public String getShortName() {
    return shortName;
  }

  public String getLongName() {
    return longName;
  }

  public String getUnit() {
    return unit;
  }

  public String getEan() {
    return ean;
  }

  public BigDecimal getQuantity() {
    return quantity;
  }

  public BigDecimal getRefundedQuantity() {
    return refundedQuantity;
  }

  public BigDecimal getRefundableQuantity() {
    return refundableQuantity;
  }

  public BigDecimal getPrice() {
    return price;
  }

  public BigDecimal getTotal() {
    return total;
  }

  public ZonedDateTime getCreatedAt() {
    return createdAt;
  }

  public ZonedDateTime getModifiedAt() {
    return modifiedAt;
  }

  public Invoice getInvoice() {
    return invoice;
  }

  public void setId(final UUID id) {
    this.id = id;
  }

  public void setItemId(final UUID itemId) {
    this.itemId = itemId;
  }

  public void setItemType(final ItemType itemType) {
    this.itemType = itemType;
  }

  public void setVatType(final VatType vatType) {
    this.vatType = vatType;
  }

  public void setUid(final String uid) {
    this.uid = uid;
  }

  public void setShortName(final String shortName) {
    this.shortName = shortName;
  }

  public void setLongName(final String longName) {
    this.longName = longName;
  }

  public void setUnit(final String unit) {
    this.unit = unit;
  }

  public void setEan(final String ean) {
    this.ean = ean;
  }

  public void setQuantity(final BigDecimal quantity) {
    this.quantity = quantity;
  }

  public void setRefundedQuantity(final BigDecimal refundedQuantity) {
    this.refundedQuantity = refundedQuantity;
  }

  public void setRefundableQuantity(final BigDecimal refundableQuantity) {
    this.refundableQuantity = refundableQuantity;
  }

  public void setPrice(final BigDecimal price) {
    this.price = price;
  }

  public void setTotal(final BigDecimal total) {
    this.total = total;
  }

  public void setCreatedAt(final ZonedDateTime createdAt) {
    this.createdAt = createdAt;
  }

  public void setModifiedAt(final ZonedDateTime modifiedAt) {
    this.modifiedAt = modifiedAt;
  }

  public void setInvoice(final Invoice invoice) {
    this.invoice = invoice;
  }
}
