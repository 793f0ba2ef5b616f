/*
 * Two scope choices; Output uses CHILD unless FULL is given.
 */
package rs.rensania.xcelerate.core.fxml.annotation;

public enum ScopeType {
	CHILD, FULL
}
