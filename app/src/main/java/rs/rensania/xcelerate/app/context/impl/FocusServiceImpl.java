/*
 * Reads and moves keyboard focus within one scene, so setScene must be called first. setFocus
 * waits 100 ms on a new thread. For a Parent it then searches, on the FX thread, for the first
 * enabled focus-traversable descendant, and finally requests focus on the result, again on the FX
 * thread.
 */
package rs.rensania.xcelerate.app.context.impl;

import java.util.Optional;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rs.rensania.xcelerate.app.context.FocusService;

public class FocusServiceImpl implements FocusService {

	private static final Logger LOGGER = LoggerFactory.getLogger(FocusServiceImpl.class);
	private Scene scene;

	public void setScene(Scene scene) {
		this.scene = scene;
		this.scene.focusOwnerProperty()
				.addListener((observable, oldValue, newValue) -> {
					LOGGER.trace("Focus: " + newValue);
				});
	}

	@Override
	public Node getFocusedNode() {
		return scene.getFocusOwner();
	}

	/**
	 * Null is ignored. The wait runs on a new thread; the descendant search and the focus run on
	 * the FX thread.
	 */
	private void setFocus(Node node, long delay) {

		if (node == null) {
			return;
		}

		Task<Optional<Node>> task = new Task<Optional<Node>>() {

			@Override
			protected Optional<Node> call() throws Exception {

				try {
					// An interrupted wait is printed and the search still goes ahead.
					Thread.sleep(delay);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (node instanceof Parent) {
					FutureTask<Optional<Node>> search = new FutureTask<>(() -> findFirstControl((Parent) node));
					Platform.runLater(search);
					// The background thread blocks here until the FX thread has run the search,
					// keeping scene graph reads on that thread.
					return search.get();
				}

				return Optional.of(node);
			}

		};

		// The succeeded handler runs on the FX thread; an empty result leaves focus where it was.
		task.setOnSucceeded(event -> {
			try {
				task.get()
						.ifPresent(c -> {
							LOGGER.trace("Setting focus on: " + c);
							Platform.runLater(() -> c.requestFocus());
						});
			} catch (Exception e1) {
				LOGGER.error("Focus service error", e1);
			}
		});

		new Thread(task).start();

	}

	@Override
	public void setFocus(Node node) {
		setFocus(node, 100);
	}

	/**
	 * Depth-first in child order: a node is taken if it is focus traversable and enabled;
	 * otherwise its own children are searched before its next sibling. Example: a VBox holding a
	 * disabled Button and then a TextField yields the TextField.
	 */
	private Optional<Node> findFirstControl(Parent parent) {

		if (parent == null) {
			return Optional.empty();
		}

		for (Node node : parent.getChildrenUnmodifiable()) {

			if (node.isFocusTraversable() && !node.isDisabled()) {
				return Optional.of(node);
			}

			if (node instanceof Parent) {
				Optional<Node> c = findFirstControl((Parent) node);
				if (c.isPresent()) {
					return c;
				}
			}

		}

		return Optional.empty();
	}

}
