/*
 * Renders CustomerType values in a ListView as uppercase text labels, one per constant, and leaves
 * empty rows and null items blank.
 */
package rs.rensania.pos.controller.factory;

import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.util.Callback;

import rs.rensania.pos.model.entity.CustomerType;

public class CustomerTypeCellFactory implements Callback<ListView<CustomerType>, ListCell<CustomerType>> {

    @Override
    public ListCell<CustomerType> call(ListView<CustomerType> param) {
        return new ListCell<CustomerType>() {
            @Override
            protected void updateItem(CustomerType type, boolean empty) {
                super.updateItem(type, empty);

                // Empty rows must clear their text here, since a reused cell would otherwise keep
                // the label of its previous item.
                if (!empty && type != null)
                    setText(formatCustomerType(type));
                else
                    setText(null);
            }

            private String formatCustomerType(CustomerType customerType) {
                switch (customerType) {
                    case LEGAL_PERSON:
                        return "PRAVNO LICE";
                    case INDIVIDUAL_PERSON:
                        return "FIZIČKO LICE";
                    default:
                        // Only a constant not listed above reaches this branch, and it then shows
                        // as blank text.
                        return "";
                }
            }
        };
    }
}
