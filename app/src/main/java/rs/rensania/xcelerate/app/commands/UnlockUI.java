/*
 * Command that asks the screen service to unlock the UI, passing itself as the request.
 */
package rs.rensania.xcelerate.app.commands;

import org.springframework.beans.factory.annotation.Autowired;

import rs.rensania.xcelerate.app.context.ScreenService;

public class UnlockUI extends UICommand {

	public static final String NAME = "unlock-ui";

	@Autowired
	ScreenService screen;

	UnlockUI() {
	}

	@Override
	void validate() {

	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public void execute() {
		// Validation and logging come first, so a failing validate prevents the unlock call.
		super.execute(false);
		screen.unlock(this);
	}

}
