/*
 * Models a zero-thickness horizontal or vertical line placed against its parent in one of three
 * ways: a pixel offset from the parent's start edge, an offset back from its end edge, or a
 * fraction of its size. It exposes a single anchor, top when horizontal and left when vertical,
 * and that anchor fills both anchor collections. addToSolver turns the active placement into
 * solver equalities or a percent row. updateSolverDimension records the same placement as
 * resolution-node dependencies, and updateFromSolver reads the solved anchor value back into a
 * position spanning the whole parent. Each of these three returns early when there is no parent.
 */
package com.mivilin.joinme;

import java.util.ArrayList;

/**
 * A virtual widget represented by a horizontal or vertical line. It is positioned by a percent
 * of its parent or by an offset from the parent's begin or end.
 */
public class Guideline extends Node {
    /**
     * The setters keep at most one of percent, beginOffset and endOffset different from -1, which
     * marks a mode as unset. With all three unset, no position along the guideline's axis is
     * constrained.
     */
    protected float percent = -1;
    protected int beginOffset = -1;
    protected int endOffset = -1;
    /**
     * The only anchor the guideline exposes; setOrientation swaps it between top and left.
     */
    private Anchor anchor = top;
    private int orientation = 0;
    private boolean useRtlPercent = false;
    private int cacheMode = 0;
    private EmptyPlaceholder solverCache = new EmptyPlaceholder();
    private int anchorMode = 8;

    /**
     * Replaces the inherited anchor list and every listAnchors slot with the one anchor, so
     * lookups through either collection see only it.
     */
    public Guideline() {
        anchors.clear();
        anchors.add(anchor);
        int size = listAnchors.length;
        for (int i = 0; i < size; i++) {
            listAnchors[i] = anchor;
        }
    }

    @Override
    public void updateFromSolver(SolverSystem system) {
        if (getParent() == null) {
            return;
        }
        int value = system.getValue(anchor);
        if (orientation == 1) {
            setX(value);
            setY(0);
            setHeight(getParent().getHeight());
            setWidth(0);
        } else {
            setX(0);
            setY(value);
            setWidth(getParent().getWidth());
            setHeight(0);
        }
    }

    /** @return 0 if it's a horizontal guideline, 1 if it's a vertical one */
    public int getOrientation() {
        return orientation;
    }

    public void setGuideBegin(int margin) {
        // Negative margins are ignored and leave the current mode unchanged.
        if (margin > -1) {
            percent = -1;
            beginOffset = margin;
            endOffset = -1;
        }
    }

    public void setGuideEnd(int margin) {
        if (margin > -1) {
            percent = -1;
            beginOffset = -1;
            endOffset = margin;
        }
    }

    public void setGuidePercent(float ratio) {
        // Any ratio above -1 is accepted, including values outside 0..1.
        if (ratio > -1) {
            percent = ratio;
            beginOffset = -1;
            endOffset = -1;
        }
    }

    /**
     * Sets the orientation of the Guideline
     *
     * @param orientation 0 for horizontal, 1 for vertical
     */
    public void setOrientation(int orientation) {
        // Returning early on an unchanged orientation skips the rebuild; otherwise both anchor
        // collections are refilled with the new anchor, exactly as in the constructor.
        if (this.orientation == orientation) {
            return;
        }
        this.orientation = orientation;
        anchors.clear();
        if (this.orientation == 1) {
            anchor = left;
        } else {
            anchor = top;
        }
        anchors.add(anchor);
        int size = listAnchors.length;
        for (int i = 0; i < size; i++) {
            listAnchors[i] = anchor;
        }
    }

    @Override
    public void addToSolver(SolverSystem system) {
        // The parent must be a RootNode for this cast to succeed.
        RootNode parent = (RootNode) getParent();
        if (parent == null) {
            return;
        }
        Anchor guideAnchor = parent.getAnchor(Anchor.Type.LEFT);
        Anchor guidePanelAnchor = parent.getAnchor(Anchor.Type.RIGHT);
        Node p = this.parent;
        // Starts with the vertical case (orientation 1), using the parent's left and right anchors
        // and horizontal size mode index 0. The block below switches to top, bottom and index 1
        // for a horizontal guideline.
        boolean parentWrapOrConstrained = p != null && p.sizeModes[0] == SizeMode.WRAP_CONTENT;
        if (orientation == 0) {
            guideAnchor = parent.getAnchor(Anchor.Type.TOP);
            guidePanelAnchor = parent.getAnchor(Anchor.Type.BOTTOM);
            p = this.parent;
            parentWrapOrConstrained = p != null && p.sizeModes[1] == SizeMode.WRAP_CONTENT;
        }
        if (beginOffset != -1) {
            CacheBuffer guideCache = system.createVariable(anchor);
            CacheBuffer parentCache = system.createVariable(guideAnchor);
            // Guide equals parent start plus beginOffset at strength 6; a wrapping parent also
            // gets a weaker strength-5 greater-than relation between its end and the guide.
            system.addEquality(guideCache, parentCache, beginOffset, 6);
            if (parentWrapOrConstrained) {
                parentCache = system.createVariable(guidePanelAnchor);
                system.addGreaterThan(parentCache, guideCache, 0, 5);
            }
        } else if (endOffset != -1) {
            CacheBuffer guideCache = system.createVariable(anchor);
            CacheBuffer parentCache = system.createVariable(guidePanelAnchor);
            // The offset is negated, so endOffset 16 places the guide 16 before the parent end. A
            // wrapping parent gets strength-5 greater-than relations against both of its edges.
            system.addEquality(guideCache, parentCache, -endOffset, 6);
            if (parentWrapOrConstrained) {
                system.addGreaterThan(guideCache, system.createVariable(guideAnchor), 0, 5);
                system.addGreaterThan(parentCache, guideCache, 0, 5);
            }
        } else if (percent != -1) {
            CacheBuffer parentCache = system.createVariable(anchor);
            CacheBuffer parentTopAnchor = system.createVariable(guideAnchor);
            CacheBuffer parentBottomAnchor = system.createVariable(guidePanelAnchor);
            // Percent mode becomes a single row linking the guide to both parent edges, with
            // useRtlPercent passed through.
            system.addConstraint(SolverSystem.createPercentRow(
                    system, parentCache, parentTopAnchor, parentBottomAnchor, percent,
                    useRtlPercent));
        }
    }

    @Override
    public void updateSolverDimension(int side) {
        Node parent = getParent();
        if (parent == null) {
            return;
        }
        if (getOrientation() == 1) {
            top.getResolutionNode().dependsOn(1, parent.top.getResolutionNode(), 0);
            bottom.getResolutionNode().dependsOn(1, parent.top.getResolutionNode(), 0);
            if (beginOffset != -1) {
                left.getResolutionNode().dependsOn(1, parent.left.getResolutionNode(), beginOffset);
                right.getResolutionNode().dependsOn(1, parent.left.getResolutionNode(), beginOffset);
            } else if (endOffset != -1) {
                left.getResolutionNode().dependsOn(1, parent.right.getResolutionNode(), -endOffset);
                right.getResolutionNode().dependsOn(1, parent.right.getResolutionNode(), -endOffset);
            } else if (percent != -1 && parent.getHorizontalSizeMode() == SizeMode.FIXED) {
                int off = (int) (parent.width * percent);
                left.getResolutionNode().dependsOn(1, parent.left.getResolutionNode(), off);
                right.getResolutionNode().dependsOn(1, parent.left.getResolutionNode(), off);
            }
        } else {
            left.getResolutionNode().dependsOn(1, parent.left.getResolutionNode(), 0);
            right.getResolutionNode().dependsOn(1, parent.left.getResolutionNode(), 0);
            if (beginOffset != -1) {
                top.getResolutionNode().dependsOn(1, parent.top.getResolutionNode(), beginOffset);
                bottom.getResolutionNode().dependsOn(1, parent.top.getResolutionNode(), beginOffset);
            } else if (endOffset != -1) {
                top.getResolutionNode().dependsOn(1, parent.bottom.getResolutionNode(), -endOffset);
                bottom.getResolutionNode().dependsOn(1, parent.bottom.getResolutionNode(), -endOffset);
            } else if (percent != -1 && parent.getVerticalSizeMode() == SizeMode.FIXED) {
                int off = (int) (parent.height * percent);
                top.getResolutionNode().dependsOn(1, parent.top.getResolutionNode(), off);
                bottom.getResolutionNode().dependsOn(1, parent.top.getResolutionNode(), off);
            }
        }
    }

    @Override
    public Anchor getAnchor(Anchor.Type anchorType) {
        // Only the anchor on the guideline's own axis is returned. Asking a horizontal guide for
        // LEFT or RIGHT, or a vertical one for TOP or BOTTOM, breaks out of the switch and throws
        // AssertionError, while baseline and center types give null.
        switch (anchorType) {
            case LEFT:
            case RIGHT:
                if (orientation == 1) {
                    return anchor;
                }
                break;
            case TOP:
            case BOTTOM:
                if (orientation == 0) {
                    return anchor;
                }
                break;
            case BASELINE:
            case CENTER:
            case CENTER_X:
            case CENTER_Y:
            case NONE:
                return null;
        }
        throw new AssertionError(anchorType.name());
    }

    @Override
    public ArrayList<Anchor> getAnchors() {
        // Returns the live inherited list, which holds just the one anchor.
        return anchors;
    }

    @Override
    public boolean isGuideline() {
        return true;
    }
}
