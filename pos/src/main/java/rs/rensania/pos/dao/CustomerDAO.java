/*
 * Manages customers in the repository and keeps each one's search keywords in step with its
 * fields. Seeding, adding and updating all rebuild the keywords string from UID, name, TIN, city,
 * address, email, national ID and postal code before saving. The keyword search matches against
 * that string. An empty store gets 1000 fake customers at startup.
 */
package rs.rensania.pos.dao;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Component;

import rs.rensania.pos.model.entity.Customer;
import rs.rensania.pos.model.entity.CustomerType;
import rs.rensania.pos.repository.CustomerRepository;
import rs.rensania.pos.util.Specs;
import rs.rensania.pos.util.StringUtil;

@Component
public class CustomerDAO extends FakeDAO {
    @Autowired
    private CustomerRepository customerRepo;

    @PostConstruct
    void generateFakeData() {
        // Seeding runs only when no customers are stored.
        if (customerRepo.count() != 0) return;

        List<Customer> customers = generate(1000, ()-> {
            Customer c = new Customer();
            c.setId(UUID.randomUUID());
            c.setUid(faker().number().digits(8));
            c.setName(faker().company().name());
            c.setAddress(faker().address().streetAddress());
            c.setPostalCode(faker().address().zipCode());
            c.setCity(faker().address().city());
            c.setNationalId(faker().number().digits(8));
            c.setTin(faker().number().digits(9));
            c.setUpfun(faker().number().digits(5));
            c.setEmail(faker().internet().emailAddress());
            c.setType(faker().options().option(CustomerType.class));
            // Keywords are set last, after every field they draw on is filled.
            c.setKeywords(getKeywords(c));
            return c;
        });
        customerRepo.saveAll(customers);
    }

    /**
     * The name is lowercased before joining, so a customer must have a non-null name; a null
     * customer gives an empty string.
     */
    private String getKeywords(Customer c) {
        if (c ==null) return "";

        return StringUtil.toKeywords( c.getUid(),
                                      c.getName().toLowerCase(),
                                      c.getTin(),
                                      c.getCity(),
                                      c.getAddress(),
                                      c.getEmail(),
                                      c.getNationalId(),
                                      c.getPostalCode());

    }

    public long getCustomerCount() {
        return customerRepo.count();
    }

    public void addCustomer(Customer customer) {
        if (customer == null || customer.getUid() == null || customer.getUid().isEmpty())
            throw new IllegalArgumentException("Customer or UID must not be null or empty");
        // Only a new customer, one with no id, is checked for a duplicate UID; a customer with an
        // id is saved as an update without that check.
        if (customer.getId() == null) {
            Optional<Customer> existingCustomer = customerRepo.findByUid(customer.getUid());
            if (existingCustomer.isPresent())
                throw new IllegalArgumentException("Customer with the same UID already exists");
            customer.setId(UUID.randomUUID());
        }
        // Keywords are rebuilt on each save so search follows edited fields.
        customer.setKeywords(getKeywords(customer));
        customerRepo.save(customer);
    }

    public void updateCustomer(Customer customer) {
        if (customer == null || customer.getUid() == null || customer.getUid().isEmpty())
            throw new IllegalArgumentException("Customer or UID must not be null or empty");
        // The stored customer is found by id and only its editable fields are copied over, so its
        // id and UID keep their stored values.
        Optional<Customer> existingCustomer = customerRepo.findById(customer.getId());
        if (existingCustomer.isPresent()) {
            Customer c = existingCustomer.get();
            c.setName(customer.getName());
            c.setAddress(customer.getAddress());
            c.setPostalCode(customer.getPostalCode());
            c.setCity(customer.getCity());
            c.setNationalId(customer.getNationalId());
            c.setTin(customer.getTin());
            c.setUpfun(customer.getUpfun());
            c.setEmail(customer.getEmail());
            c.setType(customer.getType());
            c.setKeywords(getKeywords(c));
            customerRepo.save(c);
        } else {
            throw new IllegalArgumentException("Customer with given UID not found");
        }
    }

    public Page<Customer> getAllCustomers(int pageSize, int pageNumber) {
        return Page.of(customerRepo.findAll(PageRequest.of(pageNumber, pageSize)));
    }

    public Optional<Customer> findCustomerByUid(String uid) {
        return customerRepo.findByUid(uid);
    }

    public Page<Customer> searchCustomers(String searchString, int pageSize, int pageNumber) {
        // A null or empty search string returns an empty page without querying.
        if (searchString == null || searchString.isEmpty()) return Page.empty();
        return Page.of(customerRepo.findAll(Specs.containsKeyword(searchString), PageRequest.of(pageNumber, pageSize)));
    }

    /**
     * Returns the customer that was deleted, or empty when no customer has that UID, in which case
     * nothing is deleted.
     */
    public Optional<Customer> removeCustomer(String uid) {
        Optional<Customer> customer = findCustomerByUid(uid);
        customer.ifPresent(customerRepo::delete);
        return customer;
    }
}
