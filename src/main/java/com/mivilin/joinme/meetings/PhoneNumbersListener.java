/*
 * Callback that receives the new list of international phone numbers whenever it changes.
 */
package com.mivilin.joinme.meetings;

import com.mivilin.joinme.common.SIntlPhoneNumber;

import java.util.List;

public interface PhoneNumbersListener {
    void onPhoneNumbersChanged(List<SIntlPhoneNumber> numbers);
}
