/*
 * A UI command that runs the base execute with false, then asks the injected ScreenService to pop
 * content, passing itself as the requester.
 */
package rs.rensania.xcelerate.app.commands;

import org.springframework.beans.factory.annotation.Autowired;

import rs.rensania.xcelerate.app.context.ScreenService;

/**
 * Pops content from the Screen
 * 
 */
public class PopContent extends UICommand {

	public static final String NAME = "pop-content";

	/**
	 * Filled by the autowire-capable bean factory the UICommandFactory receives; it stays null if
	 * nothing autowires the command.
	 */
	@Autowired
	ScreenService screen;
	
	PopContent() {
		// use builder
	}
	
	@Override
	void validate() {
	}
	
	@Override
	String getName() {
		return NAME;
	}

	@Override
	public void execute() {
		super.execute(false);
		screen.popContent(this);
	}
}
