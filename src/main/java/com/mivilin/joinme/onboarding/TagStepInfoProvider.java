/*
 * Maps an onboarding fragment tag to a StepInfo holding its zero-based step index and the string
 * resource for the button label. The tags are the ones FragmentOnboardingNavigator registers,
 * ordered name, PUrl, avatar, preferences.
 */
package com.mivilin.joinme.onboarding;

import kotlin.jvm.internal.Intrinsics;
import com.mivilin.joinme.R;
import com.mivilin.joinme.StepInfo;

/**
 * Provides step info for a given tag
 */
public final class TagStepInfoProvider implements StepInfoProvider {

    @Override
    public StepInfo<Integer, Integer> getStepInfo(String tag) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        int step = 0;
        int label;
        switch (tag) {
            case "EditNameFragment": // 1. Name
                step = 0;
                label = R.string.NEXT;
                break;
            case "EditPurlFragment": // 2. PUrl
                step = 1;
                label = R.string.NEXT;
                break;
            case "AvatarFragment":// 3. Avatar
                step = 2;
                label = R.string.NEXT;
                break;
            case "MeetingPreferencesFragment": // 4. Preferences
                step = 3;
                // Only the last step gets LETS_START instead of NEXT.
                label = R.string.LETS_START;
                break;
            // Any unknown tag yields step 0 with NEXT, the same result as EditNameFragment.
            default:
                label = R.string.NEXT;
                break;
        }
        return new StepInfo<>(step, label);

    }
}
