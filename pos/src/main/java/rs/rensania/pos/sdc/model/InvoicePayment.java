/*
 * One payment of an invoice request: an amount and its payment type.
 */
package rs.rensania.pos.sdc.model;

import java.math.BigDecimal;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class InvoicePayment {
    private BigDecimal amount;
    private String paymentType;
}
