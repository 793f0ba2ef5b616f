/*
 * A Wrapper that places a given node inside a new LockablePane, passing along the
 * AcceleratorService and FocusService that Spring injects into its fields.
 */
package rs.rensania.xcelerate.app.control;

import javafx.scene.Node;

import org.springframework.beans.factory.annotation.Autowired;

import rs.rensania.xcelerate.app.context.AcceleratorService;
import rs.rensania.xcelerate.app.context.FocusService;
import rs.rensania.xcelerate.core.fxml.Wrapper;

public class LockablePaneWrapper implements Wrapper<LockablePane> {

    @Autowired
    private AcceleratorService acceleratorService;
    @Autowired
    private FocusService focusService;

    @Override
    public LockablePane wrap(Node node) {
        // Each call builds a new pane, so wrapping twice yields two separate panes.
        return new LockablePane(node, acceleratorService, focusService);
    }
}
