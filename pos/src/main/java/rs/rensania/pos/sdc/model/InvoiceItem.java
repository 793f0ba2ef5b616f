/*
 * Describes one invoice line through a Lombok builder that also lets labels be added one at a
 * time.
 */
package rs.rensania.pos.sdc.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class InvoiceItem {

    private String gtin;
    private String name;
    private BigDecimal quantity;
    private BigDecimal unitPrice;
    private BigDecimal totalAmount;
    private List<String> labels;

    public static class InvoiceItemBuilder {
        private List<String> labels;

        /**
         * Creates the list on the first call, so an item built without any label keeps labels
         * null, while label("A") then label("B") yields [A, B].
         */
        public InvoiceItemBuilder label(final String label) {
            if (labels == null) {
                labels = new ArrayList<>();
            }
            labels.add(label);
            return this;
        }
    }
}
