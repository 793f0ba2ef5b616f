package rs.rensania.xcelerate.core.fxml;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Gives access to the current locale, its resource bundle and formatted localized messages.
 */
public interface LocaleContext {

    /**
     * Provides the localized ResourceBundle
     *
     * @return ResourceBundle
     */
    ResourceBundle getResources();

    /**
     * Provides the Locale instance currently in use
     *
     * @return Locale instance
     */
    Locale getLocale();

    /**
     * Provides the localized value corresponding to the specified key
     *
     * @param key key of the message
     * @param objects values for the placeholders in the message
     * @return String value corresponding to the {@code key}
     */
    String getMessage(String key, Object... objects);
}
