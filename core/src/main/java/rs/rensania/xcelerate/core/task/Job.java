/*
 * Runs joined tasks one after another, starting each on a new non-daemon thread only after the
 * previous one succeeded. The UI is locked before the first task and locked again between tasks.
 * It is unlocked when the last task succeeds, just before whenDone runs, or when any task fails,
 * which ends the chain.
 */
package rs.rensania.xcelerate.core.task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.concurrent.WorkerStateEvent;

public class Job {

	private List<AbstractTask<?>> tasks = new ArrayList<>();
	
	private UIAccessor uiAccessor;
	
	private boolean lockUI;
	
	private Runnable whenDone;
	
	public Job(UIAccessor uiAccessor) {
		this.uiAccessor = uiAccessor;
		lockUI = true;
	}
	
	public Job join(AbstractTask<?> ...task) {
		
		for (int i = 0; i < task.length; i++) {
			tasks.add(task[i]);
		}
		
		return this;
	}
	
	public Job lockUI(boolean value) {
		lockUI = value;
		return this;
	}
	
	public void execute() {
		// An empty job does nothing, and whenDone is not run either.
		if(tasks.size() > 0) {
			if(lockUI && uiAccessor != null)
				uiAccessor.lockUI();
			
			execute(tasks.iterator());
		}
	}
	
	public Job whenDone(Runnable runnable) {
		whenDone = runnable;
		return this;
	}
	
	private void execute(Iterator<AbstractTask<?>> i) {
		
		AbstractTask<?> task = i.next();
		
		task.addEventFilter(WorkerStateEvent.WORKER_STATE_SUCCEEDED, e -> {
			if(i.hasNext()) {
				if(lockUI && uiAccessor != null)
					uiAccessor.lockUI();
				
				execute(i);
			} else {
				
				if(lockUI && uiAccessor != null)
					uiAccessor.unlockUI();
				
				if(whenDone != null)
					whenDone.run();
				
			}
		});
		
		task.addEventFilter(WorkerStateEvent.WORKER_STATE_FAILED, e -> {
			if(lockUI && uiAccessor != null)
				uiAccessor.unlockUI();
		});
		
		// Switching off the task's own locking leaves locking and unlocking to the job, and the
		// task's execute is not used.
		Thread t = new Thread(task.lockUI(false));
		t.setDaemon(false);
        t.start();
	}
}
