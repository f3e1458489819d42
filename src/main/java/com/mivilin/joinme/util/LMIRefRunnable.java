/*
 * A Runnable that carries one reference, so code can later ask which object a queued task belongs
 * to.
 */
package com.mivilin.joinme.util;

public abstract class  LMIRefRunnable <T> implements Runnable{

    private T mRef;

    public LMIRefRunnable(T pRef) {
        mRef = pRef;
    }

    public T getRef() {
        return mRef;
    }

    public boolean isSameRef(T pOther) {
        // A null argument fails the instanceof test and gives false. Any other value is compared
        // with mRef.equals.
        if (pOther instanceof Object) {
            if (mRef.equals(pOther)) {
                return true;
            }
        }

        return false;
    }
}
