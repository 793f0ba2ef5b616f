/*
 * JavaFX view model for one daily report row: uid, number, total, date-time and the underlying
 * Report object, each held in an observable property so table columns or bindings can track it.
 * Every getter and setter delegates to its property accessor.
 */
package rs.rensania.pos.model.view;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import rs.rensania.pos.sdc.model.report.Report;

public class DailyReportView {
    /**
     * Created without an initial value, so getUid returns null until setUid is called.
     */
    private StringProperty uid = new SimpleStringProperty();
    /**
     * SimpleIntegerProperty starts at 0, so getNumber returns 0 rather than null before a number
     * is set.
     */
    private IntegerProperty number = new SimpleIntegerProperty();
    /**
     * Unlike number, this and the other object properties start null; code that formats total or
     * dateTime must handle null before the first set.
     */
    private ObjectProperty<BigDecimal> total = new SimpleObjectProperty<BigDecimal>();
    private ObjectProperty<LocalDateTime> dateTime = new SimpleObjectProperty<LocalDateTime>();
    /**
     * Keeps the full Report next to the summary fields; nothing here derives uid, number, total or
     * dateTime from it, so they are kept in step only by whoever sets them.
     */
    private ObjectProperty<Report> data = new SimpleObjectProperty<Report>();

    public final StringProperty uidProperty() {
        return this.uid;
    }

    public final String getUid() {
        return this.uidProperty().get();
    }

    public final void setUid(final String uid) {
        this.uidProperty().set(uid);
    }

    public final IntegerProperty numberProperty() {
        return this.number;
    }

	public final int getNumber() {
		return this.numberProperty().get();
	}

	public final void setNumber(final int number) {
		this.numberProperty().set(number);
	}

    public final ObjectProperty<BigDecimal> totalProperty() {
        return this.total;
    }

    public final BigDecimal getTotal() {
        return this.totalProperty().get();
    }

    public final void setTotal(final BigDecimal total) {
        this.totalProperty().set(total);
    }

    public final ObjectProperty<LocalDateTime> dateTimeProperty() {
        return this.dateTime;
    }

    public final LocalDateTime getDateTime() {
        return this.dateTimeProperty().get();
    }

    public final void setDateTime(final LocalDateTime dateTime) {
        this.dateTimeProperty().set(dateTime);
    }

    public final ObjectProperty<Report> dataProperty() {
        return data;
    }

    public final Report getData() {
        return dataProperty().get();
    }

    public final void setData(final Report data) {
        this.dataProperty().set(data);
    }
}
