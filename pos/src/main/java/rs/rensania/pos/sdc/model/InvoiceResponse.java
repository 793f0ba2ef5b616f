/*
 * Pairs a response entity with a BufferedImage in one built result.
 */
package rs.rensania.pos.sdc.model;

import java.awt.image.BufferedImage;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class InvoiceResponse {
    private InvoiceResponseEntity entity;
    private BufferedImage image;
}
