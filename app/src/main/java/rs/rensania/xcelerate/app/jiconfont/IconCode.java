package rs.rensania.xcelerate.app.jiconfont;

/**
 * Interface for IconCode implementations.
 *
 */
public interface IconCode {

    /**
     * Return the name of this icon code.
     *
     * @return icon code name
     */
    String name();

    /**
     * Return the unicode for this icon code. The icon code has
     * to be an existing unicode in the given iconfont TrueType
     * file.
     *
     * @return unicode
     */
    char getUnicode();

    /**
     * Return the IconFont name declared for this IconCode.
     *
     * This is the name of the font family. In order to get
     * the proper mapping JIconFont needs to be able to
     * find this IconFont's implementation of the {@link IconFont}
     * interface.
     *
     * @return Iconfont font family
     * @see IconFont#getFontFamily()
     */
    String getFontFamily();
}
