/*
 * Builds grid cells like CategoryGridCellFactory but adds a right-click menu to each category
 * button. A click passes the category to onAction, while the two menu entries pass it to onEdit
 * and onDelete. All three consumers are fixed at construction and shared by every cell this
 * factory creates.
 */
package rs.rensania.pos.controller.factory;

import java.util.Optional;
import java.util.function.Consumer;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.util.Callback;

import org.controlsfx.control.GridCell;
import org.controlsfx.control.GridView;

import rs.rensania.pos.model.view.CategoryView;
import rs.rensania.xcelerate.app.factory.GlyphFactory;
import rs.rensania.xcelerate.app.util.StringUtils;

public class CategoryGridCellWithMenuFactory implements Callback<GridView<CategoryView>, GridCell<CategoryView>> {

    private final Consumer<CategoryView> onEdit;
    private final Consumer<CategoryView> onDelete;
    private Consumer<CategoryView> onAction;

    public CategoryGridCellWithMenuFactory(Consumer<CategoryView> onAction,
                                           Consumer<CategoryView> onEdit,
                                           Consumer<CategoryView> onDelete) {
        this.onAction = onAction;
        this.onEdit = onEdit;
        this.onDelete = onDelete;
    }


    @Override
    public GridCell<CategoryView> call(GridView<CategoryView> param) {
        return new GridCell<CategoryView>() {
            @Override
            protected void updateItem(CategoryView item, boolean empty) {
                super.updateItem(item, empty);

                setFocusTraversable(false);
                if (!empty && item != null) {
                    setText(null);

                    Button btn = new Button(item.getName());
                    btn.setFocusTraversable(false);
                    btn.setContentDisplay(ContentDisplay.RIGHT);
                    if (!StringUtils.isEmpty(item.getIconCode()))
                        btn.setGraphic(GlyphFactory.createGlyph(item.getIconCode()));
                    btn.setOnAction(e -> onAction.accept(item));
                    btn.setWrapText(true);
                    btn.setAlignment(Pos.BASELINE_LEFT);

                    // A fresh menu is built on each update so its handlers capture the current
                    // item rather than one the reused cell showed earlier.
                    ContextMenu menu = new ContextMenu();
                    MenuItem edit = new MenuItem("Izmena");
                    // Wrapping the consumer in Optional makes the entry do nothing when null was
                    // passed for onEdit, and the same holds for onDelete below, so callers can
                    // leave either action out.
                    edit.setOnAction(e -> Optional.ofNullable(onEdit).ifPresent(c -> c.accept(item)));
                    MenuItem delete = new MenuItem("Brisanje");
                    delete.setOnAction(e -> Optional.ofNullable(onDelete).ifPresent(c -> c.accept(item)));

                    menu.getItems().addAll(edit, delete);
                    btn.setContextMenu(menu);

                    setGraphic(btn);

                } else {
                    // Empty or null items drop the button, and the context menu with it, so a
                    // blank cell offers no actions.
                    setText(null);
                    setGraphic(null);
                }
            }
        };
    }
}
