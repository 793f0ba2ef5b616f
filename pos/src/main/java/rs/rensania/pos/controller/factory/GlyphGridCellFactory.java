/*
 * Fills a grid with one button per FontAwesome glyph. Clicking a button passes that glyph's code
 * string to the consumer given at construction.
 */
package rs.rensania.pos.controller.factory;

import java.util.function.Consumer;

import javafx.scene.control.Button;
import javafx.util.Callback;

import org.controlsfx.control.GridCell;
import org.controlsfx.control.GridView;
import org.controlsfx.glyphfont.FontAwesome.Glyph;

import rs.rensania.xcelerate.app.factory.GlyphFactory;

public class GlyphGridCellFactory implements Callback<GridView<Glyph>, GridCell<Glyph>> {

    private Consumer<String> glyphCode;

    public GlyphGridCellFactory(Consumer<String> glyphCode) {
        this.glyphCode = glyphCode;
    }

    @Override
    public GridCell<Glyph> call(GridView<Glyph> param) {
        return new GridCell<Glyph>() {
            @Override
            protected void updateItem(Glyph item, boolean empty) {
                super.updateItem(item, empty);
                setFocusTraversable(false);
                if (!empty && item != null) {
                    Button btn = new Button();
                    // The code is the prefix default: followed by the glyph character as at least
                    // four lowercase hex digits, so char 0xF013 gives default:f013. The same
                    // string draws the button's glyph, so the value the consumer receives can
                    // recreate it.
                    String code = "default:" + String.format("%04x", (int) item.getChar());
                    btn.setOnAction(e -> glyphCode.accept(code));
                    btn.setGraphic(GlyphFactory.createGlyph(code));
                    setGraphic(btn);
                } else {
                    setText(null);
                    setGraphic(null);
                }
            }
        };
    }
}
