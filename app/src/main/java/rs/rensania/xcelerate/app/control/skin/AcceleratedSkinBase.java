package rs.rensania.xcelerate.app.control.skin;

import javafx.scene.control.skin.LabeledSkinBase;

import rs.rensania.xcelerate.app.control.Accelerated;
import rs.rensania.xcelerate.app.control.AcceleratorString;

public abstract class AcceleratedSkinBase<C extends Accelerated> extends LabeledSkinBase<C> {

    AcceleratorString accelerator;

    public AcceleratedSkinBase(C accelerated) {
        super(accelerated);
        accelerator = new AcceleratorString(accelerated);
        getChildren().add(accelerator);
    }

    @Override
    protected void updateChildren() {
        // The superclass rebuilds the child list, so the accelerator is appended again after each
        // rebuild. The first rebuild runs in the superclass constructor, before the accelerator
        // exists; the constructor appends it then.
        super.updateChildren();
        if(accelerator != null) {
            getChildren().add(accelerator);
        }
    }
}
