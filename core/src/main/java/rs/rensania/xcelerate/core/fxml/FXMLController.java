/*
 * Base class for FXML view controllers that gives them background tasks, node lookups and loading
 * of child views. FXMLControllerFactory supplies both task factories and the parent Output after
 * construction. The root node arrives through setRootNode, and methods that go through getRootNode
 * fail until it is set. doAsync wraps a Callable in a TaskRunner. loadView wraps an FXMLTask in an
 * FXMLViewLoader that links the child controller back to this one, and FXMLJob groups several
 * loaders into one joined job with a single completion callback.
 */
package rs.rensania.xcelerate.core.fxml;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Parent;

import org.springframework.util.Assert;

import rs.rensania.xcelerate.core.fxml.annotation.ScopeType;
import rs.rensania.xcelerate.core.task.Job;
import rs.rensania.xcelerate.core.task.Task;
import rs.rensania.xcelerate.core.task.TaskFactory;
import rs.rensania.xcelerate.core.task.UIAccessor;

public abstract class FXMLController implements Initializable, PostLoad {

	/**
	 * Starts as an empty Output, so a controller built without FXMLControllerFactory still has
	 * one. The factory replaces it with the Output the controller was created from, and child
	 * loads pass it on.
	 */
	private Output parentOutput = new Output();
	private FXMLTaskFactory fxmlTaskFactory;
	private FXMLJob job;
	private Node view;
	private TaskFactory taskFactory;
	
	public void setTaskFactory(TaskFactory taskFactory) {
		this.taskFactory = taskFactory;
	}

	void setFxmlTaskFactory(FXMLTaskFactory taskFactory) {
		this.fxmlTaskFactory = taskFactory;
	}

	void setParentOutput(Output parentOutput) {
		this.parentOutput = parentOutput;
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {}
	
	@Override
	public void postLoad() {}

	/**
	 * If the root node implements UIAccessor, the task uses it instead of the factory's accessor.
	 * Calling this before the root node is set fails the assertion in getRootNode.
	 */
	protected <V> TaskRunner<V> doAsync(Callable<V> supplier) {
		final Task<V> task = taskFactory.createTask(supplier);
		if(getRootNode() instanceof UIAccessor) {
			task.uiAccessor((UIAccessor) getRootNode());
		}
		return new TaskRunner<V>(task);
	}

	protected <T extends Node> void createView(String fxml, Class<? extends FXMLController> controllerClass,
			Consumer<T> consumer) {
		this.<T>loadView(fxml, controllerClass).getView(consumer);
	}

	protected <T extends Node> void createView(Class<? extends FXMLController> controllerClass, Consumer<T> consumer) {
		this.<T>loadView(controllerClass).getView(consumer);
	}

	protected <T extends Node> FXMLViewLoader<T> loadView(Class<? extends FXMLController> controllerClass) {
		// The controller class is cast unchecked to fit the task factory's signature, and
		// parent(this) ties the new task to this controller.
		return new FXMLViewLoader<>(this, fxmlTaskFactory.<T, FXMLController>createTask((Class<FXMLController>) controllerClass).parent(this));
	}

	protected <T extends Node> FXMLViewLoader<T> loadView(String fxml, Class<? extends FXMLController> controllerClass) {
		return new FXMLViewLoader<>(this, fxmlTaskFactory.<T, FXMLController>createTask(fxml, (Class<FXMLController>) controllerClass).parent(this));
	}

	protected <T extends Node> T getRootNode(Class<T> type) {
		// Spring's Assert throws IllegalArgumentException here; type.cast throws
		// ClassCastException when the root is another Node type.
		Assert.notNull(view, "Can't access the root node because it hasn't been set yet.");
		return type.cast(view);
	}

	protected <T extends Node> T getRootNode() {
		return (T) getRootNode(Node.class);
	}
	
	void setRootNode(Node view) {
		this.view = view;
	}

	protected <T extends Node> T getNodeById(String id, Class<T> type) {
		// Builds an id selector, so id "save" becomes "#save", and returns null when nothing
		// matches. It reads the view field directly, so a missing root gives a
		// NullPointerException instead of the assertion.
		return type.cast(view.lookup("#" + id));
	}

	protected Node getNodeById(String id) {
		return getNodeById(id, Node.class);
	}

	protected <T extends Node> Optional<T> findNodeById(String id, Class<T> type) {
		// The cast happens before wrapping, so a node of the wrong type throws ClassCastException
		// instead of yielding an empty Optional.
		final Node node = getRootNode(Node.class).lookup("#" + id);
		return Optional.ofNullable(type.cast(node));
	}

	protected Optional<Node> findNodeById(String id){
		return findNodeById(id, Node.class);
	}
	
	/**
	 * Fluent front for a Task. onFailed only registers a handler, while whenDone registers the
	 * result consumer and starts the task, so onFailed must be called first.
	 */
	public static class TaskRunner<V> {

		private Task<V> task;

		public TaskRunner(Task<V> task) {
			this.task = task;
		}

		public TaskRunner<V> onFailed(Consumer<Throwable> ex) {
			this.task.ifFailed(ex);
			return this;
		}

		public void whenDone(Consumer<V> done) {
			task.whenDone(done).execute();
		}
	}

	/**
	 * Configures one child view load. getView and get start it at once, while prepare defers it to
	 * the parent's shared FXMLJob.
	 */
	public static class FXMLViewLoader<V extends Node> {

		private FXMLTask<V, FXMLController> task;
		private FXMLController parentController;

		public FXMLViewLoader(FXMLController controller, FXMLTask<V, FXMLController> task) {
			this.task = task;
			this.parentController = controller;
		}

		public void getView(Consumer<V> view) {
			if (view == null) {
				throw new IllegalArgumentException("Supplied consumer function is null");
			}
			// The parent's Output goes to the child task. On completion, and(parentController) is
			// called on the child controller's Output before the consumer receives the view.
			task.parentOutput(parentController.parentOutput).whenDone(pair -> {
				pair.getController().parentOutput.and(parentController);
				view.accept(pair.getView());
			}).execute();
		}

		public void get(Consumer<FXMLValuePair<V, FXMLController>> fxml) {
			if (fxml == null) {
				throw new IllegalArgumentException("Supplied consumer function is null");
			}
			task.parentOutput(parentController.parentOutput).whenDone(pair -> {
				pair.getController().parentOutput.and(parentController);
				fxml.accept(pair);
			}).execute();
		}

		/**
		 * Registers the completion handler without executing anything; the consumer runs only when
		 * the returned job's load() executes. The job is created on the first prepare and reused
		 * afterwards. Unlike getView, a null consumer is not rejected here.
		 */
		public FXMLJob prepare(Consumer<V> view) {
			task.parentOutput(parentController.parentOutput).whenDone(pair -> {
				pair.getController().parentOutput.and(parentController);
				view.accept(pair.getView());
			});
			if(parentController.job == null) {
				parentController.job = new FXMLJob(parentController);
			}
			parentController.job.loaders.add(this);
			return parentController.job;
		}

		public FXMLViewLoader<V> output(Object... vals) {
			task.output(vals);
			return this;
		}

		public FXMLViewLoader<V> output(String name, Object value, ScopeType scope) {
			task.output(Output.value(name, value, scope));
			return this;
		}

		public FXMLViewLoader<V> output(String name, Object value) {
			task.output(Output.value(name, value));
			return this;
		}

		public FXMLViewLoader<V> output(Output output) {
			task.output(output);
			return this;
		}

		public <T extends Node> FXMLViewLoader<T> ofType(Class<T> type) {
			// Only retypes the same loader; nothing checks at run time that the view really is a
			// T.
			return (FXMLViewLoader<T>) (FXMLViewLoader) this;
		}

		public <W extends Parent> FXMLViewLoader<W> wrap(Wrapper<W> wrapper) {
			task.wrap(wrapper);
			return (FXMLViewLoader<W>) (FXMLViewLoader) this;
		}
	}

	public static class FXMLJob {

		private List<FXMLViewLoader<?>> loaders = new ArrayList<>();
		private FXMLController controller;
		private Runnable whenDone;

		public FXMLJob(FXMLController controller) {
			this.controller = controller;
		}

		public <T extends Node> FXMLViewLoader<T> loadView(Class<? extends FXMLController> controllerClass) {
			final FXMLViewLoader<T> loader = controller.loadView(controllerClass);
			loaders.add(loader);
			return loader;
		}

		public <T extends Node> FXMLViewLoader<T> loadView(String fxml,
				Class<? extends FXMLController> controllerClass) {
			final FXMLViewLoader<T> loader = controller.loadView(fxml, controllerClass);
			loaders.add(loader);
			return loader;
		}

		public FXMLJob whenDone(Runnable run) {
			this.whenDone = run;
			return this;
		}

		/**
		 * Needs at least two loaders, because with fewer get(1) throws IndexOutOfBoundsException.
		 * Tasks are chained in list order, so three loaders give (t0 join t1) join t2, and
		 * whenDone, which may still be null, goes to the combined job.
		 */
		public void load() {
			Job job = loaders.get(0).task.join(loaders.get(1).task);
			if (loaders.size() > 2) {
				for (int i = 2; i < loaders.size(); i++) {
					job = job.join(loaders.get(i).task);
				}
			}
			job.whenDone(whenDone).execute();
		}
	}
}
