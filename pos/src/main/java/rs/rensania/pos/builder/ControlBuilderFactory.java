/*
 * Supplies the builders that FXML loading uses to create controls. TextField tags get a
 * FormattedTextField carrying the formatter factory and the accelerator service, and DatePicker
 * tags get a DateTimePicker. Every other type falls through to XBuilderFactory.
 */
package rs.rensania.pos.builder;

import javafx.scene.control.DatePicker;
import javafx.scene.control.TextField;
import javafx.util.Builder;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import rs.rensania.pos.builder.controls.DateTimePicker;
import rs.rensania.pos.builder.controls.FormattedTextField;
import rs.rensania.pos.factory.FormatterFactory;
import rs.rensania.xcelerate.app.context.AcceleratorService;
import rs.rensania.xcelerate.app.factory.XBuilderFactory;

@Component
public class ControlBuilderFactory extends XBuilderFactory {

    @Autowired
    private FormatterFactory formatterFactory;
    @Autowired
    private AcceleratorService acceleratorService;

    @Override
    public Builder<?> getBuilder(Class<?> type) {
        // The check is exact class equality, so TextField subclasses such as PasswordField are not
        // matched and go to the parent factory.
        if (type == TextField.class) {
            return new FormattedTextField<>(formatterFactory, acceleratorService);
        } else if (type == DatePicker.class)
            return new DateTimePicker();
        return super.getBuilder(type);
    }
}
