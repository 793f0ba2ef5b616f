/*
 * Lists named glyphs, each holding a hex code string. Create hands that string to GlyphFactory,
 * which parses it into a glyph code and can also set its size.
 */
package rs.rensania.xcelerate.app.factory;

import rs.rensania.xcelerate.app.control.Glyph;

/**
 * Enum with all predefined glyphs.
 * All glyph codes are from FontAwesome icons.
 */
public enum GlyphType{

    New("f067"),
    Edit("f044"),
    Delete("f1f8"),
    Ok("f00c"),
    Cancel("f05e"),
    PreviousPage("f053"),
    NextPage("f054"),
    Save("f0c7"),
    Back("f060"),
    Refresh("f01e"),
    Search("f002"),
    SearchAdvanced("f0b0"),
    Sort("f15e"),
    Order("f0dc"),
    Ascending("f161"),
    Descending("f160"),
    Table("f03a"),
    Grid("f009"),
    User("f007"),
    Menu("f0c9"),
    Login("f090"),
    Logout("f08b"),
    Success("f058"),
    Error("f057"),
    Warning("f071"),
    Info("f06A")
    ;

    public String code;

    GlyphType(String code) {
        this.code = code;
    }

    public Glyph create(){
        // The stored string carries no font family, so the result depends on how parseGlyphCode
        // reads a bare code.
        return GlyphFactory.createGlyph(code);
    }

    /**
     * The int size widens to the double that setIconSize takes.
     */
    public Glyph create(int size){
        return GlyphFactory.createGlyph(code, size);
    }
}
