/*
 * Looks up a company in a public registry by tax number and fills a customer form from the result.
 * A search first validates the typed PIB. If it is valid, it sends a GET request in the
 * background, buffers the JSON body and parses it into company records. On the UI side it picks
 * the record whose tax id equals the search text, copies that record into the form fields, and
 * publishes a new CustomerView through the input customer property. Any other outcome shows an
 * error alert and leaves the customer property null.
 */
package rs.rensania.pos.controller;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TextField;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

import rs.rensania.pos.model.view.CustomerView;
import rs.rensania.pos.util.DataValidator;
import rs.rensania.pos.util.StringUtil;
import rs.rensania.xcelerate.app.commands.UICommands;
import rs.rensania.xcelerate.core.fxml.FXMLController;
import rs.rensania.xcelerate.core.fxml.annotation.FXMLView;
import rs.rensania.xcelerate.core.fxml.annotation.Input;

@FXMLView("/fxml/ReceiptCompanySearchView.fxml")
public class ReceiptCompanySearchViewController extends FXMLController {

    /**
     * The base address comes from the registry.url property and falls back to the built-in default
     * when that property is unset. The tax id query parameter is appended per search.
     */
    @Value("${registry.url:https://registry.example/public/v1/companies/search/byNatIdAndTaxId}")
    private String baseUri;
    @FXML
    private TextField search;
    @FXML
    private TextField name;
    @FXML
    private TextField address;
    @FXML
    private TextField city;
    @FXML
    private TextField tin;
    @FXML
    private TextField nat;
    @FXML
    private TextField budgetId;

    /**
     * The caller supplies this property. This view writes the found customer into it, or null when
     * no customer applies.
     */
    @Input
    private ObjectProperty<CustomerView> customer;
    @Autowired
    private UICommands uiCommands;
    @Autowired
    private GsonBuilder gsonBuilder;

    public void requestFocus() {
        search.requestFocus();
    }

    /**
     * Empties the six result fields and nulls the customer, but leaves the search field's text as
     * it is.
     */
    @FXML
    public void clear() {
        name.clear();
        address.clear();
        city.clear();
        tin.clear();
        nat.clear();
        budgetId.clear();
        customer.set(null);
    }

    @FXML
    public void search(ActionEvent event) {
        String url = baseUri;
        String searchText = search.getText().trim();
        // Only text that passes the PIB check reaches the network. Anything else shows an alert
        // and clears the form.
        if (DataValidator.isPIBValid(searchText)) {
            url = url + "?taxId=" + searchText;

            // Each search builds its own client with three timeouts: up to 60 seconds to obtain a
            // connection from the pool, 10 seconds to connect, and 10 seconds of socket
            // inactivity.
            CloseableHttpClient client = HttpClientBuilder.create()
                    .setDefaultRequestConfig(RequestConfig.custom()
                            .setConnectionRequestTimeout(60 * 1000)
                            .setConnectTimeout(10 * 1000)
                            .setSocketTimeout(10 * 1000)
                            .build())
                    .build();
            HttpGet get = new HttpGet(url);
            doAsync(() -> {
                // Try-with-resources closes both the response and the client once the body is
                // read. The body is copied into a BufferedHttpEntity first, so it stays readable
                // in the completion callback after the connection is gone.
                try (client; CloseableHttpResponse response = client.execute(get)) {
                    return new BufferedHttpEntity(response.getEntity());
                }
            })
                    .onFailed(e -> {
                        e.printStackTrace();
                        uiCommands.showAlert().error()
                                .withTitle("Greška u komunikaciji")
                                .withMessage(e.getMessage()).execute();
                    })
                    .whenDone(entity -> {
                        try {
                            List<CompanyResponse> response = deserialize(entity);
                            CompanyResponse companyResponse = null;
                            // The loop stops at the first exact tax id match. For example, if the
                            // registry returns two records and only the second has the searched
                            // tax id, the second is chosen.
                            for (Iterator<CompanyResponse> iterator = response.iterator(); iterator.hasNext() && companyResponse == null; ) {
                                CompanyResponse temp = iterator.next();
                                if (temp.getTaxId().equals(searchText)) {
                                    companyResponse = temp;
                                }
                            }

                            if (companyResponse != null) {
                                // The short name is preferred, and the full name is used only when
                                // the short name is blank.
                                name.setText(!StringUtil.isBlank(companyResponse.getShortName()) ? companyResponse.getShortName() : companyResponse.getName());
                                address.setText(companyResponse.getAddress());
                                city.setText(companyResponse.getCity());
                                tin.setText(companyResponse.getTaxId());
                                nat.setText(companyResponse.getNatId());
                                budgetId.setText(companyResponse.getBudgetUserId());

                                // The customer is built from the fields' text rather than from the
                                // response, so it matches exactly what the form shows.
                                CustomerView customer = new CustomerView();
                                customer.setName(name.getText());
                                customer.setAddress(address.getText());
                                customer.setCity(city.getText());
                                customer.setTin(tin.getText());
                                customer.setNationalId(nat.getText());
                                customer.setUpfun(budgetId.getText());
                                this.customer.set(customer);
                            } else {
                                // When no record has the exact tax id, the customer is reset to
                                // null and the form fields are not cleared.
                                customer.set(null);
                                uiCommands.showAlert().error()
                                        .withTitle("Nema pogodaka")
                                        .withMessage("U registru NBS nije pronađena ni jedna firma sa traženim PIB-om").execute();
                            }
                        } catch (IOException e) {
                            // An IOException can only come from reading or closing the buffered
                            // body during parsing, and it is reported in an alert.
                            e.printStackTrace();
                            uiCommands.showAlert()
                                    .error()
                                    .withTitle("Greška")
                                    .withMessage(e.getMessage())
                                    .execute();
                        }
                    });
        } else {
            uiCommands.showAlert()
                    .error()
                    .withTitle("Neispravni podaci")
                    .withMessage("Polje za pretragu ne sadrži validan PIB")
                    .execute();

            clear();
            customer.set(null);
        }
    }

    /**
     * Reads the body as a JSON array of CompanyResponse in UTF-8. Both streams are closed on
     * return or on error.
     */
    private <T> T deserialize(HttpEntity entity) throws UnsupportedOperationException, IOException {
        try (InputStream is = entity.getContent();
             InputStreamReader reader = new InputStreamReader(is, StandardCharsets.UTF_8)) {
            // The anonymous TypeToken subclass keeps the generic type ArrayList<CompanyResponse>
            // at runtime for Gson. T is inferred at the call site, so the returned list is cast
            // without a check.
            Type listType = new TypeToken<ArrayList<CompanyResponse>>() {
            }.getType();
            // A new Gson instance is created from the shared builder on every call.
            return gsonBuilder.create().fromJson(reader, listType);
        }
    }

    /**
     * A JSON record from the registry. Gson fills it by matching JSON keys to field names, so
     * renaming a field breaks that mapping. Only the getters expose the values.
     */
    private static class CompanyResponse {
        private String natId;
        private String taxId;
        private String name;
        private String shortName;
        private String address;
        private String city;
        private String municipality;
        private String region;
        private String postalCode;
        private String budgetUserId;

        public String getNatId() {
            return natId;
        }

        public String getTaxId() {
            return taxId;
        }

        public String getName() {
            return name;
        }

        public String getShortName() {
            return shortName;
        }

        public String getAddress() {
            return address;
        }

        public String getCity() {
            return city;
        }

        public String getMunicipality() {
            return municipality;
        }

        public String getRegion() {
            return region;
        }

        public String getPostalCode() {
            return postalCode;
        }

        public String getBudgetUserId() {
            return budgetUserId;
        }


    }
}
