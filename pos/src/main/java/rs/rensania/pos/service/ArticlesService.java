/*
 * Sets up JavaFX combo boxes used for articles: how categories are displayed, and which item types
 * are offered with Serbian labels. Each method works only on the combo box passed in and reads or
 * writes none of the service's own fields.
 */
package rs.rensania.pos.service;

import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.layout.StackPane;
import javafx.util.StringConverter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import rs.rensania.pos.model.entity.ItemType;
import rs.rensania.pos.model.view.CategoryView;
import rs.rensania.xcelerate.app.commands.UICommands;
import rs.rensania.xcelerate.core.fxml.FXMLTaskFactory;

@Service
public class ArticlesService {

   private Node showArticles;
   private StackPane parent;
   @Autowired
   private FXMLTaskFactory factory;
   private ComboBox<CategoryView> categoryComboBox;
   private ComboBox<ItemType> typeComboBox;
   @Autowired
   private UICommands uiCommands;

   /**
    * Works on the passed combo box, like loadType. Sets only how categories are displayed; items
    * are not loaded here. fromString returns null, so typed text in an editable combo box would
    * become a null value.
    */
   public void loadCategories(ComboBox<CategoryView> categoryComboBox) {
      categoryComboBox.setConverter(new StringConverter<>() {
         @Override
         public String toString(CategoryView category) {
            return category != null ? category.getName() : "";
         }

         @Override
         public CategoryView fromString(String string) {
            return null;

         }
      });
   }

   /**
    * Fills the box with every ItemType constant and shows each through formatItemType; the cell
    * factory covers the drop-down list and the converter covers the selected value on the button,
    * so both show the same label. fromString returns null, as in loadCategories.
    */
   public void loadType(ComboBox<ItemType> typeComboBox) {
      typeComboBox.setCellFactory(
            listView -> new ListCell<>() {
         @Override
         protected void updateItem(ItemType item, boolean empty) {
            super.updateItem(item, empty);
            // Cells are reused, so an empty or null cell must clear its text or it would keep a
            // previous item's label.
            if (empty || item == null) {
               setText(null);
            } else {
               setText(formatItemType(item));
            }
         }
      });
      typeComboBox.setConverter(new StringConverter<>() {
         @Override
         public String toString(ItemType itemType) {
            return itemType != null ? formatItemType(itemType) : "";
         }

         @Override
         public ItemType fromString(String string) {
            return null;
         }
      });
      // setAll replaces earlier items, so calling this twice still leaves one entry per type.
      typeComboBox.getItems().setAll(ItemType.values());
   }

   /**
    * PRODUCT and SERVICE get their Serbian words; any other constant gets an empty label.
    */
   private String formatItemType(ItemType itemType) {
      switch (itemType) {
         case PRODUCT:
            return "Proizvod";
         case SERVICE:
            return "Usluga";
         default:
            return "";
      }
   }
}
