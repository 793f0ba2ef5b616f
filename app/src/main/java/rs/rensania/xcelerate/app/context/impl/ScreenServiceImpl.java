/*
 * Carries out UI commands by forwarding them to a single Screen, which the constructor builds from
 * the given factory and services, and translates lock messages through the locale context. Lock
 * and unlock share the screen's message: lock shows the command's text followed by the localized
 * please-wait line, and unlock puts back the plain please-wait line.
 */
package rs.rensania.xcelerate.app.context.impl;

import javafx.scene.control.ButtonType;

import rs.rensania.xcelerate.app.commands.ClearScreen;
import rs.rensania.xcelerate.app.commands.DisplayContent;
import rs.rensania.xcelerate.app.commands.LockUI;
import rs.rensania.xcelerate.app.commands.PopContent;
import rs.rensania.xcelerate.app.commands.RemoveView;
import rs.rensania.xcelerate.app.commands.ShowAlert;
import rs.rensania.xcelerate.app.commands.ShowDialog;
import rs.rensania.xcelerate.app.commands.UnlockUI;
import rs.rensania.xcelerate.app.context.AcceleratorService;
import rs.rensania.xcelerate.app.context.FocusService;
import rs.rensania.xcelerate.app.context.ScreenService;
import rs.rensania.xcelerate.app.control.PFXDialog;
import rs.rensania.xcelerate.app.control.Screen;
import rs.rensania.xcelerate.app.factory.SubScreenFactory;
import rs.rensania.xcelerate.core.fxml.LocaleContext;

public class ScreenServiceImpl implements ScreenService {

	private LocaleContext localeContext;
	private Screen screen;

	public ScreenServiceImpl(LocaleContext localeContext, SubScreenFactory subScreenFactory, AcceleratorService acceleratorService, FocusService focusService) {
		this.localeContext = localeContext;
		this.screen = new Screen(subScreenFactory, acceleratorService, focusService);
	}

	public Screen getScreen() {
		return screen;
	}

	@Override
	public void removeView(RemoveView command) {
		screen.removeView(command.getView());
	}

	@Override
	public void showDialog(ShowDialog<?> command) {
		screen.showDialog(command.getDialog().getDialogPane());
		// The open callback runs after the pane is shown and receives the dialog cast to
		// PFXDialog.
		if(command.getOnOpened() != null) command.getOnOpened().accept((PFXDialog) command.getDialog());
	}

	@Override
	public void displayContent(DisplayContent command) {
		// Only the Screen target is handled, so a command aimed at any other container does
		// nothing here.
		if(command.getTarget() == DisplayContent.TargetContainer.Screen) {
			screen.displayContent(command.getContent(), command.isSingletonContent(), command.isClosable(), command.getActions(), command.getCallback());
		}
	}

	@Override
	public void popContent(PopContent command) {
		screen.popNode();
	}
	
	@Override
	public void lock(LockUI command) {
		if(command.getMessage() != null) {
			String message = command.getMessage();
			// A leading % marks a resource key: "%msg.saving" looks up "msg.saving" with the
			// command's arguments, and then ". " and the please-wait text are appended. Without a
			// message, the screen locks with whatever text it already shows.
			if(message.startsWith("%")) {
				message = localeContext.getMessage(message.substring(1, message.length()), command.getMessageArgs());
			}
			screen.setMessage(message + ". " + localeContext.getMessage("msg.please-wait"));
		}
		screen.lock();
	}
	
	@Override
	public void unlock(UnlockUI command) {
		screen.setMessage(localeContext.getMessage("msg.please-wait"));
		screen.unlock();
	}
	
	@Override
	public void clearScreen(ClearScreen command) {
		screen.clear();
	}

	@Override
	public void showAlert(ShowAlert command) {
		// showAndWait blocks until the alert closes, and the confirm handler runs only for OK,
		// receiving a null event.
		command.getAlert(screen, localeContext).showAndWait().ifPresent(buttonType -> {
			if(command.getOnConfirmed() != null && buttonType == ButtonType.OK) {
				command.getOnConfirmed().handle(null);
			}
		});
	}


}
