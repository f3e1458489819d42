/*
 * Wires a page indicator's parts around one shared data object. The constructor hands the same
 * instance to the drawer and the animator, and the calculator receives it on each calculateOffset
 * call. draw, initAttributes and updateState forward to the drawer or the animator.
 */
package com.mivilin.joinme;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Pair;

public class PageIndicatorController {
    private com.rd.draw.data.a indicatorData;
    private PageIndicatorDrawer renderer;
    private IndicatorCalculator calculator;
    private IndicatorAnimator animator;

    public PageIndicatorController() {
        indicatorData = new com.rd.draw.data.a();
        renderer = new PageIndicatorDrawer(this.indicatorData);
        calculator = new IndicatorCalculator();
        animator = new IndicatorAnimator(this.indicatorData);
    }

    public void draw(Canvas canvas) {
        this.renderer.draw(canvas);
    }

    /**
     * Creates a fresh instance only if the field is null; otherwise returns the one the drawer and
     * animator were built with.
     */
    public com.rd.draw.data.a getIndicatorData() {
        if(this.indicatorData == null) {
            this.indicatorData = new com.rd.draw.data.a();
        }

        return this.indicatorData;
    }

    public void initAttributes(Context context, AttributeSet attrs) {
        this.animator.initAttributes(context, attrs);
    }

    public Pair<Integer, Integer> calculateOffset(int position, int positionOffset) {
        return this.calculator.calculate(this.indicatorData, position, positionOffset);
    }

    public void updateState(PageIndicatorItem callback) {
        this.renderer.setAnimationListener(callback);
    }
}
