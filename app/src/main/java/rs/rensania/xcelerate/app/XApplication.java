package rs.rensania.xcelerate.app;

import org.springframework.context.annotation.Import;

import rs.rensania.xcelerate.core.FXApplication;

/**
 * Base for applications with Screen/Content UI
 *
 */
@Import({ XApplicationConfig.class })
public abstract class XApplication extends FXApplication {
	
}
