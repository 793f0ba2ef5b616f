/*
 * Contract for installing keyboard shortcuts found in a node tree and looking up the action bound
 * to a key combination.
 */
package rs.rensania.xcelerate.app.context;

import java.util.Optional;

import javafx.scene.Node;
import javafx.scene.input.KeyCombination;

public interface AcceleratorService {

	void refresh();

	void set(Node node);

	Optional<Runnable> getAccelerator(KeyCombination c);

}
