/*
 * Maps a customer as a JPA entity, field by field, with plain getters and setters. Every field
 * except id and keywords uses the provider's default column mapping.
 */
package rs.rensania.pos.model.entity;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * A buyer. The UUID id has no generator and must be assigned before saving.
 */
@Entity
public class Customer {

  @Id
  private UUID id;

  /**
   * uid is a separate code from the UUID id, and nothing in this class makes it unique.
   */
  private String uid;

  private String name;

  private String address;

  private String postalCode;

  private String city;

  private String nationalId;

  private String tin;

  private String upfun;

  private String email;

  private CustomerType type;

  /**
   * Built from most of the fields, so it may exceed the default string column length.
   */
  @Column(columnDefinition = "TEXT")
  private String keywords;

  public UUID getId() {
    return id;
  }

  public void setId(UUID id) {
    this.id = id;
  }

  public String getUid() {
    return uid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public String getPostalCode() {
    return postalCode;
  }

  public void setPostalCode(String postalCode) {
    this.postalCode = postalCode;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public String getNationalId() {
    return nationalId;
  }

  public void setNationalId(String nationalId) {
    this.nationalId = nationalId;
  }

  public String getTin() {
    return tin;
  }

  public void setTin(String tin) {
    this.tin = tin;
  }

  public String getUpfun() {
    return upfun;
  }

  public void setUpfun(String upfun) {
    this.upfun = upfun;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public CustomerType getType() {
    return type;
  }

  public void setType(CustomerType type) {
    this.type = type;
  }

  public String getKeywords() {
    return keywords;
  }

  /**
   * Nothing here rebuilds keywords when other fields change; whoever sets the fields sets this
   * value too.
   */
  public void setKeywords(String keywords) {
    this.keywords = keywords;
  }
}
