/*
 * A text node whose fill, font and alignment follow a given Accelerated source. It copies the
 * current values, then binds each property so later changes on the source carry over, and tags
 * itself with the "accelerator" style class.
 */
package rs.rensania.xcelerate.app.control;

import javafx.scene.text.Text;

public class AcceleratorString extends Text {

    private final Accelerated accelerated;

    public AcceleratorString(final Accelerated accelerated) {
        // Null is rejected up front because every following step reads from the source.
        if(accelerated == null) {
            throw new IllegalArgumentException("accelerated cannot be null");
        }
        this.accelerated = accelerated;
        setFill(this.accelerated.getAcceleratorFill());
        setFont(this.accelerated.getAcceleratorFont());
        setTextAlignment(this.accelerated.getAcceleratorAlignment());
        // Once bound, calling setFill, setFont or setTextAlignment on this node throws, since
        // JavaFX refuses direct sets on a bound property.
        fillProperty().bind(this.accelerated.acceleratorFillProperty());
        fontProperty().bind(this.accelerated.acceleratorFontProperty());
        textAlignmentProperty().bind(this.accelerated.acceleratorAlignmentProperty());
        getStyleClass().addAll(
                "accelerator"
        );
    }
}
