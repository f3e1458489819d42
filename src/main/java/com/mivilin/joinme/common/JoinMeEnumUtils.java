/*
 * Reads the integer code of an enum constant by calling its public getValue() method reflectively.
 * It returns 0, after a report, when the argument is null, is not an enum, lacks that method or
 * returns something other than an Integer.
 */
package com.mivilin.joinme.common;

import com.mivilin.joinme.util.LMIException;

import java.io.InvalidClassException;
import java.lang.reflect.Method;
import java.security.InvalidParameterException;

public class JoinMeEnumUtils
{
    public static final String TAG = "JoinMeEnumUtils";

    public static int getEnumValue(Object object)
    {
        int ret = 0;
        if (!(object instanceof Object))
        {
            LMIException.handleException(TAG, new NullPointerException());
        }
        else if (!object.getClass().isEnum())
        {
            LMIException.handleException(TAG, new InvalidClassException(""));
        }
        else
        {
            try
            {
                Class<Integer> clazzInt = Integer.class;
                Method method = object.getClass().getMethod("getValue");
                Object intValue = method.invoke(object);
                // invoke boxes an int-returning getValue into an Integer, so that case passes; a
                // long or String return is reported instead.
                if (clazzInt.isAssignableFrom(intValue.getClass()))
                {
                    ret = (Integer) intValue;
                }
                else
                {
                    LMIException.handleException(TAG, new InvalidParameterException());
                }
            }
            catch (Exception e)
            {
                LMIException.handleException(TAG, e);
            }
        }
        return ret;
    }
}
