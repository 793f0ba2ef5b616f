/*
 * Runs the current-invoice screen. The item list is bound to the invoice item service's items
 * property, so the service's asynchronous add, remove and quantity calls change what the list
 * shows. A list-change listener selects newly added rows and recomputes the total into the label
 * and the totalValue output. The search field finds an item by GTIN or uid and adds it. Editing
 * puts a child view on top of the lockable root pane and keeps it in invoiceItemView, so
 * removeInvoiceItemEditView can take it off again.
 */
package rs.rensania.pos.controller;

import java.math.BigDecimal;
import java.util.Optional;

import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;

import rs.rensania.pos.controller.factory.InvoiceItemCellFactory;
import rs.rensania.pos.factory.FormatterFactory;
import rs.rensania.pos.model.view.InvoiceItemView;
import rs.rensania.pos.model.view.ItemView;
import rs.rensania.pos.service.InvoiceItemService;
import rs.rensania.pos.service.ItemService;
import rs.rensania.pos.util.DataValidator;
import rs.rensania.xcelerate.app.commands.UICommands;
import rs.rensania.xcelerate.app.control.LockablePane;
import rs.rensania.xcelerate.app.control.LockablePaneWrapper;
import rs.rensania.xcelerate.core.fxml.FXMLController;
import rs.rensania.xcelerate.core.fxml.annotation.FXMLView;
import rs.rensania.xcelerate.core.fxml.annotation.Output;
import rs.rensania.xcelerate.core.task.UIAccessor;

@FXMLView(value = "/fxml/InvoiceView.fxml", wrappers = LockablePaneWrapper.class)
public class InvoiceViewController extends FXMLController{
	
	@FXML private Button btnInvoiceItemEdit;
	@FXML private Button btnDeleteItem;
	@FXML private Button btnInvoiceItemCancel;
	@FXML private Button btnKeyboard;
	@FXML private Button btnInvoiceCancel;
	@FXML @Output private ListView<InvoiceItemView> listInvoiceItems;
    @FXML private Label lblTotalValue;
    @FXML private Button btnPaymentCash;
    @FXML private Button btnPaymentCard;
    @FXML private Button btnIssueReceipt; 
    @FXML private TextField txtSearch;
    
    private Node invoiceItemView;
    
    @Autowired
    private InvoiceItemService invoiceItemService;
    
    @Autowired
    private FormatterFactory formatterFactory;
    
    @Autowired
    private ItemService itemService;

    @Autowired
	private UICommands uiCommands;
	
    /**
     * Set by onInvoiceItemEdit to the row being edited, so it is exposed before the edit view
     * loads.
     */
    @Output
    private InvoiceItemView selectedItem;
    
    /**
     * Recomputed on every list change. Stays null until the first change arrives.
     */
    @Output
    private BigDecimal totalValue;
    
    @PostConstruct
    void loadInvoiceItems() {
    	
    	// Must come before loadInvoiceItemsAsync below, so the service already holds the root node
    	// as its UIAccessor when the load runs.
    	this.invoiceItemService.setUiAccessor((UIAccessor) this.getRootNode());
    	
    	// Bound before the listener is added at 461, so the listener is attached to the service's
    	// list and not to the list's initial one.
    	this.listInvoiceItems.itemsProperty().bindBidirectional(this.invoiceItemService.invoiceItemsProperty());
    	
    	this.listInvoiceItems.setCellFactory(new InvoiceItemCellFactory(this.formatterFactory.createFormatter()));
    	
    	this.invoiceItemService.loadInvoiceItemsAsync();
    	
    	this.listInvoiceItems.itemsProperty().get().addListener(new ListChangeListener<InvoiceItemView>() {
    		
    		@Override
    		public void onChanged(Change<? extends InvoiceItemView> c) {
    			// Only the first change block decides selection. Items added at index 3 select and
    			// scroll to row 3.
    			if(c.next()) {
    				
    				if (c.getAddedSize() > 0) {
    					listInvoiceItems.getSelectionModel().select(c.getFrom());
						listInvoiceItems.scrollTo(c.getFrom());
					}
    				
    				// Sums over all items from ZERO, so an empty invoice shows zero. For example,
    				// totals 2.50 and 1.20 give 3.70.
    				totalValue =  listInvoiceItems.getItems().stream().map(invoiceItem -> invoiceItem.getTotal()).reduce(BigDecimal.ZERO, (a, b) -> a.add(b));
    				lblTotalValue.setText(formatterFactory.createFormatter().amount(totalValue));
    			}
    		}
    	});
    	// A double-click does the same as the edit button, passing a null event.
    	listInvoiceItems.setOnMouseClicked(e -> {
    		if (e.getClickCount() == 2) {
				onInvoiceItemEdit(null);
    		}
    	});
    	
    	// Plus and minus keys change the selected item's quantity by +1 or -1.
    	txtSearch.setOnKeyReleased(e -> {
    		if(e.getCode() == KeyCode.PLUS) {
    			incInvoiceItemQuantity(BigDecimal.ONE);
    		}else if(e.getCode() == KeyCode.MINUS) {
    			incInvoiceItemQuantity(BigDecimal.ONE.multiply(new BigDecimal(-1)));
    		}
    	});
    	txtSearch.setOnAction(event -> searchItem());
    	txtSearch.requestFocus();
    	
    }
    private void incInvoiceItemQuantity(BigDecimal incBy) {
    	invoiceItemService.incInvoiceItemQuantityAsync(listInvoiceItems.getSelectionModel().getSelectedItem(), incBy);
    }
    public void searchItem() {
		Optional<ItemView> itemView = Optional.empty() ;
		// Text that passes the GTIN check is looked up by EAN, and any other text by uid. If
		// nothing is found, nothing is added and the text stays in the field.
		if(DataValidator.isGTINValid(txtSearch.getText())) {
			itemView=itemService.findItemByEan(txtSearch.getText());
		}
		else {
			itemView=itemService.findItemByUid(txtSearch.getText());
		}
		itemView.ifPresent((item) -> {
			invoiceItemService.addItemToInvoiceAsync(item);
	    	
	    	// The field is cleared only after a found item is queued for adding.
	    	txtSearch.clear(); // clear the text
		});
    }
    
    public void removeInvoiceItemEditView() {
    	// Removes the view stored by onInvoiceItemEdit. invoiceItemView stays null until an edit
    	// view has been opened.
    	getRootNode(LockablePane.class).removeNode(invoiceItemView);
    }
    
    
    
    @FXML
    public void onInvoiceItemEdit(ActionEvent event) {
    	try {
    		selectedItem= listInvoiceItems.getSelectionModel().getSelectedItem();
    		if(selectedItem == null) {
    			return;
    		}
    		// Hands this controller to the edit view under the key "parent". The loaded view is
    		// kept for later removal and stacked on top of the root pane.
    		loadView(InvoiceItemEditViewController.class).output("parent" , this).getView(view -> {
    		    this.invoiceItemView = view;
    		    getRootNode(LockablePane.class).addNodeOnTop(view);
    	    }); 
    	}
		catch (Exception e) {
			e.printStackTrace();
		}
	   
    }
     
    @FXML
    public void onReceipt(ActionEvent event) {
    	 // An empty invoice stops the receipt with an error alert. Otherwise the receipt view
    	 // opens as non-closable content.
    	 if (listInvoiceItems.getItems().isEmpty()) {
             uiCommands.showAlert()
                     .error()
                     .withTitle("Greska!")
                     .withMessage("Racun ne sme biti prazan")
                     .execute();
             
         }else {
        	 loadView(ReceiptController.class).get(view -> uiCommands.displayContent(view).closable(false).execute());

         } 
    }
    
    
    public void refreshInvoiceItems() {
    	listInvoiceItems.refresh();
    }
 
    @FXML
    public void onInvoiceItemCancel(ActionEvent event) {
    	invoiceItemService.removeItemFromInvoiceAsync(
				listInvoiceItems.getSelectionModel().getSelectedItem());
    	
    }
    
    @FXML
    public void onInvoiceCancel(ActionEvent event) {
    	invoiceItemService.removeAllItemsFromInvoiceAsync();
    }
    
    @FXML 
    public void onPaymentCash(ActionEvent event) {
    }
    @FXML 
    public void onPaymentCard(ActionEvent event) {
    }
}
