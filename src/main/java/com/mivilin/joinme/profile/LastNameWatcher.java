/*
 * Mirror of the first-name check, run when the last-name field changes: validate needs the new
 * last-name text and the current first-name text to both pass PhoneTextUtils.isValidLength. The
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

public final class LastNameWatcher extends TextValidator {

    final View customView;

    LastNameWatcher(MDButton valid, View customView) {
        super(valid);
        this.customView = customView;
    }

    @Override
    public boolean validate(Editable s) {
        Intrinsics.checkNotNullParameter(s, "s");
        // The first name is read again on every call rather than stored, so it always reflects
        // what the other field now holds.
        KeyboardAwareEditText dialogFirstName = customView.findViewById(ViewIds.firstNameEdit);
        String firstNameString = String.valueOf(dialogFirstName.getText());
        String lastNameString = s.toString();
        return PhoneTextUtils.isValidLength(lastNameString) && PhoneTextUtils.isValidLength(firstNameString);
    }
}
