/*
 * Acts as its own FXML builder: build adds the "xbtn" style class and sets an empty glyph as the
 * graphic.
 */
package rs.rensania.xcelerate.app.factory.builder;

import javafx.scene.control.MenuButton;
import javafx.util.Builder;

import rs.rensania.xcelerate.app.factory.GlyphFactory;

public class MenuButtonBuilder extends MenuButton implements Builder<MenuButton> {

    @Override
    public MenuButton build() {
        getStyleClass().add("xbtn");
        setGraphic(GlyphFactory.createGlyph());
        return this;
    }
}
