/*
 * Carries the body of an invoice request: issue details, the referenced document, items and
 * payments. Its builder adds advance, advanceTax and message shortcuts that all write into one
 * lazily created JournalOptions, so they can be called in any order and their values combine.
 */
package rs.rensania.pos.sdc.model;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class InvoiceRequestEntity {
    private LocalDateTime dateAndTimeOfIssue;
    private String cashier;
    private String buyerId;
    private String buyerCostCenterId;
    private String invoiceType;
    private String transactionType;
    private String invoiceNumber;
    private String referentDocumentNumber;
    private LocalDateTime referentDocumentDT;
    private List<InvoiceItem> items;
    private List<InvoicePayment> payment;

    /**
     * Filled either directly or through the advance, advanceTax and message builder methods below;
     * calling the builder's generated journalOptions method afterwards replaces the object they
     * filled.
     */
    private JournalOptions journalOptions;

    public static class InvoiceRequestEntityBuilder {

        // Creates the journal options on first use.
        private JournalOptions options() {
            if (journalOptions == null) {
                journalOptions = new JournalOptions();
            }
            return this.journalOptions;
        }

        public InvoiceRequestEntityBuilder advance(BigDecimal advance) {
            options().setAdvance(advance);
            return this;
        }

        public InvoiceRequestEntityBuilder advanceTax(BigDecimal advanceTax) {
            options().setAdvanceTax(advanceTax);
            return this;
        }

        /**
         * Each message is followed by CRLF, so message("A").message("B") leaves "A\r\nB\r\n" in
         * the journal options.
         */
        public InvoiceRequestEntityBuilder message(String message) {
            options().appendMessage(message + "\r\n");
            return this;
        }
    }
}
