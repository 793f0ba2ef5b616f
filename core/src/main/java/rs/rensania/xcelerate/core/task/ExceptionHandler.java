/*
 * Single-method callback that is given a Throwable to deal with.
 */
package rs.rensania.xcelerate.core.task;

public interface ExceptionHandler {
	void handle(Throwable exception);
}
