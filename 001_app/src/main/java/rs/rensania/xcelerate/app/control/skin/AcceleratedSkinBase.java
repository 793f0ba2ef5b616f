package rs.rensania.xcelerate.app.control.skin;

import javafx.scene.control.skin.LabeledSkinBase;

import rs.rensania.xcelerate.app.control.Accelerated;
import rs.rensania.xcelerate.app.control.AcceleratorString;

public abstract class AcceleratedSkinBase<C extends Accelerated> extends LabeledSkinBase<C> {

    AcceleratorString accelerator;

    public AcceleratedSkinBase(C accelerated) {
        super(accelerated);
        accelerator = new AcceleratorString(accelerated);
    }

    @Override
    protected void updateChildren() {
        // The superclass rebuilds the child list, so the accelerator is appended again after each
        // rebuild.
        super.updateChildren();
        getChildren().add(accelerator);
    }
}
