/*
 * Tests the screen that maps each VatType to a tax rate label of the L-PFR; each type gets a row
 * whose child at index 0 is a Label with the type's description and at index 2 a ComboBox of
 * TaxRate. The first test moves SPECIAL from A to E through the UI, checks the choice after
 * reopening, and checks that an invoice signed for a SPECIAL item carries E. The second stores a
 * label that no rate has and checks that only that row stays empty and that saving keeps the view
 * open with a message. Both tests write the mapping back through VatTypeMapService in finally,
 * leaving SPECIAL on A and GENERAL on Ж.
 */
package rs.rensania.pos.vat;

import static org.junit.jupiter.api.Assertions.*;
import static rs.rensania.pos.PosTestApplication.*;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import org.junit.jupiter.api.Test;

import rs.rensania.pos.model.entity.PaymentType;
import rs.rensania.pos.model.entity.VatType;
import rs.rensania.pos.model.view.InvoiceItemView;
import rs.rensania.pos.model.view.InvoiceView;
import rs.rensania.pos.model.view.VatTypeMapView;
import rs.rensania.pos.sdc.model.InvoiceTaxItem;
import rs.rensania.pos.sdc.model.TaxGroup.TaxCategory.TaxRate;
import rs.rensania.pos.service.SDCService;
import rs.rensania.pos.service.VatTypeMapService;

class VatTypeMapTest {

    /** Opens the tax rates from the options and waits for the rows with the stored rates selected. */
    static VBox open() {
        fire(front(), "#btnTaxRates");
        VBox content = find(waitForFront(2), "#content");
        // The stored mapping is loaded after the rows appear, so the test waits until there is one
        // row for each VatType and every combo box has a value.
        waitFor(() -> content.getChildren().size() == VatType.values().length && content.getChildren().stream()
                .allMatch(row -> ((ComboBox<?>) ((HBox) row).getChildren().get(2)).getValue() != null),
                "rows with the stored rates selected");
        return content;
    }

    /** The combo box of the VAT type's row. */
    @SuppressWarnings("unchecked")
    static ComboBox<TaxRate> row(VBox content, VatType type) {
        // Finds the row whose label equals the type's description; get() throws if no row matches.
        return fx(() -> (ComboBox<TaxRate>) content.getChildren().stream()
                .map(row -> ((HBox) row).getChildren())
                .filter(cells -> ((Label) cells.get(0)).getText().equals(type.getDesc()))
                .findFirst().get().get(2));
    }

    @Test
    void mapATypeToAnotherRateAndSignWithIt() throws Exception {
        reset();
        VatTypeMapService service = bean(VatTypeMapService.class);
        try {
            ComboBox<TaxRate> special = row(open(), VatType.SPECIAL);
            assertEquals("A", fx(() -> special.getValue().getLabel()));
            // The converter shows the label followed by the rate in brackets.
            assertEquals("A (10 %)", fx(() -> special.getConverter().toString(special.getValue())));
            // Picks the rate labelled E from the combo box's items; this fails if the L-PFR offers
            // no such rate.
            fx(() -> special.setValue(special.getItems().stream().filter(r -> r.getLabel().equals("E")).findFirst().get()));
            // Saving closes the view, which leaves only the main view.
            fire(front(), "#btnSave");
            waitFor(() -> screen().getViews().size() == 1, "the view closed after saving");

            VBox content = open();
            ComboBox<TaxRate> general = row(content, VatType.GENERAL);
            ComboBox<TaxRate> changed = row(content, VatType.SPECIAL);
            assertEquals("E (8 %)", fx(() -> changed.getConverter().toString(changed.getValue())));
            // GENERAL keeps its stored label; only SPECIAL was changed.
            assertEquals("Ж", fx(() -> general.getValue().getLabel()));
            fire(front(), "#btnCancel");
            waitFor(() -> screen().getViews().size() == 1, "the view closed");

            // a receipt for an item of that type carries the new label
            InvoiceItemView item = new InvoiceItemView();
            item.setId(UUID.randomUUID());
            item.setShortName("Niža stopa");
            item.setVatType(VatType.SPECIAL);
            item.setQuantity(BigDecimal.ONE);
            // The price 108.00 includes tax at 8 %, so the net is 100.00 and the tax is 8.00.
            item.setPrice(new BigDecimal("108.00"));
            item.setTotal(new BigDecimal("108.00"));
            InvoiceView invoice = new InvoiceView();
            invoice.setId(UUID.randomUUID());
            invoice.setCashier("Ime Kasira");
            invoice.addNonZeroPayment(PaymentType.Cash, item.getTotal());
            invoice.setItems(List.of(item));
            SDCService sdc = bean(SDCService.class);
            sdc.verifyPin("1234");
            // The invoice is signed through createInvoice, and its tax items are read from the
            // response's entity.
            List<InvoiceTaxItem> taxes = sdc.createInvoice(invoice).getEntity().getTaxItems();
            // Exactly one tax item, labelled E.
            assertEquals(List.of("E"), taxes.stream().map(InvoiceTaxItem::getLabel).collect(Collectors.toList()));
            // compareTo ignores scale, so 8.0 and 8.00 count as equal.
            assertEquals(0, new BigDecimal("8.00").compareTo(taxes.get(0).getAmount()));
        } finally {
            // Puts SPECIAL back on A even when an assertion above has failed.
            VatTypeMapView seeded = new VatTypeMapView();
            seeded.setVatType(VatType.SPECIAL);
            seeded.setLabel("A");
            service.save(seeded);
            reset();
        }
    }

    @Test
    void aStoredLabelThatIsNoRateLeavesOnlyItsRowToBeChosen() {
        reset();
        VatTypeMapService service = bean(VatTypeMapService.class);
        VatTypeMapView stored = new VatTypeMapView();
        stored.setVatType(VatType.GENERAL);
        // A label that no rate has, so GENERAL's row can't select a value.
        stored.setLabel("X");
        service.save(stored);
        try {
            fire(front(), "#btnTaxRates");
            Node view = waitForFront(2);
            VBox content = find(view, "#content");
            // Only the row count is waited for here, since GENERAL's combo box is expected to stay
            // empty.
            waitFor(() -> content.getChildren().size() == VatType.values().length, "the rows");
            ComboBox<TaxRate> special = row(content, VatType.SPECIAL);
            ComboBox<TaxRate> none = row(content, VatType.NONE);
            ComboBox<TaxRate> general = row(content, VatType.GENERAL);
            // The other rows are waited on first, so a null in GENERAL's row means there was no
            // match rather than that loading was not yet done.
            waitFor(() -> special.getValue() != null && none.getValue() != null, "the other stored rates selected");
            assertNull(fx(() -> general.getValue()));
            fire(view, "#btnSave");
            Label message = find(view, "#message");
            waitFor(() -> !message.getText().isEmpty(), "the message");
            // Still two views: with a row left empty, saving shows the message and does not close
            // the view.
            assertEquals(2, (int) fx(() -> screen().getViews().size()));
        } finally {
            // Puts GENERAL back on Ж through the same view object.
            stored.setLabel("Ж");
            service.save(stored);
            reset();
        }
    }
}
