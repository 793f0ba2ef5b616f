/*
 * Contract for reading the current focus owner and moving focus to a node.
 */
package rs.rensania.xcelerate.app.context;

import javafx.scene.Node;

public interface FocusService {

	Node getFocusedNode();

	void setFocus(Node node);

}
