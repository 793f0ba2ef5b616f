package rs.rensania.xcelerate.app.factory;

import javafx.fxml.JavaFXBuilderFactory;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.util.Builder;
import javafx.util.BuilderFactory;

import rs.rensania.xcelerate.app.factory.builder.ButtonBuilder;
import rs.rensania.xcelerate.app.factory.builder.LabelBuilder;
import rs.rensania.xcelerate.app.factory.builder.MenuButtonBuilder;
import rs.rensania.xcelerate.app.factory.builder.MenuItemBuilder;

/**
 * {@link javafx.util.BuilderFactory} for buttons, menu buttons, menu items and labels.
 * <p>
 * Its main function is to replace default javafx {@link javafx.scene.control.Button} with specific
 * {@link rs.rensania.xcelerate.app.factory.builder.ButtonBuilder} whose label text can be enhanced with keyboard accelerators
 * and a glyph (icon). All other types are built by the default {@link javafx.fxml.JavaFXBuilderFactory}.
 */
public class XBuilderFactory implements BuilderFactory {

    private final JavaFXBuilderFactory defaultBuilderFactory = new JavaFXBuilderFactory();

    @Override
    public Builder<?> getBuilder(Class<?> type) {
        // The class is compared exactly, so subclasses fall through to the default factory. Each
        // request gets a new builder because the builder is itself the control that FXML fills and
        // returns.
        if(type == Button.class){
            return new ButtonBuilder();
        } else if(type == MenuButton.class){
            return new MenuButtonBuilder();
        } else if(type == MenuItem.class){
            return new MenuItemBuilder();
        } else if(type == Label.class){
            return new LabelBuilder();
        } else {
            // Every other type keeps standard FXML construction.
            return defaultBuilderFactory.getBuilder(type);
        }
    }
}
