/*
 * Fluent holder that pairs an Action annotation with its method and controller and turns them into
 * an XButton. All three must be set before getOrder or build reads them.
 */
package rs.rensania.xcelerate.app.action;

import java.lang.reflect.Method;

import javafx.event.ActionEvent;
import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;

import rs.rensania.xcelerate.app.control.XButton;

public class ActionBuilder {

	private Action action;
	private Method method;
	private Object controller;
	
	public ActionBuilder action(Action action) {
		this.action = action;
		return this;
	}
	
	public ActionBuilder method(Method method) {
		this.method = method;
		return this;
	}
	
	public ActionBuilder controller(Object controller) {
		this.controller = controller;
		return this;
	}
	
	public int getOrder() {
		return action.order();
	}
	
	public Button build() {
		XButton button = new XButton();
		button.setId(action.id());
		button.setButtonText(action.text());
		// Blank optional attributes are skipped, so the button keeps its own defaults.
		if (!action.accelerator().isBlank()) {
			button.setAcceleratorString(action.accelerator());
		}
		if (!action.glyph().isBlank()) {
			button.setGlyph(action.glyph());
		}
		if (!action.tooltip().isBlank()) {
			button.setTooltip(new Tooltip(action.tooltip()));
		}
		// call controller
		button.setOnAction(e -> {
			// Access is opened only for the call and closed again in finally, so private
			// controller methods can be invoked.
			method.setAccessible(true);
			try {
				// With no parameters the method is called bare; with one ActionEvent parameter it
				// gets a new event with the button as source and target; any other single
				// parameter type is not called.
				if (method.getParameterCount() == 0) {
					method.invoke(controller);
				} else if (method.getParameterCount() == 1) {
					if (method.getParameterTypes()[0] == ActionEvent.class) {
						// assume no ambiguity of overloaded methods
						ActionEvent event = new ActionEvent(button, button);
						method.invoke(controller, event);
					}
				} else {
					throw new IllegalArgumentException("Bad parameter count on action method " + controller.getClass().getName() + "." + method.getName());
				}
			} catch (Exception e1) {
				// Every failure, including the bad-count exception above, is rethrown wrapped with
				// its cause.
				throw new IllegalArgumentException("Failed to invoke action method", e1);
			} finally {
				method.setAccessible(false);
			}
		});
		return button;
	}
}
