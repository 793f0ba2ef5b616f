/*
 * Acts as its own FXML builder, leaving the loaded text as it is and giving the label an empty
 * Glyph as its graphic.
 */
package rs.rensania.xcelerate.app.factory.builder;

import javafx.scene.control.Label;
import javafx.util.Builder;

import rs.rensania.xcelerate.app.control.Glyph;

public class LabelBuilder extends Label implements Builder<Label> {

    @Override
    public Label build() {
        Glyph glyph = new Glyph();
        setGraphic(glyph);
        return this;
    }
}
