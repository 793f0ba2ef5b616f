package rs.rensania.xcelerate.app.commands;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.util.Callback;

import org.springframework.beans.factory.annotation.Autowired;

import rs.rensania.xcelerate.app.action.Action;
import rs.rensania.xcelerate.app.action.ActionBuilder;
import rs.rensania.xcelerate.app.context.ScreenService;
import rs.rensania.xcelerate.app.util.StringUtils;
import rs.rensania.xcelerate.core.fxml.FXMLValuePair;

/**
 * Displays content on the Screen
 * 
 */
public class DisplayContent extends UICommand {

	@Autowired
	private ScreenService screen;
	
	public static final String NAME = "display-content";
	
	private Node content;
	
	private List<ActionBuilder> actions;
	
	/**
	 * Defaults are the Screen target, not singleton, and closable.
	 */
	private TargetContainer target = TargetContainer.Screen;

	private boolean singleton = false;
	
	private boolean closable = true;
	
	private Callback<Void,Void> callback;
	
	/**
	 * Sets the content
	 * @param content the content
	 * @return this command
	 */
	public DisplayContent content(Node content) {
		this.content = content;
		return this;
	}

	/**
	 * Sets the content with a FXML pair and actions
	 * @param pair the FXML view and controller
	 * @return this command
	 */
	public <C> DisplayContent fxml(FXMLValuePair<Node, C> pair) {
		// getDeclaredMethods sees only the controller's own class, not inherited methods, and
		// returns them in no fixed order.
		var methods = pair.getController().getClass().getDeclaredMethods();
		for (int i = 0 ; i < methods.length ; i++) {
			Action action = methods[i].getAnnotation(Action.class);
			if (action != null) {
				// Stays null when the controller has no @Action methods, so getActions may return
				// null. Calling fxml again appends to the same list.
				if (actions == null) {
					actions = new ArrayList<>();
				}
				actions.add(new ActionBuilder().action(action).method(methods[i]).controller(pair.getController()));
			}
		}
		if (actions != null) {
			// The sort is stable, so orders 2, 1, 2 become 1, 2, 2 and the tied methods keep their
			// reflection order.
			actions.sort((a1, a2) -> {
				return Integer.compare(a1.getOrder(), a2.getOrder());
			});
		}
		// Goes through content(), so it replaces any content set earlier.
		return content(pair.getView());
	}
	
	@Override
	public String getName() {
		return NAME;
	}
	
	/**
	 * Display the content in a specific container (default is the screen itself)
	 * @param target the target container
	 * @return this command
	 */
	public DisplayContent in(TargetContainer target) {
		this.target = target;
		return this;
	}
	
	/**
	 * Indicates the content is a singleton and should be ignored once already displayed.
	 * @return this command
	 */
	public DisplayContent asSingleton() {
		singleton = true;
		return this;
	}
	
	/**
	 * Set the content to closable, defaults to true.
	 * @return this command
	 */
	public DisplayContent closable(boolean closable) {
		this.closable = closable;
		return this;
	}
	
	/**
	 * Set a callback on a closed display content
	 * @param callback the callback to receive a void on close
	 * @return this command
	 */
	public DisplayContent withCallback(Callback<Void,Void> callback) {
		this.callback = callback;
		return this;
	}
	
	public Node getContent() {
		return content;
	}
	
	public List<ActionBuilder> getActions() {
		return actions;
	}
	
	public TargetContainer getTarget() {
		return target;
	}
	
	public boolean isSingletonContent() {
		return singleton;
	}

	public boolean isClosable() {
		return closable;
	}
	
	public Callback<Void,Void> getCallback() {
		return callback;
	}
	
	@Override
	void validate() {
		String messages = "";
		// All messages are collected so one exception reports every problem, e.g. "Content can't
		// be null. Target container can't be null. ".
		if (content == null) {
			messages += "Content can't be null. ";
		}
		if (target == null) {
			messages += "Target container can't be null. ";
		}
		if (!StringUtils.isEmpty(messages)) {
			throw new IllegalArgumentException(messages);
		}
	}
	
	public enum TargetContainer {
		/* Display on the application as a whole */
		Screen,
		/* Rectangle area that displays most of the content */
		Workarea;
	}

	@Override
	public void execute() {
		// Base execution runs before the screen shows the content.
		super.execute(false);
		screen.displayContent(this);
	}

	@Override
	public String toString() {
		return super.toString() + String.format("[ %s, target container: %s ]", content, target.name());
	}
}
