/*
 * Wraps popup content in the base lockable pane, then adds 20 units of padding on every side, the
 * popup-view style class and a size cap of 1024 by 768.
 */
package rs.rensania.pos.controller.wrapper;

import javafx.geometry.Insets;
import javafx.scene.Node;

import rs.rensania.xcelerate.app.control.LockablePane;
import rs.rensania.xcelerate.app.control.LockablePaneWrapper;

public class PopupViewWrapper extends LockablePaneWrapper {
        @Override
        public LockablePane wrap(Node content) {
            LockablePane lockablePane = super.wrap(content);
            lockablePane.setPadding(new Insets(20d));
            lockablePane.getStyleClass().add("popup-view");

            // set max dimensions
            lockablePane.setMaxHeight(768);
            lockablePane.setMaxWidth(1024);

            return lockablePane;
        }
}
