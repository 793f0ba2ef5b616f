package rs.rensania.xcelerate.app.commands;

import org.springframework.beans.factory.config.AutowireCapableBeanFactory;

public class UICommandFactory {

	private AutowireCapableBeanFactory beanFactory;

	public UICommandFactory(AutowireCapableBeanFactory beanFactory) {
		this.beanFactory = beanFactory;
	}

	/**
	 * Order matters: fields are injected and the factory is set before initialize runs. Any
	 * failure is thrown on as an IllegalStateException.
	 */
	public <T extends UICommand> T createCommand(Class<T> commandClass) {

		try {
			// declared constructor, so package-private command constructors are found too
			T command = commandClass.getDeclaredConstructor().newInstance();
			beanFactory.autowireBean(command);
			command.setCommandFactory(this);
			command.initialize();
			return command;
		} catch (Exception e) {
			throw new IllegalStateException("Could not create command " + commandClass.getName(), e);
		}
	}

}
