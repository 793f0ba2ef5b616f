/*
 * UI tests that drive the category screen through its scene graph and check the results through
 * CategoryService. One test creates a root and a subcategory, renames them, changes an icon and
 * deletes both. The other stores a root, a subcategory and an item through the services, then
 * checks that the screen refuses to delete either category and does not save a form with an empty
 * name. The helpers find category buttons in the front SubScreen's GridView by their text, note
 * how many views are stacked before each step, and wait for that count to change.
 */
package rs.rensania.pos;

import static org.junit.jupiter.api.Assertions.*;
import static rs.rensania.pos.PosTestApplication.*;

import java.util.List;
import java.util.UUID;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;

import org.controlsfx.control.GridView;
import org.controlsfx.glyphfont.FontAwesome;
import org.junit.jupiter.api.Test;

import rs.rensania.pos.dao.ItemDAO;
import rs.rensania.pos.model.view.CategoryView;
import rs.rensania.pos.model.view.ItemView;
import rs.rensania.pos.service.CategoryService;
import rs.rensania.pos.service.ItemService;
import rs.rensania.xcelerate.app.control.SubScreen;

class CategoriesTest {

    /**
     * The first eight characters of a random UUID, added to every name the test creates so it can
     * find its own rows by name among whatever the database already holds.
     */
    private final String tag = UUID.randomUUID().toString().substring(0, 8);

    @Test
    void browseAddRenameAndDeleteCategories() {
        CategoryService categories = bean(CategoryService.class);
        // The root count is read before the screen opens so openCategories can wait until the grid
        // shows exactly that many roots.
        openCategories(categories.getRootCategories().size());

        add("Koren " + tag, FontAwesome.Glyph.BOOK);
        CategoryView root = named(categories.getRootCategories(), "Koren " + tag);
        open("Koren " + tag, 0);
        add("Pod " + tag, FontAwesome.Glyph.CAR);
        CategoryView sub = named(categories.getChildrenCategories(root), "Pod " + tag);
        // Icons are stored as hex character codes, so the expected value goes through code().
        assertEquals(code(FontAwesome.Glyph.CAR), sub.getIconCode());

        // a rename alone keeps the icon
        edit("Pod " + tag, "Pod2 " + tag, null);
        assertEquals(code(FontAwesome.Glyph.CAR), named(categories.getChildrenCategories(root), "Pod2 " + tag).getIconCode());

        // Leaves the subcategory view and waits until two views remain, the root list opened by
        // openCategories.
        back(2);
        edit("Koren " + tag, "Koren2 " + tag, FontAwesome.Glyph.STAR);
        assertEquals(code(FontAwesome.Glyph.STAR), named(categories.getRootCategories(), "Koren2 " + tag).getIconCode());

        open("Koren2 " + tag, 1);
        delete("Pod2 " + tag);
        // delete posts the menu action without waiting, so the confirmation alert is answered
        // here.
        answerAlert(ButtonType.OK);
        waitFor(() -> grid().getItems().isEmpty(), "the subcategory deleted");
        assertTrue(categories.getChildrenCategories(root).isEmpty());
        back(2);
        delete("Koren2 " + tag);
        answerAlert(ButtonType.OK);
        // Other roots may remain in the grid, so the wait checks only that this root's id is gone.
        waitFor(() -> grid().getItems().stream().noneMatch(c -> c.getId().equals(root.getId())), "the root deleted");
        reset();
    }

    @Test
    void inUseCategoriesAreNotDeletedAndEmptyNamesNotSaved() {
        CategoryService categories = bean(CategoryService.class);
        ItemService items = bean(ItemService.class);
        CategoryView root = new CategoryView();
        root.setName("Koren " + tag);
        categories.saveCategory(root);
        // The root is read back by name so it carries the id it was stored with, which the
        // subcategory's parent link needs.
        root = named(categories.getRootCategories(), "Koren " + tag);
        CategoryView sub = new CategoryView();
        sub.setName("Pod " + tag);
        sub.setParent(root);
        categories.saveCategory(sub);
        sub = named(categories.getChildrenCategories(root), "Pod " + tag);
        ItemView item = new ItemView();
        item.setUid("K" + tag);
        item.setEan("K" + tag);
        item.setShortName("Artikal " + tag);
        item.setCategory(sub);
        items.addItem(item);

        openCategories(categories.getRootCategories().size());
        delete("Koren " + tag);
        // The root still has a subcategory, so deleting it is refused with an alert.
        assertEquals("Brisanje kategorije nije moguće jer izabrana kategorija ima svoje podkategorije", alertText());
        answerAlert(ButtonType.OK);
        open("Koren " + tag, 1);
        delete("Pod " + tag);
        assertEquals("Brisanje kategorije nije moguće jer izabrana kategorija sadrži artikle", alertText());
        answerAlert(ButtonType.OK);
        // Both refusals left the data unchanged: the subcategory is still under the root.
        assertEquals(1, categories.getChildrenCategories(root).size());

        // From the subcategory view (three views) the new-category form becomes the fourth view
        // and is saved with its name field untouched.
        fire(fx(() -> screen().getFrontLayer().get()), "#action-new");
        Node form = waitForFront(4);
        fire(form, "#btnSave");
        sleep(1000);
        // After a second the form is still the front view and no child was added, so the empty
        // name was neither accepted nor stored.
        assertEquals(4, (int) fx(() -> screen().getViews().size()));
        assertEquals(1, categories.getChildrenCategories(root).size());
        reset();

        // Cleanup runs in reverse order of creation: the item, then the subcategory, then the
        // root.
        bean(ItemDAO.class).removeItem("K" + tag);
        categories.deleteCategoryById(sub.getId());
        categories.deleteCategoryById(root.getId());
    }

    private static void openCategories(int roots) {
        reset();
        // The categories button opens the root list as the second view.
        fire(front(), "#btnCategories");
        waitForFront(2);
        waitFor(() -> grid().getItems().size() == roots, "the root categories");
    }

    @SuppressWarnings("unchecked")
    private static GridView<CategoryView> grid() {
        // The front layer is a SubScreen whose centre holds the category grid.
        return (GridView<CategoryView>) ((SubScreen) screen().getFrontLayer().get()).getCenter();
    }

    private static CategoryView named(List<CategoryView> list, String name) {
        return list.stream().filter(c -> c.getName().equals(name)).findFirst().orElseThrow();
    }

    private static String code(FontAwesome.Glyph glyph) {
        // Formats the glyph's char as four upper-case hex digits, so a char of value 255 gives
        // "00FF".
        return String.format("%04X", (int) glyph.getChar());
    }

    private static Button button(String name) {
        GridView<CategoryView> grid = grid();
        // The button may not be rendered yet, so the helper first waits until a button with this
        // text exists and then fetches it.
        waitFor(() -> grid.lookupAll(".button").stream().anyMatch(b -> name.equals(((Button) b).getText())), name);
        return fx(() -> (Button) grid.lookupAll(".button").stream()
                .filter(b -> name.equals(((Button) b).getText())).findFirst().get());
    }

    /** Clicks a category and waits for its children, shown in a new view. */
    private static void open(String name, int children) {
        // The view count is read before the click so the helper can wait for exactly one more
        // view.
        int views = fx(() -> screen().getViews().size());
        Button button = button(name);
        fx(() -> button.fire());
        waitForFront(views + 1);
        waitFor(() -> grid().getItems().size() == children, "the children of " + name);
    }

    private static void back(int views) {
        fire(fx(() -> screen().getFrontLayer().get()), "#xbtn-back");
        waitForFront(views);
    }

    private static void add(String name, FontAwesome.Glyph glyph) {
        int views = fx(() -> screen().getViews().size());
        fire(fx(() -> screen().getFrontLayer().get()), "#action-new");
        save(views, name, glyph);
    }

    private static void edit(String name, String newName, FontAwesome.Glyph glyph) {
        int views = fx(() -> screen().getViews().size());
        Button button = button(name);
        // The first context-menu item opens the edit form. The delete helper uses the second.
        fx(() -> button.getContextMenu().getItems().get(0).fire());
        save(views, newName, glyph);
    }

    @SuppressWarnings("unchecked")
    private static void save(int views, String name, FontAwesome.Glyph glyph) {
        // The form opens as one more view on top of the list.
        Node form = waitForFront(views + 1);
        TextField nameField = find(form, "#nameField");
        ComboBox<FontAwesome.Glyph> icon = find(form, "#iconComboBox");
        fx(() -> {
            nameField.setText(name);
            if (glyph != null) {
                icon.getSelectionModel().select(glyph);
            }
        });
        fire(form, "#btnSave");
        // Saving closes the form, bringing the view count back. Looking up the button then waits
        // until the list shows the new name.
        waitForFront(views);
        button(name);
    }

    private static void delete(String name) {
        Button button = button(name);
        // Posted without waiting, because the delete opens an alert that the caller reads and
        // answers afterwards.
        Platform.runLater(() -> button.getContextMenu().getItems().get(1).fire());
    }
}
