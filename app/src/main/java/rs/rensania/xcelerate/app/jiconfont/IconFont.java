package rs.rensania.xcelerate.app.jiconfont;

import java.io.InputStream;

/**
 * Interface for IconFont implementations.
 *
 */
public interface IconFont {

    /**
     * Return a font's font family. IconFonts need to declare a font family inorder
     * for the JIconFont framework to be able to determine what kind of font
     * is being used to display an icon.
     *
     * <p><b>Example: </b></p>
     *
     * <pre>
     *   IconCode code = FontAwesome.COG;
     *   code.getFontFamily();
     * </pre>
     *
     * Above code will call the IconCode implementation's {@link IconCode#getFontFamily()}
     * method. This method needs to declare the IconFont it belongs to, by returning the
     * font family. The font family name must be unique so that JIconFont can determine
     * the correct implementation of the IconFont interface.
     *
     * @return font family for the implementation of this interface
     */
    String getFontFamily();

    /**
     * Return an {@link InputStream} of the font file this
     * IconCode refers to.
     *
     * @return opened inputstream
     */
    InputStream getFontInputStream();
}
