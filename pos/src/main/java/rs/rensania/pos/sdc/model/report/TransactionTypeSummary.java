/*
 * Summary for one transaction type and invoice type, both kept as plain strings, with the
 * inherited count, payments and tax items.
 */
package rs.rensania.pos.sdc.model.report;

public class TransactionTypeSummary extends Summary {

   private String transactionType;
   private String invoiceType;

   public String getTransactionType() {
      return transactionType;
   }

   public String getInvoiceType() {
      return invoiceType;
   }
}
