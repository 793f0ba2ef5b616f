/*
 * Creates controllers by reflection, lets Spring autowire their fields and then applies the
 * supplied Output.
 */
package rs.rensania.xcelerate.core.fxml;

import org.springframework.beans.factory.config.AutowireCapableBeanFactory;

public class DefaultControllerFactory implements ControllerFactory {

	private AutowireCapableBeanFactory autowireCapableBeanFactory;

	public DefaultControllerFactory(AutowireCapableBeanFactory autowireCapableBeanFactory) {
		super();
		this.autowireCapableBeanFactory = autowireCapableBeanFactory;
	}

	@Override
	public Object create(Class clss, Output output) {
		try {
			// Requires a public no-argument constructor. Any failure here, in autowiring or in
			// Output injection is wrapped in ControllerInstantiationException; a null output just
			// skips injection.
			final Object obj = clss.getConstructor().newInstance();
			autowireCapableBeanFactory.autowireBean(obj);
			if (output != null) {
				output.inject(obj);
			}
			return obj;
		} catch (Exception e) {
			throw new ControllerInstantiationException(clss, e);
		}
	}
}
