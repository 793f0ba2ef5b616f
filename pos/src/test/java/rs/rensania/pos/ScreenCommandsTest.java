/*
 * Drives the program's screen commands from the test thread and checks what they do to the running
 * screen. Each command is built and executed on the JavaFX thread through fx, and its effect is
 * read back from the screen's view stack, the front sub-screen, the open windows or the lock
 * state, polling with waitFor where the effect comes later. All tests share one running program,
 * so setUp brings the screen back to the main view alone, and a test that removes the main view
 * puts it back before it ends.
 */
package rs.rensania.pos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static rs.rensania.pos.PosTestApplication.*;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javafx.concurrent.Worker.State;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.BorderPane;
import javafx.stage.Window;

import org.controlsfx.control.MaskerPane;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import rs.rensania.pos.controller.MainViewController;
import rs.rensania.xcelerate.app.commands.UICommands;
import rs.rensania.xcelerate.app.control.SubScreen;
import rs.rensania.xcelerate.core.fxml.FXMLTaskFactory;
import rs.rensania.xcelerate.core.task.Task;
import rs.rensania.xcelerate.core.task.TaskFactory;

class ScreenCommandsTest {

    private UICommands commands;

    @BeforeEach
    void setUp() {
        // Fetching the bean goes through context(), which launches the program on its first call
        // and waits until the main view is shown.
        commands = bean(UICommands.class);
        // After reset the main view is the only view, so the counts passed to waitForFront below
        // are 2 after one pushed view and 3 after two.
        reset();
    }

    @Test
    void dialogShowsTitleContentAndButtonsAndClosesOnCancel() {
        // The added button's handler does nothing, so the dialog can only be closed here by the
        // second button, which the dialog adds itself.
        fx(() -> commands.showDialog(String.class).withTitle("Naslov").withContent(new Label("Sadržaj"))
                .withButton(new Button("Potvrdi"), d -> {}).execute());
        // A dialog is pushed as a view of its own, so the count rises to 2 and the front content
        // is the DialogPane.
        DialogPane dialog = (DialogPane) waitForFront(2);
        assertEquals("Naslov", fx(() -> dialog.getHeaderText()));
        // The test expects the dialog's content to be a BorderPane with the given node in the
        // centre and a ButtonBar at the bottom.
        BorderPane body = (BorderPane) dialog.getContent();
        assertEquals("Sadržaj", ((Label) body.getCenter()).getText());
        List<Node> buttons = ((ButtonBar) body.getBottom()).getButtons();
        assertEquals("Potvrdi", ((Button) buttons.get(0)).getText());
        // The second button in the bar is the one the dialog adds; firing it must close the dialog
        // and leave only the main view.
        fx(() -> ((Button) buttons.get(1)).fire());
        waitFor(() -> screen().getViews().size() == 1, "dialog closed");
    }

    @Test
    void notificationShowsItsText() {
        // A notification is not pushed onto the screen's views but appears in a window of its own,
        // so the check below searches every showing window.
        fx(() -> commands.showNotification().withTitle("Obaveštenje").withText("Račun je izdat").execute());
        // Passes once any showing window holds a node of style class label whose text equals the
        // notification text.
        waitFor(() -> Window.getWindows().stream().anyMatch(w -> w.isShowing()
                && w.getScene().getRoot().lookupAll(".label").stream()
                        .anyMatch(n -> "Račun je izdat".equals(((Labeled) n).getText()))), "notification text");
    }

    @Test
    void lockShowsTheMaskerWithPleaseWaitAndUnlockRemovesIt() {
        fx(() -> commands.lockUI().withMessage("Štampa").execute());
        // Locking adds a MaskerPane as a direct child of the screen; orElseThrow fails the test if
        // there is none.
        MaskerPane masker = fx(() -> (MaskerPane) screen().getChildren().stream()
                .filter(n -> n instanceof MaskerPane).findFirst().orElseThrow());
        // The masker shows the given message followed by ". Molimo sačekajte".
        assertEquals("Štampa. Molimo sačekajte", fx(() -> masker.getText()));
        fx(() -> commands.unlockUI().execute());
        // Unlocking must remove that same masker instance; this is checked at once, with no
        // waiting.
        assertFalse(fx(() -> screen().getChildren().contains(masker)));
    }

    @Test
    void tasksAndJobsLockTheScreenWhileTheyRun() {
        TaskFactory tasks = bean(TaskFactory.class);
        Task<Integer> task = tasks.createTask(() -> 1);
        fx(() -> task.execute());
        // Both conditions are polled together, because the screen unlocks only after the task's
        // state has turned to SUCCEEDED.
        waitFor(() -> task.getState() == State.SUCCEEDED && !screen().lockedProperty().get(), "task unlocks");

        // The latch keeps the first task of the job running, so the lock can be seen at the next
        // check; without it the job could finish before the check.
        CountDownLatch release = new CountDownLatch(1);
        AtomicBoolean done = new AtomicBoolean();
        // join makes one job of the two tasks, and whenDone runs once the job is done; the first
        // task blocks for up to 30 seconds on the latch.
        fx(() -> tasks.createTask(() -> release.await(30, TimeUnit.SECONDS)).join(tasks.createTask(() -> 1))
                .whenDone(() -> done.set(true)).execute());
        assertTrue(fx(() -> screen().lockedProperty().get()));
        // Releasing the latch lets the first task return, and then the job can finish and unlock
        // the screen.
        release.countDown();
        waitFor(() -> done.get() && !screen().lockedProperty().get(), "job unlocks");

        AtomicBoolean doneWithoutAccessor = new AtomicBoolean();
        // With the first task's UI accessor set to null, the test only checks that the joined job
        // still completes.
        fx(() -> tasks.createTask(() -> 1).uiAccessor(null).join(tasks.createTask(() -> 2))
                .whenDone(() -> doneWithoutAccessor.set(true)).execute());
        waitFor(() -> doneWithoutAccessor.get(), "job without a UI accessor done");
    }

    @Test
    void popRemoveAndClearTakeViewsOffTheScreen() {
        // Two distinct nodes are pushed on top of the main view, so three views are expected.
        Label first = new Label("prvi");
        Label second = new Label("drugi");
        fx(() -> commands.displayContent(first).execute());
        fx(() -> commands.displayContent(second).execute());
        waitForFront(3);
        // popContent takes off the top view, the second label, which leaves the first label at the
        // front.
        fx(() -> commands.popContent().execute());
        assertEquals(first, waitForFront(2));
        fx(() -> commands.removeView(first).execute());
        waitForFront(1);
        // fx wraps any failure in IllegalStateException, so this checks only that removing null
        // fails, not which exception removeView throws.
        assertThrows(IllegalStateException.class, () -> fx(() -> commands.removeView(null).execute()));

        // clearScreen removes every view, the main view included, which is why the count reaches
        // 0.
        fx(() -> commands.clearScreen().execute());
        assertEquals(0, (int) fx(() -> screen().getViews().size()));
        // the main view is put back as the program shows it at start
        fx(() -> bean(FXMLTaskFactory.class).createTask(MainViewController.class)
                .execute(v -> commands.displayContent(v).closable(false).execute()));
        // Back to one view, so the later tests' reset finds the main view in place.
        waitForFront(1);
    }

    @Test
    void beforeLoadRunsBeforeTheViewLoads() {
        // The starting value is a non-null marker, so a null at the end shows that the callback
        // ran and saw no root set.
        AtomicReference<Object> rootAtBeforeLoad = new AtomicReference<>("not called");
        AtomicBoolean loaded = new AtomicBoolean();
        fx(() -> {
            // beforeLoad gets the loader before the view is loaded; the callback's null return
            // value plays no part in the check.
            bean(FXMLTaskFactory.class).createTask(MainViewController.class).beforeLoad(loader -> {
                rootAtBeforeLoad.set(loader.getRoot());
                return null;
            }).execute(v -> loaded.set(true));
            // the JavaFX thread stays busy while the view loads in the background
            sleep(2000);
        });
        // The loaded flag is set only when execute hands over the loaded view, so the root is
        // checked after loading has finished.
        waitFor(() -> loaded.get(), "view loaded");
        assertNull(rootAtBeforeLoad.get());
    }

    @Test
    void singletonShownAgainClosesAgain() {
        // The same node is shown as a singleton twice, to check that after being closed it can be
        // shown and closed again.
        Label single = new Label("jedan");
        for (int i = 0; i < 2; i++) {
            fx(() -> commands.displayContent(single).asSingleton().execute());
            waitForFront(2);
            // The sub-screen's close button is the first item of the ToolBar at its top.
            fx(() -> ((Button) ((ToolBar) ((SubScreen) screen().getFrontLayer().get()).getTop()).getItems().get(0)).fire());
            waitFor(() -> screen().getViews().size() == 1, "singleton closed");
        }
    }
}
