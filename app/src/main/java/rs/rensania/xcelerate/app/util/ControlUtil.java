package rs.rensania.xcelerate.app.util;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.TextArea;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.robot.Robot;

public class ControlUtil {
	
	static {
		// JavaFX's Robot may only be constructed on the JavaFX application thread, so creating it
		// is queued with runLater. Loading this class therefore needs the toolkit running, and the
		// shared robot exists only once that queued task has run.
		Platform.runLater(() -> {
			try {
				eventRobot = new Robot();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		});
	}
	private static Robot eventRobot;
	
	/**
	 * Transfer focus when user presses Enter key.
	 * 
	 * @param control the component to which the FocusTransfer function is applied.
	 */
	public static void transferFocusOnEnter(Control control) {
		// An event filter runs before the control's own handlers, so consuming keeps Enter from
		// reaching the control. Each call adds another filter, so registering one control twice
		// moves focus twice.
		control.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent event) {
				// TextArea is excluded so Enter still inserts a line break there.
				if (event.getCode() == KeyCode.ENTER && !(event.getTarget() instanceof TextArea)) {
					eventRobot.keyPress(KeyCode.TAB);
					eventRobot.keyRelease(KeyCode.TAB);
					event.consume();
				}
			}
		});
	}
	
	/**
	 * Transfer focus when user presses Enter key.
	 * 
	 * @param controls the components to which the FocusTransfer function is applied.
	 */
	public static void transferFocusOnEnter(Control...controls) {
		for (int i=0; i<controls.length; i++) {
			transferFocusOnEnter(controls[i]);
		}
	}
	
	/**
	 * Transfer focus when user presses Up or Down arrows.
	 * 
	 * @param control the component to which the FocusTransfer function is applied.
	 */
	public static void transferFocusOnArrowKeys(Control control) {
		control.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent event) {
				// TextArea keeps its arrow keys for moving the caret.
				if (event.getTarget() instanceof TextArea) {
					return;
				}
				if (event.getCode() == KeyCode.UP) {
					// Shift+Tab moves focus backward. Shift is pressed before Tab and released
					// after it, so the Tab arrives shifted.
					eventRobot.keyPress(KeyCode.SHIFT);
					eventRobot.keyPress(KeyCode.TAB);
					eventRobot.keyRelease(KeyCode.TAB);
					eventRobot.keyRelease(KeyCode.SHIFT);
					event.consume();
				} else if (event.getCode() == KeyCode.DOWN) {
					eventRobot.keyPress(KeyCode.TAB);
					eventRobot.keyRelease(KeyCode.TAB);
					event.consume();
				}
			}
		});
	}
	
	/**
	 * Transfer focus when user presses Up or Down arrows.
	 * 
	 * @param controls the components to which the FocusTransfer function is applied.
	 */
	public static void transferFocusOnArrowKeys(Control...controls) {
		for (int i=0; i<controls.length; i++) {
			transferFocusOnArrowKeys(controls[i]);
		}
	}
	
	/**
	 * Transfer focus to an upper control when user presses UP arrow key.
	 * 
	 * @param control the component to which the FocusTransfer function is applied.
	 */
	public static void transferFocusOnUpArrow(Control control) {
		control.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			// This robot is built when the filter is created, so this method must be called on the
			// JavaFX application thread.
			Robot eventRobot = new Robot();
			@Override
			public void handle(KeyEvent event) {
				if (event.getTarget() instanceof TextArea) {
					return;
				}
				if (event.getCode() == KeyCode.UP) {
					eventRobot.keyPress(KeyCode.SHIFT);
					eventRobot.keyPress(KeyCode.TAB);
					eventRobot.keyRelease(KeyCode.TAB);
					eventRobot.keyRelease(KeyCode.SHIFT);
					event.consume();
				}
			}
		});
	}
	
	/**
	 * Transfer focus to a lower control when user presses Down arrow key.
	 * 
	 * @param control a component to which the FocusTransfer function is applied.
	 */
	public static void transferFocusOnDownArrow(Control control) {
		control.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			// Same thread rule as in transferFocusOnUpArrow.
			Robot eventRobot = new Robot();
			@Override
			public void handle(KeyEvent event) {
				if (event.getTarget() instanceof TextArea) {
					return;
				}
				if (event.getCode() == KeyCode.DOWN) {
					eventRobot.keyPress(KeyCode.TAB);
					eventRobot.keyRelease(KeyCode.TAB);
					event.consume();
				}
			}
		});
	}
	
	/**
	 * Function for defining button on Enter-key behavior for any component.
	 * 
	 * @param control the component to which the Enter function is attached.
	 * @param button target button.
	 */
	public static void fireButtonOnEnter(Control control, Button button) {
		control.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent event) {
				if (event.getCode() == KeyCode.ENTER && !(event.getTarget() instanceof TextArea)) {
					button.fire();
					event.consume();
				}
			}
		});
	}
	
	/**
	 * Function for defining runnable on Enter-key behavior for any component.
	 * 
	 * @param control the component to which the Enter function is attached.
	 * @param runnable a runnable to be executed on Enter function.
	 */
	public static void executeOnEnter(Control control, Runnable runnable) {
		control.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent event) {
				if (event.getCode() == KeyCode.ENTER && !(event.getTarget() instanceof TextArea)) {
					runnable.run();
					event.consume();
				}
			}
		});
	}
}
