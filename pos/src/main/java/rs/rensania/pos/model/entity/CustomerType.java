package rs.rensania.pos.model.entity;

/**
 * Distinguishes an individual customer from a legal-person customer.
 */
public enum CustomerType {
  INDIVIDUAL_PERSON,
  LEGAL_PERSON;
}
