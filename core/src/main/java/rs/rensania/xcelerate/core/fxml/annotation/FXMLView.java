/*
 * Runtime-retained annotation for types, holding a required string value and an array of Wrapper
 * classes that defaults to DefaultWrapper alone.
 */
package rs.rensania.xcelerate.core.fxml.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javafx.scene.Node;

import rs.rensania.xcelerate.core.fxml.DefaultWrapper;
import rs.rensania.xcelerate.core.fxml.Wrapper;

/**
 * It provides defining FXML file name and related wrappers
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface FXMLView {

	// Required: it has no default, so every use must supply it.
	String value();
	
	@SuppressWarnings("rawtypes")
	Class<? extends Wrapper<? extends Node>>[] wrappers() default { DefaultWrapper.class };
}
