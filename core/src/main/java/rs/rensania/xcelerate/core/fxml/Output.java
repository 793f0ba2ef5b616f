/*
 * Collects values, each with an optional name and a scope, and hands them to controllers. Values
 * arrive through direct adds, by copying another Output, by copying only the FULL-scoped values of
 * a parent Output, or by reading a controller's fields marked with the Output annotation. inject
 * sets fields marked with Input, and getMethodParams builds argument arrays for a method; FXMLTask
 * uses it for PostConstruct methods. Both work on a copy of the set and remove each value once it
 * is used, so within one call a value fills at most one target, and the stored set is left
 * unchanged for later calls.
 */
package rs.rensania.xcelerate.core.fxml;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.util.Assert;
import org.springframework.util.ClassUtils;
import org.springframework.util.StringUtils;

import rs.rensania.xcelerate.core.fxml.annotation.Input;
import rs.rensania.xcelerate.core.fxml.annotation.ScopeType;

public class Output {

    private Set<Value> values = new HashSet<>();

    public static Output values(Object... vals) {
        Output out = new Output();
        for (int i = 0; i < vals.length; i++) {
            // Values added here have no name and the default CHILD scope, so they can only be
            // matched by type.
            out.and(null, vals[i]);
        }
        return out;
    }

    public static Output value(String name, Object value, ScopeType scope) {
        return new Output().and(name, value, scope);
    }

    public static Output value(String name, Object value) {
        return new Output().and(name, value);
    }

    public Output and(String name, Object value, ScopeType scope) {
        values.add(new Value(name, value, scope));
        return this;
    }

    public Output and(String name, Object value) {
        values.add(new Value(name, value));
        return this;
    }

    public Output and(Output out) {
        if (out != null) {
            // Scopes are kept as they are, unlike values added through and(String, Object), which
            // become CHILD.
            out.values.forEach((v) -> and(v.name, v.value, v.scope));
        }
        return this;
    }

    public Output andParent(Output out) {
        if (out != null) {
            out.values.stream().filter((v) -> v.scope == ScopeType.FULL)
                    .forEach((v) -> and(v.name, v.value, v.scope));
        }
        return this;
    }

    public Output and(Object controller) {
        if (controller != null) {
            List<Field> fields = getAllFields(controller);

            for (Field field : fields) {
                rs.rensania.xcelerate.core.fxml.annotation.Output annotation = field
                        .getAnnotation(rs.rensania.xcelerate.core.fxml.annotation.Output.class);
                if (annotation != null) {
                    try {
                        field.setAccessible(true);
                        String alias = annotation.value();
                        ScopeType scope = annotation.scope();
                        // An empty annotation value means the field's own name is used as the
                        // value's name.
                        if (!"".equals(alias)) {
                            and(alias, field.get(controller), scope);
                        } else {
                            and(field.getName(), field.get(controller), scope);
                        }
                        field.setAccessible(false);
                    } catch (IllegalArgumentException | IllegalAccessException e) {
                        // ignore e
                    }
                }
            }
        }
        return this;
    }

    public void inject(Object controller) {
        Assert.notNull(controller, "Controller must not be null");

        List<Field> fields = getAllFields(controller);
        Set<Value> values = new HashSet<>();
        this.values.forEach(values::add);

        // set inputs in controller object
        Value found = null;
        for (Field field : fields) {
            if (field.isAnnotationPresent(Input.class)) {
                String inputAlias = field.getAnnotation(Input.class).value();
                for (Value val : values) {
                    // Skips name matching when both the value and the input have no name; the type
                    // fallback below handles that pair.
                    if (StringUtils.isEmpty(val.name) && StringUtils.isEmpty(inputAlias)) {
                        continue;
                    }
                    // The Input alias is tried first, then the field name. For example, a field
                    // named user with an empty alias matches a value named "user".
                    if (inputAlias.equals(val.name)) {
                        setFieldValue(field, val.value, controller);
                        found = val;
                        break;
                    } else if (field.getName().equals(val.name)) {
                        setFieldValue(field, val.value, controller);
                        found = val;
                        break;
                    }
                }
                // The type fallback only pairs unnamed values with unnamed inputs.
                // ClassUtils.isAssignable also accepts wrapper-to-primitive cases, so an int field
                // can take an Integer. A field that finds no value keeps its current value and
                // raises no error.
                if (found == null) {
                    for (Value val : values) {
                        if (StringUtils.isEmpty(val.name) && StringUtils.isEmpty(inputAlias)) {
                            if (val.value != null && ClassUtils.isAssignable(field.getType(),
                                    val.value.getClass())) {
                                setFieldValue(field, val.value, controller);
                                found = val;
                                break;
                            }
                        }
                    }
                    if (found != null) {
                        values.remove(found);
                    }
                } else {
                    values.remove(found);
                }
                found = null;
            }
        }
    }

    public Object[] getMethodParams(Method method) {
        if (method.getParameterCount() == 0) {
            return new Object[] {};
        }

        Object[] paramValues = new Object[method.getParameterCount()];
        Set<Value> values = new HashSet<>();
        this.values.forEach(values::add);

        // set parameters in method
        String inputAlias = "";
        Value found = null;
        for (int i = 0; i < method.getParameterCount(); i++) {
            Parameter param = method.getParameters()[i];
            inputAlias = "";
            // An annotated parameter is matched by alias only, never by the parameter's name.
            if (param.getAnnotation(Input.class) != null) {
                inputAlias = param.getAnnotation(Input.class).value();
                for (Value val : values) {
                    if (inputAlias.equals(val.name)) {
                        paramValues[i] = val.value;
                        found = val;
                        break;
                    }
                }
            }

            // Unlike inject, this fallback considers every remaining value, named or not. For
            // example, m(String a, String b) with two unnamed strings gets one in each slot, but
            // which one lands first is unspecified because the set is a HashSet.
            if (found == null) {
                for (Value val : values) {
                    if (val.value != null && ClassUtils.isAssignable(param.getType(), val.value.getClass())) {
                        paramValues[i] = val.value;
                        found = val;
                        break;
                    }
                }
                if (found != null) {
                    values.remove(found);
                }
            } else {
                values.remove(found);
            }

            if (found != null) {
                found = null;
                continue;
            } else {
                // Every parameter must be filled. The message shows an empty name when the
                // parameter had no Input annotation.
                throw new IllegalArgumentException(String.format("Can't find input parameter "
                        + "[name = %s, type = %s]", inputAlias, param.getType().getSimpleName()));
            }
        }

        return paramValues;
    }

    /**
     * Walks from the runtime class up to, but not including, Object, so subclass fields come
     * before inherited ones.
     */
    private <T> List<Field> getAllFields(T t) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> clazz = t.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            fields.addAll(Arrays.asList(clazz.getDeclaredFields()));
        }
        return fields;
    }

    private void setFieldValue(Field field, Object value, Object target) {
        try {
            field.setAccessible(true);
            field.set(target, value);
        } catch (IllegalArgumentException | IllegalAccessException e) {
            // A value of the wrong type for the field ends up here as an IllegalArgumentException
            // and is rethrown with the field and class named.
            throw new ControllerInputException(field.getName(), target.getClass(), e);
        } finally {
            field.setAccessible(false);
        }
    }

    /**
     * equals and hashCode are not overridden, so the set compares by identity, and two adds with
     * the same name and value are both kept.
     */
    private static class Value {

        String name;
        Object value;
        ScopeType scope;

        public Value(String name, Object value, ScopeType scope) {
            this.name = name;
            this.value = value;
            this.scope = scope;
        }

        /**
         * CHILD is the default scope, which andParent filters out.
         */
        public Value(String name, Object value) {
            this(name, value, ScopeType.CHILD);
        }

    }
}
