package rs.rensania.pos;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.springframework.context.ApplicationContext;

import rs.rensania.xcelerate.app.control.Screen;
import rs.rensania.xcelerate.app.control.SubScreen;

/**
 * Starts the program once for the whole test run, the way its users start it, on an in-memory
 * database and with the company registry at the stand-in; the L-PFR stand-in answers on its usual
 * address. The static helpers drive the running program's screen.
 */
public class PosTestApplication extends PosApplication {

    public static final String REGISTRY_URL = "http://localhost:8990/public/v1/companies/search/byNatIdAndTaxId";

    private static final CountDownLatch started = new CountDownLatch(1);
    private static volatile PosTestApplication instance;

    @Override
    public void start(Stage stage) {
        super.start(stage);
        instance = this;
        started.countDown();
    }

    public static synchronized ApplicationContext context() {
        if (instance == null) {
            Thread launcher = new Thread(() -> Application.launch(PosTestApplication.class,
                    "--spring.datasource.url=jdbc:h2:mem:pos;DB_CLOSE_DELAY=-1",
                    "--registry.url=" + REGISTRY_URL));
            launcher.setDaemon(true);
            launcher.start();
            try {
                if (!started.await(300, TimeUnit.SECONDS)) {
                    throw new IllegalStateException("The program did not start");
                }
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            waitFor(() -> screen().getViews().size() == 1, "main view shown");
        }
        return instance.getApplicationContext();
    }

    public static <T> T bean(Class<T> type) {
        return context().getBean(type);
    }

    public static Screen screen() {
        return (Screen) instance.getApplicationContext().getBean(Scene.class).getRoot();
    }

    /**
     * Runs the call on the JavaFX thread and waits for its result.
     */
    public static <T> T fx(Callable<T> call) {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(call.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        try {
            return result.get(60, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void fx(Runnable run) {
        fx(() -> {
            run.run();
            return null;
        });
    }

    /**
     * Waits up to 30 seconds for the condition, read on the JavaFX thread.
     */
    public static void waitFor(Supplier<Boolean> condition, String what) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            if (Boolean.TRUE.equals(fx(() -> condition.get()))) {
                return;
            }
            sleep(50);
        }
        throw new AssertionError("Timed out waiting for: " + what);
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The content of the front sub-screen.
     */
    public static Node front() {
        return fx(() -> ((SubScreen) screen().getFrontLayer().get()).getCenter());
    }

    /**
     * Waits for a new front sub-screen and returns its content.
     */
    public static Node waitForFront(int views) {
        waitFor(() -> screen().getViews().size() == views, views + " views on the screen");
        return front();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Node> T find(Node root, String selector) {
        return (T) fx(() -> Optional.ofNullable(root.lookup(selector))
                .orElseThrow(() -> new AssertionError("No node " + selector)));
    }

    public static void fire(Node root, String selector) {
        Button button = find(root, selector);
        fx(() -> button.fire());
    }

    /**
     * Leaves only the main view on the screen and closes any open alert.
     */
    public static void reset() {
        context();
        fx(() -> {
            for (DialogPane alert : alerts()) {
                ButtonType close = alert.getButtonTypes().stream().filter(b -> b.getButtonData().isCancelButton())
                        .findFirst().orElse(ButtonType.OK);
                ((Button) alert.lookupButton(close)).fire();
            }
            while (screen().getViews().size() > 1) {
                screen().popNode();
            }
        });
    }

    private static List<DialogPane> alerts() {
        return Window.getWindows().stream().filter(w -> w.isShowing() && w.getScene().getRoot() instanceof DialogPane)
                .map(w -> (DialogPane) w.getScene().getRoot()).collect(Collectors.toList());
    }

    /**
     * Waits for an alert and returns its text.
     */
    public static String alertText() {
        waitFor(() -> !alerts().isEmpty(), "an alert");
        return fx(() -> alerts().get(0).getContentText());
    }

    /**
     * Answers the open alert with the given button.
     */
    public static void answerAlert(ButtonType type) {
        waitFor(() -> !alerts().isEmpty(), "an alert");
        fx(() -> ((Button) alerts().get(0).lookupButton(type)).fire());
        waitFor(() -> alerts().isEmpty(), "the alert closed");
    }
}
