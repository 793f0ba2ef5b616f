/*
 * Acts as its own FXML builder for an XMenuItem. Build parses the loaded text into label,
 * accelerator and glyph code, moves them into the item's own setters, and then clears the plain
 * text.
 */
package rs.rensania.xcelerate.app.factory.builder;

import javafx.util.Builder;

import rs.rensania.xcelerate.app.control.XMenuItem;
import rs.rensania.xcelerate.app.factory.GlyphFactory;
import rs.rensania.xcelerate.app.util.AcceleratedLabel;
import rs.rensania.xcelerate.app.util.StringUtils;

public class MenuItemBuilder extends XMenuItem implements Builder<XMenuItem> {

    private String label;
    private String accelerator;
    private String glyph;

    @Override
    public XMenuItem build() {
        // An empty text skips parsing, so label stays as before (null on first build) and goes to
        // setButtonText.
        parseText(getText());
        setButtonText(label);
        if(!StringUtils.isEmpty(accelerator)){
            setAcceleratorString(accelerator);
        }
        if(!StringUtils.isEmpty(glyph)){
            setGlyph(glyph);
        } else {
            // With no parsed code the item still gets an empty glyph, so a graphic is always set.
            setGlyph(GlyphFactory.createGlyph());
        }
        // Cleared because the label now lives in the button text.
        setText(null);
        return this;
    }

    private void parseText(String text){
        if(!StringUtils.isEmpty(text)){
            AcceleratedLabel acc = AcceleratedLabel.parse(text);
            label = acc.getText();
            // Null parts leave the earlier field values in place; the fields are never reset
            // between builds.
            if(acc.getAccelerator() != null){
                accelerator = acc.getAccelerator();
            }
            if(acc.getGlyphCode() != null){
                glyph = acc.getGlyphCode();
            }
        }
    }
}
