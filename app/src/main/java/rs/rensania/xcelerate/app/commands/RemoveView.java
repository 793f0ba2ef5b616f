/*
 * Command that asks the screen service to remove one node; ShowDialog creates one through the
 * command factory and gives it to its dialog.
 */
package rs.rensania.xcelerate.app.commands;

import javafx.scene.Node;

import org.springframework.beans.factory.annotation.Autowired;

import rs.rensania.xcelerate.app.context.ScreenService;

public class RemoveView extends UICommand {
	
	public static final String NAME = "remove-view";
	
	@Autowired
	ScreenService screen;
	
	private Node view;
	
	@Override
	void validate() {
		// A null view is rejected, so withView must be called before validation runs.
		if (view == null) { 
			throw new IllegalArgumentException("View can't be null");
		}
	}

	@Override
	String getName() {
		return NAME;
	}

	public RemoveView withView(Node view) {
		this.view = view;
		return this;
	}
	
	public Node getView() {
		return view;
	}
	
	@Override
	public void execute() {
		super.execute(false);
		screen.removeView(this);
	}

}
