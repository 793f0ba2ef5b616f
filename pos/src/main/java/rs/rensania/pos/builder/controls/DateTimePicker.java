/*
 * Extends the date picker with a full LocalDateTime kept in sync with the picker's date in both
 * directions. build chooses a date-only or date-and-time text pattern from the control's id. It
 * then installs a converter that reads and writes the whole date-time, and links the two values
 * through listeners. When the editor loses focus it fires a synthetic Enter, so typed text is
 * committed through the converter.
 */
package rs.rensania.pos.builder.controls;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.DatePicker;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.util.Builder;
import javafx.util.StringConverter;

public class DateTimePicker extends DatePicker implements Builder<DatePicker> {

    /**
     * Starts at the current moment, so a time of day exists before any date is picked.
     */
    private final ObjectProperty<LocalDateTime> dateTimeValue = new SimpleObjectProperty<>(LocalDateTime.now());
    private DateTimeFormatter formatter;
    private DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy. HH:mm:ss");
    private DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy.");

    /**
     * Builds a KEY_PRESSED Enter with no character and no modifiers, aimed at the editor, so the
     * picker's own Enter handling parses the text.
     */
    private void simulateEnterPressed() {
        getEditor().fireEvent(new KeyEvent(getEditor(), getEditor(), KeyEvent.KEY_PRESSED, "", "",
                KeyCode.ENTER, false, false, false, false));
    }

    public ObjectProperty<LocalDateTime> dateTimeValueProperty() {
        return dateTimeValue;
    }

    @Override
    public DatePicker build() {
        // Only the id date-time-picker gets the day.month.year. hours:minutes:seconds pattern; any
        // other id, including none, shows day.month.year. only.
        if ("date-time-picker".equals(getId()))
            formatter = dateTimeFormatter;
        else {
            formatter = dateFormatter;
        }
        setConverter(new StringConverter<>() {

            @Override
            public String toString(LocalDate value) {
                // The LocalDate argument is ignored and the stored date-time is formatted instead,
                // which keeps the time part visible.
                return (dateTimeValue.get() != null) ? dateTimeValue.get().format(formatter) : "";
            }

            @Override
            public LocalDate fromString(String value) {
                // Empty or null text clears the date-time, and through its listener clears the
                // picker's value too.
                if (value == null || value.isEmpty()) {
                    dateTimeValue.set(null);
                    return null;
                }
                // Reference comparison works because formatter is always set to one of the two
                // field instances. Text that doesn't fit the pattern throws DateTimeParseException
                // from parse.
                if (formatter == dateTimeFormatter){
                    dateTimeValue.set(LocalDateTime.parse(value, formatter));
                } else {
                    // Date-only input is stored at midnight.
                    dateTimeValue.set(LocalDate.parse(value, formatter).atTime(0, 0));
                }
                return dateTimeValue.get().toLocalDate();
            }
        });
        // A picked date keeps the stored time of day. With no stored date-time, it takes the
        // current time instead.
        valueProperty().addListener((observable, oldValue, newValue) -> {
            if(newValue == null)
                dateTimeValue.set(null);
            else if (dateTimeValue.get() == null)
                dateTimeValue.set(LocalDateTime.of(newValue, LocalTime.now()));
            else {
                LocalTime time = dateTimeValue.get().toLocalTime();
                dateTimeValue.set(LocalDateTime.of(newValue, time));
            }
        });
        dateTimeValue.addListener((observable, oldValue, newValue) -> {
            // Mirrors the date-time back onto the picker. The round trip stops here because change
            // listeners fire only when the new value differs by equals.
            setValue(newValue != null ? newValue.toLocalDate() : null);
        });
        // commit the typed text when the editor loses focus
        getEditor().focusedProperty().addListener((observable, oldValue, newValue) -> {
            // Fires only on losing focus, not on gaining it.
            if (!newValue)
                simulateEnterPressed();
        });
        return this;
    }
}
