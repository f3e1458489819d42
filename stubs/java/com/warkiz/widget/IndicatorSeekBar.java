// Stands in for IndicatorSeekBar of the indicator-seekbar library (com.warkiz.widget), which no
// registry serves: a plain SeekBar; its callers only read getProgress().
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {

    public IndicatorSeekBar(Context context) {
        super(context);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
