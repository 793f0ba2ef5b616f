/*
 * Runtime-retained field annotation with an optional string value and a ScopeType that defaults to
 * CHILD.
 */
package rs.rensania.xcelerate.core.fxml.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface Output {
	String value() default "";
	ScopeType scope() default ScopeType.CHILD; 
}
