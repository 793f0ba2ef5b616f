/*
 * Entity for one stored daily report. Its identifiers, number, time and total are plain columns,
 * while the full Report travels as JSON text through ReportConverter.
 */
package rs.rensania.pos.model.entity;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.Id;

import rs.rensania.pos.model.converter.ReportConverter;
import rs.rensania.pos.sdc.model.report.Report;

@Entity
public class DailyReport {

  /**
   * The UUID key is assigned by the caller and is separate from the uid string.
   */
  @Id
  private UUID id;

  private String uid;

  /**
   * Boxed Integer, so the number may be null.
   */
  private Integer number;

  private LocalDateTime dateTime;

  /**
   * The total is its own column, so it can be read or queried without parsing data.
   */
  private BigDecimal total;

  /**
   * TEXT lifts the default 255-character length of a string column, since the JSON can be long.
   */
  @Column(columnDefinition = "TEXT")
  @Convert(converter = ReportConverter.class)
  private Report data;

  public UUID getId() {
    return id;
  }

  public String getUid() {
    return uid;
  }

  public Integer getNumber() {
    return number;
  }

  public LocalDateTime getDateTime() {
    return dateTime;
  }

  public BigDecimal getTotal() {
    return total;
  }

  public Report getData() {
    return data;
  }

  public void setId(final UUID id) {
    this.id = id;
  }

  public void setUid(final String uid) {
    this.uid = uid;
  }

  public void setNumber(final Integer number) {
    this.number = number;
  }

  public void setDateTime(final LocalDateTime dateTime) {
    this.dateTime = dateTime;
  }

  public void setTotal(final BigDecimal total) {
    this.total = total;
  }

  public void setData(final Report data) {
    this.data = data;
  }
}
