package rs.rensania.xcelerate.app.commands;

import org.springframework.beans.factory.annotation.Autowired;

import rs.rensania.xcelerate.app.context.ScreenService;

/**
 * Locks the XCelerate UI
 * 
 */
public class LockUI extends UICommand {

	public static final String NAME = "lock-ui";

	@Autowired
	ScreenService screen;
	
	private String message;
	
	private Object[] messageArgs;
	
	/**
	 * Package-private, so code outside this package cannot call new directly.
	 */
	LockUI() {
		// use builder
	}
	
	@Override
	void validate() {
	}
	
	@Override
	public String getName() {
		return NAME;
	}
	
	/**
	 * Set a lock message
	 * @param message the message
	 * @param args the message arguments
	 * @return this command
	 */
	public LockUI withMessage(String message, Object...args) {
		this.message = message;
		// The arguments are kept alongside the message for the screen service to use when locking.
		this.messageArgs = args;
		return this;
	}
	
	public String getMessage() {
		return message;
	}
	
	public Object[] getMessageArgs() {
		return messageArgs;
	}
	
	@Override
	public void execute() {
		// Base execution runs before the screen is locked.
		super.execute(false);
		screen.lock(this);
	}
	
}
