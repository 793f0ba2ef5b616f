/*
 * Checks the day's reports on the running program and its L-PFR. Two sales are first signed and
 * stored through the services; then the preview, the closing of the day, the list of closed days
 * with its filters, and the periodic report are driven through the UI. Each journal is read as
 * text from the view's text area and checked with regular expressions for the report number, the
 * invoice count and the range of invoice counters. List sizes and totals are checked against what
 * was there before, or with lower bounds, since the shared database may already hold sales and
 * closed days.
 */
package rs.rensania.pos.report;

import static org.junit.jupiter.api.Assertions.*;
import static rs.rensania.pos.PosTestApplication.*;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.ListView;
import javafx.scene.control.TextArea;

import org.junit.jupiter.api.Test;

import rs.rensania.pos.model.entity.PaymentType;
import rs.rensania.pos.model.entity.VatType;
import rs.rensania.pos.model.view.DailyReportView;
import rs.rensania.pos.model.view.InvoiceItemView;
import rs.rensania.pos.model.view.InvoiceView;
import rs.rensania.pos.service.InvoiceService;
import rs.rensania.pos.service.SDCService;
import rs.rensania.xcelerate.app.control.LockablePane;

class ReportsTest {

    /** Signs and stores a sale of one item the way the receipt screen does; returns its L-PFR counter. */
    static int sell(VatType vatType, BigDecimal price) throws Exception {
        // One item of quantity one, so its total equals its price.
        InvoiceItemView item = new InvoiceItemView();
        item.setId(UUID.randomUUID());
        item.setShortName("Test " + vatType);
        item.setVatType(vatType);
        item.setQuantity(BigDecimal.ONE);
        item.setPrice(price);
        item.setTotal(price);
        InvoiceView invoice = new InvoiceView();
        invoice.setId(UUID.randomUUID());
        invoice.setCashier("Ime Kasira");
        // The whole price is paid in cash.
        invoice.addNonZeroPayment(PaymentType.Cash, price);
        invoice.setItems(List.of(item));
        // The PIN is verified before the invoice is added, the order the receipt screen needs for
        // signing.
        bean(SDCService.class).verifyPin("1234");
        bean(InvoiceService.class).addInvoice(invoice);
        String number = invoice.getSdcNumber();
        // The counter is the part of the L-PFR number after its last dash; for a number ending in
        // "-17" this gives 17.
        return Integer.parseInt(number.substring(number.lastIndexOf('-') + 1));
    }

    static int number(String journal, String row) {
        // Matches the row label, then whitespace, then digits, and takes the first match; "Ukupno
        // računa:   0" gives 0.
        Matcher m = Pattern.compile(row + "\\s+(\\d+)").matcher(journal);
        assertTrue(m.find(), row + " in\n" + journal);
        return Integer.parseInt(m.group(1));
    }

    /** The journal's invoice range covers both counters. */
    static void covers(String journal, int first, int second) {
        // For "Računi broj: 5 - 9" and counters 6 and 8, the check passes since 5 <= 6 and 9 >= 8.
        Matcher m = Pattern.compile("Računi broj:\\s+(\\d+) - (\\d+)").matcher(journal);
        assertTrue(m.find(), journal);
        assertTrue(Integer.parseInt(m.group(1)) <= first && Integer.parseInt(m.group(2)) >= second, journal);
    }

    static String journal(Node view) {
        TextArea text = find(view, "#textArea");
        // The text area is filled by background work, so the test waits until it has text.
        waitFor(() -> !text.getText().isEmpty(), "a journal");
        return fx(() -> text.getText());
    }

    /** Waits until the view's background work is done. */
    static void idle(Node view) {
        // The view's root is itself the LockablePane that stays locked while the view loads.
        waitFor(() -> !((LockablePane) view).lockedProperty().get(), "the view's loading");
    }

    static void waitClosed() {
        // Closing a report view leaves only the main view.
        waitFor(() -> screen().getViews().size() == 1, "back to the main view");
    }

    @Test
    void previewCloseTheDayListAndPeriodicReport() throws Exception {
        reset();
        // The two sales use different VAT types and add up to 175.00.
        int first = sell(VatType.GENERAL, new BigDecimal("120.00"));
        int second = sell(VatType.SPECIAL, new BigDecimal("55.00"));

        // the day's preview counts both sales; print has the L-PFR print it and closes
        fire(front(), "#btnPreviewReport");
        String preview = journal(waitForFront(2));
        covers(preview, first, second);
        // The preview's report number must equal the number the closed day gets.
        int reportNumber = number(preview, "Broj izveštaja:");
        fire(front(), "#btnPrint");
        waitClosed();

        // closing the day stores the report and shows it on top, with its number and total
        fire(front(), "#btnDailyReport");
        Node daily = waitForFront(2);
        ListView<DailyReportView> list = find(daily, "#reportList");
        idle(daily);
        // The count before closing; closing adds one report, which appears first in the list.
        int stored = fx(() -> list.getItems().size());
        fire(daily, "#btnCloseDay");
        waitFor(() -> list.getItems().size() == stored + 1, "the closed day in the list");
        DailyReportView closed = fx(() -> list.getItems().get(0));
        assertEquals(reportNumber, closed.getNumber());
        // At least 175.00, because sales made earlier the same day may also be counted.
        assertTrue(closed.getTotal().compareTo(new BigDecimal("175.00")) >= 0, closed.getTotal().toString());
        String closedJournal = journal(daily);
        assertTrue(closedJournal.contains("ZATVARANJE DANA"), closedJournal);
        covers(closedJournal, first, second);

        // closing again gives the next number with nothing sold
        fire(daily, "#btnCloseDay");
        // A second close right away must take the next number and show a zero total and zero
        // invoices.
        waitFor(() -> list.getItems().size() == stored + 2, "the second closed day in the list");
        DailyReportView empty = fx(() -> list.getItems().get(0));
        assertEquals(reportNumber + 1, empty.getNumber());
        assertEquals(0, empty.getTotal().signum());
        assertEquals(0, number(journal(daily), "Ukupno računa:"));

        // filtering by dates and by the L-PFR's uid; selecting a report shows its journal
        DatePicker start = find(daily, "#dpStart");
        // A start date of tomorrow empties the list; moving it back to today must show at least
        // the two reports just closed.
        fx(() -> start.setValue(LocalDate.now().plusDays(1)));
        waitFor(() -> list.getItems().isEmpty(), "no reports from tomorrow on");
        fx(() -> start.setValue(LocalDate.now()));
        waitFor(() -> list.getItems().size() >= 2, "today's reports");
        ComboBox<String> uid = find(daily, "#uidComboBox");
        // The uid choices are filled from the reports, so the test waits until the closed report's
        // uid can be chosen.
        waitFor(() -> uid.getItems().contains(closed.getUid()), "the L-PFR's uid to choose");
        fx(() -> uid.setValue(closed.getUid()));
        // Choosing a uid reloads the list in the background, so the view is waited on before every
        // row's uid is checked.
        idle(daily);
        assertTrue(fx(() -> list.getItems().stream().allMatch(r -> r.getUid().equals(closed.getUid()))));
        fx(() -> list.getSelectionModel().select(list.getItems().stream()
                .filter(r -> r.getNumber() == reportNumber).findFirst().get()));
        // Selecting the report with the preview's number shows that report's journal.
        assertEquals(reportNumber, number(journal(daily), "Broj izveštaja:"));
        fire(daily, "#btnClose");
        waitClosed();

        // a periodic report over today shows the sales; print asks first, then closes
        fire(front(), "#btnPeriodicReport");
        Node periodic = waitForFront(2);
        // The periodic view opens with a journal that already covers both sales, before any dates
        // are set.
        covers(journal(periodic), first, second);
        DatePicker from = find(periodic, "#dpStart");
        DatePicker to = find(periodic, "#dpEnd");
        fx(() -> from.setValue(LocalDate.now()));
        fx(() -> to.setValue(LocalDate.now()));
        // Setting the dates reloads the journal in the background.
        idle(periodic);
        String periodicJournal = journal(periodic);
        assertTrue(periodicJournal.contains("PERIODIČNI IZVEŠTAJ"), periodicJournal);
        covers(periodicJournal, first, second);
        Button print = find(periodic, "#btnPrint");
        Platform.runLater(print::fire); // the question waits for its answer
        // alertText waits for the confirm and returns its content text.
        assertEquals("Štampate izveštaj?", alertText());
        // Answering OK lets the print go ahead, and the view then closes.
        answerAlert(ButtonType.OK);
        waitClosed();
    }
}
