/*
 * Walks the customers screen on the running program: it opens the screen from the options view,
 * pages through the table, searches by tax number, adds a customer through the add view, changes
 * it through the service, and deletes it through a confirm alert. UI steps run through fx and
 * waitFor, while the CustomerService bean is read directly to check what was stored. The test adds
 * its own customer, with a uid built from System.nanoTime so that runs don't collide, and it
 * deletes the customer again before it ends.
 */
package rs.rensania.pos.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static rs.rensania.pos.PosTestApplication.*;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Pagination;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

import rs.rensania.pos.model.view.CustomerView;
import rs.rensania.pos.service.CustomerService;

class CustomersViewTest {

    /**
     * Sets the text on the JavaFX thread and returns the field, so search can fire its action
     * next.
     */
    private TextField type(Node view, String selector, String text) {
        TextField field = find(view, selector);
        fx(() -> field.setText(text));
        return field;
    }

    private void search(Node view, String text) {
        TextField field = type(view, "#txtSearch", text);
        // Firing an ActionEvent on the field runs the search, as pressing Enter would; setting the
        // text alone is not relied on to do it.
        fx(() -> field.fireEvent(new ActionEvent()));
    }

    @Test
    void pageSearchAddAndDeleteCustomers() {
        CustomerService customers = bean(CustomerService.class);
        reset();
        Node main = front();
        // The options view is put into the main view after start, so its button is waited for.
        waitFor(() -> main.lookup("#btnCustomers") != null, "options view");
        fire(main, "#btnCustomers");
        Node view = waitForFront(2);
        TableView<CustomerView> table = find(view, "#customerTable");
        Pagination pagination = find(view, "#pagination");
        // Pages hold 100 rows, and at least ten pages means more than 900 customers in the table.
        waitFor(() -> table.getItems().size() == 100, "first page of customers");
        assertTrue(fx(() -> pagination.getPageCount()) >= 10);
        // Column index 4 holds the customer type, shown as one of two fixed texts.
        String firstType = fx(() -> table.getColumns().get(4).getCellData(0).toString());
        assertTrue(firstType.equals("PRAVNO LICE") || firstType.equals("FIZIČKO LICE"));

        // Page index 1 of size 100 from the service is the second page, so its first uid is the
        // one the table must show after switching pages.
        String secondPageUid = customers.getAllCustomers(100, 1).getData().get(0).getUid();
        fx(() -> pagination.setCurrentPageIndex(1));
        waitFor(() -> table.getItems().get(0).getUid().equals(secondPageUid), "second page");

        // The tax number of the sixth row on the current page; the search must return at least one
        // row, and every row must have that number.
        String tin = fx(() -> table.getItems().get(5).getTin());
        search(view, tin);
        waitFor(() -> !table.getItems().isEmpty() && table.getItems().stream().allMatch(c -> c.getTin().equals(tin)),
                "customers with PIB " + tin);

        // A search that finds nothing yet, so the list read again after the add shows just the new one.
        String uid = "T" + System.nanoTime();
        // The search is left in place while adding, so the list read again after returning shows
        // only customers with this name.
        search(view, "Probni " + uid);
        waitFor(() -> table.getItems().isEmpty(), "no customer named Probni " + uid);
        // The new action sits on the sub-screen around the view, so it is looked up in the front
        // layer rather than in the view.
        fire(fx(() -> screen().getFrontLayer().get()), "#action-new");
        Node add = waitForFront(3);
        // Pairs of selector and value, which the loop reads two at a time.
        String[] fields = { "#uidField", uid, "#nameField", "Probni " + uid, "#addressField", "Bulevar 1",
                "#postalCodeField", "11000", "#cityField", "Beograd", "#nationalIdField", "1234567890123",
                "#tinField", "101234569", "#upfunField", "12345", "#emailField", "kupac@firma.rs" };
        for (int i = 0; i < fields.length; i += 2) {
            type(add, fields[i], fields[i + 1]);
        }
        fire(add, "#btnSave");
        // Read back through the service right after the save.
        assertEquals("Probni " + uid, customers.findCustomerByUid(uid).get().getName());
        CustomerView added = customers.findCustomerByUid(uid).get();
        // The change goes through the service, not the add view, and only the stored city is
        // checked.
        added.setCity("Novi Sad");
        customers.updateCustomer(added);
        assertEquals("Novi Sad", customers.findCustomerByUid(uid).get().getCity(), "the change stored");
        // Leaving the add view returns to the customers list, which makes two views again.
        fire(add, "#btnExit");
        waitForFront(2);
        waitFor(() -> table.getItems().size() == 1 && table.getItems().get(0).getUid().equals(uid),
                "the new customer listed");

        // The confirm is shown with showAndWait, so the button is fired without waiting.
        Button delete = find(fx(() -> screen().getFrontLayer().get()), "#action-delete");
        Platform.runLater(delete::fire);
        // answerAlert waits for the confirm, fires its OK button and waits until it is closed.
        answerAlert(ButtonType.OK);
        waitFor(() -> table.getItems().isEmpty(), "the customer gone from the list");
        assertTrue(customers.findCustomerByUid(uid).isEmpty());
        // Leaves only the main view for the tests that follow.
        reset();
    }
}
