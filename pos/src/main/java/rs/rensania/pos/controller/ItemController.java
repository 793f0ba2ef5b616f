/*
 * Lists store items in a paged table and lets the user search, add, edit and delete them. Paging
 * and searching both fill `itemTable` from the item service, 100 rows at a time. They drive the
 * `Pagination` control only through its page factory, which loads a page into the table and
 * returns an empty box. Text typed into `txtFindName` picks a search mode by prefix. The add and
 * edit actions open the item editor. Delete asks for confirmation before calling the service.
 */
package rs.rensania.pos.controller;

import java.util.Optional;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Pagination;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.VBox;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;

import rs.rensania.pos.dao.Page;
import rs.rensania.pos.model.view.ItemView;
import rs.rensania.pos.service.ItemService;
import rs.rensania.xcelerate.app.action.Action;
import rs.rensania.xcelerate.app.commands.UICommands;
import rs.rensania.xcelerate.core.fxml.FXMLController;
import rs.rensania.xcelerate.core.fxml.annotation.FXMLView;

@FXMLView("/fxml/Items.fxml")
public class ItemController extends FXMLController {

    /**
     * Page size for paging and searching.
     */
    private static final int pageSize = 100;

    @FXML
    private TableView<ItemView> itemTable;
    @FXML
    private TextField txtFindName;
    @FXML
    private Pagination pagination;

    @FXML
    private TableColumn<ItemView, String> idColumn;
    @FXML
    private TableColumn<ItemView, String> eanColumn;
    @FXML
    private TableColumn<ItemView, String> nameColumn;
    @FXML
    private TableColumn<ItemView, String> unitColumn;
    @FXML
    private TableColumn<ItemView, Double> priceColumn;
    @FXML
    private TableColumn<ItemView, String> categoryColumn;

    @Autowired
    private ItemService itemService;

    @Autowired
    UICommands uiCommands;

    /**
     * Not read or written anywhere in this class; the table's own item list holds the rows.
     */
    private ObservableList<ItemView> items;

    @PostConstruct
    public void initView() {

        // `PropertyValueFactory` finds each property on `ItemView` by name, so these strings must
        // match the model's property names.
        idColumn.setCellValueFactory(new PropertyValueFactory<>("uid"));
        eanColumn.setCellValueFactory(new PropertyValueFactory<>("ean"));
        nameColumn.setCellValueFactory(new PropertyValueFactory<>("shortName"));
        unitColumn.setCellValueFactory(new PropertyValueFactory<>("unit"));
        priceColumn.setCellValueFactory(new PropertyValueFactory<>("price"));

        // The category name sits on a nested object, which a name-based `PropertyValueFactory`
        // cannot reach, so a lambda returns the category's `nameProperty` directly.
        categoryColumn.setCellValueFactory(cellData -> cellData.getValue().getCategory().nameProperty());

        // Fires when Enter is pressed in the search field.
        txtFindName.setOnAction(event -> searchItems(txtFindName.getText()));

        // Runs last, after the columns are bound, so the first page has somewhere to render.
        loadAllItems();
    }

    /**
     * Sets a new page factory, which replaces any factory an earlier search installed.
     */
    public void loadAllItems() {
        doAsync(() -> {
            return itemService.getAllItems(pageSize, 0);
        }).whenDone(firstPage -> {
            // Page count comes from the first page's own metadata, so the control is sized before
            // any other page is fetched.
            pagination.setPageCount(firstPage.getPageCount());
            pagination.setPageFactory(pageIndex -> {
                // Page 0 reuses the page already loaded instead of fetching it again. Other pages
                // load in the background and fill the table when they arrive.
                if (pageIndex == 0) {
                    populateTable(firstPage);
                } else {
                    doAsync(() -> {
                        return getItems(pageIndex);
                    }).whenDone(page -> {
                        populateTable(page);
                    });
                }
                // The table sits outside the pagination control, so each page's content is an
                // empty box and the factory works only as a page-change hook.
                return new VBox();
            });
        });
    }

    private ObservableList<ItemView> getItemsForPage(int pageIndex) {
        Page<ItemView> page = itemService.getAllItems(pageSize, pageIndex);
        return FXCollections.observableArrayList(page.getData());
    }

    private void populateTable(Page<ItemView> page) {
        // The table's existing list is kept and refilled, unlike the search methods, which replace
        // the list.
        itemTable.getItems().clear();
        itemTable.getItems().setAll(page.getData());

        // With no rows there is nothing to select, so selection and scroll are skipped.
        if (itemTable.getItems().size() > 0) {
            itemTable.getSelectionModel().select(0);
            itemTable.scrollTo(0);
        }
    }

    private void alertNoItemsFound() {
        uiCommands
                .showAlert()
                .error()
                .withTitle("Greška")
                .withMessage("Nema dostupnih artikala.")
                .execute();
    }

    private Page<ItemView> getItems(int pageIndex) {
        return itemService.getAllItems(pageSize, pageIndex);
    }

    /**
     * Checks prefixes in order: blank shows all items, then "//" and "**" are stripped before the
     * lookup. For example, "**860123" looks up EAN "860123", and any other text searches by name.
     */
    private void searchItems(String searchText) {
        if (searchText.isEmpty()) {
            loadAllItems(); // Prikaži sve artikle
        } else if (searchText.startsWith("//")) {
            searchItemsByUid(searchText.substring(2)); // Pretraži po UID-u
        } else if (searchText.startsWith("**")) {
            searchItemsByEan(searchText.substring(2)); // Pretraži po EAN-u
        } else {
            searchItemsFull(searchText); // Pretraži po nazivu
        }
    }

    /**
     * Unlike `loadAllItems`, calls the service directly on the calling thread, both here and in
     * the page factory.
     */
    private void searchItemsFull(String searchText) {
        Page<ItemView> page = itemService.searchItems(searchText, pageSize, 0);
        ObservableList<ItemView> observableItems = FXCollections.observableArrayList(page.getData());
        itemTable.setItems(observableItems);

        int totalItems = page.getTotalCount();
        // Rounds up so a partial last page counts. For example, 250 matches at 100 per page give
        // ceil(2.5) = 3 pages.
        int pageCount = (int) Math.ceil((double) totalItems / pageSize);
        pagination.setPageCount(pageCount);
        pagination.setPageFactory(pageIndex -> {
            // `searchText` is captured, so later page turns keep repeating this search until
            // another search or `loadAllItems` replaces the factory.
            Page<ItemView> pageItems = itemService.searchItems(searchText, pageSize, pageIndex);
            ObservableList<ItemView> currentPageItems = FXCollections.observableArrayList(pageItems.getData());
            itemTable.setItems(currentPageItems);
            return new VBox();
        });

        if (page.getTotalCount() == 0) {
            alertNoItemsFound();
        }
    }

    /**
     * The table ends up with zero or one row. An alert is shown when no item has that EAN.
     */
    private void searchItemsByEan(String eanText) {
        Optional<ItemView> item = itemService.findItemByEan(eanText);
        ObservableList<ItemView> filteredItems = FXCollections.observableArrayList();

        item.ifPresent(filteredItems::add);

        itemTable.setItems(filteredItems);

        if (item.isEmpty()) {
            alertNoItemsFound();
        }
    }

    /**
     * Same as the EAN lookup but keyed by UID: at most one row, and an alert when nothing matches.
     */
    private void searchItemsByUid(String uidText) {
        Optional<ItemView> item = itemService.findItemByUid(uidText);
        ObservableList<ItemView> filteredItems = FXCollections.observableArrayList();

        item.ifPresent(filteredItems::add);

        itemTable.setItems(filteredItems);

        if (item.isEmpty()) {
            alertNoItemsFound();
        }
    }

    @Action(order = 1, id = "action-new", text = "Dodaj Artikal",
            accelerator = "Ctrl+Insert",
            tooltip = "Dodavanje novog artikla")
    public void onArticles(ActionEvent event) {
        // Passes this controller, but no item, to the editor, which is what marks the action as
        // adding a new item.
        loadView(ChangeItemController.class).output(this).get(view -> uiCommands.displayContent(view).execute());
    }

    @Action(order = 2, id = "action-edit", text = "Izmena artikla",
            accelerator = "F3",
            tooltip = "Izmena podataka o artiklu")
    public void onChange(ActionEvent event) {
        ItemView selectedItem = itemTable.getSelectionModel().getSelectedItem();
        // With no row selected the action does nothing, with no alert, unlike delete.
        if (selectedItem == null) return;
        loadView(ChangeItemController.class)
                .output(selectedItem, this)
                .get(view -> uiCommands.displayContent(view).execute());
    }

    @Action(order = 3, id = "action-delete", text = "Brisanje artikla",
            accelerator = "Ctrl+Delete",
            tooltip = "Brisanje artikla")
    public void deleteItem(ActionEvent event) {
        ItemView selectedItem = itemTable.getSelectionModel().getSelectedItem();
        if (selectedItem == null) {
            uiCommands.showAlert()
                    .error()
                    .withTitle("Greška")
                    .withMessage("Niste odabrali nijedan artikal za brisanje.")
                    .execute();
            return;
        }

        uiCommands.showAlert()
                .confirm()
                .withTitle("Brisanje artikla")
                .withMessage("Da li ste sigurni da želite da obrišete ovaj artikal?")
                .onConfirmed(e -> {
                    // Deletes by the selected item's UID and hands the service the table's live
                    // item list.
                    itemService.removeItemAsync(selectedItem.getUid(), itemTable.getItems());
                })
                .execute();
    }
}
