package com.mivilin.joinme;

public interface CallerInfo {

    /**
     * Next caller up the chain; implementations decide where it ends.
     */
    CallerInfo getParent();

    /**
     * The stack frame for this element.
     */
    StackTraceElement getStackFrame();

}
