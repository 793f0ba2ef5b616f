/*
 * Pairs an invoice type with an optional transaction type, both English keys such as "Normal" and
 * "Sale", and is embedded as a value in JPA entities. The constructor derives a Serbian
 * description from the two keys through a lookup table, while equality and hashing use only the
 * two keys. getValue and of convert to and from a "Type-Transaction" string. The static predicates
 * classify a pair by membership in fixed lists of constants, which works because equals compares
 * keys rather than identity.
 */
package rs.rensania.pos.sdc;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.Embeddable;

/**
 * As an embeddable, its fields are stored with the owning entity, and the public no-argument
 * constructor lets JPA instantiate it.
 */
@Embeddable
public class InvoiceTransaction {

    /**
     * Maps each English key to its text for descriptions. An unknown invoice type leaves
     * description null, or starting with "null" when a transaction type follows. An unknown
     * transaction type ends the description with "null".
     */
    private static final Map<String, String> TYPE_MAP = new HashMap<>();
    static {
        TYPE_MAP.put("Normal", "PROMET");
        TYPE_MAP.put("Proforma", "PREDRAČUN");
        TYPE_MAP.put("Advance", "AVANS");
        TYPE_MAP.put("Copy", "KOPIJA");
        TYPE_MAP.put("Training", "OBUKA");
        TYPE_MAP.put("Sale", "PRODAJA");
        TYPE_MAP.put("Refund", "REFUNDACIJA");
    }

    /**
     * The only constant without a transaction type. getExtended offers it but getAll does not, and
     * none of the static predicates match it.
     */
    public static final InvoiceTransaction NORMAL = new InvoiceTransaction("Normal", null);

    public static final InvoiceTransaction NORMAL_SALE =
                                              new InvoiceTransaction("Normal", "Sale");

    public static final InvoiceTransaction NORMAL_REFUND =
                                      new InvoiceTransaction("Normal", "Refund");

    public static final InvoiceTransaction PROFORMA_SALE =
                                      new InvoiceTransaction("Proforma", "Sale");

    public static final InvoiceTransaction PROFORMA_REFUND =
                                      new InvoiceTransaction("Proforma", "Refund");

    public static final InvoiceTransaction ADVANCE_SALE =
                                       new InvoiceTransaction("Advance", "Sale");

    public static final InvoiceTransaction ADVANCE_REFUND =
                                       new InvoiceTransaction("Advance", "Refund");

    public static final InvoiceTransaction COPY_SALE =
                                      new InvoiceTransaction("Copy", "Sale");

    public static final InvoiceTransaction COPY_REFUND =
                                     new InvoiceTransaction("Copy", "Refund");

    public static final InvoiceTransaction TRAINING_SALE =
                                      new InvoiceTransaction("Training", "Sale");

    public static final InvoiceTransaction TRAINING_REFUND =
                                      new InvoiceTransaction("Training", "Refund");

    /**
     * Builds a new array on each call, holding every constant that carries a transaction type.
     */
    public static InvoiceTransaction[] getAll() {
        return new InvoiceTransaction[] {
            NORMAL_SALE,
            NORMAL_REFUND,
            PROFORMA_SALE,
            PROFORMA_REFUND,
            ADVANCE_SALE,
            ADVANCE_REFUND,
            COPY_SALE,
            COPY_REFUND,
            TRAINING_SALE,
            TRAINING_REFUND
        };
    }

    /**
     * Same list as getAll, with NORMAL added in front.
     */
    public static InvoiceTransaction[] getExtended() {
        return new InvoiceTransaction[] {
            NORMAL,
            NORMAL_SALE,
            NORMAL_REFUND,
            PROFORMA_SALE,
            PROFORMA_REFUND,
            ADVANCE_SALE,
            ADVANCE_REFUND,
            COPY_SALE,
            COPY_REFUND,
            TRAINING_SALE,
            TRAINING_REFUND
        };
    }

    private String invoiceType;

    private String transactionType;

    /**
     * Display text built by the constructor; equals and hashCode ignore it.
     */
    private String description;

    public InvoiceTransaction() {}

    /**
     * For example, ("Advance", "Refund") gets the description "AVANS - REFUNDACIJA", and
     * ("Normal", null) gets just "PROMET".
     */
    public InvoiceTransaction(String invoiceType, String transactionType) {
        this.invoiceType = invoiceType;
        this.transactionType = transactionType;
        this.description = TYPE_MAP.get(invoiceType);
        if (transactionType != null) {
            this.description += " - " + TYPE_MAP.get(transactionType);
        }
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Keeps the invoice type and replaces the transaction type, so COPY_SALE.toRefund() equals
     * COPY_REFUND. The result is a new object, not the constant.
     */
    public InvoiceTransaction toRefund() {
        return new InvoiceTransaction(this.invoiceType, "Refund");
    }

    /**
     * Gives "Normal-Sale", or "Normal-" when there is no transaction type, and of reads both forms
     * back.
     */
    public String getValue() {
        return getInvoiceType() + "-" + (getTransactionType() != null ? getTransactionType() : "");
    }

    public boolean isReferenceRequired() {
        return isReferenceRequired(this);
    }

    public boolean isReferenceOptional() {
        return isReferenceOptional(this);
    }

    public boolean isAdvance() {
        return isAdvance(this);
    }

    @Override
    public String toString() {
        return description;
    }

    /**
     * Hashes only the two keys, matching equals, so instances built by of or toRefund land in the
     * same hash bucket as the equal constant.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((invoiceType == null) ? 0 : invoiceType.hashCode());
        result = prime * result + ((transactionType == null) ? 0 : transactionType.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        InvoiceTransaction other = (InvoiceTransaction) obj;
        if (invoiceType == null) {
            if (other.invoiceType != null)
                return false;
        } else if (!invoiceType.equals(other.invoiceType))
            return false;
        if (transactionType == null) {
            if (other.transactionType != null)
                return false;
        } else if (!transactionType.equals(other.transactionType))
            return false;
        return true;
    }

    /**
     * Reverses getValue: of("Copy-Refund") equals COPY_REFUND and gets the description "KOPIJA -
     * REFUNDACIJA". A null argument throws NullPointerException.
     */
    public static InvoiceTransaction of(String invoiceTransaction) {
        String[] split = invoiceTransaction.split("\\-");
        // a value without transaction type (e.g. "Normal-") splits into a single part
        return new InvoiceTransaction(split[0], split.length > 1 ? split[1] : null);
    }

    /**
     * Membership uses equals, so any instance with the same two keys qualifies; COPY_SALE is the
     * only sale in this list.
     */
    public static boolean isReferenceRequired(InvoiceTransaction it) {
        return Arrays.asList( NORMAL_REFUND, PROFORMA_REFUND, ADVANCE_REFUND 
                            , COPY_SALE, COPY_REFUND, TRAINING_REFUND).contains(it);
    }

    /**
     * Adds NORMAL_SALE and ADVANCE_SALE to the required set, so every required type is also
     * optional. PROFORMA_SALE, TRAINING_SALE and NORMAL fall in neither set.
     */
    public static boolean isReferenceOptional(InvoiceTransaction it) {
        return  Arrays.asList(NORMAL_SALE, ADVANCE_SALE).contains(it)
                || InvoiceTransaction.isReferenceRequired(it);
    }

    /**
     * True for either advance constant and for any equal instance, such as the result of
     * ADVANCE_SALE.toRefund().
     */
    public static boolean isAdvance(InvoiceTransaction it) {
        return Arrays.asList(ADVANCE_SALE, ADVANCE_REFUND).contains(it);
    }
}
