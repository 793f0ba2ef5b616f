package rs.rensania.xcelerate.core.fxml;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.util.Callback;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

import rs.rensania.xcelerate.core.fxml.annotation.FXMLView;
import rs.rensania.xcelerate.core.task.AbstractTask;
import rs.rensania.xcelerate.core.task.ExceptionHandler;
import rs.rensania.xcelerate.core.task.UIAccessor;

/**
 * Loads an FXML view together with its controller. The work is split into 2 steps:
 * <p/>
 * <ol>
 * <li>{@link #doInBackground()} - creates the {@link FXMLLoader}, loads the view and the
 * controller and applies the configured wrappers.</li>
 * <li>{@link #finalize(FXMLValuePair)} - applies CSS to the view and invokes the controller's
 * {@link PostLoad} and {@link PostConstruct} methods.</li>
 * </ol>
 *
 * @param <V> type of the loaded view
 * @param <C> type of the controller
 */
public class FXMLTask<V extends Node, C> extends AbstractTask<FXMLValuePair<V, C>> {

    /**
     * Logger shared by all FXML tasks.
     */
    private static Logger LOGGER = LoggerFactory.getLogger(FXMLTask.class);
    private Callback<FXMLLoader, Void> beforeLoad;
    /**
     * Starts empty; every output, parent and parentOutput call merges into this instance instead
     * of replacing it.
     */
    private Output output = new Output();
    private FXMLLoaderFactory fxmlLoaderFactory;
    private String fxml;
    private Class<?> controllerClass;
    private FXMLLoader loader;
    private ControllerFactory controllerFactory;
    private List<Wrapper<Node>> wrappers;

    FXMLTask(String fxml, Class<?> controllerClass, FXMLLoaderFactory fxmlLoaderFactory,
            ControllerFactory controllerFactory,
            ExceptionHandler exceptionHandler, UIAccessor uiAccessor) {
        super(exceptionHandler, uiAccessor);
        this.fxmlLoaderFactory = fxmlLoaderFactory;
        this.fxml = fxml;
        this.controllerClass = controllerClass;
        this.controllerFactory = controllerFactory;
    }

    /**
     * Chooses the loader variant by two checks: whether an FXML path is given and whether a
     * controller factory is set. A null or empty path builds the loader from the controller class
     * alone.
     */
    @Override
    protected FXMLValuePair<V, C> doInBackground() throws Exception {
        if (!StringUtils.isEmpty(fxml)) {
            if (controllerFactory != null) {
                loader = fxmlLoaderFactory.createLoader(fxml, controllerClass, controllerFactory,
                        output);
            } else {
                loader = fxmlLoaderFactory.createLoader(fxml, controllerClass, output);
            }
        } else {
            if (controllerFactory != null) {
                loader = fxmlLoaderFactory.createLoader(controllerClass, controllerFactory, output);
            } else {
                loader = fxmlLoaderFactory.createLoader(controllerClass, output);
            }
        }

        if (beforeLoad != null) {
            // The callback is posted to the JavaFX Application thread, and this method waits for
            // it before going on to load().
            FutureTask<Void> before = new FutureTask<>(() -> beforeLoad.call(loader));
            Platform.runLater(before);
            before.get();
        }
        V view = loader.load();
        C controller = loader.getController();

        // Null when the controller class has no FXMLView annotation. Empty when the annotation
        // lists no wrappers.
        List<Wrapper<Node>> controllerLevelWrappers = getWrappersFromAnnotation(controllerClass);

        // Wrappers from the annotation apply only to FXMLController controllers. The root node is
        // set after them, so the controller gets the annotation-wrapped node but none of the
        // task-level wrappers.
        if (controller instanceof FXMLController) {
            if (controllerLevelWrappers != null) {
                for (Wrapper<Node> wrapper : controllerLevelWrappers) {
                    view = (V) wrapper.wrap(view);
                }
            }
            ((FXMLController) controller).setRootNode(view);
        }

        // Task-level wrappers run in the order wrap() was called; each one wraps the result of the
        // previous one. The returned view is the outermost node.
        if (wrappers != null) {
            for (Wrapper<Node> wrapper : wrappers) {
                view = (V) wrapper.wrap(view);
            }
        }

        // Logs the annotation value when present, otherwise the FXML path.
        FXMLView fxmlView = controller.getClass().getAnnotation(FXMLView.class);
        if (fxmlView != null) {
            LOGGER.debug("FXML view loaded: " + fxmlView.value());
        } else {
            LOGGER.debug("FXML view loaded: " + fxml);
        }

        return new FXMLValuePair<V, C>(view, controller);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private List<Wrapper<Node>> getWrappersFromAnnotation(Class<?> controllerClass) {
        // With a controller factory, wrappers are created by it. Otherwise each wrapper class
        // needs a public no-arg constructor, and any failure becomes an IllegalArgumentException
        // naming the class.
        FXMLView fxmlView = controllerClass.getAnnotation(FXMLView.class);
        if (fxmlView == null) {
            return null;
        }

        List<Wrapper<Node>> wrappers = new ArrayList<>();
        for (Class<? extends Wrapper<? extends Node>> wrapper : fxmlView.wrappers()) {
            if (controllerFactory != null) {
                wrappers.add((Wrapper) controllerFactory.create(wrapper, null));
            } else {
                try {
                    wrappers.add((Wrapper) wrapper.getConstructor().newInstance());
                } catch (Exception e) {
                    throw new IllegalArgumentException(
                            "Could not instantiate wrapper: " + wrapper.getName(), e);
                }
            }
        }
        return wrappers;
    }

    /**
     * Provides access to the {@link FXMLLoader} that will be used for loading the FXML file. The
     * callback will be executed in the JavaFX Application thread.
     */
    public FXMLTask<V, C> beforeLoad(Callback<FXMLLoader, Void> beforeLoad) {
        // Only one callback is kept; a later call replaces an earlier one.
        this.beforeLoad = beforeLoad;
        return this;
    }

    /**
     * Specifies {@link Output} for fields and methods of the controller associated with this
     * FXMLTask. Also should be used as a way to pass parameters from one FXML controller to
     * another.
     *
     * @param output {@link Output} that will consists of values to be injected to fields or
     * method parameters that are marked with
     * {@link rs.rensania.xcelerate.core.fxml.annotation.Input} annotation.
     * @return this task
     */
    public FXMLTask<V, C> output(Output output) {
        this.output.and(output);
        return this;
    }

    /**
     * Adds only the {@link rs.rensania.xcelerate.core.fxml.annotation.ScopeType#FULL} scoped
     * values of the given output.
     */
    FXMLTask<V, C> parentOutput(Output output) {
        this.output.andParent(output);
        return this;
    }

    /**
     * Specifies {@link Output} for fields and methods of the controller associated with this
     * FXMLTask. Also should be used as a way to pass parameters from one FXML controller to
     * another.
     *
     * @param vals list of objects to be injected to fields or method parameters that are marked
     * with {@link rs.rensania.xcelerate.core.fxml.annotation.Input} annotation.
     * @return this task
     */
    public FXMLTask<V, C> output(Object... vals) {
        this.output.and(Output.values(vals));
        return this;
    }

    /**
     * Adds the values of the parent controller's fields annotated with
     * {@link rs.rensania.xcelerate.core.fxml.annotation.Output}, using their declared scopes.
     *
     * @param parentController controller whose output fields are passed on
     */
    public FXMLTask<V, C> parent(Object parentController) {
        this.output.and(parentController);
        return this;
    }

    /**
     * Only changes the generic view type; nothing is checked here, so a mismatched type shows up
     * where the caller uses the view.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends Node> FXMLTask<T, C> forType(Class<T> type) {
        return (FXMLTask<T, C>) (FXMLTask) this;
    }

    /**
     * Wrappers accumulate in call order, and the task's view type follows the most recently added
     * wrapper.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <P extends Node> FXMLTask<P, C> wrap(Wrapper<P> wrapper) {
        if (wrappers == null) {
            wrappers = new ArrayList<>();
        }
        wrappers.add((Wrapper<Node>) wrapper);
        return (FXMLTask<P, C>) (FXMLTask) this;
    }

    /**
     * Order is fixed: CSS first, then PostLoad, then every PostConstruct method with parameters
     * resolved from the collected output. Any reflection failure becomes a
     * ControllerMethodException.
     */
    @Override
    protected void finalize(FXMLValuePair<V, C> pair) {
        pair.getView().applyCss();

        if (pair.getController() instanceof PostLoad) {
            ((PostLoad) pair.getController()).postLoad();
        }

        // Includes inherited methods, so annotated superclass methods also run. An overridden
        // method is collected once, from the most derived class.
        for (Method method : getAllMethods(pair.getController())) {
            if (method.isAnnotationPresent(PostConstruct.class)) {
                try {
                    method.setAccessible(true);
                    Object[] params = output.getMethodParams(method);
                    method.invoke(pair.getController(), params);
                    method.setAccessible(false);
                } catch (IllegalAccessException | IllegalArgumentException
                        | InvocationTargetException e) {
                    throw new ControllerMethodException(pair.getController().getClass(),
                            method, e);
                }
            }
        }
    }

    /**
     * Walks from the runtime class up to, but not including, Object. A method with the same name,
     * return type and parameter types as one already collected is skipped.
     */
    private <T> List<Method> getAllMethods(T t) {
        List<Method> methods = new ArrayList<>();
        for (Class<?> clazz = t.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Method method : clazz.getDeclaredMethods()) {
                Optional<Method> optional = methods.stream()
                        .filter((m) -> equalMethods(m, method))
                        .findAny();
                if (!optional.isPresent()) {
                    methods.add(method);
                }
            }
        }
        return methods;
    }

    private boolean equalMethods(Method m1, Method m2) {
        if (m1.getName() == m2.getName()) {
            if (!m1.getReturnType().equals(m2.getReturnType())) {
                return false;
            }
            return equalParamTypes(m1.getParameterTypes(), m2.getParameterTypes());
        } else {
            return false;
        }
    }

    /**
     * Parameter types must match position by position; different lengths never match.
     */
    private boolean equalParamTypes(Class<?>[] params1, Class<?>[] params2) {
        if (params1.length == params2.length) {
            for (int i = 0; i < params1.length; i++) {
                if (params1[i] != params2[i]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }


    @Override
    public String toString() {
        // The location is known only once doInBackground has created the loader.
        if (loader != null) {
            return "FXMLTask [location=" + loader.getLocation() + "]";
        }
        return "FXMLTask [ Unknown ]";
    }

}
