/*
 * Base JavaFX application that boots a non-web, non-headless Spring context during init(), which
 * JavaFX runs before the subclass's start(), and stops that context in stop(). Subclasses hook in
 * through preInit, postInit and builder.
 */
package rs.rensania.xcelerate.core;

import javafx.application.Application;
import javafx.stage.Stage;

import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Import;

@Import(FXMLConfig.class)
public abstract class FXApplication extends Application {

	protected ConfigurableApplicationContext applicationContext;

	@Override
	public void init() {
		preInit();
		// The raw command-line arguments reach Spring unparsed. preInit runs before this context
		// exists, so getApplicationContext() returns null there; postInit runs after the context
		// is set.
		applicationContext = builder().run(getParameters().getRaw().toArray(String[]::new));
		postInit();
	}
	
	protected SpringApplicationBuilder builder() {
		return new SpringApplicationBuilder(this.getClass()).main(this.getClass()).headless(false)
				.web(WebApplicationType.NONE);
	}

	protected ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	protected void preInit() {}

	protected void postInit() {}

	@Override
	public abstract void start(final Stage stage);

	@Override
	public void stop() {
		applicationContext.stop();
	}
}
