/*
 * Installs key-pressed event filters on JavaFX controls that remap keys. Enter and Up/Down become
 * synthetic Tab or Shift+Tab keystrokes sent through an AWT Robot, so the platform's own focus
 * traversal runs; Enter can also fire a button or run a callback. The filters run before the
 * control's handlers, consume the key they act on and leave TextArea targets alone. Most filters
 * share one Robot built at class load, while the single-arrow variants build their own. A separate
 * helper splits label text into caption, accelerator and an optional brace part.
 */
package rs.rensania.pos.util;

import java.awt.AWTException;
import java.awt.Robot;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextFormatter;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.apache.commons.lang3.StringUtils;

public class ControlUtil {
	/**
	 * Shared by the Enter and combined arrow-key filters; it stays null when construction fails,
	 * and those filters then do nothing.
	 */
	private static Robot eventRobot;
	/**
	 * Group 1 is the caption before the bracket, group 2 the shortest text inside square brackets,
	 * and group 3 an optional brace block after optional whitespace.
	 */
	private static String ACCELERATOR_PATTERN = "(.+)\\[(.+?)\\]\\s*(\\{.+?\\})?";
	
	static {
		try {
			eventRobot = new Robot();
		} catch (AWTException e) {
			// Robot throws AWTException when the platform does not allow low-level input control;
			// the class still loads with a null robot.
			eventRobot=null;
			e.printStackTrace();
		}	
	}
	
	/**
	 * The filter sees Enter before the control's own handlers. It sends a real Tab keystroke
	 * through the OS so normal focus traversal moves on, then consumes the Enter. TextArea targets
	 * are left alone so Enter still inserts a new line there. Without
	 * a robot the filter does nothing.
	 */
	public static void transferFocusOnEnter(Control control) {
		control.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			
			@Override
			public void handle(KeyEvent event) {
				if (eventRobot != null && event.getCode()==KeyCode.ENTER && !(event.getTarget() instanceof TextArea)) {
					eventRobot.keyPress(java.awt.event.KeyEvent.VK_TAB);
					eventRobot.keyRelease(java.awt.event.KeyEvent.VK_TAB);
					event.consume();
				}
			}
		});
	}
	
	public static void transferFocusOnEnter(Control... controls) {
		for (int i = 0; i < controls.length; i++) {
			transferFocusOnEnter(controls[i]);
		}
	}
	
	/**
	 * Up becomes Shift+Tab (previous control) and Down becomes Tab (next control). TextArea
	 * targets keep their arrow keys for caret movement. Without a robot
	 * the filter does nothing.
	 */
	public static void transferFocusOnArrowKeys(Control control) {
		control.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			
			@Override
			public void handle(KeyEvent event) {
				if (eventRobot == null || event.getTarget() instanceof TextArea) { return; }
				if (event.getCode()==KeyCode.UP) {
					eventRobot.keyPress(java.awt.event.KeyEvent.VK_SHIFT);
					eventRobot.keyPress(java.awt.event.KeyEvent.VK_TAB);
					eventRobot.keyRelease(java.awt.event.KeyEvent.VK_TAB);
					eventRobot.keyRelease(java.awt.event.KeyEvent.VK_SHIFT);
					event.consume();
				} else if (event.getCode()==KeyCode.DOWN) {
					eventRobot.keyPress(java.awt.event.KeyEvent.VK_TAB);
					eventRobot.keyRelease(java.awt.event.KeyEvent.VK_TAB);
					event.consume();
				}
			}
		});
	}
	
	public static void transferFocusOnArrowKeys(Control... controls) {
		for (int i = 0; i < controls.length; i++) {
			transferFocusOnArrowKeys(controls[i]);
		}
	}
	
	/**
	 * The filter returns every change unchanged; for content changes it only prints the inserted
	 * text, the current text and the resulting text.
	 */
	public static TextFormatter getDecimalTextFormatter() {
		 UnaryOperator<TextFormatter.Change> filter = new UnaryOperator<TextFormatter.Change>() {
			@Override
			public TextFormatter.Change apply(TextFormatter.Change t) {
				if (t.isContentChange()) {
					System.out.println("Text: "+t.getText());
					System.out.println("ControlText: "+t.getControlText());
					System.out.println("ControlNewText: "+t.getControlNewText());
				}
				return t;
			}
		};
		return new TextFormatter(filter);
	}

	public static void transferFocusOnUpArrow(Control control) {
		try {
			control.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
				// Built when the handler object is created, so if it throws, addEventFilter is
				// never reached and only the stack trace is printed; a registered handler
				// therefore always has a robot.
				Robot eventRobot = new Robot();
				@Override
				public void handle(KeyEvent event) {
					if (event.getTarget() instanceof TextArea) { return; }
					if (event.getCode()==KeyCode.UP) {
						eventRobot.keyPress(java.awt.event.KeyEvent.VK_SHIFT);
						eventRobot.keyPress(java.awt.event.KeyEvent.VK_TAB);
						eventRobot.keyRelease(java.awt.event.KeyEvent.VK_TAB);
						eventRobot.keyRelease(java.awt.event.KeyEvent.VK_SHIFT);
						event.consume();
					} 
				}
			});
		} catch (AWTException e) {
			e.printStackTrace();
		}
	}

	public static void transferFocusOnDownArrow(Control control) {
		try {
			control.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
				// Same pattern as the Up variant, but Down sends a plain Tab to the next control.
				Robot eventRobot = new Robot();
				@Override
				public void handle(KeyEvent event) {
					if (event.getTarget() instanceof TextArea) { return; }
					if (event.getCode()==KeyCode.DOWN) {
						eventRobot.keyPress(java.awt.event.KeyEvent.VK_TAB);
						eventRobot.keyRelease(java.awt.event.KeyEvent.VK_TAB);
						event.consume();
					}
				}
			});
		} catch (AWTException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Consuming Enter keeps the control's own Enter handling from also running after the button
	 * fires.
	 */
	public static void fireButtonOnEnter(Control control, Button button) {
		control.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent event) {
				if (event.getCode()==KeyCode.ENTER && !(event.getTarget() instanceof TextArea)) {
					button.fire();
					event.consume();
				}
			}
		});
	}

	/**
	 * Like fireButtonOnEnter, but the callback runs directly on the thread delivering the key
	 * event.
	 */
	public static void executeOnEnter(Control control, Runnable runnable) {
		control.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent event) {
				if (event.getCode()==KeyCode.ENTER && !(event.getTarget() instanceof TextArea)) {
					runnable.run();
					event.consume();
				}
			}
		});
	}

	/**
	 * Returns {caption, accelerator, extra}, or {""} for null or empty text. "Save [F2] {S}" gives
	 * {"Save ", "F2", "S"}, keeping the caption's trailing space; "Pay [F5]" gives {"Pay ", "F5",
	 * null}; text without brackets gives {text, null, null}.
	 */
	public static String[] parseAcceleratedLabel(String text) {
		if (StringUtils.isEmpty(text)) { return new String[] {""}; }
		String[] parsed = new String[3];
		Matcher m = Pattern.compile(ACCELERATOR_PATTERN).matcher(text);
		if (m.find()) {
			parsed[0] = m.group(1);
			if (m.groupCount()>1 && m.group(2)!=null) { parsed[1] = m.group(2); }
			if (m.groupCount()>2 && m.group(3)!=null) { parsed[2] = m.group(3).replaceAll("\\{|\\}", ""); }
		} else {
			parsed[0] = text;	
		}
		return parsed;
	}
	
}
