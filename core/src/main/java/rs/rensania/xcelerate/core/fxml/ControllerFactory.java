/*
 * Contract for creating a controller of a given class, optionally populated from an Output.
 */
package rs.rensania.xcelerate.core.fxml;

public interface ControllerFactory {

	public Object create(Class<?> clss, Output output);
}
