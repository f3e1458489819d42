/*
 * Each time the first-name field changes, validate checks the new first-name text and the current
 * last-name text from the same dialog view, and both must pass PhoneTextUtils.isValidLength. The
 * MDButton is handed to the TextValidator base.
 */
package com.mivilin.joinme.profile;

import android.text.Editable;
import android.view.View;

import com.afollestad.materialdialogs.internal.MDButton;
import kotlin.jvm.internal.Intrinsics;
import com.mivilin.joinme.TextValidator;
import com.mivilin.joinme.ViewIds;
import com.mivilin.joinme.ui.view.KeyboardAwareEditText;
import com.mivilin.joinme.util.PhoneTextUtils;

public final class FirstNameWatcher extends TextValidator {

    final View customView;

    FirstNameWatcher(MDButton valid, View customView) {
        super(valid);
        this.customView = customView;
    }

    @Override
    public boolean validate(Editable s) {
        Intrinsics.checkNotNullParameter(s, "s");
        // The last name is looked up again from customView on every call, so each edit is judged
        // against the other field's current text.
        KeyboardAwareEditText dialogLastName = customView.findViewById(ViewIds.lastNameEdit);
        String lastNameString = String.valueOf(dialogLastName.getText());
        String firstNameString = s.toString();
        return PhoneTextUtils.isValidLength(firstNameString) && PhoneTextUtils.isValidLength(lastNameString);
    }
}
