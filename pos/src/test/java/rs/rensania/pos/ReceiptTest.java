/*
 * Issues receipts from the sales screen through the receipt form and checks what the program
 * stores and which alerts it shows. The tests cover a signed invoice with split payment and a
 * buyer found in the company registry, an advance sale with its issue date, input that is refused,
 * and row wrapping by the receipt formatter. A new invoice is found by taking the SDC numbers
 * present before saving and looking for a number not among them. Signing may first ask for a PIN,
 * which waitWithPin answers. Each test starts and ends with a reset so that only the main view is
 * open.
 */
package rs.rensania.pos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static rs.rensania.pos.PosTestApplication.*;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

import rs.rensania.pos.builder.controls.FormattedTextField;
import rs.rensania.pos.factory.FormatterFactory;
import rs.rensania.pos.model.view.InvoiceItemView;
import rs.rensania.pos.model.view.InvoiceView;
import rs.rensania.pos.sdc.BuyerIdentification;
import rs.rensania.pos.sdc.InvoiceTransaction;
import rs.rensania.pos.sdc.SDCException;
import rs.rensania.pos.service.InvoiceItemService;
import rs.rensania.pos.service.InvoiceService;
import rs.rensania.pos.service.SDCService;
import rs.rensania.pos.util.Formatter;

class ReceiptTest {

    @Test
    void theInvoiceIsSignedAndStored() {
        reset();
        Node pos = SalesScreenTest.openSalesScreen();
        ListView<InvoiceItemView> lines = emptyInvoice(pos);
        addItem(pos);
        waitFor(() -> lines.getItems().size() == 1, "a line");
        BigDecimal total = fx(() -> lines.getItems().get(0).getTotal());
        Set<String> before = invoices().stream().map(i -> i.getSdcNumber()).collect(Collectors.toSet());

        Node receipt = openReceipt(pos);
        // The card pays half, cash the rest; cash raised by 100 gives 100 back.
        BigDecimal card = total.divide(BigDecimal.valueOf(2)).setScale(2, RoundingMode.DOWN);
        fx(() -> amount(receipt, "Platna kartica").setValue(card));
        // The form fills the cash amount with whatever the card leaves unpaid.
        assertEquals(0, fx(() -> amount(receipt, "Gotovina").getValue()).compareTo(total.subtract(card)));
        fx(() -> amount(receipt, "Gotovina").setValue(total.subtract(card).add(BigDecimal.valueOf(100))));
        // Change is cash plus card minus the total, so raising cash by exactly 100 gives 100 back.
        assertEquals(0, fx(() -> amount(receipt, "Povraćaj").getValue()).compareTo(BigDecimal.valueOf(100)));

        // A company found by PIB in the registry becomes the buyer.
        searchCompany(receipt, "101234569");
        // The company search is posted without waiting, so the buyer's name is polled until the
        // registry answer fills it.
        waitFor(() -> "Pekara Zora doo".equals(((TextField) receipt.lookup("#name")).getText()), "the company");
        assertEquals(BuyerIdentification.PIB_KUPCA, fx(() -> ((ComboBox<?>) receipt.lookup("#buyerType")).getValue()));
        assertEquals("101234569", fx(() -> ((TextField) receipt.lookup("#buyerId")).getText()));
        fx(() -> ((TextArea) receipt.lookup("#messageArea")).setText("Hvala"));

        fire(receipt, "#btnSave");
        // Saving may first show the PIN prompt; the receipt closing leaves two views.
        waitWithPin(() -> screen().getViews().size() == 2, "the receipt closed");
        waitFor(() -> lines.getItems().isEmpty(), "the current invoice emptied");
        // The new invoice is the one whose SDC number was not present before saving.
        InvoiceView signed = invoices().stream().filter(i -> !before.contains(i.getSdcNumber())).findAny()
                .orElseThrow(() -> new AssertionError("no new invoice"));
        assertTrue(signed.getSdcNumber().startsWith("STNDIN01-ESIR0001-"), signed.getSdcNumber());
        assertTrue(signed.getSdcDateTime() != null);
        // The stored buyer id holds the buyer type's code and the PIB joined by a colon.
        assertEquals("10:101234569", signed.getBuyerId());
        // The stored total is text, so it is parsed and compared without regard to scale.
        assertEquals(0, new BigDecimal(signed.getTotal()).compareTo(total));
        assertEquals(1, bean(InvoiceItemService.class).getInvoiceItemsByInvoice(signed).size());
        reset();
    }

    @Test
    void anAdvanceSaleIsSentWithItsIssueTime() {
        reset();
        Node pos = SalesScreenTest.openSalesScreen();
        ListView<InvoiceItemView> lines = emptyInvoice(pos);
        addItem(pos);
        waitFor(() -> lines.getItems().size() == 1, "a line");
        Set<String> before = invoices().stream().map(i -> i.getSdcNumber()).collect(Collectors.toSet());
        Node receipt = openReceipt(pos);
        // The issue date is set to yesterday so that it cannot be confused with the signing time.
        LocalDate day = LocalDate.now().minusDays(1);
        fx(() -> ((ComboBox<InvoiceTransaction>) receipt.lookup("#receiptType")).setValue(InvoiceTransaction.ADVANCE_SALE));
        // The first of the two date-time pickers is the issue time.
        fx(() -> ((DatePicker) receipt.lookup("#date-time-picker")).setValue(day));
        fire(receipt, "#btnSave");
        waitWithPin(() -> screen().getViews().size() == 2, "the receipt closed");
        InvoiceView signed = invoices().stream().filter(i -> !before.contains(i.getSdcNumber())).findAny()
                .orElseThrow(() -> new AssertionError("no new invoice"));
        // ofNullable turns a missing issue time into a plain mismatch against the expected day
        // rather than a NullPointerException.
        assertEquals(day, Optional.ofNullable(signed.getDateAndTimeOfIssue()).map(t -> t.toLocalDate()).orElse(null));
        reset();
    }

    @Test
    void wrongInputEndsInAnAlert() {
        reset();
        Node pos = SalesScreenTest.openSalesScreen();
        ListView<InvoiceItemView> lines = emptyInvoice(pos);
        // Issuing with no lines shows an alert from inside the handler, so the button is fired
        // without waiting.
        later(pos, "#btnIssueReceipt");
        assertEquals("Racun ne sme biti prazan", alertText());
        answerAlert(ButtonType.OK);

        // A line of -1 gets an answer 400 from the L-PFR.
        addItem(pos);
        waitFor(() -> lines.getItems().size() == 1, "a line");
        fx(() -> lines.getSelectionModel().select(0));
        TextField field = find(lines.getParent(), "#txtSearch");
        // MINUS lowers the selected line's quantity by one, 1 to 0 and then 0 to -1; each step is
        // awaited so the second key acts on the first's result.
        SalesScreenTest.key(field, KeyEvent.KEY_RELEASED, KeyCode.MINUS);
        waitFor(() -> lines.getItems().get(0).getQuantity().signum() == 0, "a line of 0");
        SalesScreenTest.key(field, KeyEvent.KEY_RELEASED, KeyCode.MINUS);
        waitFor(() -> lines.getItems().get(0).getQuantity().signum() < 0, "a line of -1");
        Node receipt = openReceipt(pos);
        fire(receipt, "#btnSave");
        // After the save either the PIN prompt or the refusal alert appears; waitWithPin answers
        // the prompt and waits for the alert.
        waitWithPin(() -> dialog() != null, "an alert");
        // The alert text is passed as the message so that a failure shows what was actually said.
        assertTrue(alertText().startsWith("Greska! Podaci nisu dobro formatirani."), alertText());
        answerAlert(ButtonType.OK);
        fire(receipt, "#btnCancel");
        emptyInvoice(pos);

        // Payments short of the total (the JMBG of a buyer born in 2000 passes), a PIB that fails its
        // check digit, a PIB the registry doesn't know.
        addItem(pos);
        waitFor(() -> lines.getItems().size() == 1, "a line");
        Node receipt2 = openReceipt(pos);
        fx(() -> ((ComboBox<BuyerIdentification>) receipt2.lookup("#buyerType")).setValue(BuyerIdentification.JMBG));
        fx(() -> ((TextField) receipt2.lookup("#buyerId")).setText("0101000710009"));
        // Zero cash leaves the payments short of the total, so the save is refused for the sum
        // alone; the JMBG entered with it does not cause an alert.
        fx(() -> amount(receipt2, "Gotovina").setValue(BigDecimal.ZERO));
        later(receipt2, "#btnSave");
        assertEquals("- Nelogična suma uplata", alertText());
        answerAlert(ButtonType.OK);
        // Cash is set to the invoice amount so that the payment check passes and the next refusal
        // can only come from the PIB.
        fx(() -> amount(receipt2, "Gotovina").setValue(amount(receipt2, "Iznos računa").getValue()));
        fx(() -> ((ComboBox<BuyerIdentification>) receipt2.lookup("#buyerType")).setValue(BuyerIdentification.PIB_KUPCA));
        fx(() -> ((TextField) receipt2.lookup("#buyerId")).setText("101234568"));
        later(receipt2, "#btnSave");
        assertEquals("- Identifikator kupca ne sadrži ispravne podatke", alertText());
        answerAlert(ButtonType.OK);
        // The same PIB that failed its check digit is refused by the company search before any
        // registry lookup is made.
        searchCompany(receipt2, "101234568");
        assertEquals("Polje za pretragu ne sadrži validan PIB", alertText());
        answerAlert(ButtonType.OK);
        searchCompany(receipt2, "106789015");
        assertEquals("U registru NBS nije pronađena ni jedna firma sa traženim PIB-om", alertText());
        answerAlert(ButtonType.OK);
        fire(receipt2, "#btnCancel");
        emptyInvoice(pos);
        reset();

        // A wrong PIN is refused with the L-PFR's message, which the task's alert shows.
        SDCException wrongPin = assertThrows(SDCException.class, () -> bean(SDCService.class).verifyPin("0000"));
        assertEquals("Pogrešan PIN kod.", wrongPin.getMessage());
    }

    @Test
    void longReceiptRowsAreWrappedRowByRow() {
        // A formatter 10 characters wide: "Hleb beli " fills the first row, and the remaining
        // "veliki" (6 characters) is padded with 4 spaces when wrapped, or with 2 on each side
        // when centred. Rows are joined by CRLF.
        Formatter f = bean(FormatterFactory.class).createFormatter(10);
        assertEquals("Hleb beli \r\nveliki    ", f.wrap("Hleb beli veliki"));
        assertEquals("Hleb beli \r\n  veliki  ", f.center("Hleb beli veliki"));
    }

    private static ListView<InvoiceItemView> emptyInvoice(Node pos) {
        ListView<InvoiceItemView> lines = find(pos, "#listInvoiceItems");
        // Cancelling clears any lines left by earlier tests, so each test starts from an empty
        // invoice.
        fire(pos, "#btnInvoiceCancel");
        waitFor(() -> lines.getItems().isEmpty(), "the invoice emptied");
        return lines;
    }

    private static void addItem(Node pos) {
        Button item = SalesScreenTest.itemButton(pos);
        fx(() -> item.fire());
    }

    private static Node openReceipt(Node pos) {
        fire(pos, "#btnIssueReceipt");
        Node receipt = waitForFront(3);
        // The form is ready only once the company search field is present, since the tests use it
        // or its neighbours right away.
        waitFor(() -> receipt.lookup("#search") != null, "the receipt with its company search");
        return receipt;
    }

    private static void searchCompany(Node receipt, String pib) {
        TextField search = find(receipt, "#search");
        fx(() -> search.setText(pib));
        // The search handler may show an alert and wait on it, so the action is posted without
        // waiting.
        Platform.runLater(() -> search.fireEvent(new ActionEvent()));
    }

    /**
     * Fires the button without waiting, for handlers that show an alert and wait for it.
     */
    private static void later(Node root, String selector) {
        Button button = find(root, selector);
        Platform.runLater(button::fire);
    }

    /**
     * The amount field that follows the label.
     */
    @SuppressWarnings("unchecked")
    private static FormattedTextField<BigDecimal> amount(Node root, String label) {
        // Only Label nodes whose text equals the caption are kept, because the .label style class
        // can also match other nodes; get() throws when no such label exists.
        Label found = (Label) root.lookupAll(".label").stream()
                .filter(l -> l instanceof Label && label.equals(((Label) l).getText())).findFirst().get();
        List<Node> siblings = found.getParent().getChildrenUnmodifiable();
        // The amount field is the node placed right after its label in the same parent.
        return (FormattedTextField<BigDecimal>) siblings.get(siblings.indexOf(found) + 1);
    }

    private static List<InvoiceView> invoices() {
        // Only the first 1000 invoices are read, so the before and after sets are taken from that
        // one page.
        return bean(InvoiceService.class).getAllInvoices(1000, 0).getData();
    }

    private static DialogPane dialog() {
        return Window.getWindows().stream().filter(w -> w.isShowing() && w.getScene().getRoot() instanceof DialogPane)
                .map(w -> (DialogPane) w.getScene().getRoot()).findFirst().orElse(null);
    }

    /**
     * Waits for the condition, giving the stand-in's PIN when the program asks for it (only while
     * the shared stand-in has not had it yet).
     */
    private static void waitWithPin(Supplier<Boolean> condition, String what) {
        // The PIN prompt is recognised as a dialog that holds a text field, unlike the plain
        // alerts.
        Supplier<Boolean> asksPin = () -> dialog() != null && dialog().lookup(".text-field") != null;
        waitFor(() -> asksPin.get() || condition.get(), what);
        // After the prompt is answered the condition is awaited again, because signing continues
        // only once the PIN is accepted.
        if (fx(asksPin::get)) {
            fx(() -> ((TextField) dialog().lookup(".text-field")).setText("1234"));
            answerAlert(ButtonType.OK);
            waitFor(condition, what);
        }
    }
}
