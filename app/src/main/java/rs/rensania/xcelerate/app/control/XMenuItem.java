/*
 * A menu item counterpart of XButton: a horizontal AccelerablePane serves as its graphic, and the
 * accelerator string is kept with whitespace removed.
 */
package rs.rensania.xcelerate.app.control;

import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.MenuItem;

public class XMenuItem extends MenuItem implements Accelerable {

    private AccelerablePane accelerablePane;
    private String accelerator;

    public XMenuItem() {
        getStyleClass().add("xmitm");
        accelerablePane = new AccelerablePane(Orientation.HORIZONTAL, Pos.CENTER);
        setGraphic(accelerablePane);
    }

    @Override
    public String getAcceleratorString() {
        return accelerator;
    }

    public void setAcceleratorString(String accelerator) {
        accelerablePane.setAccelerator(accelerator);
        // Same whitespace rule as XButton: "Alt + F4" is stored as "Alt+F4". MenuItem's own
        // accelerator property is not set here, and no Enter handling is installed.
        this.accelerator = accelerator.replaceAll("\\s+","");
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
