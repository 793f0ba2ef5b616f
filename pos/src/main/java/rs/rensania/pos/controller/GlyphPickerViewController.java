/*
 * Fills a grid with every FontAwesome glyph and lets the user pick one. The callback given to the
 * cell factory receives the picked code, writes it into the optional selectedCode input property,
 * prints it, and then removes the picker's own root node from the UI.
 */
package rs.rensania.pos.controller;

import javafx.beans.property.StringProperty;
import javafx.fxml.FXML;

import javax.annotation.PostConstruct;

import org.controlsfx.control.GridView;
import org.controlsfx.glyphfont.FontAwesome;
import org.springframework.beans.factory.annotation.Autowired;

import rs.rensania.pos.controller.factory.GlyphGridCellFactory;
import rs.rensania.xcelerate.app.commands.UICommands;
import rs.rensania.xcelerate.core.fxml.FXMLController;
import rs.rensania.xcelerate.core.fxml.annotation.FXMLView;
import rs.rensania.xcelerate.core.fxml.annotation.Input;

/**
 * This controller is responsible for a small helper window with FontAwesome glyphs.
 */

@FXMLView("/fxml/GlyphPickerView.fxml")
public class GlyphPickerViewController extends FXMLController {

    @FXML
    private GridView<FontAwesome.Glyph> gridView;

    @Autowired
    private UICommands commands;

    @Input
    private StringProperty selectedCode;

    @PostConstruct
    private void init() {
        gridView.setCellFactory(new GlyphGridCellFactory(code -> {
            // The input may be absent when the caller bound no property; the picker still closes
            // after a pick.
            if (selectedCode != null) {
                selectedCode.set(code);
            }

            System.out.println(code);

            // Close the picker view.
           commands.removeView(getRootNode()).execute();
        }));

        gridView.getItems().addAll(FontAwesome.Glyph.values());
    }

}
