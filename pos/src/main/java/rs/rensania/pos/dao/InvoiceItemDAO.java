/*
 * Keeps the line items of the invoice being built in an in-memory list, which the add, update,
 * quantity-increase and remove calls change in place. Only saving a given list and finding items
 * by invoice id go to the repository. At startup the list is filled with ten fake lines built from
 * catalog items, without checking what is stored.
 */
package rs.rensania.pos.dao;

import java.math.BigDecimal;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import rs.rensania.pos.model.entity.InvoiceItem;
import rs.rensania.pos.model.entity.Item;
import rs.rensania.pos.repository.InvoiceItemRepository;

@Component
public class InvoiceItemDAO extends FakeDAO {
    @Autowired
    private ItemDAO itemDao;
    @Autowired
    private InvoiceItemRepository invoiceItemRepo;
    /**
     * Shared working list for the current invoice; every mutating method here changes it directly.
     */
    private List<InvoiceItem> invoiceItems;

    @PostConstruct
    void generateFakeData() {
        invoiceItems = generate(10, ()-> {
            Item item = getRandomItem();
            InvoiceItem invoiceItem = new InvoiceItem();
            invoiceItem.setId(UUID.randomUUID());
            invoiceItem.setItemId(item.getId());
            invoiceItem.setItemType(item.getItemType());
            invoiceItem.setVatType(item.getVatType());
            invoiceItem.setUid(item.getUid());
            invoiceItem.setEan(item.getEan());
            invoiceItem.setUnit(item.getUnit());
            invoiceItem.setShortName(item.getShortName() + "/" + item.getUnit());
            invoiceItem.setLongName(item.getLongName());
            invoiceItem.setPrice(item.getPrice());
            invoiceItem.setQuantity(new BigDecimal(faker().random().nextInt(1,12)));// default to integral unit qty.
            // The line total is quantity times price, e.g. 3 units at 120.00 give 360.00.
            invoiceItem.setTotal(invoiceItem.getQuantity().multiply(invoiceItem.getPrice()));
            return invoiceItem;
        });
    }

    private Item getRandomItem() {
        // Only the first 100 items are candidates, as getAllItems returns a single page of that
        // size.
        List<Item> items = itemDao.getAllItems();
        int random = faker().random().nextInt(0, items.size() - 1);
        return items.get(random);
    }

    public List<InvoiceItem> getInvoiceItems() {
        return invoiceItems;
    }

    public InvoiceItem addItemToInvoice(Item item, BigDecimal price, BigDecimal quantity) {
        InvoiceItem invoiceItem = new InvoiceItem();
        invoiceItem.setId(UUID.randomUUID());
        invoiceItem.setItemId(item.getId());
        invoiceItem.setItemType(item.getItemType());
        invoiceItem.setVatType(item.getVatType());
        invoiceItem.setUnit(item.getUnit());
        invoiceItem.setUid(item.getUid());
        invoiceItem.setEan(item.getEan());
        // The short name carries the unit after a slash, as in the seeded lines.
        invoiceItem.setShortName(item.getShortName() + "/" + item.getUnit());
        invoiceItem.setLongName(item.getLongName());
        // A null price falls back to the item's own price; quantity must be non-null for the
        // total, e.g. price 200 and quantity 2 give 400.
        invoiceItem.setPrice(price != null ? price : item.getPrice());
        invoiceItem.setQuantity(quantity);
        invoiceItem.setTotal(invoiceItem.getQuantity().multiply(invoiceItem.getPrice()));
        invoiceItems.add(invoiceItem);
        return invoiceItem;
    }

    public InvoiceItem addInvoiceItem(InvoiceItem invoiceItem) {
        if (invoiceItem.getId() == null)
            invoiceItem.setId(UUID.randomUUID());
        invoiceItems.add(invoiceItem);
        return invoiceItem;
    }

    public InvoiceItem updateInvoiceItem(InvoiceItem updatedItem) {
        for (InvoiceItem invoiceItem : invoiceItems) {
            if (invoiceItem.getId().equals(updatedItem.getId())) {
                invoiceItem.setPrice(updatedItem.getPrice());
                invoiceItem.setQuantity(updatedItem.getQuantity());
                // The total is copied as given and not recomputed, so the caller must pass a total
                // that matches price and quantity.
                invoiceItem.setTotal(updatedItem.getTotal());
                return invoiceItem;
            }
        }
        throw new IllegalArgumentException("Invoice item with id " + updatedItem.getId() + " not found.");
    }

    public void incInvoiceItemQuantity(UUID id, BigDecimal price, BigDecimal quantity) {
        // Lines are matched by catalog item id and by BigDecimal.equals on price, which also
        // compares scale, so 10.0 and 10.00 count as different lines.
        invoiceItems.stream()
                .filter(i-> i.getItemId().equals(id) && i.getPrice().equals(price))
                .findFirst()
                .ifPresentOrElse(i->{
                    i.setQuantity(i.getQuantity().add(quantity));
                    i.setTotal(i.getQuantity().multiply(i.getPrice()));
                }, ()->{
                    // No matching line throws instead of adding a new one.
                    throw new IllegalArgumentException("Item with id " + id + " could not be found in current invoice");
                });
    }

    public Optional<InvoiceItem> removeInvoiceItem(UUID id) {
        Optional<InvoiceItem> optional = invoiceItems.stream()
                .filter(i -> i.getId().equals(id))
                .findAny();
        if (optional.isPresent()) {
            // The entry is removed by object, using the instance found in the stream.
            invoiceItems.remove(optional.get());
            return optional;
        }
        return Optional.empty();
    }

    public void removeAllInvoiceItems() {
        invoiceItems.clear();
    }

    public void saveInvoiceItems(List<InvoiceItem> invoiceItems) {
        // Saves the list passed in, which need not be the working list.
        invoiceItemRepo.saveAll(invoiceItems);
    }

    public List<InvoiceItem> findByInvoiceId(UUID uuid) {
        return invoiceItemRepo.findByInvoiceId(uuid);
    }
}
