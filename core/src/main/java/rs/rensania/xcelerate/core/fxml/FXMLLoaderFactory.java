/*
 * Builds FXMLLoaders whose controller is created up front, so the loader never instantiates one
 * itself. Every overload ends in createLoader(String, Object). The class-based overloads read the
 * FXML path from the class's @FXMLView annotation and create the controller with the given or the
 * configured ControllerFactory, passing the Output along.
 */
package rs.rensania.xcelerate.core.fxml;

import java.net.URL;

import javafx.fxml.FXMLLoader;
import javafx.util.BuilderFactory;

import org.springframework.util.Assert;

import rs.rensania.xcelerate.core.fxml.annotation.FXMLView;

public class FXMLLoaderFactory {

	private LocaleContext localeContext;
	private BuilderFactory builderFactory;
	private ControllerFactory controllerFactory;

	public FXMLLoaderFactory(LocaleContext localeContext, BuilderFactory builderFactory,
			ControllerFactory controllerFactory) {
		super();
		this.localeContext = localeContext;
		this.builderFactory = builderFactory;
		this.controllerFactory = controllerFactory;
	}

	ControllerFactory getControllerFactory() {
		return controllerFactory;
	}

	public FXMLLoader createLoader(String fxml, Object controller) {
		validate(fxml);
		// Class.getResource resolves the path against the controller's package unless it starts
		// with a slash, and a missing file yields a null location. Because the controller is
		// already set, the FXML must not declare fx:controller, or FXMLLoader rejects it on load.
		URL location = controller.getClass().getResource(fxml);
		FXMLLoader fxmlLoader = new FXMLLoader(
				location,
				localeContext != null ? localeContext.getResources() : null,
				builderFactory);

		fxmlLoader.setController(controller);

		return fxmlLoader;
	}

	public FXMLLoader createLoader(String fxml, Class<?> controllerClass, ControllerFactory factory, Output output) {
		// The @FXMLView annotation is required even when an explicit FXML path is passed.
		validate(controllerClass);
		return createLoader(fxml, factory.create(controllerClass, output));
	}

	public FXMLLoader createLoader(String fxml, Class<?> controllerClass, Output output) {
		validate(controllerClass);
		return createLoader(fxml, controllerClass, controllerFactory, output);
	}

	public FXMLLoader createLoader(Class<?> controllerClass, ControllerFactory factory, Output output) {
		validate(controllerClass);
		return createLoader(
				controllerClass.getAnnotation(FXMLView.class).value(),
				controllerClass,
				factory,
				output);
	}

	public FXMLLoader createLoader(Class<?> controllerClass, Output output) {
		validate(controllerClass);
		return createLoader(
				controllerClass.getAnnotation(FXMLView.class).value(),
				controllerClass,
				controllerFactory,
				output);
	}

	private void validate(String fxml) {
		// Assert.hasLength rejects null and empty paths with IllegalArgumentException.
		Assert.hasLength(fxml, "FXML file must be defined");
	}

	private void validate(Class<?> controllerClass) {
		Assert.notNull(controllerClass, "Controller class can't be null");
		Assert.notNull(controllerClass.getAnnotation(FXMLView.class), String.format("Class %s must be annotated with @%s",
				controllerClass.getName(),
				FXMLView.class.getSimpleName()));
	}
}
