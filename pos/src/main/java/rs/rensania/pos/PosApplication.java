/*
 * Starts the JavaFX point-of-sale window on top of the Spring context that XApplication provides.
 * The scene, the keyboard service, the FXML task factory and the UI commands all come from that
 * context. preInit registers the two bundled fonts. start wires focus tracking and stylesheets,
 * loads the main view in the background, then shows the stage and places the view as permanent
 * content.
 */
package rs.rensania.pos;

import java.io.IOException;
import java.io.InputStream;

import javafx.scene.Scene;
import javafx.scene.control.TextField;
import javafx.scene.text.Font;
import javafx.stage.Stage;

import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.ComponentScan;

import rs.rensania.pos.controller.MainViewController;
import rs.rensania.pos.service.KeyboardService;
import rs.rensania.xcelerate.app.XApplication;
import rs.rensania.xcelerate.app.commands.UICommands;
import rs.rensania.xcelerate.core.fxml.FXMLTaskFactory;

/**
 * The component scan starts at this class's package, so controllers, services and builders must
 * live in it or below it.
 */
@SpringBootApplication
@EnableAutoConfiguration
@ComponentScan(basePackageClasses = PosApplication.class)
public class PosApplication extends XApplication {
    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage stage) {
        Scene scene = getApplicationContext().getBean(Scene.class);
        KeyboardService keyboardService = getApplicationContext().getBean(KeyboardService.class);
        // Points the keyboard service at whichever text field gains focus, so key input targets
        // the field the user is working in.
        scene.focusOwnerProperty().addListener((observable, oldValue, newValue) -> {
            // Focus moving to a non-TextField leaves the keyboard service on the last text field
            // rather than clearing it.
            if (newValue instanceof TextField)
                keyboardService.setInputField((TextField) newValue);
        });
        stage.setScene(scene);
        scene.getStylesheets().add("css/nord-dark.css");
        // Added after the base theme, so when both stylesheets match a node with equal
        // specificity, the pos.css rules win.
        scene.getStylesheets().add("css/pos.css");
        FXMLTaskFactory fxmlTaskFactory = getApplicationContext().getBean(FXMLTaskFactory.class);
        // The stage is shown only inside the completion callback, so the window never appears
        // before the main view has loaded.
        fxmlTaskFactory.createTask(MainViewController.class).execute(v -> {
            stage.show();
            UICommands commands = getApplicationContext().getBean(UICommands.class);
            commands.displayContent(v).closable(false).execute();
        });
    }

    @Override
    protected void preInit() {
        // Both streams are closed when loading ends; an IOException is printed and startup carries
        // on with the default fonts.
        try (InputStream roboto = getClass().getResourceAsStream("/font/Roboto_Condensed-SemiBold.ttf");
             InputStream mono = getClass().getResourceAsStream("/font/JetBrainsMono-SemiBold.ttf")) {
            Font.loadFont(roboto, 12);
            Font.loadFont(mono, 12);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
