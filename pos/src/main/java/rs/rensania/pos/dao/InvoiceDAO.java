/*
 * Saves invoices with their items and reads them back by id, type, date range or keyword search.
 * Invoice UIDs come from an in-memory counter that is loaded from the highest stored UID at
 * startup. The counter goes up by one for each saved invoice, so every save takes the next number
 * in the sequence.
 */
package rs.rensania.pos.dao;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import rs.rensania.pos.model.entity.Invoice;
import rs.rensania.pos.repository.InvoiceItemRepository;
import rs.rensania.pos.repository.InvoiceRepository;
import rs.rensania.pos.sdc.InvoiceTransaction;
import rs.rensania.pos.util.Specs;
import rs.rensania.pos.util.StringUtil;

@Component
public class InvoiceDAO {

    @Autowired
    private InvoiceRepository invoiceRepo;
    @Autowired
    private InvoiceItemRepository invoiceItemRepo;

    /**
     * The counter starts from the highest UID stored, so the first invoice ever saved gets UID
     * "1001", and numbering goes on after a restart.
     */
    private int invoiceCounter = 1000;

    @PostConstruct
    void loadInvoiceCounter() {
        // A null maximum means no invoice is stored yet, so the counter keeps its starting value.
        Integer maxUid = invoiceRepo.findMaxUid();
        if (maxUid != null) invoiceCounter = maxUid;
    }

    @Transactional
    public void saveInvoice(Invoice invoice) {
        invoice.updateTotal(); // always update total before saving
        invoice.setId(UUID.randomUUID()); // New invoice must have a new ID
        // The UID is taken before keywords are built, since the UID is one of the keyword fields;
        // every save made through this bean draws from the same counter.
        invoice.setUid(String.valueOf(++invoiceCounter));
        invoice.setKeywords(getKeywords(invoice));
        // The invoice is saved first so each item can point at the saved row, then all items are
        // saved, both inside one transaction.
        Invoice saved = invoiceRepo.save(invoice);
        invoice.getItems().forEach(item->item.setInvoice(saved));
        invoiceItemRepo.saveAll(invoice.getItems());
    }

    private String getKeywords(Invoice invoice) {
        if (invoice == null) return "";

        return StringUtil.toKeywords( invoice.getBuyerId(),
                                      invoice.getBuyerCostCenterId(),
                                      invoice.getInvoiceNumber(),
                                      invoice.getUid(),
                                      invoice.getCashier(),
                                      invoice.getSdcNumber());
    }

    public long getInvoiceCount() {
        return invoiceRepo.count();
    }

    public Optional<Invoice> getInvoiceById(UUID id) {
        // Items are loaded with a separate query and attached, so a returned invoice carries its
        // item list.
        return invoiceRepo.findById(id)
                        .map(invoice -> {
                            invoice.setItems(invoiceItemRepo.findByInvoice(invoice));
                            return invoice;
                        });
    }

    public Page<Invoice> getAllInvoices(int pageSize, int pageNumber) {
        return Page.of(invoiceRepo.findAll(PageRequest.of(pageNumber, pageSize)));
    }

    public Page<Invoice> getInvoicesByType(InvoiceTransaction type, int pageSize, int pageNumber) {
        Pageable pageable = PageRequest.of(pageNumber, pageSize);
        // Results are ordered newest first by SDC date and time.
        return Page.of(invoiceRepo.findByTypeOrderBySdcDateTimeDesc(type, pageable));
    }

    public Page<Invoice> searchInvoices(String searchString, int pageSize, int pageNumber) {
        // Empty or null input gives an empty page and skips the query.
        if (searchString == null || searchString.isEmpty())
            return Page.empty();
        return Page.of(invoiceRepo.findAll(Specs.containsKeyword(searchString), PageRequest.of(pageNumber, pageSize)));
    }

    public Page<Invoice> getInvoicesByDateAndType(LocalDate startDate, LocalDate endDate,
                                     InvoiceTransaction type, int pageSize, int pageIndex) {
        Pageable pageable = PageRequest.of(pageIndex, pageSize);
        // The dates are widened to whole days, from midnight on startDate to 23:59:59 on endDate,
        // and the result is newest first by SDC time.
        LocalDateTime startDateTime = startDate.atTime(0, 0, 0);
        LocalDateTime endDateTime = endDate.atTime(23, 59, 59);
        return Page.of(invoiceRepo.findByTypeAndSdcDateTimeBetweenOrderBySdcDateTimeDesc(type, startDateTime,
                endDateTime, pageable));
    }

}
