/*
 * Catalogue of buyer identification kinds, each pairing a code and a label with checks on the
 * identifier a user types. The constructor turns an optional regex and an optional extra check
 * into a list of validators. isValid requires all of them to pass, and value then prefixes the
 * input with the code as "code:input". getAll returns the constants in a fixed order. The entry
 * with no code means the buyer is not identified, so it gives no value and accepts anything.
 */
package rs.rensania.pos.sdc;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Pattern;

import rs.rensania.pos.util.DataValidator;

public class BuyerIdentification {

    public static final BuyerIdentification BEZ_IDENTIFIKACIJE = 
            new BuyerIdentification(null, "Bez identifikacije", null);

    public static final BuyerIdentification PIB_KUPCA = 
            new BuyerIdentification("10", "PIB kupca", "[0-9]+", DataValidator::isPIBValid);

    public static final BuyerIdentification JMBG =
            new BuyerIdentification("11", "JMBG", "[0-9]+", DataValidator::isJMBGValid);

    /**
     * The regex demands digits, a colon, then digits. Only the part before the colon reaches the
     * PIB check: for "123:456" isPIBValid sees "123", and "456" is checked by the regex alone.
     */
    public static final BuyerIdentification PIB_JBKJS =
            new BuyerIdentification("12", "PIB i JBKJS", "[0-9]+\\:[0-9]+", 
                                    (val) -> DataValidator.isPIBValid( val.split("\\:", -1)[0] ));

    public static final BuyerIdentification PENZIONERSKA_KARTICA = 
            new BuyerIdentification("13", "Penzionerska kartica", "[a-zA-Z0-9]+");

    public static final BuyerIdentification PIB_POLJ_GAZDINSTVO = 
            new BuyerIdentification("14", "PIB (polj. gazdinstvo)", "[0-9]+", DataValidator::isPIBValid);

    public static final BuyerIdentification JMBG_POLJ_GAZDINSTVO = 
            new BuyerIdentification("15", "JMBG (polj. gazdinstvo)", "[0-9]+", DataValidator::isJMBGValid);

    public static final BuyerIdentification BPG = 
            new BuyerIdentification("16", "BPG", "[a-zA-Z0-9]+");

    public static final BuyerIdentification BRLK = 
            new BuyerIdentification("20", "Broj lične karte", "\\d+");

    public static final BuyerIdentification IZBEGLICKA_LEGITIMACIJA = 
            new BuyerIdentification("21", "Broj izbegličke legitimacije", null);

    public static final BuyerIdentification EBS = 
            new BuyerIdentification("22", "EBS", null);

    public static final BuyerIdentification PASOS_DOMACI = 
            new BuyerIdentification("23", "Broj pasoša (domaći)", "\\d+");

    public static final BuyerIdentification PASOS_STRANI = 
            new BuyerIdentification("30", "Broj pasoša (strani)", null);

    public static final BuyerIdentification DIPL_LEGITIMACIJA = 
            new BuyerIdentification("31", "Broj dipl. legitimacije/LK", null);

    public static final BuyerIdentification BRLK_MKD = 
            new BuyerIdentification("32", "Broj lične karte MKD", null);

    public static final BuyerIdentification BRLK_MNE = 
            new BuyerIdentification("33", "Broj lične karte MNE", null);

    public static final BuyerIdentification BRLK_ALB = 
            new BuyerIdentification("34", "Broj lične karte ALB", null);

    public static final BuyerIdentification BRLK_BIH = 
            new BuyerIdentification("35", "Broj lične karte BIH", null);

    public static final BuyerIdentification TIN = 
            new BuyerIdentification("40", "Poreski ID strane države", null);

    /**
     * Builds a new array on each call. It lists BRLK_BIH before BRLK_ALB, unlike the field
     * declarations, so this array and not the field order sets the sequence callers receive.
     */
    public static BuyerIdentification[] getAll() {
        return new BuyerIdentification[] {
            BEZ_IDENTIFIKACIJE,
            PIB_KUPCA, 
            JMBG,
            PIB_JBKJS,
            PENZIONERSKA_KARTICA,
            PIB_POLJ_GAZDINSTVO,
            JMBG_POLJ_GAZDINSTVO,
            BPG,
            BRLK,
            IZBEGLICKA_LEGITIMACIJA,
            EBS,
            PASOS_DOMACI,
            PASOS_STRANI,
            DIPL_LEGITIMACIJA,
            BRLK_MKD,
            BRLK_MNE,
            BRLK_BIH,
            BRLK_ALB,
            TIN,
        };
    }

    // -----------------------------------------------------------------------------------------------------------------
    // class implementation
    // -----------------------------------------------------------------------------------------------------------------
 
    private String id;

    private String label;

    private String regex;

    /**
     * Checks run by isValid, regex first and then the extra check. The list is empty when neither
     * was given, which makes every value valid.
     */
    private List<Function<String, Boolean>> validators;

    public BuyerIdentification(String id, String label, String regex, Function<String, Boolean> val) {
        this.id = id;
        this.label = label;
        this.regex = regex;
        this.validators = new ArrayList<>();
        if (regex != null) {
            // The regex is compiled on each call and must match the whole value, so "12a" fails
            // "[0-9]+". A null value throws NullPointerException here.
            this.validators.add((v) -> Pattern.compile(regex).matcher(v).matches());
        }
        if (val != null) {
            this.validators.add(val);
        }
    }

    public BuyerIdentification(String id, String label, String regex) {
        this(id, label, regex, null);
    }

    public String getId() { return id; }

    public String getLabel() {
        return label;
    }

    public String getRegex() {
        return regex;
    }

    /**
     * For example, PIB_KUPCA.value("100") gives "10:100". It returns null when there is no code or
     * the input is blank, and a null val throws unless id is null.
     */
    public String value(String val) {
        if (id == null || val.isBlank()) return null;
        return id + ":" + val;
    }

    /**
     * Every validator runs, even after one fails, and the results are ANDed starting from TRUE. So
     * for PIB_KUPCA, "12x" fails the regex, yet isPIBValid still receives "12x". The early size
     * check returns the same answer the empty reduce would.
     */
    public boolean isValid(String value) {
        if(validators.size() == 0) return true; 
        return validators.stream()
                                              .map(v -> v.apply(value))
                                              .reduce(Boolean.TRUE, (a, b) -> a && b);
    }

    /**
     * Uses the same format as the cost center options, for example "JMBG [11]", and gives only the
     * label when id is null.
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
