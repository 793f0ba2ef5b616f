/*
 * Command with nothing to validate; execute first clears the screen through the injected screen
 * service and only then runs the base execute, the reverse of the other commands here.
 */
package rs.rensania.xcelerate.app.commands;

import org.springframework.beans.factory.annotation.Autowired;

import rs.rensania.xcelerate.app.context.ScreenService;

/**
 * Clears all content from the screen
 * 
 */
public class ClearScreen extends UICommand {

	private static final String NAME = "clear-screen";

	@Autowired
	ScreenService screen;
	
	@Override
	void validate() {
	}
	
	@Override
	String getName() {
		return NAME;
	}
	
	@Override
	public void execute() {
		screen.clearScreen(this);
		super.execute(false);
	}

}
