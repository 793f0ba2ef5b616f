/*
 * A BorderPane that puts the given content in its centre and, when needed, a toolbar on top with a
 * back button and built action controls. The back button runs a deactivate handler set from
 * outside and saves the content's UI settings, which the constructor restores once the content is
 * placed. The toolbar is created only when the first non-null item is added, so a sub-screen with
 * no close button and no actions has no top node.
 */
package rs.rensania.xcelerate.app.control;

import java.util.List;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.BorderPane;

import rs.rensania.xcelerate.app.action.ActionBuilder;
import rs.rensania.xcelerate.app.context.UiSettingService;
import rs.rensania.xcelerate.app.factory.XButtonFactory;
import rs.rensania.xcelerate.app.factory.XButtonType;

public class SubScreen extends BorderPane {

    private ToolBar toolbar;
    private Button closeButton;
    private EventHandler<Event> onDeactivate;
    private UiSettingService uiSettingService;

    public SubScreen(Node content,
                     boolean singleton,
                     boolean closable,
                     List<ActionBuilder> actions,
                     XButtonFactory buttonFactory,
                     UiSettingService uiSettingService) {
        this.uiSettingService = uiSettingService;
        if(closable) {
            closeButton = buttonFactory.createButton(XButtonType.Back);
            // Order on close: deactivate handler, save content settings, then clear the action so
            // later clicks do nothing, unless the sub-screen is kept to be shown again as a singleton.
            closeButton.setOnAction(e -> {
                if(onDeactivate != null) {
                    onDeactivate.handle(null);
                }
                uiSettingService.save(content);
                if(!singleton) {
                    closeButton.setOnAction(null);
                }
            });
            addToolbarItem(closeButton);
        }
        if(actions != null) {
            // Actions whose build returns null are skipped by addToolbarItem.
            actions.forEach(action -> addToolbarItem(action.build()));
        }
        // Only closable sub-screens get the "sub-screen" style class.
        if(closable) {
            getStyleClass().add("sub-screen");
        }
        setCenter(content);
        // Settings are restored after setCenter, so the content is already inside this pane when
        // restore runs.
        this.uiSettingService.restore(content);
    }

    private void addToolbarItem(Node node) {
        if(node == null){
            return;
        }
        // Toolbar items are taken out of focus traversal, so keyboard traversal skips them.
        node.setFocusTraversable(false);
        if(toolbar == null) {
            toolbar = new ToolBar();
            setTop(toolbar);
        }
        toolbar.getItems().add(node);
    }

    public void setOnDeactivate(EventHandler<Event> onDeactivate) {
        this.onDeactivate = onDeactivate;
    }

    public EventHandler<Event> getOnDeactivate() {
        return onDeactivate;
    }

    @Override
    public String toString() {
        // Returns the centre node's id, which is what LockablePane's lock and unlock debug lines
        // print for a SubScreen front layer.
        return getCenter().getId();
    }
}
