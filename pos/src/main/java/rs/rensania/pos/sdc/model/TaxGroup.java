package rs.rensania.pos.sdc.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A group of tax rates valid from one date, as the L-PFR reports it in its status.
 */
public class TaxGroup {
    @Getter @Setter private int groupId;
    @Getter @Setter private String validFrom;
    @Getter @Setter private List<TaxCategory> taxCategories;

    public static class TaxCategory {
        @Getter @Setter private String name;
        @Getter @Setter private Type categoryType;
        @Getter @Setter private List<TaxRate> taxRates;
        @Getter @Setter private int orderId;

        /**
         * Sent by the L-PFR as its numeric code.
         */
        public enum Type {
            @SerializedName("0") TAX_ON_NET,
            @SerializedName("1") TAX_ON_TOTAL,
            @SerializedName("2") AMOUNT_PER_QUANTITY
        }

        public static class TaxRate {
            @Getter @Setter private String label;
            @Getter @Setter private BigDecimal rate;
        }
    }
}
