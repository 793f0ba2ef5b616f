package rs.rensania.xcelerate.app.jiconfont;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javafx.scene.text.Font;

/**
 * Loads icon fonts into JavaFX and keeps, for each icon font family, the family name under which
 * JavaFX knows the loaded font.
 */
public final class IconFontFX {

    private static final Map<String, String> FAMILIES = new HashMap<>();

    private IconFontFX() {
    }

    public static synchronized void register(IconFont iconFont) {
        if (FAMILIES.containsKey(iconFont.getFontFamily())) {
            return;
        }
        try (InputStream is = iconFont.getFontInputStream()) {
            Font font = Font.loadFont(is, 10);
            if (font == null) {
                throw new IllegalArgumentException("Couldn't load icon font: " + iconFont.getFontFamily());
            }
            FAMILIES.put(iconFont.getFontFamily(), font.getFamily());
        } catch (IOException e) {
            throw new IllegalArgumentException("Couldn't load icon font: " + iconFont.getFontFamily(), e);
        }
    }

    /**
     * @return the JavaFX family of the registered icon font, or the given name when none is registered
     */
    public static synchronized String getFontFamily(String iconFontFamily) {
        return FAMILIES.getOrDefault(iconFontFamily, iconFontFamily);
    }
}
