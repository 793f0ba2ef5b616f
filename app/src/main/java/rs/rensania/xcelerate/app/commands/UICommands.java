/*
 * Entry point for obtaining UI commands. Each method asks the factory for a newly created,
 * injected command, so every call returns a fresh instance. Some methods also store their argument
 * in the command before returning it for further chaining. Nothing here runs a command; callers
 * call execute themselves.
 */
package rs.rensania.xcelerate.app.commands;

import javafx.scene.Node;

import rs.rensania.xcelerate.core.fxml.FXMLValuePair;

public class UICommands {

	private UICommandFactory factory;

	public UICommands(UICommandFactory factory) {
		this.factory = factory;
	}

	public DisplayContent displayContent(Node content) {
		return factory.createCommand(DisplayContent.class).content(content);
	}

	public <C> DisplayContent displayContent(FXMLValuePair<Node, C> fxml) {
		return factory.createCommand(DisplayContent.class).fxml(fxml);
	}

	public PopContent popContent() {
		return factory.createCommand(PopContent.class);
	}

	public LockUI lockUI() {
		return factory.createCommand(LockUI.class);
	}

	public UnlockUI unlockUI() {
		return factory.createCommand(UnlockUI.class);
	}

	public ClearScreen clearScreen() {
		return factory.createCommand(ClearScreen.class);
	}

	public ShowNotification showNotification() {
		return factory.createCommand(ShowNotification.class);
	}

	public ShowAlert showAlert() {
		return factory.createCommand(ShowAlert.class);
	}

	public <T> ShowDialog<T> showDialog(Class<T> valueClass) {
		return factory.createCommand(ShowDialog.class).withValueClass(valueClass);
	}

	public RemoveView removeView(Node view) {
		return factory.createCommand(RemoveView.class).withView(view);
	}

}
