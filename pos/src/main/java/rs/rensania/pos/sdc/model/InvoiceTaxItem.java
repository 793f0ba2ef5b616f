/*
 * One tax line of a response; categoryOrderId is a primitive int, so it reads 0 when unset.
 */
package rs.rensania.pos.sdc.model;

import java.math.BigDecimal;

import lombok.Getter;

@Getter
public class InvoiceTaxItem {
    private String categoryType;
    private String label;
    private BigDecimal amount;
    private BigDecimal rate;
    private String categoryName;
    private int categoryOrderId;
}
