/*
 * Drives the item list screen of the running program and checks each step both on screen and
 * through the item service. The one test pages the table and adds an item, which is refused first
 * for a taken EAN. It then finds the item by name, number and EAN, edits it, deletes it, and
 * checks the alerts for an empty search and for a delete with nothing selected. Each step acts on
 * the item the add step stored, found through the unique EAN kept in a field.
 */
package rs.rensania.pos;

import static org.junit.jupiter.api.Assertions.*;
import static rs.rensania.pos.PosTestApplication.*;

import java.math.BigDecimal;
import java.util.List;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Pagination;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

import rs.rensania.pos.model.view.ItemView;
import rs.rensania.pos.service.ItemService;

class ItemsTest {

    /**
     * A 13-character EAN unique to this run: two fixed digits, then the nano-time modulo 10^11
     * padded to eleven digits. A remainder of 42 gives 2900000000042, and the item number is the
     * same text with a leading U.
     */
    private final String ean = "29" + String.format("%011d", System.nanoTime() % 100000000000L);

    @Test
    void pageSearchAddEditAndDeleteItems() {
        ItemService items = bean(ItemService.class);
        Node list = openItems();
        TableView<ItemView> table = find(list, "#itemTable");
        Pagination pagination = find(list, "#pagination");
        // The pager shows 100 rows a page, so its page count is the item count rounded up: 250
        // items give (250 + 99) / 100 = 3 pages.
        assertEquals((items.getItemCount() + 99) / 100, (long) fx(() -> pagination.getPageCount()));
        List<ItemView> firstPage = items.getAllItems(100, 0).getData();
        String secondPageFirst = items.getAllItems(100, 1).getData().get(0).getUid();
        fx(() -> pagination.setCurrentPageIndex(1));
        // The table loads a page after the index changes, so the switch is checked through the
        // first row's uid.
        waitFor(() -> table.getItems().get(0).getUid().equals(secondPageFirst), "the second page");
        fx(() -> pagination.setCurrentPageIndex(0));
        waitFor(() -> table.getItems().get(0).getUid().equals(firstPage.get(0).getUid()), "the first page");

        // add, first with a taken EAN, choosing category and icon
        String taken = firstPage.get(1).getEan();
        search(list, "**" + taken);
        Node form = openForm("#action-new");
        fill(form, "Probni artikal " + ean);
        TextField eanField = find(form, "#eanField");
        // The taken EAN replaces the unique one so that the first save is refused with the
        // duplicate alert; the form stays open and the unique EAN is put back after it.
        fx(() -> eanField.setText(taken));
        fire(form, "#btnSave");
        assertEquals("Item with the same EAN already exists", alertText());
        answerAlert(ButtonType.OK);
        fx(() -> eanField.setText(ean));
        // Picking an icon opens a fourth view; firing its first glyph button closes it and puts a
        // graphic on the form's icon button.
        fire(form, "#iconButton");
        Node picker = waitForFront(4);
        waitFor(() -> picker.lookup(".button") != null, "glyphs");
        fire(picker, ".button");
        waitForFront(3);
        Button icon = find(form, "#iconButton");
        assertNotNull(fx(() -> icon.getGraphic()));
        fire(form, "#btnSave");
        waitForFront(2);
        ItemView added = items.findItemByEan(ean).orElseThrow();
        assertEquals("U" + ean, added.getUid());
        // compareTo ignores scale, so a stored price of 123.00 still matches 123.
        assertEquals(0, new BigDecimal("123").compareTo(added.getPrice()));
        assertNotNull(added.getCategory());
        assertTrue(added.getIconCode().startsWith("default:"));
        // Saving returns to a full first page; this check and openItems both assume at least 100
        // items exist.
        waitFor(() -> table.getItems().size() == 100, "the list reloaded");

        // search by name, by item number and by EAN
        for (String text : new String[] { "probni artikal " + ean, "//U" + ean, "**" + ean }) {
            search(list, text);
            waitFor(() -> table.getItems().size() == 1 && table.getItems().get(0).getEan().equals(ean), text);
        }

        // edit
        fx(() -> table.getSelectionModel().select(0));
        form = openForm("#action-edit");
        TextField shortName = find(form, "#shortNameField");
        assertEquals("Probni artikal " + ean, fx(() -> shortName.getText()));
        fx(() -> shortName.setText("Izmenjen artikal " + ean));
        fire(form, "#btnSave");
        waitForFront(2);
        waitFor(() -> table.getItems().size() == 100, "the list reloaded");
        search(list, "**" + ean);
        waitFor(() -> table.getItems().size() == 1
                && table.getItems().get(0).getShortName().equals("Izmenjen artikal " + ean), "the changed item");

        // delete; then the search misses and nothing is selected to delete
        fx(() -> table.getSelectionModel().select(0));
        // The delete handler waits on its confirmation alert, so it is fired without waiting; fx
        // would block until the alert closed, and the alert could then never be answered.
        later("#action-delete");
        answerAlert(ButtonType.OK);
        waitFor(() -> table.getItems().isEmpty(), "the item gone from the list");
        assertTrue(items.findItemByEan(ean).isEmpty());
        TextField find = find(list, "#txtFindName");
        // The EAN filter now matches nothing and the handler shows an alert, so the event is
        // posted without waiting, as in later.
        Platform.runLater(() -> find.fireEvent(new ActionEvent()));
        assertEquals("Nema dostupnih artikala.", alertText());
        answerAlert(ButtonType.OK);
        later("#action-delete");
        assertEquals("Niste odabrali nijedan artikal za brisanje.", alertText());
        answerAlert(ButtonType.OK);
        reset();
    }

    /** Fires a toolbar action without waiting, for actions that wait on an alert. */
    private static void later(String action) {
        Button button = find(fx(() -> screen().getFrontLayer().get()), action);
        Platform.runLater(button::fire);
    }

    private static Node openItems() {
        reset();
        fire(front(), "#btnItems");
        Node list = waitForFront(2);
        TableView<ItemView> table = find(list, "#itemTable");
        waitFor(() -> table.getItems().size() == 100, "the first page");
        return list;
    }

    private static Node openForm(String action) {
        fire(fx(() -> screen().getFrontLayer().get()), action);
        return waitForFront(3);
    }

    private static void search(Node list, String text) {
        TextField field = find(list, "#txtFindName");
        fx(() -> {
            field.setText(text);
            field.fireEvent(new ActionEvent());
        });
    }

    private void fill(Node form, String name) {
        ComboBox<?> category = find(form, "#categoryComboBox");
        // Categories load after the form opens; selecting index 0 before then would leave the form
        // without a category.
        waitFor(() -> !category.getItems().isEmpty(), "categories");
        TextField uid = find(form, "#uidField"), eanField = find(form, "#eanField"),
                shortName = find(form, "#shortNameField"), longName = find(form, "#longNameField"),
                unit = find(form, "#unitField"), price = find(form, "#price-field");
        fx(() -> {
            uid.setText("U" + ean);
            eanField.setText(ean);
            shortName.setText(name);
            longName.setText(name);
            unit.setText("kom");
            // The price is typed character by character over a full selection, which replaces the
            // old text; commitValue then makes the field take the typed text as its value.
            price.selectAll();
            "123".chars().forEach(c -> price.replaceSelection(String.valueOf((char) c)));
            price.commitValue();
            category.getSelectionModel().select(0);
        });
    }
}
