/*
 * Spring Data repository for InvoiceItem rows that fetches the items of one invoice, either by the
 * Invoice entity or by its UUID alone.
 */
package rs.rensania.pos.repository;

import java.util.List;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;

import rs.rensania.pos.model.entity.Invoice;
import rs.rensania.pos.model.entity.InvoiceItem;

public interface InvoiceItemRepository extends JpaRepository<InvoiceItem, UUID>{

   public List<InvoiceItem> findByInvoice(Invoice invoice);

   public List<InvoiceItem> findByInvoiceId(UUID id);
    
}
