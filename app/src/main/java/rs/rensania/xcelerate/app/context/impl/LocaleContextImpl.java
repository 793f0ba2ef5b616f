/*
 * Resolves localized message keys from a resource bundle, which defaults to the English messages
 * bundle, and fills their placeholders with MessageFormat.
 */
package rs.rensania.xcelerate.app.context.impl;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import rs.rensania.xcelerate.core.fxml.LocaleContext;

public class LocaleContextImpl implements LocaleContext {

    private ResourceBundle resources =  ResourceBundle.getBundle("rs/rensania/xcelerate/app/messages", new Locale("en"));
    private Locale locale;

    public ResourceBundle getResources() { return resources; }
    public void setResources(ResourceBundle resources) { this.resources = resources; }

    public void setLocale(Locale locale) { this.locale = locale; }
    public Locale getLocale() { return locale; }

    @Override
    public String getMessage(String key, Object... args) {
        // A key missing from the bundle makes getString throw MissingResourceException; for
        // example "Saved {0} rows" with the argument 5 yields "Saved 5 rows".
        String msg = resources.getString(key);
        return MessageFormat.format(msg, args);
    }

}
