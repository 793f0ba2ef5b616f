/*
 * Identity wrapper that returns the given node unchanged.
 */
package rs.rensania.xcelerate.core.fxml;

import javafx.scene.Node;

public class DefaultWrapper implements Wrapper<Node> {

	@Override
	public Node wrap(Node node) {
		return node;
	}
}
