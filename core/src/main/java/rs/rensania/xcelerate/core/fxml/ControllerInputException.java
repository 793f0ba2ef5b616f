/*
 * Unchecked error for a failed field injection; its message names the field and the class, and it
 * keeps the cause.
 */
package rs.rensania.xcelerate.core.fxml;

public class ControllerInputException extends RuntimeException {

	private static final long serialVersionUID = -3648650768024536042L;

	public ControllerInputException(String fieldName, Class<?> clss, Throwable cause) {
		super(String.format("Couldn't inject field value. Field =  %s, Class = %s", fieldName, clss.getName()), cause);
	}
}
