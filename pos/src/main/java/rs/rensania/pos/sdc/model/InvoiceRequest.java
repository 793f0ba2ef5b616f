/*
 * Wraps the entity to sign with an id, a copyWithSignature flag and a customer kept outside the
 * entity.
 */
package rs.rensania.pos.sdc.model;

import lombok.Builder;
import lombok.Getter;
import rs.rensania.pos.model.entity.Customer;

@Builder
@Getter
public class InvoiceRequest {
    private String id;
    private InvoiceRequestEntity entity;

    private boolean copyWithSignature;
    private Customer customer;
}
