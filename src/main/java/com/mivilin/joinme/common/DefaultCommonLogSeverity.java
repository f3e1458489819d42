/*
 * Holds the default log severity, Info, in the static VALUE; the private constructor leaves
 * INSTANCE as its only object.
 */
package com.mivilin.joinme.common;

import com.mivilin.joinme.common.enums.CommonLogSeverityLevel;

public final class DefaultCommonLogSeverity
{
    public static final DefaultCommonLogSeverity INSTANCE = new DefaultCommonLogSeverity();

    public static final CommonLogSeverityLevel VALUE;

    static
    {
        VALUE = CommonLogSeverityLevel.Info;
    }


    private DefaultCommonLogSeverity()
    {

    }

}
