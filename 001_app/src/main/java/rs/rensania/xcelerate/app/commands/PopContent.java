package rs.rensania.xcelerate.app.commands;

/**
 * Pops content from the Screen
 * 
 */
public class PopContent extends UICommand {

	/**
	 * Has no execute override, so it only runs the base UICommand behaviour.
	 */
	public static final String NAME = "pop-content";
	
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
}
