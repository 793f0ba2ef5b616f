/*
 * Hooks for locking and unlocking the UI while background tasks run.
 */
package rs.rensania.xcelerate.core.task;

public interface UIAccessor {

	void lockUI();
	
	void unlockUI();
}
