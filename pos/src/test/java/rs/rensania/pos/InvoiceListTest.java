/*
 * End-to-end tests of the invoice list and of refunds started from it. Invoices are signed and
 * stored through SDCService and InvoiceService by sell. The list screen is then filtered by type,
 * date and search text, and a selected sale is refunded line by line through the cancellation and
 * receipt views that F10 opens. The stored refund and its copy are read back through the services
 * to check their numbers, referenced date, total, payments and lines. Other tests check refused
 * refunds and inputs, unique UIDs and an empty payment list from a newly created DAO, and that the
 * second page of a search holds only matches. Before any table is read, settle waits for
 * background Task threads.
 */
package rs.rensania.pos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static rs.rensania.pos.PosTestApplication.*;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Pagination;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCombination;
import javafx.scene.layout.BorderPane;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.modelmapper.ModelMapper;

import rs.rensania.pos.builder.controls.FormattedTextField;
import rs.rensania.pos.dao.InvoiceDAO;
import rs.rensania.pos.factory.FormatterFactory;
import rs.rensania.pos.model.entity.Invoice;
import rs.rensania.pos.model.entity.Payment;
import rs.rensania.pos.model.entity.PaymentType;
import rs.rensania.pos.model.view.InvoiceItemView;
import rs.rensania.pos.model.view.InvoiceView;
import rs.rensania.pos.model.view.ItemView;
import rs.rensania.pos.repository.InvoiceRepository;
import rs.rensania.pos.sdc.InvoiceTransaction;
import rs.rensania.pos.service.InvoiceItemService;
import rs.rensania.pos.service.InvoiceService;
import rs.rensania.pos.service.ItemService;
import rs.rensania.pos.service.SDCService;
import rs.rensania.xcelerate.app.context.AcceleratorService;

class InvoiceListTest {

    @BeforeEach
    void mainView() {
        reset();
    }

    @Test
    void saleIsFoundAndPartlyRefundedThroughTheLpfr() throws Exception {
        // One sale with three lines, each of a different item, sold 3, 2 and 1 times.
        InvoiceView sale = sell(InvoiceTransaction.NORMAL_SALE, null, 3, 2, 1);
        String number = sale.getSdcNumber();

        Node list = openInvoiceList();
        TableView<InvoiceView> invoices = find(list, "#invoiceTable");
        TableColumn<InvoiceView, String> typeColumn = (TableColumn<InvoiceView, String>) invoices.getColumns().get(1);
        ComboBox<InvoiceTransaction> type = find(list, "#receiptTypeComboBox");
        DatePicker startDate = find(list, "#startDate");
        DatePicker endDate = find(list, "#endDate");
        TextField search = find(list, "#txtSearch");
        assertTrue(listed(invoices, number), "today's sale listed");
        InvoiceView saleRow = row(invoices, number);
        assertEquals("PROMET - PRODAJA", fx(() -> typeColumn.getCellData(saleRow)));

        // The refund-only filter hides the sale, and NORMAL shows it again.
        fx(() -> type.setValue(InvoiceTransaction.NORMAL_REFUND));
        settle();
        assertFalse(listed(invoices, number), "refunds only");
        fx(() -> type.setValue(InvoiceTransaction.NORMAL));
        settle();
        assertTrue(listed(invoices, number), "sales and refunds");
        fx(() -> {
            // With both dates set to yesterday, today's sale drops out of the list, with or
            // without the sales-only filter.
            startDate.setValue(LocalDate.now().minusDays(1));
            endDate.setValue(LocalDate.now().minusDays(1));
        });
        fire(list, "#searchByDate");
        settle();
        assertFalse(listed(invoices, number), "yesterday's invoices");
        fx(() -> type.setValue(InvoiceTransaction.NORMAL_SALE));
        settle();
        assertFalse(listed(invoices, number), "yesterday's sales");
        fx(() -> type.setValue(InvoiceTransaction.NORMAL));
        // The number search finds the sale although the date pickers still hold yesterday.
        fx(() -> search.setText(number));
        fire(list, "#btnSearch");
        settle();
        assertTrue(listed(invoices, number), "found by its number");

        InvoiceView found = row(invoices, number);
        fx(() -> invoices.getSelectionModel().select(found));
        // F10 with a row selected opens the cancellation view as the third view.
        pressF10();
        Node cancellation = waitForFront(3);
        TableView<InvoiceItemView> lines = find(cancellation, "#cancellationTable");
        List<InvoiceItemView> sold = fx(() -> new ArrayList<>(lines.getItems()));
        assertEquals(3, sold.size());
        // ticks the lines sold 3 and 2 times and lowers the first to 1
        int three = indexOf(sold, 3), two = indexOf(sold, 2);
        // The rows are found by their sold quantity, so nothing depends on line order. Each check
        // box sits in a TableCell whose index is its row, and only the boxes of the rows sold 3
        // and 2 are fired.
        fx(() -> {
            lines.lookupAll(".check-box").stream().map(CheckBox.class::cast)
                    .filter(box -> Set.of(three, two).contains(((TableCell<?, ?>) box.getParent()).getIndex()))
                    .forEach(CheckBox::fire);
            // The selected row is the one the edit-quantity dialog changes.
            lines.getSelectionModel().select(three);
        });
        Button editQty = find(cancellation, "#editQtyButton");
        // Posted with later because the button opens an input dialog that answerDialog then fills
        // in.
        later(editQty::fire);
        answerDialog("1");
        TableColumn<InvoiceItemView, String> valueColumn = (TableColumn<InvoiceItemView, String>) lines.getColumns().get(6);
        BigDecimal price = sold.get(three).getPrice();
        // Column 6 shows the line value, which for one piece equals the price to two decimals, for
        // example 150 gives "150.00".
        waitFor(() -> price.setScale(2).toPlainString().equals(valueColumn.getCellData(three)), "value of 1 piece");
        ComboBox<String> reason = find(cancellation, "#reasonComboBox");
        fx(() -> reason.getSelectionModel().select(1));
        fire(cancellation, "#receiptButton");

        Node receipt = waitForFront(4);
        // Expected refund total: one piece of the first ticked line plus two of the second, so
        // prices 100 and 40 give 180.
        BigDecimal total = price.add(sold.get(two).getPrice().multiply(BigDecimal.valueOf(2)));
        // the amount fields from the top: amount, other, instant, coupon, transfer, check, card, cash
        List<FormattedTextField<BigDecimal>> fields = fx(() -> receipt.lookupAll("#amount-field").stream()
                .map(field -> (FormattedTextField<BigDecimal>) field).collect(Collectors.toList()));
        assertEquals(amountText(total), fx(() -> fields.get(0).getText()));
        // Card takes half the total, cut to whole units, and cash takes the rest: 181.50 gives
        // card 90 and cash 91.50.
        BigDecimal card = total.divide(BigDecimal.valueOf(2)).setScale(0, RoundingMode.DOWN);
        enter(fields.get(6), card);
        enter(fields.get(7), total.subtract(card));
        fire(receipt, "#btnSave");
        // Saving the receipt returns to the list, the second view.
        waitForFront(2);

        // The refund and its copy are both found by the sale's number in their referenced-document
        // field.
        InvoiceView refund = referring(InvoiceTransaction.NORMAL_REFUND, number);
        InvoiceView copy = referring(InvoiceTransaction.COPY_REFUND, number);
        // Each stored document has its own non-blank number, the sale's date-time as its
        // referenced date, the refunded total, the two payments and the two lines at quantities 1
        // and 2. Amounts go through plain, so 180.00 and 180 compare equal.
        for (InvoiceView stored : List.of(refund, copy)) {
            assertFalse(stored.getSdcNumber().isBlank());
            assertNotEquals(number, stored.getSdcNumber());
            assertEquals(sale.getSdcDateTime(), stored.getReferentDocumentDT());
            assertEquals(plain(total), plain(new BigDecimal(stored.getTotal())));
            assertEquals(Set.of("Cash " + plain(total.subtract(card)), "Card " + plain(card)),
                    stored.getPayment().stream().map(p -> p.getPaymentType() + " " + plain(p.getAmount())).collect(Collectors.toSet()));
            assertEquals(Set.of(sold.get(three).getShortName() + " 1", sold.get(two).getShortName() + " 2"),
                    bean(InvoiceItemService.class).getInvoiceItemsByInvoice(stored).stream()
                            .map(i -> i.getShortName() + " " + plain(i.getQuantity())).collect(Collectors.toSet()));
        }
        // Refunding adds new invoices and leaves the sale's own three lines in place.
        assertEquals(3, bean(InvoiceItemService.class).getInvoiceItemsByInvoice(found).size(), "the sale keeps its lines");

        fx(() -> {
            startDate.setValue(LocalDate.now());
            endDate.setValue(LocalDate.now());
        });
        fire(list, "#searchByDate");
        settle();
        assertTrue(listed(invoices, number), "sale listed");
        InvoiceView refundRow = row(invoices, refund.getSdcNumber());
        assertEquals("PROMET - REFUNDACIJA", fx(() -> typeColumn.getCellData(refundRow)));
        fx(() -> type.setValue(InvoiceTransaction.COPY_REFUND));
        settle();
        assertTrue(listed(invoices, copy.getSdcNumber()), "copy listed");

        // the sale again offers what the refund left of its lines, and no more
        fx(() -> type.setValue(InvoiceTransaction.NORMAL_SALE));
        settle();
        InvoiceView again = row(invoices, number);
        fx(() -> invoices.getSelectionModel().select(again));
        pressF10();
        Node second = waitForFront(3);
        TableView<InvoiceItemView> left = find(second, "#cancellationTable");
        // What is left to refund is the sold quantity minus the refunded one: 3−1=2, 2−2=0, and 1
        // for the line that was not refunded.
        assertEquals(Set.of(sold.get(three).getShortName() + " 2", sold.get(two).getShortName() + " 0", sold.get(indexOf(sold, 1)).getShortName() + " 1"),
                fx(() -> left.getItems().stream().map(i -> i.getShortName() + " " + plain(i.getRefundableQuantity())).collect(Collectors.toSet())));
        fx(() -> left.getSelectionModel().select(left.getItems().stream()
                .filter(i -> i.getShortName().equals(sold.get(three).getShortName())).findFirst().orElseThrow()));
        Button editLeft = find(second, "#editQtyButton");
        later(editLeft::fire);
        // Asking for 3 where 2 are left is refused with an alert naming the limit.
        answerDialog("3");
        assertEquals("Količina ne može biti veća od 2.00", alertText());
        answerAlert(ButtonType.OK);
        reset();
    }

    @Test
    void refusesRefundsTheInvoiceDoesNotAllow() throws Exception {
        InvoiceView sale = sell(InvoiceTransaction.NORMAL_SALE, null, 3);
        // The refund refers to the sale through its number and SDC date-time.
        InvoiceView refund = sell(InvoiceTransaction.NORMAL_REFUND, sale, 1);
        Node list = openInvoiceList();
        TableView<InvoiceView> invoices = find(list, "#invoiceTable");
        ComboBox<InvoiceTransaction> type = find(list, "#receiptTypeComboBox");
        fx(() -> type.setValue(InvoiceTransaction.NORMAL));
        settle();

        // F10 on a refund shows an alert instead of opening the cancellation view.
        InvoiceView refundRow = row(invoices, refund.getSdcNumber());
        fx(() -> invoices.getSelectionModel().select(refundRow));
        pressF10();
        assertEquals("Ne možete refundirati račun koji je vec refundiran.", alertText());
        answerAlert(ButtonType.OK);

        InvoiceView saleRow = row(invoices, sale.getSdcNumber());
        fx(() -> invoices.getSelectionModel().select(saleRow));
        pressF10();
        Node cancellation = waitForFront(3);
        // The receipt button is refused twice: first with no line ticked, then, after the header
        // box ticks every line, with no reason chosen.
        Button receipt = find(cancellation, "#receiptButton");
        later(receipt::fire);
        assertEquals("Niste izabrali nijednu stavku za storniranje.", alertText());
        answerAlert(ButtonType.OK);
        CheckBox all = find(cancellation, "#headerCheckBox");
        fx(() -> all.fire());
        later(receipt::fire);
        assertEquals("Niste izabrali razlog storniranja.", alertText());
        answerAlert(ButtonType.OK);
        Button editQty = find(cancellation, "#editQtyButton");
        for (String[] qty : new String[][] { { "0", "Količina mora biti veća od 0." }, { "4", "Količina ne može biti veća od 3.00" } }) {
            later(editQty::fire);
            answerDialog(qty[0]);
            assertEquals(qty[1], alertText());
            answerAlert(ButtonType.OK);
        }
        assertEquals(3, fx(() -> screen().getViews().size()));
        reset();
    }

    @Test
    void uidsGoOnAfterARestartAndNoPaymentsLoad() throws Exception {
        InvoiceView sale = sell(InvoiceTransaction.NORMAL_SALE, null, 1);
        // The DAO wired anew on the same database, as the program's next start wires it.
        InvoiceDAO restarted = context().getAutowireCapableBeanFactory().createBean(InvoiceDAO.class);
        // A copy of the sale with empty item and payment lists, saved through the new DAO.
        Invoice copy = new ModelMapper().map(sale, Invoice.class);
        copy.setItems(new ArrayList<>());
        copy.setPayment(new ArrayList<>());
        restarted.saveInvoice(copy);
        try {
            // Loading the copy back gives an empty payment list.
            assertEquals(List.of(), restarted.getInvoiceById(copy.getId()).orElseThrow().getPayment());
            // Every stored invoice is read in one page, so any UID given twice shows up as a
            // smaller set.
            List<String> uids = bean(InvoiceService.class).getAllInvoices(Integer.MAX_VALUE, 0).getData().stream()
                    .map(InvoiceView::getUid).collect(Collectors.toList());
            assertEquals(uids.size(), Set.copyOf(uids).size(), "UIDs given twice: " + uids);
        } finally {
            // The copy is deleted even if an assertion fails, so it does not stay in the shared
            // database.
            bean(InvoiceRepository.class).delete(copy);
        }
    }

    @Test
    void laterPagesOfASearchHoldTheFoundInvoices() {
        // 101 invoices hold the searched word and 101 others do not
        String word = "trazeno" + System.nanoTime();
        // One zero cash payment object is shared by all 202 invoices. Even i gets the word (0, 2,
        // … 200, that is 101 invoices), and all are training sales dated five years back.
        Payment cash = new Payment();
        cash.setPaymentType(PaymentType.Cash);
        cash.setAmount(BigDecimal.ZERO);
        for (int i = 0; i < 202; i++) {
            Invoice invoice = new Invoice();
            invoice.setType(InvoiceTransaction.TRAINING_SALE);
            invoice.setCashier(i % 2 == 0 ? word : "drugi");
            invoice.setSdcDateTime(LocalDate.now().minusYears(5).atStartOfDay());
            invoice.setItems(new ArrayList<>());
            invoice.setPayment(List.of(cash));
            bean(InvoiceDAO.class).saveInvoice(invoice);
        }
        Node list = openInvoiceList();
        TableView<InvoiceView> invoices = find(list, "#invoiceTable");
        TextField search = find(list, "#txtSearch");
        Pagination pages = find(list, "#pagination");
        fx(() -> search.setText(word));
        fire(list, "#btnSearch");
        settle();
        // The first page holds 100 rows. With 101 matches, page index 1 holds the single remaining
        // match, so it must be exactly one row with the word.
        assertEquals(100, fx(() -> invoices.getItems().size()));
        fx(() -> pages.setCurrentPageIndex(1));
        settle();
        assertEquals(List.of(word), fx(() -> invoices.getItems().stream().map(InvoiceView::getCashier).collect(Collectors.toList())));
        reset();
    }

    /**
     * Signs and stores an invoice the way the receipt screen does, with one line per quantity given,
     * each of another item, paid in cash.
     */
    private static InvoiceView sell(InvoiceTransaction type, InvoiceView original, int... quantities) throws Exception {
        // The PIN is verified through SDCService before the invoice is added.
        bean(SDCService.class).verifyPin("1234");
        // One item per line: the first quantities.length items of the catalogue, so at least that
        // many items must exist.
        List<ItemView> items = bean(ItemService.class).getAllItems(quantities.length, 0).getData();
        List<InvoiceItemView> lines = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < quantities.length; i++) {
            InvoiceItemView line = new ModelMapper().map(items.get(i), InvoiceItemView.class);
            line.setId(UUID.randomUUID());
            line.setItemId(items.get(i).getId());
            line.setQuantity(BigDecimal.valueOf(quantities[i]));
            // Line total is price times quantity, summed into the cash payment: prices 10, 20 and
            // 5 at quantities 3, 2 and 1 give 30+40+5=75.
            line.setTotal(line.getPrice().multiply(line.getQuantity()));
            lines.add(line);
            total = total.add(line.getTotal());
        }
        InvoiceView invoice = new InvoiceView();
        invoice.setId(UUID.randomUUID());
        invoice.setType(type);
        invoice.setCashier("Ime Kasira");
        // Only refunds pass an original. Its number and date-time become the referenced document.
        if (original != null) {
            invoice.setReferentDocumentNumber(original.getSdcNumber());
            invoice.setReferentDocumentDT(original.getSdcDateTime());
        }
        invoice.addNonZeroPayment(PaymentType.Cash, total);
        invoice.setItems(lines);
        bean(InvoiceService.class).addInvoice(invoice);
        return invoice;
    }

    private static Node openInvoiceList() {
        BorderPane content = find(front(), "#content");
        // The options view is set into the centre asynchronously, so the invoices button can only
        // be fired once it is there.
        waitFor(() -> content.getCenter() != null, "options view in the centre");
        fire(content, "#btnInvoices");
        Node list = waitForFront(2);
        settle();
        return list;
    }

    private static boolean listed(TableView<InvoiceView> table, String number) {
        return fx(() -> table.getItems().stream().anyMatch(i -> number.equals(i.getSdcNumber())));
    }

    private static InvoiceView row(TableView<InvoiceView> table, String number) {
        return fx(() -> table.getItems().stream().filter(i -> number.equals(i.getSdcNumber())).findFirst().orElseThrow());
    }

    private static int indexOf(List<InvoiceItemView> lines, int quantity) {
        // The first line whose quantity truncates to the given int, so 2.00 matches 2.
        return lines.indexOf(lines.stream().filter(l -> l.getQuantity().intValue() == quantity).findFirst().orElseThrow());
    }

    private static String plain(BigDecimal value) {
        // Strips scale so amounts compare by value: 180.00 gives "180" and 1.50 gives "1.5".
        return value.stripTrailingZeros().toPlainString();
    }

    private static InvoiceView referring(InvoiceTransaction type, String number) {
        return bean(InvoiceService.class).getInvoicesByType(type, Integer.MAX_VALUE, 0).getData().stream()
                .filter(i -> number.equals(i.getReferentDocumentNumber())).findFirst().orElseThrow();
    }

    private static void pressF10() {
        AcceleratorService accelerators = bean(AcceleratorService.class);
        // The F10 action is only available once the list view has registered it. It then runs
        // through later because it may open a view or an alert.
        waitFor(() -> accelerators.getAccelerator(KeyCombination.valueOf("F10")).isPresent(), "F10 active");
        later(() -> accelerators.getAccelerator(KeyCombination.valueOf("F10")).get().run());
    }

    /**
     * Types the amount key by key over the field's text, as the field takes it from a user.
     */
    private static void enter(FormattedTextField<BigDecimal> field, BigDecimal value) {
        fx(() -> {
            // The first key replaces the selected old text and each later key goes in at the
            // caret. The decimal point is typed as a comma, so 91.50 becomes the keys 9, 1, comma,
            // 5, 0.
            field.selectAll();
            for (char key : value.toPlainString().replace('.', ',').toCharArray()) {
                field.replaceSelection(String.valueOf(key));
            }
            field.commitValue();
        });
    }

    private static String amountText(BigDecimal value) {
        // The expected text comes from the program's own amount format, so the test follows
        // whatever format the program uses.
        return bean(FormatterFactory.class).getAmountFormat().format(value);
    }

    /**
     * Types the text into the open input dialog and confirms it.
     */
    private static void answerDialog(String text) {
        waitFor(() -> dialog() != null, "an input dialog");
        fx(() -> {
            ((TextField) dialog().lookup(".text-field")).setText(text);
            ((Button) dialog().lookupButton(ButtonType.OK)).fire();
        });
    }

    private static DialogPane dialog() {
        // The first showing window whose scene root is a DialogPane, or null while no dialog is
        // open.
        return Window.getWindows().stream().filter(w -> w.isShowing() && w.getScene().getRoot() instanceof DialogPane)
                .map(w -> (DialogPane) w.getScene().getRoot()).findFirst().orElse(null);
    }

    /**
     * Runs the call on the JavaFX thread without waiting, for calls that open a dialog.
     */
    private static void later(Runnable run) {
        Platform.runLater(run);
    }

    /**
     * Waits until no background task runs and the screen has taken in their results.
     */
    private static void settle() {
        // Gives up after 30 seconds without failing. The loop ends after two checks in a row, 50
        // ms apart, find no thread other than the JavaFX thread with a javafx.concurrent.Task
        // frame on its stack.
        long end = System.currentTimeMillis() + 30000;
        for (int quiet = 0; quiet < 2 && System.currentTimeMillis() < end; sleep(50)) {
            boolean busy = Thread.getAllStackTraces().entrySet().stream()
                    .filter(thread -> !thread.getKey().getName().equals("JavaFX Application Thread"))
                    .anyMatch(thread -> Arrays.stream(thread.getValue())
                            .anyMatch(frame -> frame.getClassName().startsWith("javafx.concurrent.Task")));
            // An empty call on the JavaFX thread between checks, so results that finished tasks
            // have queued there are handled before the next check.
            fx(() -> {});
            quiet = busy ? 0 : quiet + 1;
        }
    }
}
