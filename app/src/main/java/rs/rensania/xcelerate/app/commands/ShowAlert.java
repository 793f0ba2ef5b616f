/*
 * Command that carries alert settings to the screen service, passing itself in execute, while
 * getAlert builds the JavaFX Alert from those settings. The builders set the type, a title and a
 * message each with optional format arguments, and a handler for confirmation.
 */
package rs.rensania.xcelerate.app.commands;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.stage.StageStyle;

import org.springframework.beans.factory.annotation.Autowired;

import rs.rensania.xcelerate.app.context.ScreenService;
import rs.rensania.xcelerate.app.util.ControlUtil;
import rs.rensania.xcelerate.core.fxml.LocaleContext;

/**
 * Shows an alert
 * 
 */
public class ShowAlert extends UICommand {

	private static final String NAME = "show-alert";

	@Autowired
	ScreenService screen;
	
	private String title;
	
	private Object[] titleArgs;
	
	private String message;
	
	private Object[] messageArgs;
	
	/**
	 * Stays NONE unless info, warn, error or confirm is called; the last one called wins.
	 */
	private Alert.AlertType type = Alert.AlertType.NONE;
	
	private EventHandler<Event> onConfirmed;
	
	@Override
	void validate() {
	}
	
	@Override
	String getName() {
		return NAME;
	}
	
	public ShowAlert info() {
		this.type = Alert.AlertType.INFORMATION;
		return this;
	}
	
	public ShowAlert warn() {
		this.type = Alert.AlertType.WARNING;
		return this;
	}
	
	public ShowAlert error() {
		this.type = Alert.AlertType.ERROR;
		return this;
	}
	
	public ShowAlert confirm() {
		this.type = Alert.AlertType.CONFIRMATION;
		return this;
	}
	
	public ShowAlert withTitle(String title, Object...args) {
		this.title = title;
		this.titleArgs = args;
		return this;
	}
	
	public ShowAlert withMessage(String message, Object...args) {
		this.message = message;
		this.messageArgs = args;
		return this;
	}
	
	public ShowAlert onConfirmed(EventHandler<Event> onConfirmed) {
		this.onConfirmed = onConfirmed;
		return this;
	}

	public Alert.AlertType getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}
	
	public Object[] getTitleArgs() {
		return titleArgs;
	}

	public String getMessage() {
		return message;
	}
	
	public Object[] getMessageArgs() {
		return messageArgs;
	}

	public EventHandler<Event> getOnConfirmed() {
		return onConfirmed;
	}
	
	public Alert getAlert(StackPane parent, LocaleContext messages) {
		Alert a = new Alert(type);
		// No button is the default button; each one is passed to ControlUtil.fireButtonOnEnter as
		// both arguments.
		a.getDialogPane().getButtonTypes().stream().forEach(buttonType -> {
			Button btn = (Button)a.getDialogPane().lookupButton(buttonType);
			btn.setDefaultButton(false);
			ControlUtil.fireButtonOnEnter(btn, btn);
		});
		// A leading % marks a message key: "%alert.saved" looks up "alert.saved" in the locale
		// context with the arguments, and text without % is shown as is. Message and title must
		// both be non-null here, or startsWith throws.
		a.setContentText(message.startsWith("%") ? messages.getMessage(message.substring(1, message.length()), messageArgs) : message);
		a.setHeaderText(title.startsWith("%") ? messages.getMessage(title.substring(1, title.length()), titleArgs) : title);
		// Undecorated, with a transparent scene fill below, so only the dialog pane is drawn.
		a.initStyle(StageStyle.UNDECORATED);
		// The parent must already be in a scene with a window, or this line throws.
		a.initOwner(parent.getScene().getWindow());
		// remove the background
		a.getDialogPane().getScene().setFill(Color.TRANSPARENT);
		// glass effect
		Pane glass = new Pane();
		glass.getStyleClass().add("glass-pane");
		// The glass pane is added to the parent while the alert is showing and removed on a close
		// request, so it lies over the parent's other children only as long as the alert is open.
		a.setOnShowing(e -> {
			parent.getChildren().add(glass);
		});
		a.setOnCloseRequest(e -> {
			parent.getChildren().remove(glass);
		});
		// Returned without being shown.
		return a;
	}

	@Override
	public void execute() {
		// The base execute runs before the screen service receives the command.
		super.execute(false);
		screen.showAlert(this);
	}
	
}
