package rs.rensania.pos.controller;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.ListView;
import javafx.scene.control.Pagination;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.VBox;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;

import rs.rensania.pos.dao.Page;
import rs.rensania.pos.model.view.InvoiceItemView;
import rs.rensania.pos.model.view.InvoiceView;
import rs.rensania.pos.sdc.InvoiceTransaction;
import rs.rensania.pos.service.InvoiceService;
import rs.rensania.xcelerate.app.action.Action;
import rs.rensania.xcelerate.app.commands.UICommands;
import rs.rensania.xcelerate.core.fxml.FXMLController;
import rs.rensania.xcelerate.core.fxml.annotation.FXMLView;
import rs.rensania.xcelerate.core.fxml.annotation.Input;
import rs.rensania.xcelerate.core.fxml.annotation.Output;
import rs.rensania.xcelerate.core.fxml.annotation.ScopeType;
import rs.rensania.xcelerate.core.task.TaskFactory;

@FXMLView("/fxml/InvoiceListView.fxml")
public class InvoiceListController extends FXMLController {

	@FXML
	private TableView<InvoiceView> invoiceTable;

	@FXML
	private TextField txtFindName;

	@FXML
	private Pagination pagination;

	// Columns
	@FXML
	private TableColumn<InvoiceView, String> timeColumn;
	@FXML
	private TableColumn<InvoiceView, String> typeColumn;
	@FXML
	private TableColumn<InvoiceView, String> priceColumn;
	@FXML
	private TableColumn<InvoiceView, String> numberColumn;

	@FXML
	private ComboBox<InvoiceTransaction> receiptTypeComboBox;

	@FXML
	private DatePicker startDate, endDate;

	@FXML
	private TextField txtSearch;

	@Input
	@FXML
	private ListView<InvoiceItemView> listInvoiceItems;

	@Autowired
	private InvoiceService invoiceService;

	@Autowired
	private TaskFactory taskFactory;

	@Autowired
	private UICommands uiCommands;
	
	@FXML
	private Button searchByDate;
	
	

	private static final int pageSize = 100;
	
	@Output(scope = ScopeType.FULL)
	private InvoiceView selectedItem;

	/**
	 * Merges NORMAL_SALE and NORMAL_REFUND invoices in the date range. Every matching row of both
	 * types is loaded (size Integer.MAX_VALUE, page 0), then the page is cut in memory. Sales come
	 * before refunds. For example, 150 sales and 30 refunds with pageSize 100 give total 180,
	 * pageCount ceil(1.8) = 2, and page 1 holds indices 100 to 179.
	 */
	private Page<InvoiceView> getCombinedInvoices(LocalDate start, LocalDate end, int pageSize, int pageIndex) {
	    // Fetch all invoices without pagination to get the total count
	    List<InvoiceView> allInvoices = new ArrayList<>();
	    allInvoices.addAll(invoiceService.getInvoicesByDateAndType(start, end, InvoiceTransaction.NORMAL_SALE, Integer.MAX_VALUE, 0).getData());
	    allInvoices.addAll(invoiceService.getInvoicesByDateAndType(start, end, InvoiceTransaction.NORMAL_REFUND, Integer.MAX_VALUE, 0).getData());
	    
	    // Calculate the total count and page-specific subset
	    int total = allInvoices.size();
	    int fromIndex = pageIndex * pageSize;
	    // Clamped to total so the last page may be shorter. fromIndex itself must not exceed
	    // total, or subList throws IndexOutOfBoundsException.
	    int toIndex = Math.min(fromIndex + pageSize, total);
	    // subList returns a view backed by allInvoices, not a copy.
	    List<InvoiceView> pageData = allInvoices.subList(fromIndex, toIndex);
	    
	    // Calculate page count
	    int pageCount = (int) Math.ceil((double) total / pageSize);
	    // With no rows, total is 0 and pageCount is 0.
	    return new Page<>(pageSize, pageCount, pageIndex, total, pageData);
	}

	/**
	 * Same merge and in-memory slicing as getCombinedInvoices, but with no date filter.
	 */
	private Page<InvoiceView> getCombinedInvoicesByTypeOnly(int pageSize, int pageIndex) {
	    List<InvoiceView> allInvoices = new ArrayList<>();
	    allInvoices.addAll(invoiceService.getInvoicesByType(InvoiceTransaction.NORMAL_SALE, Integer.MAX_VALUE, 0).getData());
	    allInvoices.addAll(invoiceService.getInvoicesByType(InvoiceTransaction.NORMAL_REFUND, Integer.MAX_VALUE, 0).getData());
	    
	    // Calculate the total count and page-specific subset
	    int total = allInvoices.size();
	    int fromIndex = pageIndex * pageSize;
	    int toIndex = Math.min(fromIndex + pageSize, total);
	    List<InvoiceView> pageData = allInvoices.subList(fromIndex, toIndex);
	    
	    // Calculate page count
	    int pageCount = (int) Math.ceil((double) total / pageSize);
	    return new Page<>(pageSize, pageCount, pageIndex, total, pageData);
	}


	/**
	 * Loads the first page only to learn the page count. The page factory then fetches each page
	 * Pagination asks for, including page 0 again. A null combo value is treated as NORMAL_SALE.
	 */
	public void loadInvoicesByType() {
	    // Get the selected receipt type from the ComboBox
	    InvoiceTransaction selectedType = receiptTypeComboBox.getValue();
	    // Default to NORMAL_SALE if no type is selected
	    if (selectedType == null) {
	        selectedType = InvoiceTransaction.NORMAL_SALE;
	    }
	    // The lambdas below need an effectively final copy of the type.
	    final InvoiceTransaction finalSelectedType = selectedType;
	    // Fetch the data asynchronously
	    doAsync(() -> {
	        // NORMAL is never queried directly. It stands for sales and refunds merged.
	        if (finalSelectedType == InvoiceTransaction.NORMAL) {
	            // Special case: Combine NORMAL_SALE and NORMAL_REFUND
	            return getCombinedInvoicesByTypeOnly(pageSize, 0);
	        } else {
	            // Load regular invoices for a specific type
	            return invoiceService.getInvoicesByType(finalSelectedType, pageSize, 0);
	        }
	    }).whenDone(firstPage -> {
	        // Set the page factory for pagination
	        pagination.setPageFactory(pageIndex -> {
	            // Fetch the invoices for the current page
	            doAsync(() -> {
	                if (finalSelectedType == InvoiceTransaction.NORMAL) {
	                    return getCombinedInvoicesByTypeOnly(pageSize, pageIndex);
	                } else {
	                    return invoiceService.getInvoicesByType(finalSelectedType, pageSize, pageIndex);
	                }
	            }).whenDone(invoicePage -> {
	                // Populate the table with the fetched data, unless the user has moved on to
	                // another page meanwhile
	                if (pageIndex == pagination.getCurrentPageIndex())
	                    populateInvoiceTable(invoicePage);
	            });
	            // Pagination needs a Node at once, but the table sits outside it and is filled
	            // when the async load finishes.
	            return new VBox(); // Empty placeholder for pagination page content
	        });
	        // Set the page count in the pagination. A new count reloads page 0 through the factory
	        // in place, so the count follows the factory, or the previous listing would come back.
	        pagination.setPageCount(firstPage.getPageCount());
	    });
	}

	/**
	 * The first page is loaded on the calling thread, and later pages load asynchronously. Both
	 * dates are required, otherwise only an alert is shown. A null type is treated like NORMAL
	 * here, unlike in loadInvoicesByType.
	 */
	@FXML
	private void searchInvoicesByDate() {
	    LocalDate start = startDate.getValue();
	    LocalDate end = endDate.getValue();
	    InvoiceTransaction selectedType = receiptTypeComboBox.getValue();
	    if (start != null && end != null) {
	        Page<InvoiceView> page;
	        if (selectedType == null || selectedType == InvoiceTransaction.NORMAL) {
	       
	            page = getCombinedInvoices(start, end, pageSize, 0);
	        } else {
	         
	            page = invoiceService.getInvoicesByDateAndType(start, end, selectedType, pageSize, 0);
	        }
	        // Populate the table with the filtered data
	        ObservableList<InvoiceView> observableInvoices = FXCollections.observableArrayList(page.getData());
	        invoiceTable.setItems(observableInvoices);
	        // Update the pagination
	        int totalInvoices = page.getTotalCount();
	        // Example: 250 invoices at pageSize 100 give ceil(2.5) = 3 pages.
	        int pageCount = (int) Math.ceil((double) totalInvoices / pageSize);
	        // start, end and selectedType are captured now. Changing the pickers later does not
	        // affect this pagination until the search runs again.
	        pagination.setPageFactory(pageIndex -> {
	            doAsync(() -> {
	                // Load data based on the pageIndex and respect the selectedType
	                if (selectedType == null || selectedType == InvoiceTransaction.NORMAL) {
	                    return getCombinedInvoices(start, end, pageSize, pageIndex);
	                } else {
	                    return invoiceService.getInvoicesByDateAndType(start, end, selectedType, pageSize, pageIndex);
	                }
	            }).whenDone(invoicePage -> {
	                if (pageIndex == pagination.getCurrentPageIndex())
	                    populateInvoiceTable(invoicePage);
	            });
	            return new VBox(); // Empty placeholder for pagination page content
	        });
	        pagination.setPageCount(pageCount);
	    } else {
	        alertNoItemsFound(); // Display a message if dates are not selected
	    }
	}

	private Page<InvoiceView> getInvoicesForPage(String searchText, int pageIndex) {
		return invoiceService.searchInvoices(searchText, pageSize, pageIndex);
	}

	/**
	 * Replaces the rows and selects the first, so the F10 action has a row when the page is not
	 * empty.
	 */
	private void populateInvoiceTable(Page<InvoiceView> page) {
		invoiceTable.getItems().clear();
		invoiceTable.getItems().setAll(page.getData());
		if (invoiceTable.getItems().size() > 0) {
			invoiceTable.getSelectionModel().select(0);
			invoiceTable.scrollTo(0);
		}

	}

	/**
	 * Order matters here. The combo gets its default value before setOnAction and the value
	 * listener are attached, so that default does not trigger a load by itself.
	 */
	@PostConstruct
	public void initView() {

		timeColumn.setCellValueFactory(v -> { // Ex. 01.10.2024 13:29:58
			LocalDateTime dateAndTime = v.getValue().getSdcDateTime();
			String formattedDate = dateAndTime.format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss"));
			return new SimpleStringProperty(formattedDate);
		});

		// to set DatePicker text to the current date
		setDateField();
		initializeReceiptType();

		typeColumn.setCellValueFactory(v -> new SimpleStringProperty(v.getValue().getType().getDescription()));

		// getTotal is a String. A value that does not parse shows as 0.00. Example: "1234.5"
		// becomes 1,234.50, with separators taken from the default locale.
		priceColumn.setCellValueFactory(v -> {
			String priceString = v.getValue().getTotal();
			// Convert the String to BigDecimal
			BigDecimal price = null;
			try {
				price = new BigDecimal(priceString);
			} catch (NumberFormatException e) {
				// Handle the case where priceString is not a valid number
				price = BigDecimal.ZERO; // Fallback value
			}

			// Format the price as a String with two decimal places
			DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
			String formattedPrice = decimalFormat.format(price);

			// Wrap the formatted price in a SimpleStringProperty
			return new SimpleStringProperty(formattedPrice);
		});

		numberColumn.setCellValueFactory(new PropertyValueFactory<>("sdcNumber"));

		// Load invoices for the default receipt type and populate the table
		loadInvoicesByType();

		// Without both dates the date search below only alerts, so the type alone is loaded.
		receiptTypeComboBox.setOnAction(event -> {
			if (startDate.getValue() == null || endDate.getValue() == null)
				loadInvoicesByType();
		});

		// Enter with empty text reloads by type. Any other text runs the full-text search.
		txtSearch.setOnKeyPressed(e -> {
			if (e.getCode() == KeyCode.ENTER) {
				if (txtSearch.getText().isEmpty()) {
					loadInvoicesByType();
				} else {
					searchInvoicesFull(txtSearch.getText());
				}
			}
		});

		// The first load is asynchronous, so the table may still be empty here, and then nothing
		// is selected.
		invoiceTable.getSelectionModel().select(0);
		// A type change runs the date search, so the chosen dates keep applying; setOnAction
		// loads by type only when a date is missing.
		receiptTypeComboBox.valueProperty().addListener((obs, oldVal, newVal) -> {
		    searchInvoicesByDate();
		});
	}
	
	private void setDateField(){
		startDate.setValue(LocalDate.now());
		endDate.setValue(LocalDate.now());
	}

	/**
	 * The default type is set after the items are added, so the value exists in the list.
	 */
	public void initializeReceiptType() {
		this.receiptTypeComboBox.getItems().addAll(InvoiceTransaction.getExtended());
		this.receiptTypeComboBox.setValue(InvoiceTransaction.NORMAL_SALE);
	}

	/**
	 * Whitespace-only text returns without touching the table or the pagination. The first page is
	 * fetched on the calling thread.
	 */
	private void searchInvoicesFull(String searchText) {

		// Check if the search text is null or empty
		if (searchText == null || searchText.trim().isEmpty()) {
			return; // Early exit
		} else {
			// Perform the search with the given text
			Page<InvoiceView> page = invoiceService.searchInvoices(searchText, pageSize, 0);

			// Populate the table with the filtered data
			ObservableList<InvoiceView> observableInvoices = FXCollections.observableArrayList(page.getData());
			invoiceTable.setItems(observableInvoices);

			// Update the pagination
			int totalInvoices = page.getTotalCount(); // Get total count from the search result

			int pageCount = (int) Math.ceil((double) totalInvoices / pageSize); // Recalculate pages

			pagination.setPageFactory(pageIndex -> {
				// Page 0 reuses the result already fetched instead of querying again.
				if (pageIndex == 0) {
					// No need to fetch again for the first page, just populate it
					populateInvoiceTable(page); // Use existing search result for first page
				} else {
					// Fetch data for cases where pageIndex is not the first page
					doAsync(() -> getInvoicesForPage(searchText, pageIndex)).whenDone(invoicePage -> {
						if (pageIndex == pagination.getCurrentPageIndex())
							populateInvoiceTable(invoicePage);
					});
				}
				return new VBox(); // Empty placeholder for pagination page content
			});
			pagination.setPageCount(pageCount);

			// Show a message if no items are found
			if (page.getTotalCount() == 0) {
				alertNoItemsFound();
			}
		}
	}

	@FXML
	public void onSearchButton() {

		String searchText = txtSearch.getText();

		// Whitespace-only text is not empty here. It goes to searchInvoicesFull, which leaves the
		// table unchanged.
		if (searchText.isEmpty()) {
			loadInvoicesByType();
			return; // Exit method if search text is empty
		} else {
			searchInvoicesFull(searchText);
		}
	}

	private void alertNoItemsFound() {
		this.uiCommands.showAlert().error().withTitle("Greška").withMessage("Nema dostupnih artikala.").execute();
	}

	/**
	 * Opens the cancellation view for the selected invoice with F10. Refund invoices are rejected,
	 * recognised by "REFUNDACIJA" in the type description.
	 */
	@Action(order = 2, id = "action-edit", text = "Storniranje Računa", accelerator = "F10", tooltip = "Storniranje računa")
	public void onChange(ActionEvent event) {
		// selectedItem is the FULL-scope @Output field. It is assigned before the refund check, so
		// it also holds refund rows that are then rejected.
		selectedItem = invoiceTable.getSelectionModel().getSelectedItem();

		if (selectedItem == null) {
			return;
		}
		InvoiceTransaction transactionType = selectedItem.getType();

		if (transactionType.getDescription().contains("REFUNDACIJA")) {
			uiCommands.showAlert().error().withTitle("Greška").withMessage("Ne možete refundirati račun koji je vec refundiran.").execute();

			return;
		}

		loadView(InvoiceCancellationController.class).get(view -> uiCommands.displayContent(view).execute());
	}


}
