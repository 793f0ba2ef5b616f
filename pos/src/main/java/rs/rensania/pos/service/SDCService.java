/*
 * Connects the POS to the fiscal device client. createInvoice refuses to go on until every VAT
 * type has a label. It then builds the request from the invoice view: payments, items with
 * rescaled amounts and mapped tax labels, and message lines with customer details and free text.
 * PIN checking comes in two forms. verifyPin(String) blocks and turns an unexpected response into
 * SDCException. verifyPin(Runnable) chains background tasks with a dialog and runs the callback
 * only once the PIN step is passed or not needed. Report and status methods pass straight through
 * to the client.
 */
package rs.rensania.pos.service;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javafx.scene.Scene;
import javafx.scene.control.TextInputDialog;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import rs.rensania.pos.model.entity.CustomerType;
import rs.rensania.pos.model.view.InvoiceView;
import rs.rensania.pos.sdc.SDCClient;
import rs.rensania.pos.sdc.SDCException;
import rs.rensania.pos.sdc.model.InvoiceItem;
import rs.rensania.pos.sdc.model.InvoicePayment;
import rs.rensania.pos.sdc.model.InvoiceRequest;
import rs.rensania.pos.sdc.model.InvoiceRequestEntity;
import rs.rensania.pos.sdc.model.InvoiceResponse;
import rs.rensania.pos.sdc.model.TaxGroup;
import rs.rensania.pos.sdc.model.report.Report;
import rs.rensania.pos.util.StringUtil;
import rs.rensania.xcelerate.app.commands.UICommands;
import rs.rensania.xcelerate.core.task.TaskFactory;

@Service
public class SDCService {

    @Autowired
    private SDCClient sdcClient;

    @Autowired
    private VatTypeMapService vatMapService;

    @Autowired
    TaskFactory taskFactory;

    @Autowired
    Scene scene;

    @Autowired
    UICommands uiCommands;

    public InvoiceResponse createInvoice(InvoiceView invoice) throws SDCException {
        // Checked before anything is built, so an item whose VAT type has no label never reaches a
        // request.
        if (!vatMapService.isConfigured()) {
            throw new SDCException(
                    "Poreske stope nisu konfigurisane. Nastavak rada nije moguć.");
        }

        // Invoice type and transaction type both come from the view's single type value. Item
        // quantities are rounded to three decimals and prices and totals to two, and each item's
        // label comes from the VAT mapping.
        InvoiceRequestEntity.InvoiceRequestEntityBuilder entityBuilder = InvoiceRequestEntity
                .builder()
                .cashier(invoice.getCashier())
                .buyerId(invoice.getBuyerId())
                .buyerCostCenterId(invoice.getBuyerCostCenterId())
                .dateAndTimeOfIssue(invoice.getDateAndTimeOfIssue())
                .invoiceType(invoice.getType().getInvoiceType())
                .transactionType(invoice.getType().getTransactionType())
                .referentDocumentDT(
                        invoice.getReferentDocumentDT())
                .referentDocumentNumber(
                        invoice.getReferentDocumentNumber())
                .payment(
                        invoice.getPayment()
                        .stream()
                        .map(p -> InvoicePayment.builder()
                                .paymentType(p.getPaymentType().name())
                                .amount(p.getAmount())
                                .build())
                        .collect(Collectors.toList()))
                .items(invoice.getItems()
                        .stream()
                        .map(i -> InvoiceItem.builder()
                                .name(i.getShortName())
                                .quantity(scale(i.getQuantity(), 3))
                                .unitPrice(scale(i.getPrice(), 2))
                                .totalAmount(scale(i.getTotal(), 2))
                                .gtin(i.getEan())
                                .label(vatMapService.getLabelForVatType(i.getVatType()))
                                .build())
                        .collect(Collectors.toList()));

        if (invoice.getCustomer() != null) {

            var customer = invoice.getCustomer();

            // The customer details follow this header line as further message calls.
            entityBuilder.message("PODACI O KUPCU: ");

            // A legal person gets name, tax id, registration number, address and city. An
            // individual gets the name, plus the national id only when it is non-empty. Any other
            // type leaves only the header.
            if (customer.getType() == CustomerType.LEGAL_PERSON) {
                entityBuilder
                        .message(customer.getName())
                        .message("PIB: " + customer.getTin())
                        .message("MBR: " + customer.getNationalId())
                        .message("ADRESA: " + customer.getAddress())
                        .message("MESTO: " + customer.getCity());
            } else if (customer.getType() == CustomerType.INDIVIDUAL_PERSON) {
                entityBuilder.message(customer.getName());
                if (customer.getNationalId() != null && !customer.getNationalId().isEmpty()) {
                    entityBuilder.message("JMBG: " + customer.getNationalId());
                }
            }
        }

        // Free text is added only when not blank, preceded by an empty message as a separator from
        // the customer block.
        if (!StringUtil.isBlank(invoice.getMessage())) {
            entityBuilder.message("");
            entityBuilder.message(invoice.getMessage());
        }

        // The request id is the invoice's UUID string.
        return sdcClient.createInvoice(
                InvoiceRequest.builder()
                        .id(invoice.getId().toString())
                        .entity(entityBuilder.build())
                        .build());
    }

    /**
     * Rounds half up, so a quantity of 1.2345 at scale 3 becomes 1.235, and a price of 9.995 at
     * scale 2 becomes 10.00.
     */
    private BigDecimal scale(BigDecimal value, int scale) {
        return value.setScale(scale, RoundingMode.HALF_UP);
    }

    public boolean isPinRequired() throws SDCException {
        return sdcClient.isPinRequired();
    }

    /**
     * Any non-null response other than exactly "0100" is thrown as SDCException with the response
     * as its message. A null response is returned as is.
     */
    public String verifyPin(String pin) throws SDCException {
        var response = sdcClient.verifyPIN(pin);
        if (response != null && !response.equals("0100")) {
            throw new SDCException(response);
        }
        return response;
    }

    public List<TaxGroup.TaxCategory.TaxRate> getTaxRates() throws SDCException {
        return sdcClient.getTaxRates();
    }

    /**
     * Uses attention as a probe: an SDCException means unavailable. Other exception types are not
     * caught here.
     */
    public boolean isSdcAvailable() {
        try {
            sdcClient.attention();
            return true;
        } catch (SDCException e) {
            return false;
        }
    }

    public String attention() throws SDCException {
        return sdcClient.attention();
    }

    /**
     * The requirement check runs as a task, and the dialog is shown from its completion callback.
     * The callback r runs directly when no PIN is required, or after the verification task
     * completes.
     */
    public void verifyPin(Runnable r) {

        taskFactory.createTask(() -> {

            return isPinRequired();

        }).whenDone(isPinRequired -> {
            if (isPinRequired) {
                TextInputDialog pinDialog = new TextInputDialog();
                pinDialog.initOwner(scene.getWindow());
                pinDialog.setTitle("PIN Verifikacija");
                pinDialog.setHeaderText("Unesite PIN za potvrdu");
                pinDialog.setContentText("PIN:");

                Optional<String> result = pinDialog.showAndWait();

                // A cancelled dialog or a blank entry shows an error and returns without running
                // r.
                if (result.isEmpty() || result.get().isBlank()) {
                    uiCommands
                            .showAlert()
                            .error()
                            .withTitle("Greška")
                            .withMessage("Morate uneti PIN za nastavak.")
                            .execute();
                    return;
                }

                // Verification runs as a second task, and r runs from that task's completion
                // callback.
                taskFactory
                        .createTask(() -> verifyPin(result.get()))
                        .whenDone(resp -> {
                            r.run();
                        }).execute();
            } else {
                r.run();
            }
        }).execute();
    }

    public Report getDailyReport(boolean closeDay) throws SDCException {
        return sdcClient.getDailyReport(closeDay);
    }

    public Report printDailyReport(boolean closeDay) throws SDCException {
        return sdcClient.printDailyReport(closeDay);
    }

    public Report getPeriodicReport(LocalDate startDate, LocalDate endDate) throws SDCException {
        return sdcClient.getPeriodicReport(startDate, endDate);
    }

    public Report printPeriodicReport(LocalDate startDate, LocalDate endDate) throws SDCException {
        return sdcClient.printPeriodicReport(startDate, endDate);
    }
}
