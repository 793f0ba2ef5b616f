/*
 * Result of an invoice request: requester and signer, counters, totals, verification data, the
 * journal text, messages and tax items. Only getters are declared, so other code can read the
 * values but cannot change them.
 */
package rs.rensania.pos.sdc.model;

import java.math.BigDecimal;
import java.util.List;

import lombok.Getter;

@Getter
public class InvoiceResponseEntity {
    private String requestedBy;
    private String signedBy;
    private String sdcDateTime;
    private String invoiceCounter;
    private String invoiceCounterExtension;
    private String invoiceNumber;
    private String verificationUrl;
    private String verificationQRCode;
    private String journal;
    /**
     * Boxed, so these counters read as null rather than 0 when never set.
     */
    private Integer totalCounter;
    private Integer transactionTypeCounter;
    private BigDecimal totalAmount;
    private String encryptedInternalData;
    private String signature;
    private Integer taxGroupRevision;
    private String businessName;
    private String tin;
    private String locationName;
    private String address;
    private String district;
    private String mrc;
    private String messages;
    private List<InvoiceTaxItem> taxItems;
}
