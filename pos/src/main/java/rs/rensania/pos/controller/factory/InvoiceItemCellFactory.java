/*
 * Renders invoice lines in a ListView as two rows: the short name, then a right-aligned row with
 * quantity, unit price and line total. All numbers go through the Formatter passed to the
 * constructor, using its qty, price and amount methods in that order.
 */
package rs.rensania.pos.controller.factory;

import javafx.geometry.Pos;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

import rs.rensania.pos.model.view.InvoiceItemView;
import rs.rensania.pos.util.Formatter;

public class InvoiceItemCellFactory implements Callback<ListView<InvoiceItemView>, ListCell<InvoiceItemView>> {

    private Formatter f;

    public InvoiceItemCellFactory(Formatter formatter) {
        this.f = formatter;
    }

    @Override
    public ListCell<InvoiceItemView> call(ListView<InvoiceItemView> param) {
        return new ListCell<InvoiceItemView>() {
            @Override
            protected void updateItem(InvoiceItemView item, boolean empty) {
                super.updateItem(item, empty);

                if (!empty && item != null) {
                    setText(null);
                    // This is set only in the filled branch, so it takes effect once a cell first
                    // shows an item. The text is also nulled so that only the VBox appears.
                    setContentDisplay(ContentDisplay.GRAPHIC_ONLY);

                    VBox content = new VBox();
                    Label shortName = new Label(item.getShortName());
                    content.getChildren().add(shortName);

                    HBox secondLine = new HBox();
                    secondLine.setAlignment(Pos.BASELINE_RIGHT);
                    // An unbounded max width lets the row span the whole cell, so the right
                    // alignment places the figures at its edge.
                    secondLine.setMaxWidth(Double.MAX_VALUE);

                    // Fixed preferred widths of 50, 80 and 100 keep the three columns lined up
                    // from row to row, with each value right-aligned within its slot.
                    Label qty = createSecondLineLabel(f.qty(item.getQuantity()) + " x", 50);
                    Label price = createSecondLineLabel(f.price(item.getPrice()), 80);
                    Label total = createSecondLineLabel(f.amount(item.getTotal()), 100);
                    secondLine.getChildren().addAll(qty, price, total);
                    content.getChildren().add(secondLine);

                    setGraphic(content);
                } else {
                    setText(null);
                    setGraphic(null);
                }
            }
        };
    }

    private Label createSecondLineLabel(String text, double prefWidth) {
        Label label = new Label(text);
        label.setPrefWidth(prefWidth);
        label.setAlignment(Pos.BASELINE_RIGHT);
        return label;
    }
}
