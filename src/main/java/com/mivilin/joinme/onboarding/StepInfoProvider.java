package com.mivilin.joinme.onboarding;

import com.mivilin.joinme.StepInfo;

/**
 * Provides the step index and the button label of a given tag
 */
public interface StepInfoProvider {
    /**
     * Get the step index and the button label of a given tag
     * @return Pair of the step index and the string resource of the button label
     */
    StepInfo<Integer, Integer> getStepInfo(String tag);
}
