/*
 * A LockablePane that shows content wrapped in SubScreens built by the SubScreenFactory.
 * displayContent either creates a new SubScreen each time or, for singletons, reuses one cached
 * under the content's hash code. toFront sets the SubScreen's deactivate handler to remove it and
 * run the callback, then stacks it on top. removeView finds a SubScreen by its centre node,
 * showDialog stacks a dialog pane in a glass-pane SubScreen, and clear drops the cache and all
 * views.
 */
package rs.rensania.xcelerate.app.control;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.DialogPane;
import javafx.util.Callback;

import rs.rensania.xcelerate.app.action.ActionBuilder;
import rs.rensania.xcelerate.app.context.AcceleratorService;
import rs.rensania.xcelerate.app.context.FocusService;
import rs.rensania.xcelerate.app.factory.SubScreenFactory;

public class Screen extends LockablePane {

    private SubScreenFactory subScreenFactory;
    private Map<String, SubScreen> panes = new HashMap<>();

    public Screen(final SubScreenFactory subScreenFactory, final AcceleratorService acceleratorService, final FocusService focusService) {
        super(acceleratorService, focusService);
        this.subScreenFactory = subScreenFactory;
        getStyleClass().add("screen");
    }

    public void displayContent(Node content, boolean singleton, boolean closable, List<ActionBuilder> actions, Callback<Void, Void> callback) {
        if(singleton) {
            // The key is the hex hash code, e.g. 255 becomes "ff". Only the first call creates the
            // SubScreen; later calls for the same content reuse it and ignore their closable and
            // actions arguments.
            if(panes.get(Integer.toHexString(content.hashCode())) == null) {
                panes.put(Integer.toHexString(content.hashCode()), subScreenFactory.createSubScreen(content, true, closable, actions));
            }
            toFront(panes.get(Integer.toHexString(content.hashCode())), callback);
        } else {
            SubScreen pane = subScreenFactory.createSubScreen(content, false, closable, actions);
            toFront(pane, callback);
        }
    }

    public void removeView(Node view) {
        SubScreen subScreen = null;
        // Each view is cast to SubScreen, so content must hold only SubScreens. When several
        // match, the last one found, the topmost, is removed.
        for(Node node:getViews()) {
            SubScreen temp = (SubScreen) node;
            if(temp.getCenter() == view) {
                subScreen = temp;
            }
        }
        if(subScreen != null) {
            removeNode(subScreen);
        }
    }


    /**
     * The dialog SubScreen is not closable and has no actions, so it gets no toolbar. Its style
     * classes are replaced by "glass-pane", and it gets no callback.
     */
    public void showDialog(DialogPane dp) {
        SubScreen subScreen = subScreenFactory.createSubScreen(dp, false, false, null);
        subScreen.getStyleClass().clear();
        subScreen.getStyleClass().add("glass-pane");
        toFront(subScreen, null);
    }

    public void clear() {
        // After the cache is replaced, a later singleton display builds a new SubScreen instead of
        // reusing a removed one.
        panes = new HashMap<>();
        getViews().clear();
    }

    private void toFront(SubScreen pane, Callback<Void, Void> callback) {
        // On a cached singleton this replaces the earlier handler, so only the latest callback
        // runs on deactivation.
        pane.setOnDeactivate(new EventHandler<Event>() {
            @Override
            public void handle(Event event) {
                removeNode(pane);
                if(callback != null) {
                    callback.call(null);
                }
            }
        });
        addNodeOnTop(pane);
    }


}
