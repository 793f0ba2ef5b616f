/*
 * Unchecked error for a failed controller method call. The message names the method, the cause's
 * message (empty when the cause is null) and the controller class.
 */
package rs.rensania.xcelerate.core.fxml;

import java.lang.reflect.Method;

public class ControllerMethodException extends RuntimeException {

	private static final long serialVersionUID = -2324199795712462338L;

	public ControllerMethodException(Class<?> controllerClass, Method method, Throwable cause) {
		super(String.format("Colud not invoke the controller method: %s() [%s]. Class: %s",
				method.getName(), cause != null ? cause.getMessage() : ""	, controllerClass.getName()), cause);
	}
}
