/*
 * Runtime-retained annotation for fields and parameters, with an optional string value that
 * defaults to empty.
 */
package rs.rensania.xcelerate.core.fxml.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.PARAMETER })
public @interface Input {
	@SuppressWarnings("squid:S1214")
	String value() default "";
}
