/*
 * Gives the UI catalog items as ItemView objects. Each query method calls ItemDAO, or first
 * CategoryDAO to reload a category, and converts the results with a ModelMapper. For pages,
 * mapPage keeps the page size, page count, page number and total count, and converts only the data
 * list. The service also filters an on-screen list by uid. It removes an item through a background
 * task and prunes the on-screen list only when that removal yields a value.
 */
package rs.rensania.pos.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import rs.rensania.pos.dao.CategoryDAO;
import rs.rensania.pos.dao.ItemDAO;
import rs.rensania.pos.dao.Page;
import rs.rensania.pos.model.entity.Item;
import rs.rensania.pos.model.view.CategoryView;
import rs.rensania.pos.model.view.ItemView;
import rs.rensania.xcelerate.core.task.TaskFactory;
import rs.rensania.xcelerate.core.task.UIAccessor;

@Service
public class ItemService {
    @Autowired
    private ItemDAO itemDao;

    @Autowired
    private CategoryDAO categoryDao;

    @Autowired
    private TaskFactory taskFactory;
    @Autowired
    private UIAccessor uiAccessor;

    private final ModelMapper mapper = new ModelMapper();

    public void addItem(ItemView itemView) {
        var item = mapper.map(itemView, Item.class);
        itemDao.addItem(item);
    }

    public Page<ItemView> getAllItems(int pageSize, int pageNumber) {
        return mapPage(itemDao.getAllItems(pageSize, pageNumber));
    }

    public long getItemCount() {
        return itemDao.getItemCount();
    }

    /**
     * The category is reloaded by the view's id, and an unknown id gives an empty list instead of
     * an error.
     */
    public List<ItemView> getItemsByCategory(CategoryView view) {
        return mapList(categoryDao.getCategory(view.getId()).map(itemDao::getItemsByCategory)
                .orElse(new ArrayList<>()));
    }

    /**
     * Does the same lookup for pages: an unknown category yields Page.empty(), which mapPage turns
     * into an empty view page.
     */
    public Page<ItemView> getItemsByCategory(CategoryView view, int pageSize, int pageNumber) {
        return mapPage(categoryDao.getCategory(view.getId())
                .map(cat -> itemDao.getItemsByCategory(cat, pageSize, pageNumber))
                .orElse(Page.empty()));
    }

    public Page<ItemView> searchItems(String string, int pageSize, int pageNumber) {
        return mapPage(itemDao.searchItems(string, pageSize, pageNumber));
    }

    public Optional<ItemView> findItemByEan(String ean) {
        return itemDao.findItemByEan(ean).map(item -> mapper.map(item, ItemView.class));
    }

    public Optional<ItemView> findItemByUid(String uid) {
        return itemDao.findItemByUid(uid).map(item -> mapper.map(item, ItemView.class));
    }

    private List<ItemView> mapList(List<Item> items) {
        return items
                .stream()
                .map(c -> mapper.map(c, ItemView.class))
                .collect(Collectors.toList());
    }

    private Page<ItemView> mapPage(Page<Item> page) {
        return new Page<ItemView>(
                page.getPageSize(),
                page.getPageCount(),
                page.getPageNumber(),
                page.getTotalCount(),
                mapList(page.getData()));
    }

    /**
     * Keeps the items whose uid contains idText as a substring. Null or empty text returns the
     * same list instance; otherwise a new observable list holds the matches.
     */
    public ObservableList<ItemView> filterItemsById(ObservableList<ItemView> items, 
                                                               String idText) {
        if (idText == null || idText.isEmpty()) {
            return items;
        }

        ObservableList<ItemView> filteredItems = FXCollections.observableArrayList();

        for (var item : items) {
            if (item.getUid().contains(idText)) {
                filteredItems.add(item);
            }
        }

        return filteredItems;
    }

    /**
     * The DAO removal runs as a task built with uiAccessor, and its result arrives as an Optional.
     * Only when that Optional holds a value is every entry with this uid removed from items, so an
     * empty result leaves the list untouched.
     */
    public void removeItemAsync(String uid, ObservableList<ItemView> items) {
        taskFactory.createTask(() -> itemDao.removeItem(uid))
                .uiAccessor(uiAccessor)
                .execute(optional -> {
                    if (optional.isPresent()) {
                        // Removes by uid equality instead of object identity, so any copy of the
                        // item in the list is also dropped.
                        items.removeIf(i -> i.getUid().equals(uid));
                    }
                });
    }


}
