/*
 * Runtime method annotation that describes a controller action; ActionBuilder turns it into a
 * button, and order sets the button's place among the controller's actions.
 */
package rs.rensania.xcelerate.app.action;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Action {
	String id();
	String text();
	String glyph() default "";
	String tooltip() default "";
	String accelerator() default "";
	int order();
}
