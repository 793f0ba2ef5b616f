package rs.rensania.pos.controller;

import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.TextField;

import javax.annotation.PostConstruct;

import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;
import org.springframework.beans.factory.annotation.Autowired;

import rs.rensania.pos.model.view.CategoryView;
import rs.rensania.pos.service.CategoryService;
import rs.rensania.xcelerate.app.commands.UICommands;
import rs.rensania.xcelerate.core.fxml.FXMLController;
import rs.rensania.xcelerate.core.fxml.annotation.FXMLView;
import rs.rensania.xcelerate.core.fxml.annotation.Input;
import rs.rensania.xcelerate.core.task.TaskFactory;

/**
 * Fajl: AddCategoryController.java
 * Opis: Kontroler za dodavanje ili izmenu kategorija u sistemu.
 *
 * Funkcionalnosti:
 * - Dodavanje novih kategorija sa nazivom i ikonicom.
 * - Izmena postojećih kategorija.
 * - Prikaz dostupnih ikonica u ComboBox-u sa FontAwesome glifovima.
 * - Snimanje kategorija preko servisnog sloja.
 * - Validacija unosa podataka (naziv ne može biti prazan).
 * - Navigacija između stranica koristeći komande i zadatke.
 */

@FXMLView("/fxml/AddCategoryController.fxml")
public class AddCategoryController extends FXMLController {

    @FXML
    private TextField nameField;

    @FXML
    private ComboBox<FontAwesome.Glyph> iconComboBox;

    @Autowired
    private TaskFactory taskFactory;

    @Autowired
    UICommands commands;

    @Autowired
    private CategoryService categoryService;

    // Ova varijabla omogućava AddCategoryController-u da pristupi "parentCategory"
    // Omogućava kontroleru da zna u koju kategoriju dodaje novu kategoriju
    @Input("parentCategory")
    private CategoryView parentCategory;

    // Omogućava kontroleru da sazna koju kategoriju da izmeni tj. da proveri da li je aktivna administrativna opcija izmeni ili dodaj
    @Input("selectedCategory")
    private CategoryView selectedCategory;

    // Referenca na glavnog kontrolera (CategoryController)
    // Omogućava kontroleru da pozove metodu refresh() iz CategoryController-a
    @Input
    private CategoryController parentController;

    /**
     * Written to the category on save: the edited category's own code until a glyph is chosen,
     * then the chosen glyph's hex code as four uppercase digits, e.g. char 0xF04A gives "F04A".
     */
    private String iconCode;

    /**
     * Inicijalizuje kontroler i postavlja podatke za ComboBox.
     * Ako se uređuje postojeća kategorija, popunjava polja sa odgovarajućim podacima.
     */
    @PostConstruct
    private void init() {
        // Ako se uređuje postojeća kategorija, popunite polja
        if (selectedCategory != null) {
            nameField.setText(selectedCategory.getName());
            iconCode = selectedCategory.getIconCode();

            // Dohvati ikonicu iz selectedCategory-ja
            String code = selectedCategory.getIconCode();
            // Only the text after the first colon is parsed as hex, so "FontAwesome:F04A" and a
            // bare "F04A" pick the same glyph.
            if (code != null && code.contains(":")) {
                // Ako je u formatu "FontAwesome:F04A", ekstraktuj heksadecimalni deo
                code = code.substring(code.indexOf(":") + 1);
            }

            // A null or non-hex code throws NumberFormatException, which is caught and logged. The
            // form then opens with no icon chosen.
            try {
                // Pretvaranje heksadecimalnog koda u char
                char iconChar = (char) Integer.parseInt(code, 16);
                // Postavi odgovarajuću ikonicu u ComboBox
                for (FontAwesome.Glyph glyph : FontAwesome.Glyph.values()) {
                    // The first glyph with a matching character wins. With no match the combo box
                    // stays empty.
                    if (glyph.getChar() == iconChar) {
                        iconComboBox.setValue(glyph);
                        break;
                    }
                }
            } catch (NumberFormatException e) {
                // Obrada greške ako heksadecimalni kod nije validan
                System.err.println("Nevalidan iconCode: " + selectedCategory.getIconCode());
                e.printStackTrace();
            }
        }

        // Postaviti vrednosti u ComboBox
        iconComboBox.getItems().addAll(FontAwesome.Glyph.values());

        // Postavite CellFactory za prikazivanje ikonica i teksta u listi
        iconComboBox.setCellFactory(listView -> new ListCell<>() {
            @Override
            protected void updateItem(FontAwesome.Glyph glyph, boolean empty) {
                // super.updateItem must run first so the cell's item and empty state are current.
                // Cells are reused, so the else branch clears graphic and text to keep an old
                // glyph from showing.
                super.updateItem(glyph, empty);
                if (glyph != null && !empty) {
                    setGraphic(new Glyph("FontAwesome", glyph));
                    setText(glyph.name());
                } else {
                    setGraphic(null);
                    setText(null);
                }
            }
        });

        // Postavite ButtonCell za prikazivanje ikonice i teksta izabrane vrednosti
        iconComboBox.setButtonCell(new ListCell<>() {
            @Override
            protected void updateItem(FontAwesome.Glyph glyph, boolean empty) {
                // This uses the same rendering as the list cells, so the closed combo box shows
                // the chosen glyph and its name.
                super.updateItem(glyph, empty);
                if (glyph != null && !empty) {
                    setGraphic(new Glyph("FontAwesome", glyph));
                    setText(glyph.name()); // Dodaj tekst izabrane ikonice
                } else {
                    setGraphic(null);
                    setText(null);
                }
            }
        });

        // Pamti kod izabrane ikonice
        iconComboBox.getSelectionModel().selectedItemProperty().addListener((obs, oldVal, newVal) -> {
            if (newVal != null) {
                // This is zero-padded to four digits, the form init parses back with radix 16.
                iconCode = String.format("%04X", (int) newVal.getChar()); // Konvertuj u heksadecimalni string
                System.out.println("Izabrana ikonica: " + iconCode);
            }
        });

    }

    /**
     * Čuva novu ili ažuriranu kategoriju.
     * Validira unos, a zatim koristi servisni sloj za čuvanje podataka.
     */
    @FXML
    private void onSave() {
        // Ako je dodavanje nove kategorije, kreiraj novi objekat
        if (selectedCategory == null) {
            // This runs only for a new category. Its parent is the category this view was opened
            // under, or null at the top level. The object is created before validation, so a
            // rejected save reuses it on the next attempt.
            selectedCategory = new CategoryView();
            selectedCategory.setParent(parentCategory);
        }

        String categoryName = nameField.getText();
        // An empty name stops the save with only a console message. Nothing is written and the
        // view stays open.
        if (categoryName.isEmpty()) {
            // Validacija za prazan naziv kategorije
            System.out.println("Greška: Naziv kategorije ne može biti prazan!");
            return;
        }

        selectedCategory.setName(categoryName);
        selectedCategory.setIconCode(iconCode);

        // Asinhrono čuvanje kategorije
        taskFactory.createTask(() -> {
                    // The view is closed and the parent grid refreshed only in whenDone, so
                    // refresh() reads after this save has finished.
                    categoryService.saveCategory(selectedCategory);
                    return null;
                })
                .whenDone(task -> {
                    // Zatvori view koristeći removeView
                    commands.removeView(getRootNode())
                            .execute();

                    // Poziv metode refresh() iz parentController
                    parentController.refresh();
                })
                .execute();
    }

    /**
     * Zatvara prozor za dodavanje/izmenu kategorije.
     */
    @FXML
    private void onExit() {
        commands.removeView(getRootNode()).execute();
    }

}
