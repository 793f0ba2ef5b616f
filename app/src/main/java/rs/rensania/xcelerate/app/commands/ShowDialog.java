/*
 * Command that collects dialog settings and, in execute, resolves a localized title, creates the
 * PFXDialog with a RemoveView command, adds a cancel button that closes it, and then passes itself
 * to the screen service. T is the dialog's value type. Button handlers and the onValueSet and
 * onOpened consumers receive the dialog, which exists only once execute has run.
 */
package rs.rensania.xcelerate.app.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;

import org.springframework.beans.factory.annotation.Autowired;

import rs.rensania.xcelerate.app.context.ScreenService;
import rs.rensania.xcelerate.app.control.PFXDialog;
import rs.rensania.xcelerate.app.factory.XButtonFactory;
import rs.rensania.xcelerate.app.factory.XButtonType;
import rs.rensania.xcelerate.core.fxml.LocaleContext;

/**
 * Shows a dialog
 * 
 */
public class ShowDialog<T> extends UICommand {

	private static final String NAME = "show-dialog";
	
	@Autowired
	private XButtonFactory buttonFactory;
	
	@Autowired
	private LocaleContext localeContext;
	
	@Autowired
	private ScreenService screen;
	
	private String title;
	
	private Node graphic;
	
	private Node content;
	
	private int width;
	
	private int height;
	
	private List<Button> buttons = new ArrayList<>();
	
	private PFXDialog<T> dialog;
	
	/**
	 * Package-private, and set only through withValueClass from within this package.
	 */
	Class<T> valueClass;
	
	private Consumer<PFXDialog<T>> onValueSet;
	
	private Consumer<PFXDialog<T>> onOpened;
	
	private Object[] titleArgs;
	
	@Override
	void validate() {
	}
	
	@Override
	String getName() {
		return NAME;
	}
	
	ShowDialog<T> withValueClass(Class<T> valueClass) {
		this.valueClass = valueClass;
		return this;
	}

	public ShowDialog<T> withTitle(String title, Object... args) {
		this.title = title;
		this.titleArgs = args;
		return this;
	}
	
	public ShowDialog<T> withGraphic(Node graphic) {
		this.graphic = graphic;
		return this;
	}
	
	public ShowDialog<T> withContent(Node content) {
		this.content = content;
		return this;
	}
	
	/**
	 * The handler reads the dialog field when the button is clicked, not when it is added, so
	 * buttons registered before execute still get the dialog created there.
	 */
	public ShowDialog<T> withButton(Button btn, Consumer<PFXDialog<T>> value) {
		EventHandler<ActionEvent> handler = e -> {
			value.accept(dialog);
		};
		btn.setOnAction(handler);
		buttons.add(btn);
		return this;
	}
	
	public ShowDialog<T> withWidth(int width) {
		this.width = width;
		return this;
	}
	
	public ShowDialog<T> withHeight(int height) {
		this.height = height;
		return this;
	}
	
	public ShowDialog<T> onValueSet(Consumer<PFXDialog<T>> onValueSet) {
		this.onValueSet = onValueSet;
		return this;
	}

	
	@Override
	public void execute() {
		// Example: a title of "%dialog.edit" is replaced by the locale message for "dialog.edit";
		// from then on the field, and so getTitle, holds the resolved text.
		if (title != null && title.startsWith("%")) {
			title = localeContext.getMessage(title.substring(1), titleArgs);
		}
		// The dialog is built before the cancel button, whose handler closes it, and gets a new
		// RemoveView command from the command factory.
		dialog = new PFXDialog<T>(this, getCommandFactory().createCommand(RemoveView.class));
		Button cancelBtn = buttonFactory.createButton(XButtonType.Cancel);
		cancelBtn.setOnAction(e -> dialog.close());
		// Cancel goes into the dialog's own button list, which is separate from the buttons list
		// that withButton fills.
		dialog.getButtons().add(cancelBtn);
		// Dialog and buttons are all ready before the base execute and the hand-off to the screen
		// service.
		super.execute(false);
		screen.showDialog(this);
	}

	public List<Button> getButtons() {
		return buttons;
	}

	public Node getContent() {
		return content;
	}

	public Node getGraphic() {
		return graphic;
	}

	public int getHeight() {
		return height;
	}

	public String getTitle() {
		return title;
	}

	public int getWidth() {
		return width;
	}
	
	public PFXDialog<T> getDialog() {
		return dialog;
	}

	public Consumer<PFXDialog<T>> getOnValueSet() {
		return onValueSet;
	}
	
	public Consumer<PFXDialog<T>> getOnOpened() {
		return onOpened;
	}

	public ShowDialog<T> onOpened(Consumer<PFXDialog<T>> onOpened) {
		this.onOpened = onOpened;
		return this;
	}
	
}
