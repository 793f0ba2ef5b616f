package rs.rensania.xcelerate.app.factory;

import java.util.List;

import javafx.scene.Node;

import rs.rensania.xcelerate.app.action.ActionBuilder;
import rs.rensania.xcelerate.app.context.UiSettingService;
import rs.rensania.xcelerate.app.control.SubScreen;

/**
 * Utility class for working with Subscreens
 */
public class SubScreenFactory {

    /**
     * UI settings service passed to created subscreens.
     */
    private UiSettingService uiSettingService;

    /**
     * Factory that is used to create buttons for subscreen toolbar.
     */
    private XButtonFactory buttonFactory;

    /**
     * Both collaborators are shared by every subscreen this factory creates.
     */
    public SubScreenFactory(XButtonFactory buttonFactory, UiSettingService uiSettingService){
        this.buttonFactory = buttonFactory;
        this.uiSettingService = uiSettingService;
    }

    /**
     * Create subscreen with the given content and menu actions.
     * @param content content of the subscreen
     * @param singleton whether the subscreen is singleton
     * @param closable whether the subscreen is closable
     * @param actions users actions that will be available in subscreen menu
     * @return created subscreen
     */
    public SubScreen createSubScreen(Node content, boolean singleton, boolean closable, List<ActionBuilder> actions){
        // Each call builds a new SubScreen that receives this factory's button factory and
        // settings service.
        return new SubScreen(content, singleton, closable, actions, buttonFactory, uiSettingService);
    }
}
