/*
 * Shows customers in a table one page of 100 at a time, using a Pagination control only for page
 * navigation. initView sets up the columns and loads the first page. loadCustomers fetches page 0
 * off the UI thread, sets the page count and installs a page factory that fills the table for
 * whichever page is chosen. The search text given to loadCustomers is fixed into that factory, so
 * paging keeps the same filter until the next search. Adding reloads the list once the add view
 * closes; deleting asks for confirmation and hands the table's items to the service.
 */
package rs.rensania.pos.controller;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Pagination;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.beans.property.SimpleStringProperty;
import javafx.scene.layout.VBox;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;

import rs.rensania.pos.dao.Page;
import rs.rensania.pos.model.view.CustomerView;
import rs.rensania.pos.service.CustomerService;
import rs.rensania.xcelerate.app.action.Action;
import rs.rensania.xcelerate.app.commands.UICommands;
import rs.rensania.xcelerate.core.fxml.FXMLController;
import rs.rensania.xcelerate.core.fxml.annotation.FXMLView;

/**
 * Lists the customers a page at a time, searches them, adds and deletes them.
 */
@FXMLView("/fxml/CustomersView.fxml")
public class CustomersViewController extends FXMLController {

    /**
     * Rows per page, passed to both the full-list and the search queries.
     */
    private static final int pageSize = 100;

    @FXML
    private TableView<CustomerView> customerTable;
    @FXML
    private TableColumn<CustomerView, String> uidColumn;
    @FXML
    private TableColumn<CustomerView, String> nameColumn;
    @FXML
    private TableColumn<CustomerView, String> tinColumn;
    @FXML
    private TableColumn<CustomerView, String> cityColumn;
    @FXML
    private TableColumn<CustomerView, String> typeColumn;
    @FXML
    private TextField txtSearch;
    @FXML
    private Pagination pagination;

    @Autowired
    private CustomerService customerService;
    @Autowired
    private UICommands uiCommands;

    @PostConstruct
    public void initView() {
        uidColumn.setCellValueFactory(new PropertyValueFactory<>("uid"));
        nameColumn.setCellValueFactory(new PropertyValueFactory<>("name"));
        tinColumn.setCellValueFactory(new PropertyValueFactory<>("tin"));
        cityColumn.setCellValueFactory(new PropertyValueFactory<>("city"));
        // The type column shows the service's text for the enum rather than the enum's name.
        typeColumn.setCellValueFactory(cellData -> new SimpleStringProperty(
                customerService.formatCustomerType(cellData.getValue().getType())));

        // Enter in the search field searches; empty text lists all customers.
        txtSearch.setOnAction(event -> loadCustomers(txtSearch.getText()));

        loadCustomers("");
    }

    /**
     * Only the empty string lists every customer; any other text, even just spaces, goes to the
     * search query.
     */
    private Page<CustomerView> getCustomers(String searchText, int pageIndex) {
        return searchText.isEmpty()
                ? customerService.getAllCustomers(pageSize, pageIndex)
                : customerService.searchCustomers(searchText, pageSize, pageIndex);
    }

    /**
     * The table lives outside the pagination, so each page factory call fills the table and
     * returns an empty VBox.
     */
    private void loadCustomers(String searchText) {
        doAsync(() -> getCustomers(searchText, 0)).whenDone(firstPage -> {
            // The page count is kept at 1 or more, so a search with no hits still shows one empty
            // page.
            pagination.setPageCount(Math.max(firstPage.getPageCount(), 1));
            pagination.setCurrentPageIndex(0);
            // Page 0 reuses the first page fetched above instead of querying again; other pages
            // are fetched when chosen and fill the table once they arrive.
            pagination.setPageFactory(pageIndex -> {
                if (pageIndex == 0) {
                    populateTable(firstPage);
                } else {
                    doAsync(() -> getCustomers(searchText, pageIndex)).whenDone(page -> populateTable(page));
                }
                return new VBox();
            });
        });
    }

    private void populateTable(Page<CustomerView> page) {
        customerTable.getItems().setAll(page.getData());
        // Selects and scrolls to the first row only when the page has rows, so an empty page
        // leaves no selection.
        if (customerTable.getItems().size() > 0) {
            customerTable.getSelectionModel().select(0);
            customerTable.scrollTo(0);
        }
    }

    /**
     * The list is read again once the add view has been closed, so it shows the new customers.
     */
    @Action(order = 1, id = "action-new", text = "Dodaj kupca",
            accelerator = "Ctrl+Insert",
            tooltip = "Dodavanje novog kupca")
    public void addCustomer(ActionEvent event) {
        loadView(AddCustomerController.class).get(fxml -> {
            // A null scene means the add view was removed from the UI; the reload then keeps the
            // current search text.
            fxml.getView().sceneProperty().addListener((observable, oldValue, newValue) -> {
                if (newValue == null) {
                    loadCustomers(txtSearch.getText());
                }
            });
            uiCommands.displayContent(fxml).execute();
        });
    }

    @Action(order = 2, id = "action-delete", text = "Brisanje kupca",
            accelerator = "Ctrl+Delete",
            tooltip = "Brisanje kupca")
    public void deleteCustomer(ActionEvent event) {
        CustomerView selected = customerTable.getSelectionModel().getSelectedItem();
        if (selected == null) {
            uiCommands.showAlert()
                    .error()
                    .withTitle("Greška")
                    .withMessage("Niste odabrali nijednog kupca za brisanje.")
                    .execute();
            return;
        }
        uiCommands.showAlert()
                .confirm()
                .withTitle("Brisanje kupca")
                .withMessage("Da li ste sigurni da želite da obrišete ovog kupca?")
                .onConfirmed(e -> customerService.removeCustomerAsync(selected.getUid(), customerTable.getItems()))
                .execute();
    }
}
