/*
 * No-op UIAccessor: locking and unlocking the UI do nothing.
 */
package rs.rensania.xcelerate.core.task;

public class DefaultUIAccessor implements UIAccessor {

	@Override
	public void lockUI() {
		
	}

	@Override
	public void unlockUI() {
		
	}
}
