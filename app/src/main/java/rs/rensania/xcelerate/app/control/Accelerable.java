/*
 * Lets a control supply the text of its keyboard accelerator.
 */
package rs.rensania.xcelerate.app.control;

public interface Accelerable {

	String getAcceleratorString();

}
