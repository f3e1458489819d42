/*
 * Names the kinds of entries in an "m_Path" array. AnnotationTypePath looks them up only by name,
 * so the integer in mValue is not used there.
 */
package com.mivilin.joinme.common.annotations;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

enum EPathComponentType {
    close(0),
    move(1),
    line(2),
    curve(3),
    arc(4);

    private final static Logger log = LoggerFactory.getLogger(EPathComponentType.TAG);
    private static final String TAG = "EPathComponentType";
    public int mValue;

    EPathComponentType(int which) {
        mValue = which;
    }

    public static EPathComponentType getByName(String name) {
        // valueOf matches the exact constant name, so "curve" resolves but "Curve" does not.
        EPathComponentType ret = EPathComponentType.valueOf(name);
        if (!(ret instanceof EPathComponentType)) {
            log.error("EPathComponentType enum not found for name: " + name);
        }

        return ret;
    }


}
