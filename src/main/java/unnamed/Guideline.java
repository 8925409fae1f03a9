/*
 * Models a guideline as a zero-thickness widget placed by a single anchor, either at a fixed
 * offset from the parent's start, at a fixed offset from its end, or at a fraction of the parent's
 * size. Orientation chooses which of the widget's anchors is the active one. addToSolver turns the
 * chosen placement into solver equations against two opposite parent anchors, and resolve later
 * reads the solved value back into x or y and stretches the widget across the parent. setMargin
 * marks the guideline for a direct update, which addToSolver consumes once and then clears.
 */
package unnamed;

public final class Guideline extends ConstraintWidget {
    /**
     * Set by setMargin and cleared in addToSolver once a resolved anchor has been pinned to its
     * margin; both pending checks report this flag.
     */
    public boolean needsUpdate;
    /**
     * The value -1 means unset, as it does for guideBegin and guideEnd; addToSolver tries
     * guideBegin first, then guideEnd, then this percent, and uses only the first one that is set.
     */
    public float guidePercent = -1f;
    public int guideBegin = -1;
    public int guideEnd = -1;
    public ConstraintAnchor anchor = topAnchor;
    public int orientation;

    /**
     * Makes the anchor list and every slot of anchorArray point at the one active anchor, so any
     * generic anchor lookup on this widget reaches the same object.
     */
    public Guideline() {
        orientation = 0;
        anchors.clear();
        anchors.add(anchor);
        for (int i = 0; i < anchorArray.length; i++) {
            anchorArray[i] = anchor;
        }
    }

    @Override
    public final void resolve(LinearSystem system, boolean second) {
        if (parent == null) {
            return;
        }
        ConstraintAnchor anchor = this.anchor;
        // Reads the value the solver produced for the active anchor; resolve does nothing useful
        // unless addToSolver has already created that variable.
        int pos = LinearSystem.getObjectVariableValue(anchor);
        // Orientation 1 places the guideline at x across the parent's height, otherwise at y across its width.
        if (orientation == 1) {
            x = pos;
            y = 0;
            setHeight(parent.getHeight());
            setWidth(0);
        } else {
            x = 0;
            y = pos;
            setWidth(parent.getWidth());
            setHeight(0);
        }
    }

    /**
     * The margin goes onto the current anchor only, and the flag makes the next addToSolver pin
     * the guideline to that margin instead of adding the begin, end or percent equations.
     */
    public final void setMargin(int margin) {
        anchor.setMargin(margin);
        needsUpdate = true;
    }

    public final void setOrientation(int orientation) {
        // An unchanged orientation returns early, so the anchor lists are rebuilt only when the
        // active anchor really changes.
        if (this.orientation == orientation) return;
        this.orientation = orientation;
        anchors.clear();

        if (this.orientation == 1) {
            anchor = leftAnchor;
        } else {
            anchor = topAnchor;
        }
        anchors.add(anchor);

        for (int i = 0; i < anchorArray.length; i++) {
            anchorArray[i] = anchor;
        }
    }

    /**
     * Orientation 1 measures against parent anchors 2 and 4, and orientation 0 against 3 and 5, so
     * left is always the near parent edge and right the far one.
     */
    @Override
    public final void addToSolver(LinearSystem system, boolean second) {
        if (parent == null) {
            return;
        }
        ConstraintAnchor left = parent.getAnchor(2);
        ConstraintAnchor right = parent.getAnchor(4);
        // When the parent's behavior for the measured axis is 2, extra weak constraints at
        // strength 5 keep the guideline between the two parent edges.
        boolean rtlLeftToRight = (parent != null && parent.dimensionBehaviors[0] == 2);
        if (orientation == 0) {
            left = parent.getAnchor(3);
            right = parent.getAnchor(5);
            rtlLeftToRight = (parent != null && parent.dimensionBehaviors[1] == 2);
        }
        // This shortcut applies only if the flag is set and the anchor is already resolved; the
        // anchor is fixed to its margin, the bounding constraints are added as needed, and the
        // normal placement below is skipped.
        if (needsUpdate) {
            if (this.anchor.resolved) {
                SolverVariable var = system.createObjectVariable(anchor);
                int margin = anchor.getMargin();
                system.setEquality(var, margin);
                if (guideBegin != -1) {
                    if (rtlLeftToRight) {
                        SolverVariable parentRight = system.createObjectVariable(right);
                        system.addGreaterOrEqual(parentRight, var, 0, 5);
                    }
                } else if (guideEnd != -1 && rtlLeftToRight) {
                    SolverVariable parentRight = system.createObjectVariable(right);
                    SolverVariable parentLeft = system.createObjectVariable(left);
                    system.addGreaterOrEqual(var, parentLeft, 0, 5);
                    system.addGreaterOrEqual(parentRight, var, 0, 5);
                }
                needsUpdate = false;
                return;
            }
        }
        if (guideBegin != -1) {
            SolverVariable var = system.createObjectVariable(anchor);
            SolverVariable parentLeft = system.createObjectVariable(left);
            // Places the guideline guideBegin units after the parent's near edge at strength 8;
            // for example, guideBegin 24 with the near edge at 0 gives 24.
            system.addEquality(var, parentLeft, guideBegin, 8);
            if (rtlLeftToRight) {
                SolverVariable parentRight = system.createObjectVariable(right);
                system.addGreaterOrEqual(parentRight, var, 0, 5);
            }
        } else if (guideEnd != -1) {
            SolverVariable var = system.createObjectVariable(anchor);
            SolverVariable parentRight = system.createObjectVariable(right);
            // The offset is negated so the guideline sits guideEnd units before the far edge; for
            // example, guideEnd 16 with the far edge at 400 gives 384.
            system.addEquality(var, parentRight, -guideEnd, 8);
            if (rtlLeftToRight) {
                SolverVariable parentLeft = system.createObjectVariable(left);
                system.addGreaterOrEqual(var, parentLeft, 0, 5);
                system.addGreaterOrEqual(parentRight, var, 0, 5);
            }
        } else if (this.guidePercent != -1f) {
            SolverVariable var = system.createObjectVariable(anchor);
            SolverVariable parentRight = system.createObjectVariable(right);
            float percent = this.guidePercent;
            // The row gives the guideline a weight of -1 and the parent's far edge a weight equal
            // to the percent, so at a zero constant the guideline equals percent times that edge;
            // for example, 0.25 of 400 is 100.
            ArrayRow row = system.createRow();
            row.variables.put(var, -1f);
            row.variables.put(parentRight, percent);
            system.addConstraint(row);
        }
    }

    @Override
    public final boolean allowsSolving() {
        return true;
    }

    /**
     * With orientation 0 only anchor types 2 and 4 return the active anchor, and with orientation
     * 1 only types 1 and 3 do; every other type gives null.
     */
    @Override
    public final ConstraintAnchor getAnchor(int anchorId) {
        switch (Defaults.getAnchorType(anchorId)) {
            case 2:
            case 4:
                return orientation == 0 ? anchor : null;
            case 1:
            case 3:
                return orientation == 1 ? anchor : null;
            default:
                return null;
        }
    }

    @Override
    public final boolean hasPendingResolve() {
        return needsUpdate;
    }

    @Override
    public final boolean hasPendingUpdate() {
        return needsUpdate;
    }
}
