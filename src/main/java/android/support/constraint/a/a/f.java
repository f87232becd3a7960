package android.support.constraint.a.a;

import android.support.constraint.solver.widgets.ConstraintAnchor;
import android.support.constraint.solver.widgets.ConstraintWidget;

/** One anchor connection of a widget snapshot (see e's instance part): read from a widget, written back. */
public class f {
    private ConstraintAnchor anchor;
    private ConstraintAnchor target;
    private int margin;
    private ConstraintAnchor.Strength strength;
    private int creator;

    public f(ConstraintAnchor anchor) {
        this.anchor = anchor;
        this.target = anchor.getTarget();
        this.margin = anchor.getMargin();
        this.strength = anchor.getStrength();
        this.creator = anchor.getConnectionCreator();
    }

    /** Takes the current connection of the same anchor type from the widget. */
    public void a(ConstraintWidget widget) {
        this.anchor = widget.getAnchor(this.anchor.getType());
        if (this.anchor != null) {
            this.target = this.anchor.getTarget();
            this.margin = this.anchor.getMargin();
            this.strength = this.anchor.getStrength();
            this.creator = this.anchor.getConnectionCreator();
        } else {
            this.target = null;
            this.margin = 0;
            this.strength = ConstraintAnchor.Strength.STRONG;
            this.creator = 0;
        }
    }

    /** Restores the remembered connection on the widget. */
    public void b(ConstraintWidget widget) {
        widget.getAnchor(this.anchor.getType()).connect(this.target, this.margin, this.strength, this.creator);
    }
}
