/*
 * Android preference for choosing a CommonLogSeverityLevel; every constructor sets the default to
 * the ordinal of DefaultCommonLogSeverity.VALUE, written as a string.
 */
package com.mivilin.joinme.common.preferences;

import android.content.Context;
import android.util.AttributeSet;

import com.mivilin.joinme.common.DefaultCommonLogSeverity;
import com.mivilin.joinme.common.enums.CommonLogSeverityLevel;
import com.mivilin.joinme.preferences.EnumPreference;

public final class CommonLogServerityPreference extends EnumPreference<CommonLogSeverityLevel>
{
    /**
     * Android uses this two-argument form when it inflates preferences from XML.
     */
    public CommonLogServerityPreference(Context context, AttributeSet attributeSet) {
        super(CommonLogSeverityLevel.class, context, attributeSet);
        // Runs after super, so it replaces any default set during construction. The stored value
        // is an ordinal (ordinal 2 is stored as "2"), so reordering the enum constants changes
        // what saved values mean.
        setDefaultValue(String.valueOf(DefaultCommonLogSeverity.VALUE.ordinal()));
    }

    public CommonLogServerityPreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(CommonLogSeverityLevel.class, context, attributeSet, defStyleAttr);
        setDefaultValue(String.valueOf(DefaultCommonLogSeverity.VALUE.ordinal()));
    }

    public CommonLogServerityPreference(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(CommonLogSeverityLevel.class, context, attributeSet, defStyleAttr, defStyleRes);
        setDefaultValue(String.valueOf(DefaultCommonLogSeverity.VALUE.ordinal()));
    }

    public CommonLogServerityPreference(Context context) {
        super(CommonLogSeverityLevel.class, context);
        setDefaultValue(String.valueOf(DefaultCommonLogSeverity.VALUE.ordinal()));
    }
}
