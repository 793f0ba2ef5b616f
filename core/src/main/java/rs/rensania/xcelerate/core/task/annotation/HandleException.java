/*
 * Marks a one-parameter method that DefaultExceptionHandler calls with any exception its parameter
 * type accepts.
 */
package rs.rensania.xcelerate.core.task.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface HandleException {

}
