/*
 * Converts invoices and invoice items to their views with one ModelMapper that is set up in the
 * constructor. The invoice type map sends the items list through a custom converter that maps each
 * item to InvoiceItemView, so mapInvoiceToView and mapItemsToView build item views the same way.
 */
package rs.rensania.pos.service;

import java.util.List;
import java.util.stream.Collectors;

import org.modelmapper.AbstractConverter;
import org.modelmapper.Converter;
import org.modelmapper.ModelMapper;
import org.springframework.stereotype.Service;

import rs.rensania.pos.model.entity.Invoice;
import rs.rensania.pos.model.entity.InvoiceItem;
import rs.rensania.pos.model.view.InvoiceItemView;
import rs.rensania.pos.model.view.InvoiceView;

@Service
public class InvoiceCancellationService {
   private final ModelMapper mapper;
   
   /**
    * The type map is registered here once, before any map call, so every later mapInvoiceToView
    * uses the custom items converter.
    */
   public InvoiceCancellationService() {
      mapper = new ModelMapper();
      // Konfigurisanje mapiranja za InvoiceItem listu
      mapper.typeMap(Invoice.class, InvoiceView.class)
            .addMappings(mapper -> mapper
                  .using(getInvoiceItemToInvoiceItemViewConverter())
                  .map(Invoice::getItems, InvoiceView::setItems));
   }
   
   public InvoiceView mapInvoiceToView(Invoice invoice) {
      return mapper.map(invoice, InvoiceView.class);
   }
   
   public List<InvoiceItemView> mapItemsToView(List<InvoiceItem> items) {
      return items.stream()
            .map(item -> mapper.map(item, InvoiceItemView.class))
            .collect(Collectors.toList());
   }
   
   /**
    * The converter calls back into the mapper field for each item, so each item is mapped with
    * that same ModelMapper and its settings.
    */
   private Converter<List<InvoiceItem>, List<InvoiceItemView>> getInvoiceItemToInvoiceItemViewConverter() {
      return new AbstractConverter<List<InvoiceItem>, List<InvoiceItemView>>() {
         @Override
         protected List<InvoiceItemView> convert(List<InvoiceItem> source) {
            // A null items list stays null instead of becoming an empty list.
            if (source == null) {
               return null;
            }
            return source.stream()
                  .map(item -> mapper.map(item, InvoiceItemView.class))
                  .collect(Collectors.toList());
         }
      };
   }
}
