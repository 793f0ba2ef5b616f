/*
 * Catalogue entity for a sellable product or service. It holds type, VAT type, names, EAN, unit,
 * icon or image, price, search keywords and an optional category.
 */
package rs.rensania.pos.model.entity;

import java.math.BigDecimal;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class Item {

  /**
   * There is no generator annotation, so callers must assign the UUID before saving.
   */
  @Id
  private UUID id;

  /**
   * Both enums are stored by ordinal under the JPA default, so the order of their constants
   * matters for stored rows.
   */
  private ItemType itemType;

  private VatType vatType;

  private String uid;

  /**
   * TEXT lifts the default 255-character length for both names.
   */
  @Column(columnDefinition = "TEXT")
  private String shortName;

  @Column(columnDefinition = "TEXT")
  private String longName;

  private String ean;

  private String unit;

  private String iconCode;

  private String imagePath;

  private BigDecimal price;

  private String keywords;

  /**
   * Many items may share a category, and the link may be null.
   */
  @ManyToOne(targetEntity = Category.class)
  private Category category;

  public UUID getId() {
    return id;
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

  public String getEan() {
    return ean;
  }

  public String getUnit() {
    return unit;
  }

  public String getIconCode() {
    return iconCode;
  }

  public String getImagePath() {
    return imagePath;
  }

  public BigDecimal getPrice() {
    return price;
  }

  public String getKeywords() {
    return keywords;
  }

  public Category getCategory() {
    return category;
  }

  public void setId(final UUID id) {
    this.id = id;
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

  public void setEan(final String ean) {
    this.ean = ean;
  }

  public void setUnit(final String unit) {
    this.unit = unit;
  }

  public void setIconCode(final String iconCode) {
    this.iconCode = iconCode;
  }

  public void setImagePath(final String imagePath) {
    this.imagePath = imagePath;
  }

  public void setPrice(final BigDecimal price) {
    this.price = price;
  }

  public void setKeywords(final String keywords) {
    this.keywords = keywords;
  }

  public void setCategory(final Category category) {
    this.category = category;
  }
}
