/*
 * Starts the program and checks that the main view's #content pane gets the options view, with the
 * buttons to the sale and tax rate screens.
 */
package rs.rensania.pos;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static rs.rensania.pos.PosTestApplication.*;

import javafx.scene.Node;
import javafx.scene.layout.BorderPane;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void programStartsWithTheOptionsViewInTheMainView() {
        context();
        Node main = front();
        BorderPane content = find(main, "#content");
        // The centre is filled after start, so it is polled.
        waitFor(() -> content.getCenter() != null, "options view in the centre");
        assertNotNull(find(content, "#btnPos"));
        assertNotNull(find(content, "#btnTaxRates"));
    }
}
