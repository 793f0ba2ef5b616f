/*
 * Turns a CategoryView into its name for JavaFX controls and shows an empty string for null;
 * fromString returns null for any text.
 */
package rs.rensania.pos.controller.converter;

import javafx.util.StringConverter;

import rs.rensania.pos.model.view.CategoryView;

public class CategoryStringConverter extends StringConverter<CategoryView> {

    @Override
    public String toString(CategoryView categoryView) {
        return categoryView != null
                ? categoryView.getName()
                : "";
    }

    @Override
    public CategoryView fromString(String s) {
        return null;
    }
}
