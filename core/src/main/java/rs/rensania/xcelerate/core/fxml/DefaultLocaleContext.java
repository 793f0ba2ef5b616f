/*
 * Fallback locale context with no bundle or locale: both getters return null, and getMessage logs
 * a warning on every call and returns the key unchanged, ignoring its arguments.
 */
package rs.rensania.xcelerate.core.fxml;

import java.util.Locale;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultLocaleContext implements LocaleContext {
	
	private Logger LOGGER = LoggerFactory.getLogger(DefaultLocaleContext.class); 
	
	@Override
	public ResourceBundle getResources() {
		return null;
	}

	@Override
	public Locale getLocale() {
		return null;
	}

	@Override
	public String getMessage(String key, Object... args) {
		LOGGER.warn("No resources defined");
		return key;
	}
}
