/*
 * Totals for a set of invoices: an invoice count, the amounts per payment type and the amounts per
 * tax label. The fields are protected so TransactionTypeSummary inherits them as the same figures
 * for one transaction type; Report holds a list of those plus one Summary as the overall total.
 */
package rs.rensania.pos.sdc.model.report;

import java.math.BigDecimal;
import java.util.List;

import rs.rensania.pos.sdc.model.TaxGroup;

public class Summary {

   protected int invoiceCount;

   public int getInvoiceCount() {
      return invoiceCount;
   }

   protected List<Payment> payments;

   public List<Payment> getPayments() {
      return payments;
   }

   protected List<TaxItem> taxItems;

   public List<TaxItem> getTaxItems() {
      return taxItems;
   }

   public static class Payment {
      /**
       * Kept as the raw numeric code; nothing in these classes maps it to a name.
       */
      private int paymentType;
      /**
       * DailyReportService adds these up over the total's payments to get a daily report's stored
       * total.
       */
      private BigDecimal amount;

      public int getPaymentType() {
         return paymentType;
      }

      public BigDecimal getAmount() {
         return amount;
      }
   }

   public static class TaxItem {

      private BigDecimal amount;
      private BigDecimal total;
      private String categoryName;
      private int categoryOrderId;
      /**
       * Reuses the category type enum nested in TaxGroup.TaxCategory rather than a type of its
       * own.
       */
      private TaxGroup.TaxCategory.Type categoryType;
      private String label;
      private BigDecimal rate;

      public BigDecimal getAmount() {
         return amount;
      }

      public BigDecimal getTotal() {
         return total;
      }

      public String getCategoryName() {
         return categoryName;
      }

      public int getCategoryOrderId() {
         return categoryOrderId;
      }

      public TaxGroup.TaxCategory.Type getCategoryType() {
         return categoryType;
      }

      public String getLabel() {
         return label;
      }

      public BigDecimal getRate() {
         return rate;
      }
   }
}
