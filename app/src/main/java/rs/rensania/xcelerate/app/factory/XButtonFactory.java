package rs.rensania.xcelerate.app.factory;

import javafx.scene.control.Button;

import rs.rensania.xcelerate.app.factory.builder.ButtonBuilder;
import rs.rensania.xcelerate.core.fxml.LocaleContext;

/**
 * Utility class that is used to create pre-defined buttons with translated text.
 * The button can be created from an {@link XButtonType} and is mainly used to create {@link rs.rensania.xcelerate.app.control.SubScreen}
 */
public class XButtonFactory {

    /**
     * {@link rs.rensania.xcelerate.core.fxml.LocaleContext} is used to look up the translated button texts.
     */
    private LocaleContext localeContext;

    public XButtonFactory(LocaleContext localeContext){
        this.localeContext = localeContext;
    }

    public Button createButton(XButtonType type){
        ButtonBuilder builder = new ButtonBuilder();
        // For Save the key is "xbtn.save", while the id set below is "xbtn-save".
        String text = localeContext.getMessage(type.getTextKey());
        // Text is set before build() so the builder parses accelerator and glyph markup inside the
        // translated message.
        builder.setText(text);
        Button btn = builder.build();
        btn.setId(type.getId());
        return btn;
    }
}
