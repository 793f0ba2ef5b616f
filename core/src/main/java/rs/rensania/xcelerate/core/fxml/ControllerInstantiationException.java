/*
 * Unchecked error raised when a controller class cannot be created; it carries the class name and
 * the original cause.
 */
package rs.rensania.xcelerate.core.fxml;

public class ControllerInstantiationException extends RuntimeException {

	private static final long serialVersionUID = -2324199795712462338L;

	public ControllerInstantiationException(Class<?> controllerClass, Throwable cause) {
		super("Couldn't instantiate controller class " + controllerClass.getName(), cause);
	}
}
