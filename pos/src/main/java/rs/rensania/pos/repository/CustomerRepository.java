/*
 * Spring Data repository for Customer entities keyed by UUID, with specification-based filtering
 * and an Optional lookup of one customer by its uid string.
 */
package rs.rensania.pos.repository;

import java.util.Optional;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

import rs.rensania.pos.model.entity.Customer;

public interface CustomerRepository extends JpaRepository<Customer, UUID>, JpaSpecificationExecutor<Customer>{
    
    public Optional<Customer> findByUid(String uid);


}
