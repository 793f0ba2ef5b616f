/*
 * Customer access for the UI: maps between CustomerView and Customer with ModelMapper, passes
 * paging and search to CustomerDAO, and removes customers in a background task that then edits a
 * UI list. Returned pages keep their size, count, number and total as given, and only the data is
 * converted. It also gives the display label for a customer type.
 */
package rs.rensania.pos.service;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javafx.collections.ObservableList;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import rs.rensania.pos.dao.CustomerDAO;
import rs.rensania.pos.dao.Page;
import rs.rensania.pos.model.entity.Customer;
import rs.rensania.pos.model.entity.CustomerType;
import rs.rensania.pos.model.view.CustomerView;
import rs.rensania.xcelerate.core.task.TaskFactory;
import rs.rensania.xcelerate.core.task.UIAccessor;

@Service
public class CustomerService {
   @Autowired
   private CustomerDAO customerDao;
   @Autowired
   private TaskFactory taskFactory;
   @Autowired
   private UIAccessor uiAccessor;
   private final ModelMapper mapper = new ModelMapper();

   public void addCustomer(CustomerView customerView) {
      Customer customer = mapper.map(customerView, Customer.class);
      customerDao.addCustomer(customer);
   }

   public void updateCustomer(CustomerView customerView) {
      Customer customer = mapper.map(customerView, Customer.class);
      customerDao.updateCustomer(customer);
   }

   /**
    * The argument order is page size, then page number, the reverse of DailyReportService.findAll.
    */
   public Page<CustomerView> getAllCustomers(int pageSize, int pageNumber) {
      return mapPage(customerDao.getAllCustomers(pageSize, pageNumber));
   }

   public long getCustomerCount() {
      return customerDao.getCustomerCount();
   }

   public Optional<CustomerView> findCustomerByUid(String uid) {
      return customerDao.findCustomerByUid(uid).map(customer -> mapper.map(customer, CustomerView.class));
   }

   private List<CustomerView> mapList(List<Customer> customers) {
      return customers.stream().map(c -> mapper.map(c, CustomerView.class)).collect(Collectors.toList());
   }

   /**
    * Only the data list is converted: a page of 20 customers out of 53 keeps size 20, its page
    * count, its number and total 53, and holds 20 views.
    */
   private Page<CustomerView> mapPage(Page<Customer> page) {
      return new Page<>(page.getPageSize(), page.getPageCount(), page.getPageNumber(), page.getTotalCount(),
            mapList(page.getData()));
   }

   public Page<CustomerView> searchCustomers(String string, int pageSize, int pageNumber) {
      return mapPage(customerDao.searchCustomers(string, pageSize, pageNumber));
   }

   /**
    * The DAO delete runs in a task, and the list is changed only in the callback, which is given
    * uiAccessor. An empty Optional from the DAO leaves the list as it is; otherwise every entry
    * with that uid is dropped.
    */
   public void removeCustomerAsync(String uid, ObservableList<CustomerView> customers) {
      taskFactory.createTask(() -> {
         return customerDao.removeCustomer(uid);
      }).uiAccessor(uiAccessor).execute(optional -> {
         if (optional.isPresent()) {
            customers.removeIf(view -> view.getUid().equals(uid));
         }
      });
   }

   /**
    * Uppercase Serbian labels for the two customer types, and an empty string for any other value;
    * a null argument throws, as any switch on a null enum does.
    */
   public String formatCustomerType(CustomerType customerType) {
      switch (customerType) {
         case LEGAL_PERSON:
            return "PRAVNO LICE";
         case INDIVIDUAL_PERSON:
            return "FIZIČKO LICE";
         default:
            return "";
      }
   }
}
