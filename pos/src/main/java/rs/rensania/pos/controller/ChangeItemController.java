/*
 * Drives the item form. init fills the combo boxes, copies the input item (or a blank ItemView)
 * into the fields and loads categories in the background. onChooseIcon opens a glyph picker with
 * iconCode as its selectedCode output, and iconCode also drives the icon button's graphic. onSave
 * builds a new ItemView from the fields and passes it to itemService.addItem off the UI thread. A
 * success closes the form and reloads the parent list when one was given; a failure shows an error
 * alert and keeps the form open.
 */
package rs.rensania.pos.controller;

import java.math.BigDecimal;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.util.StringConverter;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

import rs.rensania.pos.builder.controls.FormattedTextField;
import rs.rensania.pos.controller.converter.CategoryStringConverter;
import rs.rensania.pos.controller.converter.ItemTypeStringConverter;
import rs.rensania.pos.controller.factory.ItemTypeCellFactory;
import rs.rensania.pos.model.entity.ItemType;
import rs.rensania.pos.model.entity.VatType;
import rs.rensania.pos.model.view.CategoryView;
import rs.rensania.pos.model.view.ItemView;
import rs.rensania.pos.service.CategoryService;
import rs.rensania.pos.service.ItemService;
import rs.rensania.xcelerate.app.commands.UICommands;
import rs.rensania.xcelerate.app.factory.GlyphFactory;
import rs.rensania.xcelerate.core.fxml.FXMLController;
import rs.rensania.xcelerate.core.fxml.annotation.FXMLView;
import rs.rensania.xcelerate.core.fxml.annotation.Input;

/**
 * Adds a new item, or changes the one given as input. The form edits a copy, so a refused save
 * leaves the listed item as it was.
 */
@FXMLView("/fxml/ChangeItemView.fxml")
public class ChangeItemController extends FXMLController {

    @FXML
    private TextField uidField;
    @FXML
    private TextField eanField;
    @FXML
    private TextField shortNameField;
    @FXML
    private TextField longNameField;
    @FXML
    private TextField unitField;
    @FXML
    private FormattedTextField<BigDecimal> priceField;
    @FXML
    private ComboBox<ItemType> typeComboBox;
    @FXML
    private ComboBox<VatType> vatTypeComboBox;
    @FXML
    private ComboBox<CategoryView> categoryComboBox;
    @FXML
    private Button iconButton;

    @Autowired
    private ItemService itemService;
    @Autowired
    private CategoryService categoryService;
    @Autowired
    private UICommands uiCommands;

    /**
     * The item being changed; null when a new item is added.
     */
    @Input
    private ItemView item;
    @Input
    private ItemController parentController;

    /**
     * Holds the glyph code as text; an empty string means no icon, and the listener set in init
     * turns each change into the button's graphic.
     */
    private final StringProperty iconCode = new SimpleStringProperty("");

    @PostConstruct
    private void init() {
        typeComboBox.setCellFactory(new ItemTypeCellFactory());
        typeComboBox.setConverter(new ItemTypeStringConverter());
        typeComboBox.getItems().setAll(ItemType.values());
        vatTypeComboBox.getItems().setAll(VatType.values());
        // Shows each VAT type by its description and null as an empty string, so a cleared
        // selection shows blank.
        vatTypeComboBox.setConverter(new StringConverter<VatType>() {
            @Override
            public String toString(VatType vatType) {
                return vatType != null ? vatType.getDesc() : "";
            }

            @Override
            public VatType fromString(String string) {
                return null;
            }
        });
        categoryComboBox.setConverter(new CategoryStringConverter());
        // Registered before iconCode is set below, so the initial code already produces the
        // graphic; an empty or null code removes the graphic.
        iconCode.addListener((observable, oldValue, newValue) -> iconButton.setGraphic(
                StringUtils.isEmpty(newValue) ? null : GlyphFactory.createGlyph(newValue)));

        // A blank ItemView stands in for a missing input item, so one code path fills the fields
        // for both add and change.
        ItemView shown = item != null ? item : new ItemView();
        uidField.setText(shown.getUid());
        eanField.setText(shown.getEan());
        shortNameField.setText(shown.getShortName());
        longNameField.setText(shown.getLongName());
        unitField.setText(shown.getUnit());
        priceField.setValue(shown.getPrice());
        typeComboBox.setValue(shown.getItemType());
        vatTypeComboBox.setValue(shown.getVatType());
        iconCode.set(shown.getIconCode());

        // Categories arrive after init returns. The match is by id, so the selected value is the
        // loaded list's own instance, not the item's category object.
        doAsync(() -> categoryService.getAllCategories()).whenDone(categories -> {
            categoryComboBox.getItems().setAll(categories);
            // The item list shows every item's category, so a new item starts with the first one.
            if (shown.getCategory() != null) {
                categories.stream().filter(c -> c.getId().equals(shown.getCategory().getId())).findFirst()
                        .ifPresent(categoryComboBox::setValue);
            } else {
                categoryComboBox.getSelectionModel().selectFirst();
            }
        });
    }

    @FXML
    private void onChooseIcon() {
        loadView(GlyphPickerViewController.class)
                .output("selectedCode", iconCode)
                .get(view -> uiCommands.displayContent(view).execute());
    }

    @FXML
    private void onSave() {
        // Only the id and image path come from the input item; every other field is read back from
        // the form, and with no input item the id stays unset.
        ItemView changed = new ItemView();
        if (item != null) {
            changed.setId(item.getId());
            changed.setImagePath(item.getImagePath());
        }
        changed.setUid(uidField.getText());
        changed.setEan(eanField.getText());
        changed.setShortName(shortNameField.getText());
        changed.setLongName(longNameField.getText());
        changed.setUnit(unitField.getText());
        changed.setPrice(priceField.getValue());
        changed.setItemType(typeComboBox.getValue());
        changed.setVatType(vatTypeComboBox.getValue());
        changed.setCategory(categoryComboBox.getValue());
        changed.setIconCode(iconCode.get());

        // The alert shows the exception's message, and the form stays open so the user can correct
        // the input.
        doAsync(() -> {
            itemService.addItem(changed);
            return changed;
        }).onFailed(e -> uiCommands.showAlert()
                .error()
                .withTitle("Greška")
                .withMessage(e.getMessage())
                .execute()
        ).whenDone(saved -> {
            // The form closes before the parent reloads; a missing parent controller just skips
            // the reload.
            onExit();
            if (parentController != null) {
                parentController.loadAllItems();
            }
        });
    }

    @FXML
    private void onExit() {
        uiCommands.removeView(getRootNode()).execute();
    }
}
