/*
 * Holds an immutable pair of font family and character that icon code users read back, and names
 * the pair by family and hex code.
 */
package rs.rensania.xcelerate.app.jiconfont;

/**
 * An icon code given by its font family and character.
 */
public class DefaultIconCode implements IconCode {

    private final String fontFamily;
    private final char unicode;

    public DefaultIconCode(String fontFamily, char unicode) {
        this.fontFamily = fontFamily;
        this.unicode = unicode;
    }

    @Override
    public String name() {
        // Hex is lower case with no padding, so family "icons" with char 0x00E9 gives "icons:e9".
        return fontFamily + ":" + Integer.toHexString(unicode);
    }

    @Override
    public char getUnicode() {
        return unicode;
    }

    @Override
    public String getFontFamily() {
        return fontFamily;
    }
}
