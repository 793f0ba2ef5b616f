/*
 * Task whose background work is the given Callable; its return value or thrown exception becomes
 * the task's result or failure.
 */
package rs.rensania.xcelerate.core.task;

import java.util.concurrent.Callable;

public class Task<V> extends AbstractTask<V> {

	private Callable<V> supplier;
	
	public Task(ExceptionHandler exceptionHandler, UIAccessor uiAccessor, Callable<V> supplier) {
		super(exceptionHandler, uiAccessor);
		
		this.supplier = supplier;
	}

	@Override
	protected V doInBackground() throws Exception {
		return supplier.call();
	}
}
