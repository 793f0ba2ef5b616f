/*
 * FXMLTask calls postLoad on a loaded controller before its PostConstruct methods.
 */
package rs.rensania.xcelerate.core.fxml;

public interface PostLoad {

    void postLoad();

}
