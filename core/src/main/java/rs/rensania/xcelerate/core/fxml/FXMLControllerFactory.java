/*
 * Controller factory that decorates another factory. For FXMLController subclasses it lets the
 * delegate build, autowire and inject the instance, then hands it the FXML task factory, the task
 * factory and the same Output as its parent output. Other classes go straight to the delegate.
 */
package rs.rensania.xcelerate.core.fxml;

import rs.rensania.xcelerate.core.task.TaskFactory;

public class FXMLControllerFactory implements ControllerFactory {

	private FXMLTaskFactory fxmlTaskFactory;
	private ControllerFactory defaultControllerFactory;
	private TaskFactory taskFactory;

	public FXMLControllerFactory(ControllerFactory defaultControllerFactory, FXMLTaskFactory fxmlTaskFactory,
			TaskFactory taskFactory) {
		super();
		this.defaultControllerFactory = defaultControllerFactory;
		this.fxmlTaskFactory = fxmlTaskFactory;
		this.taskFactory = taskFactory;
	}

	@Override
	public Object create(Class<?> clss, Output output) {
		if (FXMLController.class.isAssignableFrom(clss)) {
			final FXMLController controller = (FXMLController) defaultControllerFactory.create(clss, output);
			controller.setFxmlTaskFactory(fxmlTaskFactory);
			controller.setTaskFactory(taskFactory);
			controller.setParentOutput(output);
			return controller;
		}
		return defaultControllerFactory.create(clss, output);
	}
}
