/*
 * Places a zero-size guide edge at the outermost edge of a group of widgets, on one side, for a
 * layout solver. side selects left, right, top or bottom (0 to 3), matching the order of the
 * anchors array in addToSolver. buildRuns links each included widget's anchor run on that side to
 * the chain's own run. applyChain later takes the smallest resolved position for left or top, or
 * the largest for right or bottom. addToSolver expresses the same bound as inequalities in the
 * linear system, and includeInvisible decides whether hidden widgets count.
 */
package com.mivilin.joinme;

import java.util.ArrayList;

public class ConstraintChain extends ConstraintBase {
    private boolean includeInvisible;
    /**
     * Member anchor runs collected by buildRuns and read by applyChain; reset empties this list
     * along with the base state.
     */
    private ArrayList<ChainRun> runList;
    /**
     * 0 left, 1 right, 2 top, 3 bottom. Any other value makes applyChain and buildRuns return
     * early, and makes addToSolver create only the four variables.
     */
    private int side;

    public ConstraintChain() {
        this.side = 0;
        this.runList = new ArrayList<>(4);
        this.includeInvisible = true;
    }

    public void setIncludeInvisible(boolean z) {
        this.includeInvisible = z;
    }

    public void setSide(int i) {
        this.side = i;
    }

    /**
     * Reports visible whatever includeInvisible or the member widgets say.
     */
    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public void reset() {
        // The run list is cleared here too, so a reset chain holds no runs from an earlier pass.
        super.reset();
        this.runList.clear();
    }

    @Override
    public void applyChain() {
        ChainRun chainRun;
        // The start values let the first run win: MAX_VALUE for left and top, where the smallest
        // position is kept, and 0 for right and bottom, where the largest is kept.
        float position = Float.MAX_VALUE;
        int i = this.side;
        if (i == 0) {
            chainRun = this.leftAnchor.getRun();
        } else if (i == 1) {
            chainRun = this.rightAnchor.getRun();
            position = 0.0f;
        } else if (i == 2) {
            chainRun = this.topAnchor.getRun();
        } else if (i == 3) {
            chainRun = this.bottomAnchor.getRun();
            position = 0.0f;
        } else {
            return;
        }
        int size = this.runList.size();
        ChainRun target = null;
        for (int i2 = 0; i2 < size; i2++) {
            ChainRun run = this.runList.get(i2);
            // every run has to be resolved before the chain position is known
            if (run.status != 1) {
                return;
            }
            // Example for side 0: runs at positions 40, 12 and 25 leave the target and position of
            // the run at 12.
            int i3 = this.side;
            if (i3 == 0 || i3 == 2) {
                if (run.position < position) {
                    target = run.target;
                    position = run.position;
                }
            } else {
                if (run.position > position) {
                    target = run.target;
                    position = run.position;
                }
            }
        }
        if (LinearSystem.getMetrics() != null) {
            LinearSystem.getMetrics();
        }
        // With an empty run list nothing is compared, so the target stays null and the position
        // keeps its start value.
        chainRun.target = target;
        chainRun.position = position;
        chainRun.resolve();
        // The opposite edge gets the same target and position, so the chain has no extent along
        // its axis.
        int i4 = this.side;
        if (i4 == 0) {
            this.rightAnchor.getRun().update(target, position);
        } else if (i4 == 1) {
            this.leftAnchor.getRun().update(target, position);
        } else if (i4 == 2) {
            this.bottomAnchor.getRun().update(target, position);
        } else if (i4 == 3) {
            this.topAnchor.getRun().update(target, position);
        }
    }

    @Override
    public void addToSolver(LinearSystem linearSystem) {
        // Filling the array in the order left, right, top, bottom makes each index equal to the
        // matching side value. That is why anchors[side] and node.anchors[side] select the edge in
        // use.
        ConstraintAnchor[] constraintAnchorArr = this.anchors;
        constraintAnchorArr[0] = this.leftAnchor;
        constraintAnchorArr[2] = this.topAnchor;
        constraintAnchorArr[1] = this.rightAnchor;
        constraintAnchorArr[3] = this.bottomAnchor;
        for (int i = 0; i < this.anchors.length; i++) {
            ConstraintAnchor[] constraintAnchorArr2 = this.anchors;
            constraintAnchorArr2[i].solverVariable = linearSystem.createVariable(constraintAnchorArr2[i]);
        }
        int i2 = this.side;
        if (i2 >= 0 && i2 < 4) {
            ConstraintAnchor constraintAnchor = this.anchors[this.side];
            boolean z = false;
            int i3 = 0;
            // Looks for an included widget that stretches along the chain's axis: MATCH_CONSTRAINT
            // horizontally for sides 0 and 1, vertically for 2 and 3. The first match sets the
            // flag and ends the loop.
            while (true) {
                if (i3 >= this.widgetCount) {
                    break;
                }
                Node node = this.widgets[i3];
                if (this.includeInvisible || node.isVisible()) {
                    int i4 = this.side;
                    if (((i4 == 0 || i4 == 1) && node.getHorizontalBehavior() == Node.Behavior.MATCH_CONSTRAINT) || (((i4 == 2 || i4 == 3) && node.getVerticalBehavior() == Node.Behavior.MATCH_CONSTRAINT) == true)) {
                        z = true;
                        break;
                    }
                }
                i3 = i3 + 1;
            }
            int i5 = this.side;
            // The flag is cleared when the container wraps its content on that axis, so a
            // stretching member only counts inside a container that does not wrap.
            if (((i5 == 0 || i5 == 1) ? getContainerNode().getHorizontalBehavior() != Node.Behavior.WRAP_CONTENT : getContainerNode().getVerticalBehavior() != Node.Behavior.WRAP_CONTENT) == false) {
                z = false;
            }
            // Each included widget's edge is bounded by the chain edge, and the flag is passed on
            // to the solver. For left and top the chain variable must be lower than the widget's
            // edge; for right and bottom it must be greater.
            for (int i6 = 0; i6 < this.widgetCount; i6++) {
                Node node2 = this.widgets[i6];
                if (this.includeInvisible || node2.isVisible()) {
                    CacheBuffer createVariable = linearSystem.createVariable(node2.anchors[this.side]);
                    node2.anchors[this.side].solverVariable = createVariable;
                    int i7 = this.side;
                    if (i7 == 0 || i7 == 2) {
                        linearSystem.addLowerThan(constraintAnchor.solverVariable, createVariable, z);
                    } else {
                        linearSystem.addGreaterThan(constraintAnchor.solverVariable, createVariable, z);
                    }
                }
            }
            // The opposite edge is made equal to the chain edge. When no stretching member was
            // found, a second equality with a different last argument also ties the chain edge to
            // one of the root's anchors.
            int i8 = this.side;
            if (i8 == 0) {
                linearSystem.addEquality(this.rightAnchor.solverVariable, this.leftAnchor.solverVariable, 0, 6);
                if (!z) {
                    linearSystem.addEquality(this.leftAnchor.solverVariable, this.root.rightAnchor.solverVariable, 0, 5);
                }
            } else if (i8 == 1) {
                linearSystem.addEquality(this.leftAnchor.solverVariable, this.rightAnchor.solverVariable, 0, 6);
                if (!z) {
                    linearSystem.addEquality(this.leftAnchor.solverVariable, this.root.leftAnchor.solverVariable, 0, 5);
                }
            } else if (i8 == 2) {
                linearSystem.addEquality(this.bottomAnchor.solverVariable, this.topAnchor.solverVariable, 0, 6);
                if (!z) {
                    linearSystem.addEquality(this.topAnchor.solverVariable, this.root.bottomAnchor.solverVariable, 0, 5);
                }
            } else if (i8 == 3) {
                linearSystem.addEquality(this.topAnchor.solverVariable, this.bottomAnchor.solverVariable, 0, 6);
                if (!z) {
                    linearSystem.addEquality(this.topAnchor.solverVariable, this.root.topAnchor.solverVariable, 0, 5);
                }
            }
        }
    }

    @Override
    public void buildRuns(int i) {
        ChainRun chainRun;
        // Does nothing without a root or when the root's validate(2) check fails.
        if (this.root != null) {
            if (!((RootNode) this.root).validate(2)) {
                return;
            }
            int i2 = this.side;
            if (i2 == 0) {
                chainRun = this.leftAnchor.getRun();
            } else if (i2 == 1) {
                chainRun = this.rightAnchor.getRun();
            } else if (i2 == 2) {
                chainRun = this.topAnchor.getRun();
            } else if (i2 != 3) {
                return;
            } else {
                chainRun = this.bottomAnchor.getRun();
            }
            chainRun.setDirection(5);
            // Cross-axis anchors get no target and a zero position; only the chosen side and its
            // opposite carry the chain's result.
            int i3 = this.side;
            if (i3 == 0 || i3 == 1) {
                this.topAnchor.getRun().update(null, 0.0f);
                this.bottomAnchor.getRun().update(null, 0.0f);
            } else {
                this.leftAnchor.getRun().update(null, 0.0f);
                this.rightAnchor.getRun().update(null, 0.0f);
            }
            // Cleared before refilling so that repeated builds do not keep runs from earlier
            // passes.
            this.runList.clear();
            RunEntry run;
            for (int i4 = 0; i4 < this.widgetCount; i4++) {
                Node node = this.widgets[i4];
                if (this.includeInvisible || node.isVisible()) {
                    int i5 = this.side;
                    if (i5 == 0) {
                        run = node.leftAnchor.getRun();
                    } else if (i5 == 1) {
                        run = node.rightAnchor.getRun();
                    } else if (i5 == 2) {
                        run = node.topAnchor.getRun();
                    } else {
                        run = i5 == 3 ? node.bottomAnchor.getRun() : null;
                    }
                    if (run != null) {
                        this.runList.add(run);
                        // Linking connects each member run to the chain run; applyChain then reads
                        // each member's status and position.
                        run.link(chainRun);
                    }
                }
            }
        }
    }
}
