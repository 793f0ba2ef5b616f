/*
 * Renders ItemType values in a ListView with the same fixed labels that ItemTypeStringConverter
 * uses, and leaves empty rows and null items blank.
 */
package rs.rensania.pos.controller.factory;

import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.util.Callback;

import rs.rensania.pos.model.entity.ItemType;

public class ItemTypeCellFactory implements Callback<ListView<ItemType>, ListCell<ItemType>> {

    @Override
    public ListCell<ItemType> call(ListView<ItemType> itemTypeListView) {
        return new ListCell<ItemType>() {
            @Override
            protected void updateItem(ItemType item, boolean empty) {
                super.updateItem(item, empty);

                // Text is cleared in the else branch because cells are reused, and a previous
                // item's label would otherwise remain.
                if (!empty && item != null)
                    setText(formatItemType(item));
                else
                    setText(null);
            }

            private String formatItemType(ItemType itemType) {
                switch (itemType) {
                    case PRODUCT:
                        return "Proizvod";
                    case SERVICE:
                        return "Usluga";
                    default:
                        // Only a constant not matched above falls here, and it shows as blank
                        // text.
                        return "";
                }
            }
        };
    }
}
