/*
 * Drives the sales screen: items go into the current invoice and the total follows, quantities
 * change by key and in the edit view, lines are removed, items are found by EAN, and the on-screen
 * keyboard types. A second test checks that selecting a category tab loads that category's items
 * and leaves the other tab alone. The package-visible helpers openSalesScreen, itemButton and key
 * are also used by the receipt tests. Expected amounts are formatted with the program's own
 * formatter, so the total label can be compared as text.
 */
package rs.rensania.pos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static rs.rensania.pos.PosTestApplication.*;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import javafx.event.ActionEvent;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;

import org.controlsfx.control.GridCell;
import org.controlsfx.control.GridView;
import org.junit.jupiter.api.Test;

import rs.rensania.pos.factory.FormatterFactory;
import rs.rensania.pos.model.view.CategoryView;
import rs.rensania.pos.model.view.InvoiceItemView;
import rs.rensania.pos.model.view.ItemView;
import rs.rensania.pos.service.CategoryService;
import rs.rensania.pos.service.ItemService;

class SalesScreenTest {

    /**
     * Each step builds on the invoice left by the one before: two of one item, then 3 and 2 again
     * by key, then 5 at a price of 100, then none, then one found by EAN.
     */
    @Test
    void itemsGoIntoTheInvoiceAndTheTotalFollows() {
        reset();
        Node pos = openSalesScreen();
        ListView<InvoiceItemView> lines = find(pos, "#listInvoiceItems");
        Label total = find(pos, "#lblTotalValue");
        fire(pos, "#btnInvoiceCancel");
        waitFor(() -> lines.getItems().isEmpty(), "the invoice emptied");

        // Two clicks on an item give one line of two; the line has its own id.
        Button button = itemButton(pos);
        @SuppressWarnings("unchecked")
        ItemView item = fx(() -> ((GridCell<ItemView>) button.getParent()).getItem());
        fx(() -> button.fire());
        waitFor(() -> lines.getItems().size() == 1, "the item in the invoice");
        fx(() -> button.fire());
        // A second click on the same item raises the line's quantity instead of adding a second
        // line.
        waitFor(() -> qty(lines).compareTo(BigDecimal.valueOf(2)) == 0, "two of the item");
        InvoiceItemView line = fx(() -> lines.getItems().get(0));
        assertEquals(item.getId(), line.getItemId());
        // The invoice line has its own id, separate from the item's id that it refers to.
        assertNotEquals(item.getId(), line.getId());
        waitFor(() -> total.getText().equals(amount(item.getPrice().multiply(BigDecimal.valueOf(2)))), "total of two");

        // + and - in the invoice's field change the selected line.
        TextField search = find(lines.getParent(), "#txtSearch");
        fx(() -> lines.getSelectionModel().select(0));
        key(search, KeyEvent.KEY_RELEASED, KeyCode.PLUS);
        waitFor(() -> qty(lines).compareTo(BigDecimal.valueOf(3)) == 0, "three of the item");
        key(search, KeyEvent.KEY_RELEASED, KeyCode.MINUS);
        waitFor(() -> qty(lines).compareTo(BigDecimal.valueOf(2)) == 0, "two of the item again");

        // The line's edit view: add 3 to the quantity, then a price, Enter saves.
        fire(pos, "#btnInvoiceItemEdit");
        waitFor(() -> pos.lookup("#txtAddQty") != null, "the edit view");
        // Adding 3 to the current 2 gives 5, and the price set to 100 then gives a total of 500.
        fx(() -> ((TextField) pos.lookup("#txtAddQty")).setText("3"));
        fire(pos, "#btnAddQty");
        TextField price = find(pos, "#price-field");
        fx(() -> price.setText("100"));
        // Enter pressed in the price field saves the edit and closes the view; the closing is
        // detected when the quantity field is gone.
        key(price, KeyEvent.KEY_PRESSED, KeyCode.ENTER);
        waitFor(() -> pos.lookup("#qty-field") == null, "the edit view closed");
        waitFor(() -> total.getText().equals(amount(BigDecimal.valueOf(500))), "total of 5 x 100");
        assertEquals(0, qty(lines).compareTo(BigDecimal.valueOf(5)));

        // The line is removed; an EAN typed in the field brings the item back, an unknown one not.
        fx(() -> lines.getSelectionModel().select(0));
        fire(pos, "#btnInvoiceItemCancel");
        waitFor(() -> lines.getItems().isEmpty(), "the line removed");
        waitFor(() -> total.getText().equals(amount(BigDecimal.ZERO)), "total of nothing");
        // An EAN that no item has adds no line; only the item's own EAN brings back exactly one
        // line at its price.
        fx(() -> search.setText("0000"));
        fx(() -> search.fireEvent(new ActionEvent()));
        fx(() -> search.setText(item.getEan()));
        fx(() -> search.fireEvent(new ActionEvent()));
        waitFor(() -> lines.getItems().size() == 1 && total.getText().equals(amount(item.getPrice())), "the item by EAN");

        // The search view's on-screen keyboard types into its field and closes.
        Node keyboard = find(pos, "#btnKeyboard");
        // The keyboard button is reached as a plain Node, so it gets a synthesized primary-button
        // click instead of fire().
        fx(() -> keyboard.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, true, false, false, null)));
        VBox root = find(pos, "#rootVBox");
        waitFor(() -> root.lookup("#buttonQ") != null, "the keyboard");
        // The item search field is looked up under the search view's root, where the keyboard
        // types.
        TextField itemSearch = (TextField) root.lookup("#txtSearch");
        fx(() -> itemSearch.clear());
        fire(root, "#buttonQ");
        fire(root, "#buttonDIGIT1");
        // The keys Q and 1 type in order, so the field reads Q1.
        assertEquals("Q1", fx(() -> itemSearch.getText()));
        fire(root, "#btnCancel");
        waitFor(() -> root.lookup("#buttonQ") == null, "the keyboard closed");
        reset();
    }

    /**
     * The second tab's name is matched to a root category; the expected items are the first 30 of
     * that category's first child.
     */
    @Test
    void anotherCategoryTabShowsItsOwnItems() {
        reset();
        Node pos = openSalesScreen();
        // This waits until the first category's items are shown before the tabs are read.
        itemButton(pos);
        TabPane tabs = find(pos, "#viewCategories");
        GridView<ItemView> items = find(pos, "#viewItems");
        Tab first = fx(() -> tabs.getTabs().get(0));
        Tab second = fx(() -> tabs.getTabs().get(1));
        waitFor(() -> first.getContent() != null, "the first tab's subcategories");
        Node firstContent = fx(() -> first.getContent());
        String name = fx(() -> second.getText());
        CategoryService categories = bean(CategoryService.class);
        CategoryView root = categories.getRootCategories().stream().filter(c -> c.getName().equals(name)).findFirst().get();
        List<UUID> expected = ids(bean(ItemService.class)
                .getItemsByCategory(categories.getChildrenCategories(root).get(0), 30, 0).getData());

        // Only the selected tab loads its items; the tab left keeps its subcategories.
        fx(() -> tabs.getSelectionModel().select(second));
        waitFor(() -> ids(items.getItems()).equals(expected), "the second tab's items");
        // After a second of quiet the items are checked again, so a late load from the first tab
        // would show up as a mismatch.
        sleep(1000);
        assertEquals(expected, fx(() -> ids(items.getItems())));
        // The first tab keeps the very same content node, so leaving it did not reload its
        // subcategories.
        assertSame(firstContent, fx(() -> first.getContent()));
        reset();
    }

    private static List<UUID> ids(List<ItemView> items) {
        return items.stream().map(ItemView::getId).collect(Collectors.toList());
    }

    /**
     * Opens the sales screen from the options in the main view as the second view, and waits until
     * its invoice list exists.
     */
    static Node openSalesScreen() {
        Node options = find(front(), "#content");
        waitFor(() -> options.lookup("#btnPos") != null, "options view");
        fire(options, "#btnPos");
        Node pos = waitForFront(2);
        waitFor(() -> pos.lookup("#listInvoiceItems") != null, "sales screen");
        return pos;
    }

    /**
     * The first item button of the sales screen's item grid.
     */
    static Button itemButton(Node pos) {
        GridView<ItemView> items = find(pos, "#viewItems");
        // The grid fills after the screen opens, so the wait is for its first button.
        waitFor(() -> items.lookup(".button") != null, "items of the first category");
        return find(items, ".button");
    }

    private static BigDecimal qty(ListView<InvoiceItemView> lines) {
        List<InvoiceItemView> items = lines.getItems();
        // An empty invoice reads as quantity zero, so waits can poll this before the first line
        // appears.
        return items.isEmpty() ? BigDecimal.ZERO : items.get(0).getQuantity();
    }

    private static String amount(BigDecimal value) {
        return bean(FormatterFactory.class).createFormatter().amount(value);
    }

    static void key(Node node, EventType<KeyEvent> type, KeyCode code) {
        // The key event carries only its code, with empty character and text, since the handlers
        // go by the code.
        fx(() -> node.fireEvent(new KeyEvent(type, "", "", code, false, false, false, false)));
    }
}
