/*
 * Acts as its own FXML builder: the loader sets the raw text, and build parses it with
 * AcceleratedLabel into display text, an accelerator and a glyph code. Without an accelerator, the
 * button keeps its own text and shows the glyph as its graphic. With one, an AccelerablePane holds
 * the glyph, accelerator and text, and the button shows only that pane.
 */
package rs.rensania.xcelerate.app.factory.builder;

import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.util.Builder;

import rs.rensania.xcelerate.app.control.Accelerable;
import rs.rensania.xcelerate.app.control.AccelerablePane;
import rs.rensania.xcelerate.app.control.Glyph;
import rs.rensania.xcelerate.app.factory.GlyphFactory;
import rs.rensania.xcelerate.app.util.AcceleratedLabel;
import rs.rensania.xcelerate.app.util.StringUtils;

public class ButtonBuilder extends Button implements Builder<Button>, Accelerable {

    private AcceleratedLabel accelerated;

    /**
     * Created empty up front. It is used only when the text has no accelerator, and only gets a
     * code if one was parsed.
     */
    private Glyph glyph = GlyphFactory.createGlyph();

    @Override
    public Button build() {
        String text = getText();
        accelerated = AcceleratedLabel.parse(text);
        if(StringUtils.isEmpty(accelerated.getAccelerator())){
            if(!StringUtils.isEmpty(accelerated.getGlyphCode())){
                glyph.setGlyphCode(Glyph.Code.parseGlyphCode(accelerated.getGlyphCode()));
            }
            setGraphic(glyph);
            setText(accelerated.getText());
        } else {
            // The text goes to the pane, not the button, so the button's own text stays the
            // unparsed string, hidden by GRAPHIC_ONLY.
            AccelerablePane accelerablePane = new AccelerablePane(Orientation.VERTICAL, Pos.CENTER);
            if(!StringUtils.isEmpty(accelerated.getGlyphCode())){
                accelerablePane.setGlyph(GlyphFactory.createGlyph(accelerated.getGlyphCode()));
            }
            accelerablePane.setAccelerator(accelerated.getAccelerator());
            accelerablePane.setText(accelerated.getText());
            setGraphic(accelerablePane);
            setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        }
        return this;
    }

    @Override
    public String getAcceleratorString() {
        // Needs build to have run first; until then accelerated is null.
        return accelerated.getAccelerator();
    }
}
