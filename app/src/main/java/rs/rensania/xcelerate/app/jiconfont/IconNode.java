/*
 * Renders an icon as a one-character Text node. The character comes from the current icon code,
 * drawn in the font that IconFontFX maps for the code's family and sized by the icon size. Both
 * values are styleable properties, so CSS or the setters can change them, and every change
 * rebuilds both font and text. A null code clears the text. The CSS metadata list extends Text's
 * own list, so ordinary text styling still applies.
 */
package rs.rensania.xcelerate.app.jiconfont;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.css.CssMetaData;
import javafx.css.StyleConverter;
import javafx.css.Styleable;
import javafx.css.StyleableDoubleProperty;
import javafx.css.StyleableObjectProperty;
import javafx.css.StyleableProperty;
import javafx.scene.text.Font;
import javafx.scene.text.Text;

/**
 * Text that shows its icon code's character in the font registered for the code's family. The
 * code and the size can be set from CSS as -icon-code and -glyph-size.
 */
public class IconNode extends Text {

    /**
     * Settable from CSS only while the property is unbound, so a binding wins over a stylesheet;
     * IconCodeConverter turns the CSS value into a code.
     */
    private static final CssMetaData<IconNode, IconCode> ICON_CODE = new CssMetaData<>("-icon-code",
            IconCodeConverter.getInstance()) {
        @Override
        public boolean isSettable(IconNode node) {
            return !node.iconCode.isBound();
        }

        @Override
        public StyleableProperty<IconCode> getStyleableProperty(IconNode node) {
            return node.iconCode;
        }
    };

    /**
     * The size converter reads CSS sizes as numbers; the default of 16 matches the property's
     * initial value.
     */
    private static final CssMetaData<IconNode, Number> ICON_SIZE = new CssMetaData<>("-glyph-size",
            StyleConverter.getSizeConverter(), 16d) {
        @Override
        public boolean isSettable(IconNode node) {
            return !node.iconSize.isBound();
        }

        @Override
        public StyleableProperty<Number> getStyleableProperty(IconNode node) {
            return node.iconSize;
        }
    };

    private static final List<CssMetaData<? extends Styleable, ?>> CSS_META_DATA;

    static {
        // Text's metadata is copied first so the two icon entries add to the inherited ones
        // instead of replacing them.
        List<CssMetaData<? extends Styleable, ?>> list = new ArrayList<>(Text.getClassCssMetaData());
        list.add(ICON_CODE);
        list.add(ICON_SIZE);
        CSS_META_DATA = Collections.unmodifiableList(list);
    }

    private final StyleableObjectProperty<IconCode> iconCode = new StyleableObjectProperty<>() {
        @Override
        protected void invalidated() {
            updateIcon();
        }

        @Override
        public Object getBean() {
            return IconNode.this;
        }

        @Override
        public String getName() {
            return "iconCode";
        }

        @Override
        public CssMetaData<IconNode, IconCode> getCssMetaData() {
            return ICON_CODE;
        }
    };

    private final StyleableDoubleProperty iconSize = new StyleableDoubleProperty(16) {
        @Override
        protected void invalidated() {
            updateIcon();
        }

        @Override
        public Object getBean() {
            return IconNode.this;
        }

        @Override
        public String getName() {
            return "iconSize";
        }

        @Override
        public CssMetaData<IconNode, Number> getCssMetaData() {
            return ICON_SIZE;
        }
    };

    public IconNode() {
        updateIcon();
    }

    /**
     * Setting a non-null code fires invalidated and so updateIcon. With null nothing fires, and
     * the text stays empty as Text starts.
     */
    public IconNode(IconCode iconCode) {
        setIconCode(iconCode);
    }

    private void updateIcon() {
        IconCode code = iconCode.get();
        if (code == null) {
            setText("");
            return;
        }
        // The family is the one IconFontFX registered for the code's family, or the code's own
        // family name when none is registered; a size change rebuilds the whole font.
        setFont(Font.font(IconFontFX.getFontFamily(code.getFontFamily()), iconSize.get()));
        setText(String.valueOf(code.getUnicode()));
    }

    public final void setIconCode(IconCode iconCode) {
        this.iconCode.set(iconCode);
    }

    public final IconCode getIconCode() {
        return iconCode.get();
    }

    public final void setIconSize(double iconSize) {
        this.iconSize.set(iconSize);
    }

    public final double getIconSize() {
        return iconSize.get();
    }

    public static List<CssMetaData<? extends Styleable, ?>> getClassCssMetaData() {
        return CSS_META_DATA;
    }

    @Override
    public List<CssMetaData<? extends Styleable, ?>> getCssMetaData() {
        return getClassCssMetaData();
    }
}
