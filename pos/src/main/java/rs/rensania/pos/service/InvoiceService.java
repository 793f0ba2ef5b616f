/*
 * Issues invoices through the fiscal device service and stores them, and serves invoice lists as
 * view objects, either paged, searched or filtered. addInvoice first gets the device's invoice
 * number and timestamp and copies them into the view. It then maps the view to an entity and saves
 * the invoice before its items. Read methods fetch entities or pages from the DAOs and convert
 * them with one shared ModelMapper. The constructor configures that mapper so item lists convert
 * element by element, and mapPage keeps the paging numbers while converting only the data list.
 */
package rs.rensania.pos.service;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.modelmapper.AbstractConverter;
import org.modelmapper.Converter;
import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import rs.rensania.pos.dao.InvoiceDAO;
import rs.rensania.pos.dao.InvoiceItemDAO;
import rs.rensania.pos.dao.Page;
import rs.rensania.pos.model.entity.Invoice;
import rs.rensania.pos.model.entity.InvoiceItem;
import rs.rensania.pos.model.view.InvoiceItemView;
import rs.rensania.pos.model.view.InvoiceView;
import rs.rensania.pos.sdc.InvoiceTransaction;
import rs.rensania.pos.sdc.SDCException;

@Service
public class InvoiceService {

    @Autowired
    private InvoiceDAO invoiceDao;

    @Autowired
    private InvoiceItemDAO invoiceItemDao;

    @Autowired
    private SDCService sdcService;

    private final ModelMapper mapper = new ModelMapper();

    /**
     * Field initializers run before this body, so mapper already exists here. The type map
     * registered here sends Invoice.getItems through the list converter below instead of
     * ModelMapper's default mapping for that property.
     */
    public InvoiceService() {
        mapper.typeMap(Invoice.class, InvoiceView.class)
                .addMappings(mapper -> mapper.using(
                        getInvoiceItemToInvoiceItemViewConverter())
                        .map(Invoice::getItems, InvoiceView::setItems));

    }

    @Transactional
    public void addInvoice(InvoiceView invoiceView) throws SDCException {
        // The device call comes first and can throw SDCException before anything is mapped or
        // saved, so an invoice the device refuses is never stored.
        var response = sdcService.createInvoice(invoiceView);

        // The device returns its timestamp as text, and LocalDateTime.parse needs ISO local
        // date-time form or it throws DateTimeParseException.
        invoiceView.setSdcDateTime(LocalDateTime.parse(response.getEntity().getSdcDateTime()));
        invoiceView.setSdcNumber(response.getEntity().getInvoiceNumber());

        var invoice = mapper.map(invoiceView, Invoice.class);

        // The total is recomputed on the entity by updateTotal before saving, not taken as given
        // from the view.
        invoice.updateTotal();
        // Each item gets a back-reference to its invoice, because the items are saved separately
        // from the invoice below.
        invoice.getItems().forEach(item -> item.setInvoice(invoice));

        // A customer object with no id is dropped, so the invoice is stored with no customer
        // instead of referring to one that has no stored row.
        if (invoice.getCustomer() != null && invoice.getCustomer().getId() == null) {
            invoice.setCustomer(null);
        }

        // The invoice is saved before its items, which point back to it.
        invoiceDao.saveInvoice(invoice);
        invoiceItemDao.saveInvoiceItems(invoice.getItems());
    }

    public Page<InvoiceView> getAllInvoices(int pageSize, int pageNumber) {
        return mapPage(invoiceDao.getAllInvoices(pageSize, pageNumber));
    }

    public long getInvoiceCount() {
        return invoiceDao.getInvoiceCount();
    }

    public Optional<InvoiceView> findInvoiceById(UUID id) {
        return invoiceDao.getInvoiceById(id)
                .map(invoice -> mapper.map(invoice, InvoiceView.class));
    }

    private List<InvoiceView> mapList(List<Invoice> invoices) {
        return invoices
                .stream()
                .map(i -> mapper.map(i, InvoiceView.class))
                .collect(Collectors.toList());
    }
    private Converter<List<InvoiceItem>, List<InvoiceItemView>> 
        getInvoiceItemToInvoiceItemViewConverter() {
        // Each item is converted with the same shared mapper, and a null source list stays null
        // instead of failing on stream().
        return new AbstractConverter<List<InvoiceItem>, List<InvoiceItemView>>() {
            @Override
            public List<InvoiceItemView> convert(List<InvoiceItem> source) {
                if (source == null)
                    return null;
    
                return source.stream().map(invoiceItem -> mapper.map(invoiceItem, InvoiceItemView.class))
                        .collect(Collectors.toList());
            }
        };
    }

    private Page<InvoiceView> mapPage(Page<Invoice> page) {
        return new Page<InvoiceView>(
                page.getPageSize(),
                page.getPageCount(),
                page.getPageNumber(),
                page.getTotalCount(),
                mapList(page.getData()));
    }

    public Page<InvoiceView> searchInvoices(String searchString, int pageSize, int pageNumber) {

        return mapPage(invoiceDao.searchInvoices(searchString, pageSize, pageNumber));
    }

    /**
     * Keeps the invoices whose UUID string contains idText anywhere, so "3f2" matches every id
     * holding those three characters in a row. Null or empty text returns the given list itself,
     * not a copy; otherwise a new observable list is built.
     */
    public ObservableList<InvoiceView> filterInvoicesById(ObservableList<InvoiceView> invoices,
            String idText) {
        if (idText == null || idText.isEmpty()) {
            return invoices;
        }

        ObservableList<InvoiceView> filteredInvoices = FXCollections.observableArrayList();

        for (var invoice : invoices) {
            if (invoice.getId().toString().contains(idText)) {
                filteredInvoices.add(invoice);
            }
        }

        return filteredInvoices;
    }

    public Page<InvoiceView> getInvoicesByDateAndType(LocalDate startDate, LocalDate endDate,
            InvoiceTransaction type, int pageSize, int pageIndex) {
        return mapPage(invoiceDao.getInvoicesByDateAndType(startDate, endDate, type, pageSize,
                pageIndex));
    }

    public Page<InvoiceView> getInvoicesByType(InvoiceTransaction type, int pageSize,
            int pageNumber) {
        return mapPage(invoiceDao.getInvoicesByType(type, pageSize, pageNumber));
    }

}
