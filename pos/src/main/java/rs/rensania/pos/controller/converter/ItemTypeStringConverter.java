/*
 * Gives each ItemType a fixed display label for JavaFX controls. Null, or any constant the switch
 * does not match, gives an empty string, and text is never parsed back into an ItemType.
 */
package rs.rensania.pos.controller.converter;

import javafx.util.StringConverter;

import rs.rensania.pos.model.entity.ItemType;

public class ItemTypeStringConverter extends StringConverter<ItemType> {

    @Override
    public String toString(ItemType itemType) {
        return itemType != null ? formatItemType(itemType) : "";
    }

    @Override
    public ItemType fromString(String string) {
        return null;
    }

    private String formatItemType(ItemType itemType) {
        switch (itemType) {
            case PRODUCT:
                return "Proizvod";
            case SERVICE:
                return "Usluga";
            default:
                return "";
        }
    }
}
