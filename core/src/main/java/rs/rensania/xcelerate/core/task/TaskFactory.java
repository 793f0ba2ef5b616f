/*
 * Builds Task instances that all share one exception handler and UI accessor, so callers supply
 * only the Callable to run.
 */
package rs.rensania.xcelerate.core.task;

import java.util.concurrent.Callable;

public class TaskFactory {

	private ExceptionHandler errorHandler;
	
	private UIAccessor uiAccessor;
	
	public TaskFactory(ExceptionHandler errorHandler, UIAccessor uiAccessor) {
		this.errorHandler = errorHandler;
		this.uiAccessor = uiAccessor;
	}
	
	public <V> Task<V> createTask(Callable<V> supplier) {
		return new Task<>(errorHandler, uiAccessor, supplier);
	}
}
