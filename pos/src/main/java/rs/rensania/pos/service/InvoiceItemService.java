/*
 * Keeps the current invoice's lines in an observable list for the UI and mirrors each change to
 * InvoiceItemDAO. Each change runs as a task from taskFactory: the DAO call comes first, and the
 * list is changed only in the task's completion callback. Lines are matched by item id and price,
 * so one item at two prices gives two lines. Most writers hand the task whatever uiAccessor
 * setUiAccessor last set; loadInvoiceItemsAsync and removeAllItemsFromInvoiceAsync do not.
 */
package rs.rensania.pos.service;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import rs.rensania.pos.dao.InvoiceItemDAO;
import rs.rensania.pos.model.entity.InvoiceItem;
import rs.rensania.pos.model.view.InvoiceItemView;
import rs.rensania.pos.model.view.InvoiceView;
import rs.rensania.pos.model.view.ItemView;
import rs.rensania.pos.util.ObservableArrayListProperty;
import rs.rensania.xcelerate.core.task.TaskFactory;
import rs.rensania.xcelerate.core.task.UIAccessor;

@Service
public class InvoiceItemService {
   @Autowired
   private InvoiceItemDAO invoiceItemDao;
   private TaskFactory taskFactory;
   private UIAccessor uiAccessor;

   public InvoiceItemService(TaskFactory taskFactory) {
      this.taskFactory = taskFactory;
   }

   /**
    * The shared list the UI reads; every async method below changes it only inside its task
    * callback.
    */
   private ObservableArrayListProperty<InvoiceItemView> invoiceItems = new ObservableArrayListProperty<>();
   private ModelMapper mapper = new ModelMapper();

   /**
    * Loader for loadInvoiceItemsAsync: reads every stored line and maps each one to a view.
    */
   private List<InvoiceItemView> getInvoiceItems() {
      return invoiceItemDao.getInvoiceItems().stream().map(v -> mapper.map(v, InvoiceItemView.class))
            .collect(Collectors.toList());
   }

   public void setUiAccessor(UIAccessor uiAccessor) {
      this.uiAccessor = uiAccessor;
   }

   public void loadInvoiceItemsAsync() {
      // setAll replaces the whole list with what the DAO holds.
      taskFactory.createTask(this::getInvoiceItems).execute(invoiceItems.get()::setAll);
   }

   /**
    * If a line with the same item id and an equal price exists, its quantity is raised in the DAO
    * and then in memory; otherwise a new line is built from the item and saved. BigDecimal.equals
    * also compares scale, so 1.5 and 1.50 count as different prices, and a null price never
    * matches and always starts a new line.
    */
   public synchronized void addItemToInvoiceAsync(ItemView view, BigDecimal price, BigDecimal quantity) {
      invoiceItems.get().stream()
            .filter(i -> i.getItemId().equals(view.getId()) && i.getPrice().equals(price)).findFirst()
            .ifPresentOrElse(i -> {
               taskFactory.createTask(() -> {
                  invoiceItemDao.incInvoiceItemQuantity(view.getId(), price, quantity);
                  return null;
               }).uiAccessor(uiAccessor).execute(a -> {
                  i.setQuantity(i.getQuantity().add(quantity));
                  i.setTotal(i.getQuantity().multiply(i.getPrice()).setScale(2, RoundingMode.HALF_UP));
                  // Setting the same object at its own index makes the list report a replacement,
                  // so observers redraw the line even though only its fields changed.
                  invoiceItems.get().set(invoiceItems.get().indexOf(i), i);
               });
            }, () -> {
               taskFactory.createTask(() -> {
                  InvoiceItemView invoiceItemView = mapper.map(view, InvoiceItemView.class);
                  // The mapper fills the line's id, like its itemId, with the item's id; cleared so
                  // that the DAO gives the line an id of its own.
                  invoiceItemView.setId(null);
                  invoiceItemView.setQuantity(quantity);
                  // A null price keeps the price mapped from the item; the one-argument overload
                  // passes the item's own price anyway.
                  if (price != null) {
                     invoiceItemView.setPrice(price);
                  }
                  // Quantity 3 at 19.99 gives 59.97; the product is rounded half-up to 2 places.
                  invoiceItemView.setTotal(invoiceItemView.getQuantity().multiply(invoiceItemView.getPrice())
                        .setScale(2, RoundingMode.HALF_UP));
                  InvoiceItem invoiceItem = mapper.map(invoiceItemView, InvoiceItem.class);
                  // The list then receives a view of the entity the DAO returned, not the view
                  // built here, so values the DAO set on save are carried over.
                  return invoiceItemDao.addInvoiceItem(invoiceItem);
               }).uiAccessor(uiAccessor)
                     .execute(invoiceItem -> invoiceItems.get()
                           .add(mapper.map(invoiceItem, InvoiceItemView.class)));
            });
   }

   /**
    * Adds one unit at the item's current price.
    */
   public void addItemToInvoiceAsync(ItemView view) {
      addItemToInvoiceAsync(view, view.getPrice(), BigDecimal.ONE);
   }

   /**
    * Null is ignored. The line leaves the list only when the DAO's Optional is present, and remove
    * uses the view's equals, so that object or an equal one must be in the list.
    */
   public void removeItemFromInvoiceAsync(InvoiceItemView view) {
      if (view == null) {
         return;
      }
      taskFactory.createTask(() -> invoiceItemDao.removeInvoiceItem(view.getId())).uiAccessor(uiAccessor)
            .execute(optional -> {
               if (optional.isPresent()) {
                  invoiceItems.get().remove(view);
               }
            });
   }

   /**
    * Null is ignored. After the DAO call, the in-memory line is looked up again by item id and
    * price, and is skipped if it is no longer there.
    */
   public void incInvoiceItemQuantityAsync(InvoiceItemView itemView, BigDecimal quantity) {
      if (itemView == null) {
         return;
      }
      taskFactory.createTask(() -> {
         invoiceItemDao.incInvoiceItemQuantity(itemView.getItemId(), itemView.getPrice(), quantity);
         return null;
      }).uiAccessor(uiAccessor).execute(a -> {
         invoiceItems.get().stream()
               .filter(i -> i.getItemId().equals(itemView.getItemId()) && i.getPrice().equals(itemView.getPrice()))
               .findFirst().ifPresent(i -> {
                  i.setQuantity(i.getQuantity().add(quantity));
                  // Total is quantity × price rounded half-up to 2 places, as when adding, e.g.
                  // 2.5 × 1.15 = 2.875 → 2.88.
                  i.setTotal(i.getQuantity().multiply(i.getPrice()).setScale(2, RoundingMode.HALF_UP));
                  invoiceItems.get().set(invoiceItems.get().indexOf(i), i);
               });
      });
   }

   public void removeAllItemsFromInvoiceAsync() {
      // Unlike the other writers, this task is not given uiAccessor.
      taskFactory.createTask(() -> {
         invoiceItemDao.removeAllInvoiceItems();
         return null;
      }).execute(a -> {
         invoiceItems.get().clear();
      });
   }

   public ObservableArrayListProperty<InvoiceItemView> invoiceItemsProperty() {
      return invoiceItems;
   }

   /**
    * The total is recomputed on the passed view right away, on the calling thread; later, the list
    * entry with the same id is replaced by a new view of what the DAO returned, not by the passed
    * object.
    */
   public void updateInvoiceItem(InvoiceItemView selectedItem) {
      selectedItem.setTotal(selectedItem.getQuantity().multiply(selectedItem.getPrice())
            .setScale(2, RoundingMode.HALF_UP));
      taskFactory.createTask(() -> {
         return invoiceItemDao.updateInvoiceItem(mapper.map(selectedItem, InvoiceItem.class));
      }).uiAccessor(uiAccessor).execute(invoiceItem -> {
         invoiceItems.get().stream()
               .filter(i -> i.getId().equals(selectedItem.getId())).findFirst().ifPresent(i -> {
                  InvoiceItemView updatedInvoiceItem = mapper.map(invoiceItem, InvoiceItemView.class);
                  invoiceItems.get().set(invoiceItems.get().indexOf(i), updatedInvoiceItem);
               });
      });
   }

   /**
    * Reads the lines of a stored invoice by its id, synchronously, and leaves the in-memory list
    * untouched.
    */
   public List<InvoiceItemView> getInvoiceItemsByInvoice(InvoiceView invoiceView) {
      return invoiceItemDao.findByInvoiceId(invoiceView.getId()).stream().map(v -> mapper.map(v, InvoiceItemView.class))
            .collect(Collectors.toList());
   }
}
