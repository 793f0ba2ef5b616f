/*
 * Builds FXMLTask instances for a controller class, with or without an FXML path. Only classes
 * implementing FXMLController get the shared FXMLControllerFactory; any other class gets null, so
 * FXMLTask uses the loader factory's overloads that take no controller factory and builds
 * annotation-declared wrappers through their public no-argument constructors.
 */
package rs.rensania.xcelerate.core.fxml;

import javafx.scene.Node;

import rs.rensania.xcelerate.core.task.ExceptionHandler;
import rs.rensania.xcelerate.core.task.TaskFactory;
import rs.rensania.xcelerate.core.task.UIAccessor;

public class FXMLTaskFactory {

    private FXMLLoaderFactory loaderFactory;
    private ExceptionHandler errorHandler;
    private UIAccessor uiAccessor;
    private FXMLControllerFactory fxmlControllerFactory;

    public FXMLTaskFactory(FXMLLoaderFactory loaderFactory, ExceptionHandler errorHandler,
            UIAccessor uiAccessor, TaskFactory taskFactory) {
        this.loaderFactory = loaderFactory;
        this.errorHandler = errorHandler;
        this.uiAccessor = uiAccessor;
        // One controller factory is built here and shared by every task this instance creates; it
        // is given this factory and the TaskFactory.
        this.fxmlControllerFactory = new FXMLControllerFactory(loaderFactory.getControllerFactory(),
                this, taskFactory);
    }

    @SuppressWarnings("unchecked")
    public <V extends Node, C> FXMLTask<V, C> createTask(String fxml,
            Class<C> controllerClass) {
        // The choice follows the class, not the FXML path, so a plain controller never goes
        // through fxmlControllerFactory.
        if (FXMLController.class.isAssignableFrom(controllerClass)) {
            return (FXMLTask<V, C>) new FXMLTask<>(fxml, controllerClass, loaderFactory,
                    fxmlControllerFactory, errorHandler, uiAccessor);
        } else {
            return (FXMLTask<V, C>) new FXMLTask<>(fxml, controllerClass, loaderFactory, null,
                    errorHandler, uiAccessor);
        }
    }

    @SuppressWarnings("unchecked")
    public <V extends Node, C> FXMLTask<V, C> createTask(Class<C> controllerClass) {
        if (FXMLController.class.isAssignableFrom(controllerClass)) {
            // A null path makes StringUtils.isEmpty true in FXMLTask, which then uses the
            // createLoader overloads that take only the controller class.
            return (FXMLTask<V, C>) new FXMLTask<>(null, controllerClass, loaderFactory,
                    fxmlControllerFactory, errorHandler, uiAccessor);
        } else {
            return (FXMLTask<V, C>) new FXMLTask<>(null, controllerClass, loaderFactory, null,
                    errorHandler, uiAccessor);
        }
    }
}
