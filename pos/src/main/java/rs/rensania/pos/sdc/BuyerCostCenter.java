/*
 * Fixed set of buyer cost center options, each a two-digit code with a display label, used to
 * build and check a code-prefixed value string. getAll lists the constants in a fixed order, value
 * joins the code and the user's input as "code:input", isValid gates that input, and toString
 * gives the text shown for each option. The option without a code stands for no identification, so
 * it yields no value and accepts any input.
 */
package rs.rensania.pos.sdc;

public class BuyerCostCenter {

    public static final BuyerCostCenter BEZ_IDENTIFIKACIJE 
                                                = new BuyerCostCenter(null, "Bez identifikacije", null);
    public static final BuyerCostCenter ZPPPDV 
                                                = new BuyerCostCenter("10", "Broj ZPPPDV", null);
    public static final BuyerCostCenter OPERATER 
                                                = new BuyerCostCenter("11", "Operater za refakciju", null);
    public static final BuyerCostCenter SNPDV 
                                                = new BuyerCostCenter("20", "Broj SNPDV", null);
    public static final BuyerCostCenter LNPDV 
                                                = new BuyerCostCenter("21", "Broj LNPDV", null);
    public static final BuyerCostCenter PPO_PDV 
                                                = new BuyerCostCenter("30", "Broj PPO-PDV", null);
    public static final BuyerCostCenter ZPPO_PDV 
                                                = new BuyerCostCenter("31", "Broj ZPPO-PDV", null);
    public static final BuyerCostCenter MPPO_PDV 
                                                = new BuyerCostCenter("32", "Broj MPPO-PDV", null);
    public static final BuyerCostCenter IPPO_PDV 
                                                = new BuyerCostCenter("33", "Broj IPPO-PDV", null);
    public static final BuyerCostCenter JEDNONAMENSKI_VAUCER
                                                = new BuyerCostCenter("40", "Jednonamenski vaučer", null);
     
    /**
     * Builds a new array on each call, so callers can reorder or change it without affecting the
     * shared constants.
     */
    public static BuyerCostCenter[] getAll() {
        return new BuyerCostCenter[] {
            BEZ_IDENTIFIKACIJE,
            ZPPPDV, 
            OPERATER, 
            SNPDV, 
            LNPDV, 
            PPO_PDV, 
            ZPPO_PDV, 
            MPPO_PDV, 
            IPPO_PDV, 
            JEDNONAMENSKI_VAUCER};
    }

    // -----------------------------------------------------------------------------------------------------------------
    // class implementation
    // -----------------------------------------------------------------------------------------------------------------

    private final String id;

    private final String label;

    /**
     * Every constant passes null here, and within this class only the getter reads it.
     */
    private final String regex;

    public BuyerCostCenter(String id, String label, String regex) {
        this.id = id;
        this.label = label;
        this.regex = regex;
    }

    public String getValue() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getRegex() {
        return regex;
    }

    /**
     * For example, ZPPPDV.value("123") gives "10:123". It returns null for the option without a
     * code or for blank input. A null val throws NullPointerException unless id is null, because
     * the id check comes first.
     */
    public String value(String val) {
        if (id == null || val.isBlank()) return null;
        return id + ":" + val;
    }

    /**
     * Blank input is rejected only when a code is set, and the regex is not applied here. For
     * example, SNPDV.isValid(" ") is false, while BEZ_IDENTIFIKACIJE accepts anything.
     */
    public boolean isValid(String val) {
        return id == null || !val.isBlank();
    }

    /**
     * Gives for example "Broj SNPDV [20]", and leaves out the bracketed code when id is null.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer(label);
        if(id != null) {
            sb.append(" ").append("[").append(id).append("]");
        }
        return sb.toString();
    }
    
}
