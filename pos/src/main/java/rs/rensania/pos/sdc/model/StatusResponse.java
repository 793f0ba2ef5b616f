/*
 * Holds the current tax group and a list of all tax groups, both readable and writable.
 */
package rs.rensania.pos.sdc.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class StatusResponse {
    @Getter @Setter private TaxGroup currentTaxRates;
    @Getter @Setter private List<TaxGroup> allTaxRates;
}
