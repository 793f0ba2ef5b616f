/*
 * Turns accelerator strings declared on Accelerable controls into live scene shortcuts.
 * findAccelerables walks a node tree, entering only the reachable part of locked, stacked and
 * tabbed containers. findAccelerators maps each non-empty string to a KeyCombination and an
 * action. set and refresh clear the old shortcuts and install the new ones in both the scene and
 * the active map. setScene must run first, because clear, refresh and the key filters read the
 * scene, its root Screen and the active map.
 */
package rs.rensania.xcelerate.app.context.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.ToolBar;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rs.rensania.xcelerate.app.context.AcceleratorService;
import rs.rensania.xcelerate.app.control.Accelerable;
import rs.rensania.xcelerate.app.control.LockablePane;
import rs.rensania.xcelerate.app.control.Screen;

public class AcceleratorServiceImpl implements AcceleratorService {

	private static Logger LOGGER = LoggerFactory.getLogger(AcceleratorServiceImpl.class);

	private static final double JAVA_VERSION;

	static {
		// The property string is parsed as a double and compared once against 9.0 in
		// applyWorkaround; a value that is not numeric makes class initialisation fail.
		JAVA_VERSION = Double.parseDouble(System.getProperty("java.specification.version"));
	}

	private Scene scene;
	private Screen screen;
	/**
	 * Mirror of the shortcuts last installed in the scene, read by getAccelerator and the key
	 * filters; as a ConcurrentHashMap it rejects null keys, so a null lookup throws
	 * NullPointerException.
	 */
	private Map<KeyCombination, Runnable> active = new ConcurrentHashMap<>();

	public void setScene(Scene scene) {
		this.scene = scene;
		// The scene root must be a Screen or this cast throws; refresh later reads its front
		// layer.
		this.screen = (Screen) scene.getRoot();
		applyWorkaround();
	}

	@Override
	public Optional<Runnable> getAccelerator(KeyCombination comb) {
		if (active.containsKey(comb)) {
			return Optional.of(active.get(comb));
		}
		return Optional.empty();
	}

	private void applyWorkaround() {

		// A single filter instance is shared so that removeEventFilter on the old focus owner
		// removes exactly the filter added to it earlier.
		EventHandler<KeyEvent> viewKeyFilter = createViewKeyFilter();

		scene.focusOwnerProperty().addListener((observable, oldValue, newValue) -> {

			if (newValue instanceof TableView || newValue instanceof TreeTableView
					|| newValue instanceof ListView) {
				newValue.addEventFilter(KeyEvent.KEY_PRESSED, viewKeyFilter);
			}

			if (oldValue instanceof TableView || oldValue instanceof TreeTableView
					|| oldValue instanceof ListView) {
				oldValue.removeEventFilter(KeyEvent.KEY_PRESSED, viewKeyFilter);
			}

		});

		if (JAVA_VERSION < 9.0) {

			EventHandler<KeyEvent> textFieldKeyFilter = createTextFieldKeyFilter();

			scene.focusOwnerProperty().addListener((observable, oldValue, newValue) -> {

				if (newValue instanceof TextField) {
					newValue.addEventFilter(KeyEvent.KEY_PRESSED, textFieldKeyFilter);
				}

				if (oldValue instanceof TextField) {
					oldValue.removeEventFilter(KeyEvent.KEY_PRESSED, textFieldKeyFilter);
				}

			});
		}
	}

	private EventHandler<KeyEvent> createViewKeyFilter() {
		return new EventHandler<KeyEvent>() {

			@Override
			public void handle(KeyEvent e) {
				// Only Escape and F2 are handled, and only as bare keys. The key name, for example
				// F2, is parsed into a combination without modifiers and looked up in active. The
				// event is not consumed, and the action runs later on the FX thread.
				if (e.getCode() == KeyCode.ESCAPE || e.getCode() == KeyCode.F2) {
					Runnable r = active.get(KeyCombination.keyCombination(e.getCode().getName()));
					if (r != null) {
						Platform.runLater(r);
					}
				}
			}

		};
	}

	private EventHandler<KeyEvent> createTextFieldKeyFilter() {

		return new EventHandler<KeyEvent>() {

			@Override
			public void handle(KeyEvent event) {

				// Editing and confirming keys, and any key pressed with Alt, Shift or Control, are
				// left to the field. A plain F5 can therefore reach an F5 shortcut, but Ctrl+S is
				// not checked here.
				if (event.getCode().isModifierKey() ||
						event.getCode() == KeyCode.DELETE ||
						event.getCode() == KeyCode.ENTER ||
						event.getCode() == KeyCode.BACK_SPACE ||
						event.getCode() == KeyCode.ESCAPE ||
						event.isAltDown() ||
						event.isShiftDown() ||
						event.isControlDown()) {
					return;
				}

				// Every entry whose combination matches is scheduled, not just the first.
				active.entrySet()
						.stream()
						.forEach(ent -> {
							if (ent.getKey().match(event)) {
								Platform.runLater(ent.getValue());
							}
						});
			}
		};
	}

	@Override
	public void refresh() {
		// Without a front layer nothing changes and the earlier shortcuts stay installed.
		screen.getFrontLayer()
				.ifPresent(frontLayer -> {
					clear();
					activate(findAccelerators(frontLayer));
				});
	}

	@Override
	public void set(Node node) {
		clear();
		activate(findAccelerators(node));
	}

	private void clear() {
		active.clear();
		// Clears every scene accelerator, including any registered by other code, not only those
		// this service added.
		scene.getAccelerators()
				.clear();
		LOGGER.debug("All accelerators removed");
	}

	private void activate(Map<KeyCombination, Runnable> accelerators) {

		if (accelerators.isEmpty()) {
			return;
		}

		active.putAll(accelerators);
		// After clear, active holds only the new entries, so this copies exactly the new set into
		// the scene.
		scene.getAccelerators()
				.putAll(active);
		String activeAccelerators = String.join(", ", accelerators.entrySet()
				.stream()
				.map(e -> e.getKey()
						.toString())
				.collect(Collectors.toList()));
		LOGGER.debug("Active accelerators: " + activeAccelerators);

	}

	private static List<Accelerable> findAccelerables(Object node) {

		List<Accelerable> accelerables = new ArrayList<>();
		// An Accelerable Parent has all its children searched, bypassing the container rules of
		// the Parent overload. An Accelerable StackPane, for instance, would yield shortcuts from
		// every layer, not just the top one.
		if (node instanceof Accelerable) {
			accelerables.add((Accelerable) node);
			if (node instanceof Parent) {
				((Parent) node).getChildrenUnmodifiable()
						.forEach(childNode -> accelerables.addAll(findAccelerables(childNode)));
			}
		} else if (node instanceof Parent) {
			accelerables.addAll(findAccelerables((Parent) node));
		}

		return accelerables;
	}

	@SuppressWarnings("unchecked")
	private static List<Accelerable> findAccelerables(Parent node) {

		List<Accelerable> accelerables = new ArrayList<>();
		// Branch order decides the rule for a node that matches several types. Each container
		// contributes only what is reachable: the lock's front layer, the last (topmost) StackPane
		// child, toolbar items, bar buttons, titled content, each Tab, and the selected tab's
		// content.
		if (node instanceof LockablePane) {
			LockablePane lockable = (LockablePane) node;
			lockable.getFrontLayer()
					.ifPresent(frontLayer -> {
						accelerables.addAll(findAccelerables(frontLayer));
					});
		} else if (node instanceof StackPane) {
			StackPane stackPane = (StackPane) node;
			if (stackPane.getChildren()
					.size() > 0) {
				accelerables.addAll(findAccelerables(stackPane.getChildren()
						.get(stackPane.getChildren()
								.size() - 1)));
			}
		} else if (node instanceof ToolBar) {
			ToolBar toolbar = (ToolBar) node;
			toolbar.getItems()
					.forEach(items -> {
						accelerables.addAll(findAccelerables(items));
					});
		} else if (node instanceof ButtonBar) {
			ButtonBar buttonBar = (ButtonBar) node;
			buttonBar.getButtons()
					.forEach(button -> {
						accelerables.addAll(findAccelerables(button));
					});
		} else if (node instanceof TitledPane) {
			TitledPane titledPane = (TitledPane) node;
			accelerables.addAll(findAccelerables(titledPane.getContent()));
		} else if (node instanceof TabPane) {
			TabPane tabPane = (TabPane) node;
			tabPane.getTabs()
					.forEach(tab -> {
						// A Tab is not a Node, so it goes through the Object overload and counts
						// only if it is itself Accelerable; its content is not searched here.
						accelerables.addAll(findAccelerables(tab));
					});
			if (tabPane.getSelectionModel()
					.getSelectedItem() != null) {
				accelerables.addAll(findAccelerables(tabPane.getSelectionModel()
						.getSelectedItem()
						.getContent()));
			}
		} else {
			node.getChildrenUnmodifiable()
					.forEach(child -> {
						accelerables.addAll(findAccelerables(child));
					});
		}

		return accelerables;
	}

	private static Map<KeyCombination, Runnable> findAccelerators(Node node) {

		List<Accelerable> accelerables = findAccelerables(node);
		Map<KeyCombination, Runnable> accelerators = new HashMap<>();
		accelerables.forEach(accelerable -> {

			// Null or empty strings are skipped. When two accelerables share a combination, the
			// one found later in the traversal replaces the earlier one in the map.
			if (accelerable.getAcceleratorString() != null
					&& accelerable.getAcceleratorString()
							.length() > 0) {
				// Example: "Shortcut+S" on a Button gives an action that focuses the button if it
				// is focus traversable, then fires it. A Label moves focus to its labelFor node, a
				// Tab is selected in its pane, and other types only log.
				accelerators.put(KeyCombination.keyCombination(accelerable.getAcceleratorString()), () -> {
					LOGGER.debug("Accelerator triggered: " + accelerable.getAcceleratorString());

					if (accelerable instanceof Button) {
						Button b = (Button) accelerable;

						if (b.isFocusTraversable()) {
							b.requestFocus();
						}
						b.fire();
					} else if (accelerable instanceof MenuItem) {
						((MenuItem) accelerable).fire();
					} else if (accelerable instanceof Label) {
						if (((Label) accelerable).getLabelFor() != null) {
							(((Label) accelerable).getLabelFor()).requestFocus();
						}
					} else if (accelerable instanceof Tab) {
						((Tab) accelerable).getTabPane()
								.getSelectionModel()
								.select((Tab) accelerable);
					}

				});

			}

		});
		return accelerators;
	}

}
