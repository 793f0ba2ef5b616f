/*
 * An icon node driven by glyph codes. Code holds a font family and a single character, and
 * parseGlyphCode builds one from text of the form "family:hex" or "hex". setGlyphCode turns a Code
 * into a DefaultIconCode and hands it to the icon node.
 */
package rs.rensania.xcelerate.app.control;

import rs.rensania.xcelerate.app.jiconfont.DefaultIconCode;
import rs.rensania.xcelerate.app.jiconfont.IconNode;

public class Glyph extends IconNode {

    public Glyph() {
        getStyleClass().add("glyph");
    }

    public void setGlyphCode(Code code) {
        setIconCode(new DefaultIconCode(code.getFontFamily(), code.getUnicode()));
    }

    public static class Code {
        private String fontFamily;
        private char unicode;

        public Code(String fontFamily, char chr) {
            this.fontFamily = fontFamily;
            this.unicode = chr;
        }

        public String getFontFamily() {
            return fontFamily;
        }

        public void setFontFamily(String fontFamily) {
            this.fontFamily = fontFamily;
        }

        public char getUnicode() {
            return unicode;
        }

        public void setUnicode(char unicode) {
            this.unicode = unicode;
        }

        /**
         * Example: "fa:f0c7" gives family "fa" and char 0xF0C7, while "e900" alone gives family
         * "default". Any parts after a second colon are ignored.
         */
        public static Code parseGlyphCode(String string) {
            if(string == null || string.isEmpty()) {
                throw new IllegalArgumentException("Couldn't create glyph with null or empty code");
            }
            String[] split = string.split(":");
            // String.split drops trailing empty strings, so input made only of colons, such as
            // ":", yields no parts and lands here.
            if(split.length == 0) {
                throw new IllegalArgumentException("Couldn't create glyph. Bad code.");
            }
            String fontFamily = "default";
            String code;
            // Because trailing empties are dropped, "fa:" also ends up here, parsing "fa" as the
            // hex value 0xFA under family "default".
            if(split.length == 1) {
                code = split[0];
            } else {
                fontFamily = split[0];
                code = split[1];
            }
            try {
                // The char cast keeps only the low 16 bits of the parsed value.
                int hexVal = Integer.parseInt(code, 16);
                return new Code(fontFamily, (char) hexVal);
            } catch (NumberFormatException e) {
                // The parse failure is kept as the cause of the thrown exception.
                throw new IllegalArgumentException("Couldn't parse glyph code: " + code, e);
            }
        }
    }
}
