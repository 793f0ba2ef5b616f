/*
 * Stacks icon nodes on top of each other in a StackPane, either centred by default or with an
 * alignment given per call.
 */
package rs.rensania.xcelerate.app.jiconfont;

import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;

/**
 * Container for stacking two or more icons (glyphs) on top of one another.
 *
 */
public class StackedIconNode extends StackPane {

    /**
     * Negative infinity is the Region's use-preferred-size marker, so the stack never grows past
     * its icons' preferred size.
     */
    public StackedIconNode(IconNode... iconNodes) {
        getChildren().addAll(iconNodes);
        setMaxWidth(Double.NEGATIVE_INFINITY);
        setMaxHeight(Double.NEGATIVE_INFINITY);
    }

    public void add(Pos alignment, IconNode iconNode) {
        StackPane.setAlignment(iconNode, alignment);
        getChildren().add(iconNode);
    }

    public void addAll(Pos alignment, IconNode... iconNodes) {
        for (IconNode iconNode : iconNodes) {
            StackPane.setAlignment(iconNode, alignment);
        }
        getChildren().addAll(iconNodes);
    }
}
