/*
 * Builds grid cells that present each item as a button. The short name wraps at the top, and a
 * bottom row holds an optional icon glyph followed by the price. Clicking passes the item to the
 * consumer from the constructor. Cells are rebuilt on each update, and empty slots show the word
 * Empty instead of a button.
 */
package rs.rensania.pos.controller.factory;

import java.util.function.Consumer;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.util.Callback;

import org.controlsfx.control.GridCell;
import org.controlsfx.control.GridView;

import rs.rensania.pos.model.view.ItemView;
import rs.rensania.xcelerate.app.control.Glyph;
import rs.rensania.xcelerate.app.factory.GlyphFactory;
import rs.rensania.xcelerate.app.util.StringUtils;

public class ItemCellFactory implements Callback<GridView<ItemView>, GridCell<ItemView>> {

    private Consumer<ItemView> consumer;

    public ItemCellFactory(Consumer<ItemView> consumer) {
        this.consumer = consumer;
    }

    @Override
    public GridCell<ItemView> call(GridView<ItemView> param) {
        return new GridCell<ItemView>() {
            @Override
            protected void updateItem(ItemView item, boolean empty) {
                super.updateItem(item, empty);

                setFocusTraversable(false);
                if (!empty && item != null) {

                    setText(null);
                    Button btn = new Button();
                    btn.setFocusTraversable(false);
                    // The button shows only its graphic, a BorderPane that carries the whole
                    // layout, so the button's own text is unused.
                    btn.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);

                    BorderPane content = new BorderPane();
                    btn.setGraphic(content);

                    Label name = new Label(item.getShortName());
                    name.setWrapText(true);
                    BorderPane.setAlignment(name, Pos.TOP_LEFT);
                    content.setCenter(name);

                    HBox bottom = new HBox();
                    if (!StringUtils.isEmpty(item.getIconCode())) {
                        Glyph glyph = GlyphFactory.createGlyph(item.getIconCode());
                        // The glyph keeps its natural width while the price label below takes all
                        // the remaining space.
                        HBox.setHgrow(glyph, Priority.NEVER);
                        bottom.getChildren().add(glyph);
                    }

                    // The price is shown through its toString, with no formatter applied.
                    Label price = new Label(item.getPrice().toString());
                    price.setAlignment(Pos.BASELINE_RIGHT);
                    HBox.setHgrow(price, Priority.ALWAYS);
                    // Without an unbounded max width the label would stop at its text width,
                    // leaving the right alignment no room to act.
                    price.setMaxWidth(Double.MAX_VALUE);
                    bottom.getChildren().add(price);

                    bottom.setPadding(new Insets(3, 0, 0, 0));
                    content.setBottom(bottom);

                    btn.setOnAction(e -> consumer.accept(item));
                    btn.setWrapText(true);
                    setGraphic(btn);

                } else {
                    setText("Empty");
                    setGraphic(null);
                }
            }
        };
    }


}
