/*
 * Converts a generated PstnInfo into a plain object holding dial-in details: four strings, a flag,
 * a default SIntlPhoneNumber and a list of SIntlPhoneNumber. The constructor does all the work
 * once. Each value passes DeviceUtils.requireNonNull and then Kotlin's
 * Intrinsics.checkNotNullExpressionValue, which throws NullPointerException with the quoted text
 * when the value is null. After construction the fields are final and are only read through the
 * getters.
 */
package com.mivilin.joinme.common;

import com.mivilin.joinme.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import com.mivilin.joinme.IntRanges;
import com.mivilin.joinme.common.generated.IntlPhoneNumber;
import com.mivilin.joinme.common.generated.PstnInfo;
import com.mivilin.joinme.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SPSTNInfo {
    private final String conferenceAccessCode;
    private final String conferenceModeratorPin;
    private final String conferenceOrganizerCode;
    private final String conferencePhoneNumber;
    private final SIntlPhoneNumber defaultIntlPhoneNumber;
    private final List<SIntlPhoneNumber> _intlPhoneNumberList;
    private final boolean isUseOwnConferenceLine;

    public SPSTNInfo(PstnInfo pstnInfo) {
        // Throws at once if the caller passes null, before any field is read.
        Intrinsics.checkNotNullParameter(pstnInfo, "pstnInfo");
        Object nonNull = DeviceUtils.requireNonNull(pstnInfo.conferencePhoneNumber());
        Intrinsics.checkNotNullExpressionValue(nonNull, "nonNull(pstnInfo.conferencePhoneNumber())");
        this.conferencePhoneNumber = (String) nonNull;
        nonNull = DeviceUtils.requireNonNull(pstnInfo.conferenceAccessCode());
        Intrinsics.checkNotNullExpressionValue(nonNull, "nonNull(pstnInfo.conferenceAccessCode())");
        this.conferenceAccessCode = (String) nonNull;
        nonNull = DeviceUtils.requireNonNull(pstnInfo.conferenceOrganizerCode());
        Intrinsics.checkNotNullExpressionValue(nonNull, "nonNull(pstnInfo.conferenceOrganizerCode())");
        this.conferenceOrganizerCode = (String) nonNull;
        nonNull = DeviceUtils.requireNonNull(pstnInfo.conferenceModeratorPin());
        Intrinsics.checkNotNullExpressionValue(nonNull, "nonNull(pstnInfo.conferenceModeratorPin())");
        this.conferenceModeratorPin = (String) nonNull;
        nonNull = DeviceUtils.requireNonNull(pstnInfo.useOwnConferenceLine());
        Intrinsics.checkNotNullExpressionValue(nonNull, "nonNull(pstnInfo.useOwnConferenceLine())");
        // The cast unboxes into the primitive field; the null check just above keeps this from
        // failing on unboxing.
        this.isUseOwnConferenceLine = (Boolean) nonNull;
        nonNull = DeviceUtils.requireNonNull(pstnInfo.defaultIntlPhoneNumber());
        Intrinsics.checkNotNullExpressionValue(nonNull, "nonNull(pstnInfo.defaultIntlPhoneNumber())");
        IntlPhoneNumber ipn = (IntlPhoneNumber) nonNull;
        // The default number is converted the same way as the list entries, so its five strings
        // have the same null requirements.
        this.defaultIntlPhoneNumber = new SIntlPhoneNumber(ipn);
        // Walks the indices that IntRanges.until yields from 0 and intlPhoneNumberListLength(),
        // reading one entry per index.
        Iterable indices = IntRanges.until(0, pstnInfo.intlPhoneNumberListLength());
        List<SIntlPhoneNumber> numbers = new ArrayList<>();
        Iterator iterator = indices.iterator();

        while (iterator.hasNext()) {
            // The cast requires the iterator to be an IntIterator; nextInt returns the index as a
            // primitive.
            int index = ((IntIterator) iterator).nextInt();
            nonNull = DeviceUtils.requireNonNull(pstnInfo.intlPhoneNumberList(index));
            Intrinsics.checkNotNullExpressionValue(nonNull, "nonNull(pstnInfo.intlPhoneNumberList(it))");
            IntlPhoneNumber number = (IntlPhoneNumber) nonNull;
            // Entries are added in index order, so the list keeps the order of the source.
            numbers.add(new SIntlPhoneNumber(number));
        }

        // The same ArrayList is kept, and getIntlPhoneNumberList returns this instance, so a
        // caller's changes show up in this object.
        this._intlPhoneNumberList = numbers;
    }

    public final String getConferenceAccessCode() {
        return this.conferenceAccessCode;
    }

    public final String getConferenceModeratorPin() {
        return this.conferenceModeratorPin;
    }

    public final String getConferenceOrganizerCode() {
        return this.conferenceOrganizerCode;
    }

    public final String getConferencePhoneNumber() {
        return this.conferencePhoneNumber;
    }

    public final SIntlPhoneNumber getDefaultIntlPhoneNumber() {
        return this.defaultIntlPhoneNumber;
    }

    public final List<SIntlPhoneNumber> getIntlPhoneNumberList() {
        return this._intlPhoneNumberList;
    }

    public final boolean isUseOwnConferenceLine() {
        return this.isUseOwnConferenceLine;
    }
}
