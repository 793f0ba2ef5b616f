/*
 * Contract for changing what the screen shows. Each method receives the command object that
 * requested the change, so an implementation reads its parameters from that command. UnlockUI, for
 * example, calls unlock with itself after its own validation.
 */
package rs.rensania.xcelerate.app.context;

import rs.rensania.xcelerate.app.commands.ClearScreen;
import rs.rensania.xcelerate.app.commands.DisplayContent;
import rs.rensania.xcelerate.app.commands.LockUI;
import rs.rensania.xcelerate.app.commands.PopContent;
import rs.rensania.xcelerate.app.commands.RemoveView;
import rs.rensania.xcelerate.app.commands.ShowAlert;
import rs.rensania.xcelerate.app.commands.ShowDialog;
import rs.rensania.xcelerate.app.commands.UnlockUI;

public interface ScreenService {

	void removeView(RemoveView command);

	void showDialog(ShowDialog<?> command);

	void displayContent(DisplayContent command);

	void popContent(PopContent command);

	void lock(LockUI command);

	void unlock(UnlockUI command);

	void clearScreen(ClearScreen command);

	void showAlert(ShowAlert command);

}
