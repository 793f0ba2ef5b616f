/*
 * Registers glyph fonts with IconFontFX and builds Glyph controls. Loading the class registers a
 * bundled font resource under the family name "default". Each createGlyph overload narrows to the
 * no-argument one: a string is first parsed into a Glyph.Code, a family and char pair is wrapped
 * into one, and the code and icon size are then set on the new glyph.
 */
package rs.rensania.xcelerate.app.factory;

import java.io.InputStream;
import java.util.function.Supplier;

import rs.rensania.xcelerate.app.control.Glyph;
import rs.rensania.xcelerate.app.jiconfont.IconFont;
import rs.rensania.xcelerate.app.jiconfont.IconFontFX;

public class GlyphFactory {

    static {
        // Runs once when the class is first used, so the default family is registered before any
        // glyph from this factory is created.
        registerDefaultGlyphFont("default", () ->
                GlyphFactory.class.getResourceAsStream("/rs/rensania/xcelerate/app/fa-solid-900.ttf")
        );
    }

    /**
     * The adapter keeps the supplier, not a stream, so each getFontInputStream call asks the
     * supplier again and gets whatever it returns then.
     */
    public static void registerGlyphFont(String name, Supplier<InputStream> supplier){
        IconFontFX.register(new IconFont() {

            @Override
            public String getFontFamily() {
                return name;
            }

            @Override
            public InputStream getFontInputStream() {
                return supplier.get();
            }
        });
    }

    public static void registerDefaultGlyphFont(String name, Supplier<InputStream> supplier){
        registerGlyphFont(name, supplier);
    }

    public static Glyph createGlyph(){
        return new Glyph();
    }

    public static Glyph createGlyph(Glyph.Code code){
        Glyph glyph = createGlyph();
        glyph.setGlyphCode(code);
        return glyph;
    }

    public static Glyph createGlyph(String fontFamily, char code){
        return createGlyph(new Glyph.Code(fontFamily, code));
    }

    public static Glyph createGlyph(String string){
        return createGlyph(Glyph.Code.parseGlyphCode(string));
    }

    /**
     * The string goes through parseGlyphCode before the size is applied, for example
     * createGlyph("f067", 16) parses "f067" and then sets icon size 16.0.
     */
    public static Glyph createGlyph(String code, double size){
        Glyph glyph = createGlyph(code);
        glyph.setIconSize(size);
        return glyph;
    }
}
