package rs.rensania.xcelerate.core.fxml;

import javafx.scene.Node;

/**
 * A loaded view and its controller.
 *
 * @param <V> type of the view
 * @param <C> type of the controller
 */
public class FXMLValuePair<V extends Node, C> {

	private final V view;
	private final C controller;

	public FXMLValuePair(V view, C controller) {
		this.view = view;
		this.controller = controller;
	}

	public V getView() {
		return view;
	}

	public C getController() {
		return controller;
	}
}
