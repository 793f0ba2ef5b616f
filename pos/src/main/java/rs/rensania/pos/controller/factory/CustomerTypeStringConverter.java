/*
 * Converts a CustomerType to a display label for controls such as combo boxes. Null and unlisted
 * constants give an empty string, and fromString returns null for any text.
 */
package rs.rensania.pos.controller.factory;

import javafx.util.StringConverter;

import rs.rensania.pos.model.entity.CustomerType;

public class CustomerTypeStringConverter extends StringConverter<CustomerType> {

    @Override
    public CustomerType fromString(String string) {
        return null;
    }

    @Override
    public String toString(CustomerType type) {
        if (type != null)
            switch (type) {
                case LEGAL_PERSON:
                    return "PRAVNO LICE";
                case INDIVIDUAL_PERSON:
                    return "FIZICKO LICE";
                default:
                    return "";
            }
        else return "";
    }
}
