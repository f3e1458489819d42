package com.mivilin.joinme;

/**
 * Base of the property references; kotlin.jvm.internal.CallableReference keeps the receiver, owner,
 * name and signature and computes the reflected form once.
 */
public abstract class CallableReference extends kotlin.jvm.internal.CallableReference implements KCallable {
    public CallableReference() {
    }

    protected CallableReference(Object receiver, Class owner, String name, String signature, boolean isTopLevel) {
        super(receiver, owner, name, signature, isTopLevel);
    }

    /**
     * Without kotlin-reflect the reflected form is the reference itself, which is a KCallable.
     */
    @Override
    public KCallable compute() {
        return (KCallable) super.compute();
    }
}
