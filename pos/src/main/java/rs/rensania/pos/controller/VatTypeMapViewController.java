/*
 * Lets the user map each VatType to one of the tax rates reported by the SDC service and saves
 * that mapping. Once the rates arrive, one row with a label and a rate combo box is built per
 * VatType, each backed by a VatTypeMapView held in data; then the saved mappings are loaded and
 * applied to those rows. A row's label and its combo box are kept in step by two listeners, one
 * per direction. Saving is refused while any row has no label, and both saving and cancelling
 * close the view.
 */
package rs.rensania.pos.controller;

import java.util.ArrayList;
import java.util.List;

import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;

import rs.rensania.pos.model.entity.VatType;
import rs.rensania.pos.model.view.VatTypeMapView;
import rs.rensania.pos.sdc.model.TaxGroup.TaxCategory.TaxRate;
import rs.rensania.pos.service.SDCService;
import rs.rensania.pos.service.VatTypeMapService;
import rs.rensania.xcelerate.app.commands.UICommands;
import rs.rensania.xcelerate.app.control.LockablePaneWrapper;
import rs.rensania.xcelerate.core.fxml.FXMLController;
import rs.rensania.xcelerate.core.fxml.annotation.FXMLView;

@FXMLView(value = "/fxml/VatTypeMapView.fxml", wrappers = LockablePaneWrapper.class)
public class VatTypeMapViewController extends FXMLController {

    @FXML private VBox content;
    @FXML private Label message;

    @Autowired private VatTypeMapService service;
    @Autowired private SDCService sdcService;
    @Autowired private UICommands commands;

    /**
     * One entry per VatType row, in enum order, filled inside the rates callback; it stays empty
     * until the rates arrive.
     */
    private List<VatTypeMapView> data = new ArrayList<>();

    @PostConstruct
    private void initData() {
        doAsync(() -> sdcService.getTaxRates())
                .whenDone(rates -> {
                    // Rows are built only once the rates are known, since every combo box lists
                    // the same fetched rates.
                    for (int i = 0; i < VatType.values().length; i++) {
                        VatType type = VatType.values()[i];
                        VatTypeMapView view = new VatTypeMapView();
                        data.add(view);
                        view.setVatType(type);
                        HBox hBox = new HBox(10);
                        hBox.setAlignment(Pos.CENTER);
                        Label lbl = new Label(type.getDesc());
                        lbl.getStyleClass().add("heading3");
                        lbl.setPrefWidth(100);
                        hBox.getChildren().addAll(
                                lbl,
                                new Label("=")
                        );
                        ComboBox<TaxRate> cbLabel = new ComboBox<>();
                        cbLabel.setPrefWidth(200);
                        cbLabel.getItems().addAll(rates);
                        // Shows a rate as label and percentage: label A with rate 20 appears as A
                        // (20 %). The combo box is not made editable, so fromString has no text to
                        // parse and returns null.
                        cbLabel.setConverter(new StringConverter<TaxRate>() {
                            @Override
                            public String toString(TaxRate rate) {
                                return rate != null ? String.format("%s (%s %%)", rate.getLabel(), rate.getRate().toString()) : null;
                            }

                            @Override
                            public TaxRate fromString(String string) {
                                return null;
                            }
                        });

                        hBox.getChildren().addAll(cbLabel);
                        content.getChildren().add(hBox);

                        // Picking a rate stores its label in the row's model, which is what save
                        // checks and persists.
                        cbLabel.getSelectionModel().selectedItemProperty()
                                .addListener((observable, oldValue, newValue) -> {
                                    view.setLabel(newValue.getLabel());
                                });

                        // The reverse direction: a label set on the model selects the first rate
                        // with that label; the load below sets only labels that match a fetched
                        // rate.
                        view.labelProperty().addListener((observable, oldValue, newValue) -> {
                            cbLabel.getSelectionModel().select(
                                    rates.stream().filter(r -> r.getLabel().equals(newValue)).findFirst().get()
                            );
                        });
                    }

                    // Saved mappings are read only after every row exists, so each one can find
                    // its row.
                    doAsync(() -> service.findAll())
                            .whenDone(list -> {
                               // Setting the label also selects the matching rate through the
                               // listener above. A saved entry whose VatType has no row, or whose
                               // label is none of the fetched rates', is ignored.
                               list.forEach(e -> {
                                   data.stream()
                                           .filter(a -> a.getVatType() == e.getVatType())
                                           .filter(a -> rates.stream().anyMatch(r -> r.getLabel().equals(e.getLabel())))
                                           .findAny()
                                           .ifPresent(a -> {
                                               a.setLabel(e.getLabel());
                                           });
                               });
                            });
                });
    }

    @FXML
    public void save() {
        // Nothing to save before the rows have been built.
        if (data.size() == 0)
            return;
        // Any row without a label blocks the save and shows a message instead, leaving the view
        // open.
        data.stream()
                .filter(value -> value.getLabel() == null)
                .findAny()
                .ifPresentOrElse(e -> {
                    message.setText("Poreske stope nisu ispravno konfigurisane.\r\nDovršite konfiguraciju za nastavak rada.");
                }, () -> {
                    // All rows are saved in one call, and the view is removed only after the save
                    // completes.
                    doAsync(() -> {
                        service.saveAll(data);
                        return null;
                    }).whenDone(a -> {
                        commands.removeView(getRootNode()).execute();
                    });
                });
    }

    @FXML
    public void cancel() {
        // Closes the view without saving; choices already made in data are not persisted.
        commands.removeView(getRootNode()).execute();
    }
}
