/*
 * Converts a Report to JSON with Gson for storage in one text column, and back again.
 */
package rs.rensania.pos.model.converter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import javax.persistence.AttributeConverter;

import rs.rensania.pos.sdc.model.report.Report;

public class ReportConverter implements AttributeConverter<Report, String> {

  /**
   * One Gson instance with default settings, which leaves fields holding null out of the JSON.
   */
  private static final Gson GSON = new GsonBuilder().create();

  @Override
  public String convertToDatabaseColumn(Report attribute) {
    // A null Report is written as the JSON text "null", while a null column reads back as null.
    return GSON.toJson(attribute);
  }

  @Override
  public Report convertToEntityAttribute(String dbData) {
    return GSON.fromJson(dbData, Report.class);
  }
}
