/*
 * Spring Data repository for Invoice entities that pages the invoices of one InvoiceTransaction
 * type, newest SDC time first, with or without a time range, and reads the largest uid as a
 * number.
 */
package rs.rensania.pos.repository;

import java.time.LocalDateTime;
import java.util.UUID;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;

import rs.rensania.pos.model.entity.Invoice;
import rs.rensania.pos.sdc.InvoiceTransaction;

public interface InvoiceRepository extends JpaRepository<Invoice, UUID>, JpaSpecificationExecutor<Invoice> {

    /**
     * Results are sorted by sdcDateTime descending, and the Pageable picks the slice; from and to
     * bound the range inclusively.
     */
    public Page<Invoice> findByTypeAndSdcDateTimeBetweenOrderBySdcDateTimeDesc(InvoiceTransaction type, 
                                        LocalDateTime from, 
                                        LocalDateTime to, 
                                        Pageable pageable);

    /**
     * Same ordering without a time bound, so it pages over every invoice of the given type.
     */
    public Page<Invoice> findByTypeOrderBySdcDateTimeDesc(InvoiceTransaction type, 
                                        Pageable pageable);

    /**
     * The highest UID as a number, or null while no invoice is stored.
     */
    @Query("select max(cast(i.uid as integer)) from Invoice i")
    public Integer findMaxUid();

}
