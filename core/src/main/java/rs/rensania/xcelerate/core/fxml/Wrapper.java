/*
 * FXMLTask passes the loaded view through each wrapper in turn, keeping each result.
 */
package rs.rensania.xcelerate.core.fxml;

import javafx.scene.Node;

public interface Wrapper<T extends Node> {

    T wrap(Node toWrap);

}
