/*
 * A graphic-only button whose whole look comes from an AccelerablePane holding glyph, text and
 * accelerator. It keeps the accelerator with whitespace removed for getAcceleratorString and fires
 * on Enter through ControlUtil.
 */
package rs.rensania.xcelerate.app.control;

import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;

import rs.rensania.xcelerate.app.util.ControlUtil;

public class XButton extends Button implements Accelerable {

    private AccelerablePane accelerablePane;
    private String accelerator;

    public XButton() {
        // Button text is hidden, so setButtonText goes through the pane rather than the Button's
        // own text.
        setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        getStyleClass().add("xbtn");
        accelerablePane = new AccelerablePane(Orientation.VERTICAL, Pos.CENTER);
        setGraphic(accelerablePane);
        ControlUtil.fireButtonOnEnter(this, this);
    }

    public void setAcceleratorString(String shortcut) {
        accelerablePane.setAccelerator(shortcut);
        // The pane gets the shortcut as written, while the stored copy drops all whitespace, e.g.
        // "Ctrl + S" becomes "Ctrl+S".
        accelerator = shortcut.replaceAll("\\s+","");
    }

    @Override
    public String getAcceleratorString() {
        return accelerator;
    }

    public void setGlyph(String code) {
        accelerablePane.setGlyph(code);
    }

    public void setGlyph(Node glyph) {
        accelerablePane.setGlyph(glyph);
    }

    public void setButtonText(String text) {
        accelerablePane.setText(text);
    }
}
