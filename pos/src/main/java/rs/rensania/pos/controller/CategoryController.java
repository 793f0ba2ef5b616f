/*
 * Shows the categories of one level in a grid and lets the user open, edit, delete and add them.
 * refresh() loads the children of parentCategory, or the root categories when it is null, in a
 * background task and swaps them into the grid. init() installs a cell factory whose three
 * callbacks handle a clicked category. The first opens a nested CategoryController for it. The
 * second opens AddCategoryController to edit it, passing this controller along. The third checks
 * whether it may be deleted. AddCategoryController calls refresh() back after a save, and deletion
 * refreshes on its own.
 */
package rs.rensania.pos.controller;

import javafx.fxml.FXML;

import javax.annotation.PostConstruct;

import org.controlsfx.control.GridView;
import org.springframework.beans.factory.annotation.Autowired;

import rs.rensania.pos.controller.factory.CategoryGridCellWithMenuFactory;
import rs.rensania.pos.model.view.CategoryView;
import rs.rensania.pos.service.CategoryService;
import rs.rensania.pos.service.ItemService;
import rs.rensania.xcelerate.app.action.Action;
import rs.rensania.xcelerate.app.commands.ShowAlert;
import rs.rensania.xcelerate.app.commands.UICommands;
import rs.rensania.xcelerate.core.fxml.FXMLController;
import rs.rensania.xcelerate.core.fxml.annotation.FXMLView;
import rs.rensania.xcelerate.core.fxml.annotation.Input;
import rs.rensania.xcelerate.core.task.TaskFactory;

/**
 * Kontroler za upravljanje kategorijama u sistemu.
 * Omogućava prikaz, dodavanje, ažuriranje i brisanje kategorija.
 */
@FXMLView("/fxml/CategoryView.fxml")
public class CategoryController extends FXMLController {

    /**
     * GridView koji prikazuje kategorije u formatu mreže.
     */
    @FXML
    private GridView<CategoryView> gridView;

    /**
     * Servis za rad sa kategorijama.
     */
    @Autowired
    private CategoryService categoryService;

    /**
     * Servis za rad sa stavkama (itemima).
     */
    @Autowired
    private ItemService itemService;

    /**
     * Komande za UI operacije.
     */
    @Autowired
    private UICommands commands;

    /**
     * Fabrika zadataka za izvršavanje asinhronih zadataka.
     */
    @Autowired
    private TaskFactory taskFactory;

    /**
     * Ulaz koji predstavlja trenutnu roditeljsku kategoriju.
     */
    @Input("parentCategory")
    private CategoryView parentCategory;

    /**
     * Inicijalizuje kontroler i postavlja elemente mrežnog prikaza.
     */
    @PostConstruct
    private void init() {
        // Postavi mrežni prikaz za prikaz kategorija
        gridView.setCellFactory(new CategoryGridCellWithMenuFactory(
                categoryView -> loadView(CategoryController.class)
                        .output("parentCategory", categoryView)
                        .get(view -> commands.displayContent(view).execute()),

                categoryView -> loadView(AddCategoryController.class)
                        .output("selectedCategory", categoryView)
                        .output(this)
                        .get(view -> commands.displayContent(view).execute()),

                categoryView -> taskFactory.createTask(() -> {
                    // The task only decides which alert to show; whenDone then executes it, so the
                    // service lookups run inside the task and the dialog comes afterwards.
                    ShowAlert alert = null;

                    // Subcategories are checked before items, so a category with both gets the
                    // subcategory message; neither check deletes anything.
                    if (!categoryService.getChildrenCategories(categoryView).isEmpty()) {
                        alert = commands.showAlert()
                                .error()
                                .withTitle("Brisanje kategorije")
                                .withMessage("Brisanje kategorije nije moguće jer izabrana kategorija ima svoje podkategorije");
                    } else if (!itemService.getItemsByCategory(categoryView).isEmpty()) {
                                alert = commands.showAlert()
                            .error()
                            .withTitle("Brisanje kategorije")
                            .withMessage("Brisanje kategorije nije moguće jer izabrana kategorija sadrži artikle");
                    }
                    else {
                        // Only this branch can delete, and only from the confirm handler, after
                        // the user agrees.
                        alert = commands.showAlert()
                                .confirm()
                                .withTitle("Brisanje kategorije")
                                .withMessage("Da li ste sigurni?")
                                .onConfirmed(e ->{
                                    categoryService.deleteCategoryById(categoryView.getId());
                                    // Reloads the current level so the deleted category disappears
                                    // from the grid.
                                    refresh();
                                });
                    }

                    return alert;
                })
                        .whenDone(ShowAlert::execute)
                        .execute()
        ));

        // Inicijalno učitavanje kategorija
        refresh();
    }

    /**
     * Osvežava prikaz kategorija u zavisnosti od roditeljske kategorije.
     */
    public void refresh() {
        taskFactory.createTask(() -> {
                    // A null parentCategory means the top level, so the roots are loaded; a nested
                    // view, opened with parentCategory set, loads that category's children.
                    if (parentCategory == null) {
                        return categoryService.getRootCategories();
                    } else {
                        return categoryService.getChildrenCategories(parentCategory);
                    }
                })
                .whenDone(categories -> {
                    // Clearing before addAll replaces the grid's content, so repeated refreshes do
                    // not pile up duplicates.
                    gridView.getItems().clear();
                    gridView.getItems().addAll(categories);
                })
                .execute();
    }

    /**
     * Akcija za dodavanje nove kategorije.
     */
    @Action(order = 1, id = "action-new", text = "Dodaj kategoriju", accelerator = "Ctrl+Insert")
    private void onCategoryAdd() {
        // The current level, possibly null at the top, becomes the new category's parent, and this
        // controller is passed unnamed so AddCategoryController can call refresh() after saving.
        loadView(AddCategoryController.class).output("parentCategory", parentCategory)
                .output(this)
                .get(view -> commands.displayContent(view).execute());
    }
}
