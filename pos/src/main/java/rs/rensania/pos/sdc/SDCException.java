/*
 * Checked exception carrying a message, an optional cause and an optional list of error strings.
 */
package rs.rensania.pos.sdc;

import java.util.List;

public class SDCException extends Exception {
	
	private static final long serialVersionUID = -7846396516529818123L;
	
	/**
	 * Stays null unless the list constructor was used.
	 */
	private List<String> errors;
	
	private SDCException(String message, Throwable cause, List<String> errors) {
		super(message, cause);
		this.errors = errors;
	}
	
	public SDCException(String message, Throwable cause) {
		this(message, cause, null);
	}
	
	public SDCException(String message) {
		this(message, null, null);
	}
	
	public SDCException(String message, List<String> errors) {
		this(message, null, errors);
	}

	public List<String> getErrors() {
		return errors;
	}
	

}
