/*
 * Spring component that builds ListView cells for daily reports. The amount and date-time
 * formatters are taken from FormatterFactory once in the constructor and shared by every cell.
 * Each filled cell shows a two-row graphic: the report number and bracketed timestamp on top, and
 * the total pushed to the right below.
 */
package rs.rensania.pos.controller.factory;

import java.text.DecimalFormat;
import java.time.format.DateTimeFormatter;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.util.Callback;

import org.springframework.stereotype.Component;

import rs.rensania.pos.factory.FormatterFactory;
import rs.rensania.pos.model.view.DailyReportView;

@Component
public class DailyReportListCellFactory implements Callback<ListView<DailyReportView>, ListCell<DailyReportView>> {

    private DecimalFormat amountFormat;
    private DateTimeFormatter dateTimeFormat;

    public DailyReportListCellFactory(FormatterFactory formatterFactory) {
        this.amountFormat = formatterFactory.getAmountFormat();
        this.dateTimeFormat = formatterFactory.getDateTimeFormat();
    }

    @Override
    public ListCell<DailyReportView> call(ListView<DailyReportView> listView) {
        return new ListCell<DailyReportView>() {
            @Override
            protected void updateItem(DailyReportView report, boolean empty) {
                super.updateItem(report, empty);
                // Only the graphic is shown, so any text left on a reused cell stays hidden even
                // though the filled branch never clears it.
                setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
                if (!empty && report != null) {

                    Text dateTime = new Text("(" + dateTimeFormat.format(report.getDateTime()) + ")");
                    dateTime.getStyleClass().add("heading4");
                    // The number is zero-padded to five digits after the uid, so uid R1 with
                    // number 42 gives R1-00042; numbers above 99999 simply print longer.
                    Text number = new Text(report.getUid() + "-" + String.format("%05d", report.getNumber()));
                    number.getStyleClass().add("heading4");
                    Text total = new Text(amountFormat.format(report.getTotal()));
                    total.getStyleClass().add("heading4");

                    HBox totalBox = new HBox(total);
                    // Letting this box grow and right-aligning its content pushes the total to the
                    // cell's right edge.
                    HBox.setHgrow(totalBox, Priority.ALWAYS);
                    totalBox.setAlignment(Pos.CENTER_RIGHT);

                    HBox firstRow = new HBox(5, number, dateTime);
                    HBox secondRow = new HBox(totalBox);

                    VBox content = new VBox(firstRow, secondRow);
                    content.setPadding(new Insets(5));
                    setGraphic(content);

                } else {
                    setText(null);
                    setGraphic(null);
                }
            }
        };
    }
}
