/*
 * Collects a new customer's details from the form, checks them and hands them to CustomerService
 * as a CustomerView. The @PostConstruct load() fills the type ComboBox and sets its cell factory
 * and converter. saveCustomer() reads every field and runs the checks in a fixed order, stopping
 * with an error alert at the first one that fails. If all pass, it builds the view, saves it and
 * clears the form. onExit() removes this view's root node through UICommands.
 */
package rs.rensania.pos.controller;

import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

import rs.rensania.pos.controller.factory.CustomerTypeCellFactory;
import rs.rensania.pos.controller.factory.CustomerTypeStringConverter;
import rs.rensania.pos.model.entity.CustomerType;
import rs.rensania.pos.model.view.CustomerView;
import rs.rensania.pos.service.CustomerService;
import rs.rensania.xcelerate.app.commands.UICommands;
import rs.rensania.xcelerate.core.fxml.FXMLController;
import rs.rensania.xcelerate.core.fxml.annotation.FXMLView;

/**
 * Fajl: AddCustomerController.java
 * Opis: Kontroler za unos i validaciju podataka o kupcima.
 *
 * Funkcionalnosti:
 * - Učitavanje podataka o tipovima kupaca u ComboBox.
 * - Validacija unosa podataka prilikom dodavanja kupca.
 * - Prikaz poruka o grešci.
 * - Otkazivanje unosa i zatvaranje stranice.
 */

// Fajl: AddCustomerController.java
@FXMLView("/fxml/AddCustomer.fxml")
public class AddCustomerController extends FXMLController {

    // ----------------------------
    // FXML POLJA
    // ----------------------------

    @FXML
    private TextField uidField;
    @FXML
    private TextField nameField;
    @FXML
    private TextField addressField;
    @FXML
    private TextField postalCodeField;
    @FXML
    private TextField cityField;
    @FXML
    private TextField nationalIdField;
    @FXML
    private TextField tinField;
    @FXML
    private TextField upfunField;
    @FXML
    private TextField emailField;
    /**
     * Filled with every CustomerType constant by loadType(), which also selects the first one, so
     * a fresh form already has a type.
     */
    @FXML
    private ComboBox<CustomerType> typeComboBox;

    @Autowired
    private UICommands commands;

    // ----------------------------
    // REGEX OBRASCI
    // ----------------------------
    private static final String EMAIL_REGEX = "^[A-Za-z0-9+_.-]+@[A-Za-z0-9.-]+$";

    // ----------------------------
    // SERVISI
    // ----------------------------
    @Autowired
    private CustomerService customerService;

    // ----------------------------
    // INICIJALIZACIJA
    // ----------------------------
    @PostConstruct
    private void load() {
        // Učitavanje tipova korisnika u ComboBox
        loadType();

        // Postavljanje CellFactory za ComboBox
        typeComboBox.setCellFactory(new CustomerTypeCellFactory());

        // Postavljanje konvertora za StringConverter
        typeComboBox.setConverter(new CustomerTypeStringConverter());
    }

    /**
     * Učitava sve moguće vrednosti tipova korisnika u ComboBox i selektuje prvu vrednost.
     */
    private void loadType() {
        // setAll replaces any earlier items, so calling loadType() again does not list a type
        // twice.
        typeComboBox.getItems().setAll(CustomerType.values());
        // On a fresh form the preselected type lets the type == null check in saveCustomer() pass;
        // after clearCustomerFields() sets the value to null, a type must be picked again.
        typeComboBox.getSelectionModel().selectFirst(); // Automatski selektuj prvu vrednost
    }

    // ----------------------------
    // AKCIJE INTERFEJSA
    // ----------------------------

    /**
     * Validira unos podataka o kupcu, zatim ih čuva koristeći servisni sloj.
     */
    @FXML
    private void saveCustomer() {
        // Everything from reading the fields through customerService.addCustomer is inside this
        // try, so any exception ends in the generic alert below and clearCustomerFields() is
        // skipped, leaving the entered data in place.
        try {
            String uid = uidField.getText();
            String name = nameField.getText();
            String address = addressField.getText();
            String postalCode = postalCodeField.getText();
            String city = cityField.getText();
            String nationalId = nationalIdField.getText();
            String tin = tinField.getText();
            String upfun = upfunField.getText();
            String email = emailField.getText();
            CustomerType type = typeComboBox.getSelectionModel().getSelectedItem();

            // Validacija unosa
            if (uid.isEmpty() || name.isEmpty() || type == null) {
                // Only uid, name and type are checked for emptiness here; address, postal code and
                // city are saved as typed, even when empty.
                commands.showAlert()
                        .error()
                        .withTitle("Greška")
                        .withMessage("Popunite sva obavezna polja!")
                        .execute();
                return;
            }

            // Validacija PIB-a, matičnog broja, JBKJS-a i email adrese
            if (!StringUtils.isNumeric(tin) || tin.length() != 9) {
                // StringUtils.isNumeric is false for an empty string, so the TIN is effectively
                // required too: "123456789" passes, while "12345678" (eight digits) or "12345678A"
                // shows this alert.
                commands.showAlert()
                        .error()
                        .withTitle("Greška")
                        .withMessage("PIB mora biti broj i imati tačno 9 cifara!")
                        .execute();
                return;
            }
            // Same rule with thirteen digits for the national ID; checks run in order, so with
            // both the TIN and the national ID wrong only the TIN alert appears.
            if (!StringUtils.isNumeric(nationalId) || nationalId.length() != 13) {
                commands.showAlert()
                        .error()
                        .withTitle("Greška")
                        .withMessage("Maticni broj mora biti broj i imati tačno 13 cifara!")
                        .execute();
                return;
            }
            // The UPFUN must be exactly five digits, e.g. "12345"; an empty field fails here as
            // well.
            if (!StringUtils.isNumeric(upfun) || upfun.length() != 5) {
                commands.showAlert()
                        .error()
                        .withTitle("Greška")
                        .withMessage("JBKJS mora biti broj i imati tačno 5 cifara!")
                        .execute();
                return;
            }
            if (!email.matches("^[A-Za-z0-9+_.-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")) {
                commands.showAlert()
                        .error()
                        .withTitle("Greška")
                        .withMessage("Unesite validnu email adresu!")
                        .execute();
                return;
            }

            // Kreiranje novog Customer objekta
            CustomerView newCustomer = new CustomerView();
            // Reached only after every check above has passed; the values are the raw field texts,
            // with no trimming.
            newCustomer.setUid(uid);
            newCustomer.setName(name);
            newCustomer.setAddress(address);
            newCustomer.setPostalCode(postalCode);
            newCustomer.setCity(city);
            newCustomer.setNationalId(nationalId);
            newCustomer.setTin(tin);
            newCustomer.setUpfun(upfun);
            newCustomer.setEmail(email);
            newCustomer.setType(type);

            // Pozivanje servisa za dodavanje korisnika
            customerService.addCustomer(newCustomer);

            // Završne akcije
            clearCustomerFields();

        } catch (Exception ex) {
            // The exception itself is not shown; the message is the same whatever failed.
            commands.showAlert()
                    .error()
                    .withTitle("Greška")
                    .withMessage("Došlo je do greške prilikom unosa podataka!")
                    .execute();
        }
    }

    // ----------------------------
    // POMOĆNE METODE
    // ----------------------------

    /**
     * Briše sva polja za unos podataka kupca.
     */
    private void clearCustomerFields() {
        // Runs only after addCustomer returned without an exception, so a failed save keeps the
        // form filled.
        uidField.setText("");
        nameField.setText("");
        addressField.setText("");
        postalCodeField.setText("");
        cityField.setText("");
        nationalIdField.setText("");
        tinField.setText("");
        upfunField.setText("");
        emailField.setText("");
        // Unlike loadType(), this leaves no type selected, so the next saveCustomer() shows the
        // required-fields alert until a type is chosen.
        typeComboBox.setValue(null); // Poništavanje izbora u ComboBox-u
    }

    /**
     * Zatvara prozor za unos novog kupca.
     */
    @FXML
    private void onExit() {
        // Removes the view without reading or saving any field.
        commands.removeView(getRootNode()).execute();
    }

}
