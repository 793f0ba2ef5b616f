/*
 * Converts a CSS string value into an IconCode for JavaFX styleable properties, through one shared
 * instance. Quotes and whitespace are stripped, the value is optionally split at a colon into a
 * name and a code, and the code is read as hexadecimal after dropping one leading backslash.
 */
package rs.rensania.xcelerate.app.jiconfont;

import javafx.css.ParsedValue;
import javafx.css.StyleConverter;
import javafx.scene.text.Font;

/**
 * This converter allows a property to be of the
 * {@link IconCode} type. The value on the css must be an Unicode written using the
 * "\\XXXX" notation.
 *
 */
public class IconCodeConverter extends StyleConverter<Object, IconCode> {

    /**
     * The nested holder class is loaded, and the instance built, on the first getInstance call.
     */
    private static class Holder {
        static final IconCodeConverter INSTANCE = new IconCodeConverter();
    }

    /**
     * @return singleton instance 
     */
    public static StyleConverter<Object, IconCode> getInstance() {
        return Holder.INSTANCE;
    }

    private IconCodeConverter() {
    }

    @Override
    public IconCode convert(ParsedValue<Object, IconCode> value, Font font) {
        if (value.getValue() instanceof String) {
            String valueStr = (String) value.getValue();
            // Example: 'fa : \f060' becomes fa:\f060 and splits into fa and \f060, giving the
            // character 0xF060; any parts after a second colon are ignored.
            String[] split = valueStr.replace("\"", "").replace("'", "")
                    .replaceAll("\\s+", "").split(":");

            if (split.length > 1) {
                char hexVal = hex(unescape(split[1], '\\'));
                return new DefaultIconCode(split[0], hexVal);
            } else {
                String val = split[0].replace("\"", "")
                        .replace("'", "").trim();
                char hexVal = hex(unescape(val, '\\'));
                // Without a colon the whole value is the code and "default" is passed as the name.
                return new DefaultIconCode("default", hexVal);
            }
        } else {
            throw new IllegalArgumentException(
                    "Bad icon code unicode value " + value.getValue().toString());
        }
    }

    private char hex(String hexString) {
        return (char) Integer.parseInt(hexString, 16);
    }

    private String unescape(String val, char chr) {
        // Only one leading escape character is removed, so \f060 and f060 both give f060.
        if (val.charAt(0) == chr) {
            return val.substring(1);
        } else {
            return val;
        }
    }

    @Override
    public String toString() {
        return "IconCodeConverter";
    }
}
