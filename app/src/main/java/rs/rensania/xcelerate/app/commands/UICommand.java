/*
 * Base class for UI commands. UICommandFactory instantiates a subclass, injects its fields, gives
 * it the factory and calls initialize; subclass execute methods then call execute(boolean) to
 * validate and log.
 */
package rs.rensania.xcelerate.app.commands;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract public class UICommand {

	private static final Logger logger = LoggerFactory.getLogger(UICommand.class);
	private UICommandFactory commandFactory;

	protected UICommand() {
	}

	/**
	 * Tests if command is valid.
	 */
	abstract void validate();

	abstract String getName();

	void initialize() {

	}

	public void setCommandFactory(UICommandFactory factory) {
		this.commandFactory = factory;
	}

	public UICommandFactory getCommandFactory() {
		return commandFactory;
	}

	/**
	 * A validate failure is logged with the class name and message and rethrown, so any work a
	 * subclass places after this call is skipped.
	 */
	public void execute(boolean postEvent) {
		try {
			validate();
		} catch (Exception e) {
			logger.error(String.format("Command validation error. %s [ %s ].", getClass().getSimpleName(), e.getMessage()), e);
			throw e;
		}

		logger.debug(String.format("Executing UI command: %s", this));

	}

	public void execute() {
		execute(true);
	}

	@Override
	public String toString() {
		return " " + getClass().getSimpleName() + " ";
	}

}
