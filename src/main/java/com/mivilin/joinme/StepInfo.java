package com.mivilin.joinme;

/**
 * Step info of an onboarding page (TagStepInfoProvider): the index of its progress dot and the
 * string resource of the next button's label.
 */
public final class StepInfo<F, S> {
    private final F dotIndex;
    private final S buttonTextRes;

    public StepInfo(F dotIndex, S buttonTextRes) {
        this.dotIndex = dotIndex;
        this.buttonTextRes = buttonTextRes;
    }

    public F getDotIndex() {
        return dotIndex;
    }

    public S getButtonTextRes() {
        return buttonTextRes;
    }
}
