/*
 * Drives a point-of-sale item browser: root categories become tabs, selecting a tab loads that
 * category's children into a grid, and a leaf child or an Enter in the search field fills the item
 * grid one page at a time. Every service call runs through the task factory, and its result is
 * applied in the callback passed to execute. Category browsing and text search share one item grid
 * and one row of page buttons, so whichever query ran last owns both. An on-screen keyboard view
 * can be attached below the content and removed again.
 */
package rs.rensania.pos.controller;

import java.util.function.Consumer;

import javafx.beans.property.ObjectProperty;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.VBox;

import javax.annotation.PostConstruct;

import org.controlsfx.control.GridView;
import org.springframework.beans.factory.annotation.Autowired;

import rs.rensania.pos.controller.factory.CategoryGridCellFactory;
import rs.rensania.pos.controller.factory.ItemCellFactory;
import rs.rensania.pos.model.view.CategoryView;
import rs.rensania.pos.model.view.InvoiceItemView;
import rs.rensania.pos.model.view.ItemView;
import rs.rensania.pos.service.CategoryService;
import rs.rensania.pos.service.InvoiceItemService;
import rs.rensania.pos.service.ItemService;
import rs.rensania.pos.service.KeyboardService;
import rs.rensania.xcelerate.app.control.LockablePaneWrapper;
import rs.rensania.xcelerate.app.factory.GlyphFactory;
import rs.rensania.xcelerate.app.util.StringUtils;
import rs.rensania.xcelerate.core.fxml.FXMLController;
import rs.rensania.xcelerate.core.fxml.annotation.FXMLView;
import rs.rensania.xcelerate.core.fxml.annotation.Input;
import rs.rensania.xcelerate.core.fxml.annotation.Output;
import rs.rensania.xcelerate.core.task.TaskFactory;

@FXMLView(value= "/fxml/SearchView.fxml", wrappers = LockablePaneWrapper.class)
public class SearchViewController extends FXMLController {
    /**
     * Items requested per page for both category listings and text search; the page numbers passed
     * with it start at 0.
     */
    private static final int ITEM_PAGE_SIZE = 30;

    @FXML @Output
    private TextField txtSearch;
    @FXML private TabPane viewCategories;
    @FXML private GridView<ItemView> viewItems;
    @FXML private VBox rootVBox;
    @FXML private FlowPane pagination;

    /**
     * The attached keyboard view, kept so it can be removed from the root box; null while no
     * keyboard is shown.
     */
    private Node keyboardView;

    @Autowired private CategoryService categoryService;
    @Autowired private ItemService itemService;
    @Autowired private InvoiceItemService invoiceItemService;
    @Autowired private TaskFactory taskFactory;
    /**
     * Set as soon as a keyboard load starts, not when it finishes, so a second request during the
     * load doesn't attach another keyboard.
     */
    private boolean isKeyboardActive=false;

    @Input private ObjectProperty<ObservableList<InvoiceItemView>> invoiceItems;

    @Autowired KeyboardService keyboardService;

    @PostConstruct
    void postConstruct() {
        viewCategories.setFocusTraversable(false);
        viewItems.setFocusTraversable(false);
        // Each item cell gets a callback that hands its item to the invoice service's asynchronous
        // add.
        viewItems.setCellFactory(new ItemCellFactory(item -> invoiceItemService.addItemToInvoiceAsync(item)));

        taskFactory
                .createTask(() -> categoryService.getRootCategories())
                .execute(roots -> {
                    roots.forEach(cat -> {
                        Tab tab = new Tab(cat.getName());
                        // An empty icon code leaves the tab with only its name.
                        if (!StringUtils.isEmpty(cat.getIconCode())) {
                            tab.setGraphic(GlyphFactory.createGlyph(cat.getIconCode()));
                        }
                        // JavaFX fires this on both selection and deselection. Only a selection builds
                        // a fresh children grid and queries the children again.
                        tab.setOnSelectionChanged(e -> {
                            if (!tab.isSelected())
                                return;
                            GridView<CategoryView> childrenGrid = new GridView();
                            childrenGrid.setFocusTraversable(false);
                            childrenGrid.getStyleClass().add("grid-view-categories");
                            // When a child cell fires its callback, the child's own children are
                            // fetched first; only a leaf, one with none, replaces the item grid
                            // with its items, and a child with children changes nothing.
                            childrenGrid.setCellFactory(new CategoryGridCellFactory(child -> {
                                taskFactory
                                        .createTask(() -> categoryService.getChildrenCategories(child))
                                        .execute(cats -> {
                                            if (cats.size() == 0) {
                                                updateItems(child);
                                            }
                                        });
                            }));

                            childrenGrid.setPadding(new Insets(5,0,5,0));
                            // The grid becomes the tab content only after the children arrive.
                            // Example: children [A, B] fill the grid and A's items are loaded;
                            // with no children the grid is empty and the item grid keeps its
                            // previous contents.
                            taskFactory
                                    .createTask(() -> categoryService.getChildrenCategories(cat))
                                    .execute(children -> {
                                        childrenGrid.getItems().addAll(children);
                                        tab.setContent(childrenGrid);
                                        if (children.size() > 0) {
                                            updateItems(children.get(0));
                                        }
                                    });
                        });

                        viewCategories.getTabs().add(tab);
                    });

                    // With no root categories there are no tabs, and nothing is selected or
                    // loaded.
                    if (viewCategories.getTabs().size() > 0) {
                        viewCategories.getSelectionModel().select(0);
                    }
                });

        // The search text is taken when Enter is pressed. Editing the field without pressing
        // Enter and then clicking a page button still pages through that search.
        txtSearch.setOnKeyPressed(e -> {
            if (e.getCode() == KeyCode.ENTER) {
                // Only the first page is requested here; the page buttons built from its page
                // count re-run this same search with their own page number.
                String text = txtSearch.getText();
                taskFactory
                        .createTask(() -> itemService.searchItems(text, ITEM_PAGE_SIZE, 0))
                        .uiAccessor(getRootNode())
                        .execute(page -> {
                            viewItems.getItems().setAll(page.getData());
                            updatePagination(page.getPageCount(), pageNumber -> {
                                taskFactory
                                        .createTask(() -> itemService.searchItems(text, ITEM_PAGE_SIZE, pageNumber))
                                        .uiAccessor(getRootNode())
                                        .execute(page2 -> {
                                            viewItems.getItems().setAll(page2.getData());
                                        });
                            });
                        });
            }
        });


    }

    /**
     * Shows page 0 of the category's items and rebuilds the page buttons so each re-queries this
     * same category; used for a root tab's first child and for a leaf child.
     */
    private void updateItems(CategoryView category) {
        taskFactory
                .createTask(() -> itemService.getItemsByCategory(category, ITEM_PAGE_SIZE, 0))
                .uiAccessor(getRootNode())
                .execute(page -> {
                    viewItems.getItems().setAll(page.getData());
                    updatePagination(page.getPageCount(), pageNumber -> {
                        taskFactory
                                .createTask(() -> itemService.getItemsByCategory(category, ITEM_PAGE_SIZE, pageNumber))
                                .uiAccessor(getRootNode())
                                .execute(page2 -> {
                                    viewItems.getItems().setAll(page2.getData());
                                });
                    });
                });
    }

    /**
     * Buttons are labelled from 1 while the page number given to the callback starts at 0: a page
     * count of 3 gives buttons 1, 2, 3 passing 0, 1, 2. A count of 1 leaves no buttons, and so
     * does 0 because the loop doesn't run.
     */
    private void updatePagination(int pageCount, Consumer<Integer> param) {
        // Clearing first also drops the handlers bound to the previous query, so only the newest
        // category or search can be paged.
        pagination.getChildren().clear();
        if (pageCount == 1)
            return;
        for (int i=0;i<pageCount;i++) {
            // A fresh copy per iteration gives the lambda an effectively final value, which the
            // loop counter is not.
            Integer pageNumber = i;
            Button btn = new Button(String.valueOf(i+1));
            btn.setOnAction(e -> param.accept(pageNumber));
            pagination.getChildren().add(btn);
        }
    }

    @FXML
    private void onKeyboard(MouseEvent event) {
        if (!isKeyboardActive) {
            isKeyboardActive=true;
            // The keyboard view receives this controller as "parent". Its keys go through the
            // keyboard service to the focused field, as on the service's own keyboard.
            loadView(KeyboardController.class)
                    .output("parent", this)
                    .get((fxml) -> {
                        ((KeyboardController) fxml.getController()).setConsumer(keyboardService::fireKeyEvent);
                        Node view = fxml.getView();
                        keyboardView = view;
                        rootVBox.getChildren().add(view);
                        // Focus returns to the search field so the keyboard's keys reach it.
                        txtSearch.requestFocus();
                    });
        }
    }

    /**
     * Public way for other code to open the keyboard, with the same single-keyboard guard.
     */
    public void activateKeyboard(MouseEvent event) {
        onKeyboard(event);
    }

    /**
     * Does nothing when no keyboard is attached; otherwise detaches it and clears the flag so the
     * next request loads a new view.
     */
    public void removeInvoiceKeyboard() {
        if (keyboardView != null) {
            rootVBox.getChildren().remove(this.keyboardView);
            keyboardView=null;
            isKeyboardActive=false;
        }
    }

    /**
     * Same effect as removeInvoiceKeyboard under a second public name.
     */
    public void removeKeyboard() {
        removeInvoiceKeyboard();
    }

}
