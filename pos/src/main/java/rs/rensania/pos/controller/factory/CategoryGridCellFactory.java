/*
 * Builds grid cells that show each category as a button labeled with its name, with a glyph to the
 * right of the text when an icon code is present. Clicking the button hands the category to the
 * consumer given at construction, and empty cells are cleared. The button is rebuilt on every
 * update because GridView reuses cells for different items.
 */
package rs.rensania.pos.controller.factory;

import java.util.function.Consumer;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.util.Callback;

import org.controlsfx.control.GridCell;
import org.controlsfx.control.GridView;

import rs.rensania.pos.model.view.CategoryView;
import rs.rensania.xcelerate.app.factory.GlyphFactory;
import rs.rensania.xcelerate.app.util.StringUtils;

public class CategoryGridCellFactory implements Callback<GridView<CategoryView>, GridCell<CategoryView>> {

    private Consumer<CategoryView> consumer;

    public CategoryGridCellFactory(Consumer<CategoryView> consumer) {
        this.consumer = consumer;
    }


    @Override
    public GridCell<CategoryView> call(GridView<CategoryView> param) {
        return new GridCell<CategoryView>() {
            @Override
            protected void updateItem(CategoryView item, boolean empty) {
                super.updateItem(item, empty);

                // Keeps the cell out of keyboard focus traversal, as the button below is, so tab
                // navigation skips the grid.
                setFocusTraversable(false);
                if (!empty && item != null) {

                    setText(null);
                    Button btn = new Button(item.getName());
                    btn.setFocusTraversable(false);
                    btn.setContentDisplay(ContentDisplay.RIGHT);
                    if (!StringUtils.isEmpty(item.getIconCode()))
                        btn.setGraphic(GlyphFactory.createGlyph(item.getIconCode()));
                    btn.setOnAction(e -> consumer.accept(item));
                    btn.setWrapText(true);
                    btn.setAlignment(Pos.BASELINE_LEFT);
                    setGraphic(btn);

                } else {
                    setText(null);
                    setGraphic(null);
                }
            }
        };
    }
}
