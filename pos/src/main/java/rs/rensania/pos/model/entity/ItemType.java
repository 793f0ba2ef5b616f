package rs.rensania.pos.model.entity;

/**
 * Marks a catalogue item or an invoice line as either a product or a service.
 */
public enum ItemType {

  PRODUCT, SERVICE
}
