package rs.rensania.xcelerate.core.task;

import java.util.function.Consumer;

public abstract class AbstractTask<V> extends javafx.concurrent.Task<V> {
	
	private boolean lockUI;
	
	private UIAccessor uiAccessor;
	
	protected Consumer<Throwable> onFailed;
	
	private ExceptionHandler exceptionHandler;
	
	/**
	 * The UI lock is on by default. On failure, the UI is unlocked first if locking is enabled,
	 * then the exception goes to the ifFailed consumer, or to the exception handler if none is
	 * set. On success it is unlocked as well, also when no whenDone handler is set.
	 */
	public AbstractTask(ExceptionHandler exceptionHandler, UIAccessor uiAccessor) {
		
		this.uiAccessor = uiAccessor;
		this.lockUI = true;
		this.exceptionHandler = exceptionHandler;
		
		setOnFailed(e -> {
			if(lockUI && this.uiAccessor != null)
				this.uiAccessor.unlockUI();
			onFailed(getException());
				
		});
		
		setOnSucceeded(e -> {
			if(lockUI && this.uiAccessor != null)
				this.uiAccessor.unlockUI();
		});
	}
	
	private void onFailed(Throwable exception) {
		if(onFailed != null)
			onFailed.accept(exception);
		else
			exceptionHandler.handle(exception);
	}
	
	public <T extends AbstractTask<V>> T lockUI(boolean value) {
		lockUI = value;
		// Unchecked cast: the T chosen by the caller must match this task's real type, or a
		// ClassCastException occurs at the call site.
		return (T) this;
	}
	
	public <T extends AbstractTask<V>> T uiAccessor(UIAccessor uiAccessor) {
		this.uiAccessor = uiAccessor;
		return (T) this;
	}
	
	public <I, T extends AbstractTask<V>> T withInput(I input) {
		return (T) this;
	}
	
	@Override
	protected V call() throws Exception {
		return doInBackground();
	}
	
	protected abstract V doInBackground() throws Exception;
	
	/**
	 * Replaces any earlier success handler. An exception thrown by done or finalize goes to the
	 * exception handler, not to ifFailed.
	 */
	public <T extends AbstractTask<V>> T whenDone(Consumer<V> done) {
		
		setOnSucceeded(e -> {
			
			V v;
			try {
				if(lockUI && uiAccessor != null)
					uiAccessor.unlockUI();
				
				v = getValue();
				
				if(done != null) {
					done.accept(v);
				}
	
				finalize(v);
			} catch (Exception e1) {
				exceptionHandler.handle(e1);
			}
			
		});
		return (T) this;
	}
	
	public void execute(Consumer<V> done) {
		whenDone(done).execute();
	}
	
	public <T extends AbstractTask<V>> T ifFailed(Consumer<Throwable> failed) {
		this.onFailed = failed;
		return (T) this;
	}
	
	/**
	 * Runs on a new non-daemon thread, so an unfinished task keeps the JVM alive.
	 */
	public void execute() {
		
		if(lockUI && uiAccessor != null)
			uiAccessor.lockUI();
		
		Thread t = new Thread(this);
		t.setDaemon(false);
        t.start();
	}
	
	protected void finalize(V v) { }
	
	public Job join(AbstractTask<?> task)	{
		return new Job(uiAccessor).join(this, task);
	}
	
}
