/*
 * Manages catalog items in the repository, with an EAN uniqueness check on add and keyword search
 * over UID, EAN and lowercased short name. An empty store gets 2000 fake items at startup. Each
 * seeded item goes into a random leaf category taken from the category DAO, so categories must be
 * seeded before items.
 */
package rs.rensania.pos.dao;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Component;

import rs.rensania.pos.model.entity.Category;
import rs.rensania.pos.model.entity.Item;
import rs.rensania.pos.model.entity.ItemType;
import rs.rensania.pos.model.entity.VatType;
import rs.rensania.pos.repository.ItemRepository;
import rs.rensania.pos.util.DataValidator;
import rs.rensania.pos.util.Specs;
import rs.rensania.pos.util.StringUtil;

@Component
public class ItemDAO extends FakeDAO{
    /**
     * Unit codes the seeder picks from at random.
     */
    private static final String[] units = {"kom", "m", "m2", "m3", "ton", "set", "kg", "g", "l"};
    @Autowired
    private CategoryDAO categoryDao;

    @Autowired
    private ItemRepository itemRepo;

    @PostConstruct
    void generateFakeData() {
        // Seeding runs only when no items are stored.
        if (itemRepo.count() != 0) return;

        List<Item> items = generate(2000, () ->{
            Item item = new Item();
            String ean = faker().number().digits(12);
            // Twelve random digits plus the GTIN check digit make a 13-digit EAN.
            ean += DataValidator.checkSumGtin(ean);
            item.setId(UUID.randomUUID());
            item.setEan(ean);
            item.setShortName(faker().commerce().productName());
            item.setLongName(faker().commerce().productName());
            item.setPrice(decimal(faker().commerce().price(10.0, 500.0)));
            item.setItemType(faker().options().option(ItemType.class));
            item.setVatType(faker().options().option(VatType.class));
            item.setUnit(faker().options().option(units));
            item.setCategory(getRandomLeafCategory());
            // Each item takes the icon of its category.
            item.setIconCode(item.getCategory().getIconCode());
            return item;
        });

        //assign UID
        for (int i = 0; i < items.size(); i++) {
            // UIDs are assigned after generation as consecutive numbers from "1" to "2000", and
            // keywords are built only then because the UID is one of them.
            Item item = items.get(i);
            item.setUid("" + (i + 1));
            item.setKeywords(getKeywords(item));
        }
        // save items into DB
        itemRepo.saveAll(items);
    }

    private String getKeywords(Item item) {
        if (item == null) return "";
        // The short name is lowercased, so it must be non-null.
        return StringUtil.toKeywords(item.getUid(), item.getEan(), item.getShortName().toLowerCase());
    }

    public void addItem(Item item) {
        if (item == null || item.getEan() == null || item.getEan().isEmpty())
            throw new IllegalArgumentException("Item or EAN must not be null or empty");

        Optional<Item> existingItem = findItemByEan(item.getEan());
        // An EAN already held by a different item is rejected, while the same item keeps its EAN
        // on update; a new item with no id whose EAN exists fails, because the stored id never
        // equals null.
        if (existingItem.isPresent() && !existingItem.get().getId().equals(item.getId()))
            throw new IllegalArgumentException("Item with the same EAN already exists");
        item.setKeywords(getKeywords(item));
        if (item.getId() == null)
            item.setId(UUID.randomUUID());
        itemRepo.save(item);
    }

    private Category getRandomLeafCategory() {
        // Only leaf categories are used, so seeded items never sit on a category that has
        // children.
        List<Category> leafCategories = categoryDao.getLeafCategories();
        int random = faker().random().nextInt(0, leafCategories.size() - 1);
        return leafCategories.get(random);
    }

    public long getItemCount() {
        return itemRepo.count();
    }

    public List<Item> getAllItems() {
        // Returns just the first page of 100 items, not the whole catalog.
        return itemRepo.findAll(PageRequest.of(0,100)).getContent();
    }

    public Page<Item> getAllItems(int pageSize, int pageNumber) {
        return Page.of(itemRepo.findAll(PageRequest.of(pageNumber, pageSize)));
    }

    /**
     * The category must be non-null.
     */
    public List<Item> getItemsByCategory(Category category) {
        // The unpaged request returns every item in the category.
        return itemRepo.findByCategory(category, Pageable.unpaged()).getContent();
    }

    public Page<Item> getItemsByCategory(Category category, int pageSize, int pageNumber) {
        return Page.of(itemRepo.findByCategory(category, PageRequest.of(pageNumber, pageSize)));
    }

    public Page<Item> searchItems(String searchString, int pageSize, int pageNumber) {
        // An empty search string returns an empty page without querying.
        if (searchString.isEmpty()) return Page.empty();
        return Page.of(itemRepo.findAll(Specs.containsKeyword(searchString), PageRequest.of(pageNumber, pageSize)));
    }

    public Optional<Item> findItemByEan(String ean) {
        if (ean == null || ean.isEmpty()) return Optional.empty();
        return itemRepo.findByEan(ean);
    }

    public Optional<Item> findItemByUid(String uid) {
        if (uid == null || uid.isEmpty()) return Optional.empty();
        return itemRepo.findByUid(uid);
    }

    /**
     * Returns the deleted item, or empty when no item has that UID.
     */
    public Optional<Item> removeItem(String uid) {
        Optional<Item> optionalItem = itemRepo.findByUid(uid);
        optionalItem.ifPresent(itemRepo::delete);
        return optionalItem;
    }
}
