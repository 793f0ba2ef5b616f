/*
 * A stack of view layers with a lock overlay. Views sit in an inner content StackPane whose last
 * child is the front layer. addNodeOnTop disables the layers below, blurs the layer being covered,
 * records its focused node and hands the new node to the AcceleratorService. removeNode reverses
 * this and gives focus back to the node that had it. The locked property drives the lock: true
 * adds a MaskerPane above the content and filters out all key events, and false removes both;
 * lockUI and unlockUI expose this through UIAccessor.
 */
package rs.rensania.xcelerate.app.control;

import java.util.Optional;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.effect.GaussianBlur;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;

import org.controlsfx.control.MaskerPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rs.rensania.xcelerate.app.context.AcceleratorService;
import rs.rensania.xcelerate.app.context.FocusService;
import rs.rensania.xcelerate.core.task.UIAccessor;

public class LockablePane extends StackPane implements UIAccessor {

    private static final Logger LOGGER = LoggerFactory.getLogger(LockablePane.class);

    /**
     * The outer pane adds to its own children this node and, while locked, the masker.
     */
    private StackPane content;
    private MaskerPane maskerPane;
    /**
     * The listener fires only on an actual change, so calling lock() twice does not add the masker
     * or the key filter twice.
     */
    private BooleanProperty locked = new SimpleBooleanProperty(false);
    private AcceleratorService acceleratorService;
    private FocusService focusService;

    public LockablePane(final Node node, final AcceleratorService acceleratorService, final FocusService focusService) {
        content = new StackPane(node);
        getChildren().add(content);
        this.acceleratorService = acceleratorService;
        this.focusService = focusService;
        handleLocking();
    }

    public LockablePane(final AcceleratorService acceleratorService, final FocusService focusService) {
        content = new StackPane();
        getChildren().add(content);
        this.acceleratorService = acceleratorService;
        this.focusService = focusService;
        handleLocking();
    }

    /**
     * Created on first use and then reused, so a message set before locking is still shown when
     * the lock is applied.
     */
    private MaskerPane maskerPane() {
        if(maskerPane == null) {
            maskerPane = new MaskerPane();
        }
        return maskerPane;
    }

    /**
     * The last child of content is drawn on top in a StackPane and counts as the front layer; the
     * result is empty when there are no views.
     */
    public Optional<Node> getFrontLayer() {
        if(content.getChildren().size() == 0) {
            return Optional.empty();
        }
        return Optional.ofNullable(content.getChildren().get(content.getChildren().size() - 1));
    }

    public ObservableList<Node> getViews() {
        return content.getChildren();
    }

    /**
     * The handler is created once per pane and captured by the listener, so removeEventFilter
     * receives the same instance that addEventFilter added, which it needs in order to remove it.
     */
    private void handleLocking() {
        EventHandler<KeyEvent> blockKeyInput = e -> {
            e.consume();
            LOGGER.debug("Blocked key input: " + e);
        };

        locked.addListener((o, ov, nv) -> {
            if(nv) {
                if(getFrontLayer().isPresent()) {
                    LOGGER.debug("lock UI - " + getFrontLayer().get());
                }
                // The masker is added after content in the outer StackPane, so it sits above every
                // view.
                getChildren().add(maskerPane());
                addEventFilter(KeyEvent.ANY, blockKeyInput);
            } else if (!nv) {
                if(getFrontLayer().isPresent()) {
                    LOGGER.debug("unlock UI - " + getFrontLayer().get());
                }
                getChildren().remove(maskerPane());
                removeEventFilter(KeyEvent.ANY, blockKeyInput);
            }
        });
    }

    public void lock(String message) {
        maskerPane().setText(message);
        setLocked(true);
    }

    public void lock() {
        setLocked(true);
    }

    public void unlock() {
        setLocked(false);
    }

    public void setMessage(String message) {
        maskerPane().setText(message);
    }

    public final BooleanProperty lockedProperty() {
        return this.locked;
    }

    public void setLocked(final boolean locked) {
        this.lockedProperty().set(locked);
    }


    /**
     * Focus must be saved before the node is added, otherwise the new node would already be the
     * front layer. A node already in content is not moved or re-added. In that case the front is
     * unchanged, so handleFrontLayerFocus consumes the entry just saved and, if restoreFocus is
     * true, refocuses it.
     */
    public void addNodeOnTop(Node node, boolean restoreFocus) {
        saveFrontLayerFocus();
        if(!content.getChildren().contains(node)) {
            disableAllLayers();
            content.getChildren().add(node);
        }

        acceleratorService.set(node);
        handleFrontLayerFocus(restoreFocus);
    }

    public void addNodeOnTop(Node node) {
        addNodeOnTop(node, true);
    }

    /**
     * If the removed node was the front, the focus saved on it goes away with it. The layer
     * exposed below is re-enabled, loses its blur and gets back the focus saved when it was
     * covered. The accelerator refresh is queued with Platform.runLater rather than run inline.
     */
    public void removeNode(Node node) {
        saveFrontLayerFocus();
        content.getChildren().remove(node);
        enableFrontLayer();
        handleFrontLayerFocus(true);
        Platform.runLater(() -> acceleratorService.refresh());
    }

    /**
     * Does nothing when there are no views.
     */
    public void popNode() {
        getFrontLayer().ifPresent(this::removeNode);
    }

    /**
     * Disables every view, including the current front, and blurs only the current front with
     * radius 4. Deeper layers were already blurred when they were covered, and enableFrontLayer
     * later re-enables only the new front.
     */
    private void disableAllLayers() {
        content.getChildren()
                .stream()
                .filter(n -> !n.isDisable())
                .forEach(n -> n.setDisable(true));
        GaussianBlur blur = new GaussianBlur(4);
        getFrontLayer().ifPresent(frontLayer -> {
            frontLayer.setEffect(blur);
        });
    }

    private void enableFrontLayer() {
        getFrontLayer().ifPresent(frontLayer -> {
            frontLayer.setEffect(null);
            frontLayer.setDisable(false);
        });
    }

    /**
     * The "focused" entry is removed whether or not focus is restored, so an old entry is never
     * applied on a later call. The focus request itself is deferred with runLater.
     */
    private void handleFrontLayerFocus(boolean restoreFocus) {
        getFrontLayer().ifPresent(frontLayer -> {
            Node focused = (Node) frontLayer.getProperties().get("focused");
            frontLayer.getProperties().remove("focused");
            if(focused != null && restoreFocus) {
                Platform.runLater(focused::requestFocus);
            }
        });
    }

    /**
     * The node reported by FocusService is stored in the front layer's properties map under the
     * key "focused".
     */
    private void saveFrontLayerFocus() {
        getFrontLayer().ifPresent(frontLayer -> {
            frontLayer.getProperties().put("focused", focusService.getFocusedNode());
        });
    }

    @Override
    public void lockUI() {
       lock();
    }

    @Override
    public void unlockUI() {
        unlock();
    }
}
