/*
 * Read-only snapshot of a report from the SDC layer: header details (business, location, number
 * range and dates), a journal text, a breakdown per transaction type and an overall total. Only
 * getters are declared, so the fields are filled by whatever builds the object, not through this
 * class.
 */
package rs.rensania.pos.sdc.model.report;

import java.util.List;

public class Report {

   /**
    * DailyReportService.saveReport passes this to LocalDateTime.parse, so it must be an ISO local
    * date-time without an offset, or saving throws.
    */
   private String dateTime;
   private String startDate;
   private Integer startNumber;
   private Integer endNumber;
   private String endDate;
   private Integer number;
   private String uid;
   private String journal;
   private String businessName;
   private String tin;
   private String locationName;
   private String address;
   private String district;
   private String title;

   public String getDateTime() {
      return dateTime;
   }

   public String getStartDate() {
      return startDate;
   }

   public Integer getStartNumber() {
      return startNumber;
   }

   public Integer getEndNumber() {
      return endNumber;
   }

   public String getEndDate() {
      return endDate;
   }

   public Integer getNumber() {
      return number;
   }

   public String getUid() {
      return uid;
   }

   public String getJournal() {
      return journal;
   }

   public String getBusinessName() {
      return businessName;
   }

   public String getTin() {
      return tin;
   }

   public String getLocationName() {
      return locationName;
   }

   public String getAddress() {
      return address;
   }

   public String getDistrict() {
      return district;
   }

   public String getTitle() {
      return title;
   }

   private List<TransactionTypeSummary> perTransactionType;

   public List<TransactionTypeSummary> getPerTransactionType() {
      return perTransactionType;
   }

   /**
    * DailyReportService sums the amounts of this total's payments into the saved report's total,
    * so a null total or payment list fails there.
    */
   private Summary total;

   public Summary getTotal() {
      return total;
   }

}
