/*
 * A text field that also serves as its own FXML builder. build picks a formatter from
 * FormatterFactory by the field's id. When a formatter applies, Escape is redirected to the
 * registered ESC accelerator, the parsed value is bound both ways to this field's value property,
 * and the text is right-aligned. Each field built this way selects all its text when it gains
 * focus.
 */
package rs.rensania.pos.builder.controls;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Pos;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.util.Builder;

import rs.rensania.pos.factory.FormatterFactory;
import rs.rensania.xcelerate.app.context.AcceleratorService;

/**
 * T must match the value type of the formatter its id selects; the casts below are unchecked.
 */
public class FormattedTextField<T> extends TextField implements Builder<TextField> {

    private FormatterFactory formatterFactory;
    private AcceleratorService accelerators;

    /**
     * Stays null and unbound for ids with no formatter unless set directly.
     */
    private ObjectProperty<T> valueProperty = new SimpleObjectProperty<>();

    public FormattedTextField(FormatterFactory formatterFactory, AcceleratorService accelerators) {
        this.formatterFactory = formatterFactory;
        this.accelerators = accelerators;
    }

    @Override
    public TextField build() {
        TextFormatter<T> formatter = null;
        // Ids other than the three listed get no formatter, so the field acts as a plain text
        // field.
        if ("amount-field".equals(getId()))
            formatter = (TextFormatter<T>) formatterFactory.getAmountTextFormatter();
        else if ("price-field".equals(getId()))
            formatter = (TextFormatter<T>) formatterFactory.getPriceTextFormatter();
        else if ("qty-field".equals(getId()))
            formatter = (TextFormatter<T>) formatterFactory.getQtyTextFormatter();
        if (formatter != null) {
            // A filter runs before the field's own handlers; consuming Escape stops the field's
            // handling, and nothing happens if no ESC accelerator is registered.
            addEventFilter(KeyEvent.KEY_PRESSED, event -> {
                if (event.getCode() == KeyCode.ESCAPE) {
                    event.consume();
                    accelerators.getAccelerator(KeyCombination.valueOf("ESC"))
                            .ifPresent(action -> action.run());
                }
            });
            setTextFormatter(formatter);
            // Binding first copies the formatter's current value into valueProperty, and
            // afterwards changes flow both ways.
            valueProperty.bindBidirectional(formatter.valueProperty());
            setAlignment(Pos.BASELINE_RIGHT);
        }
        focusedProperty().addListener((observable, oldValue, newValue) -> {
            // Deferred with runLater so the selection is applied after the current focus event has
            // been handled.
            if (newValue && !oldValue)
                Platform.runLater(() -> selectAll());
        });
        return this;
    }

    public ObjectProperty<T> valueProperty() {
        return valueProperty;
    }

    public T getValue() {
        return valueProperty().get();
    }

    /**
     * On a field without a formatter, this only stores the value and doesn't change the displayed
     * text.
     */
    public void setValue(T value) {
        valueProperty.setValue(value);
    }


}
