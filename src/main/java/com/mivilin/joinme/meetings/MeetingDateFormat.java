/*
 * Turns a meeting instant into text for the meetings screens. formatDate gives a localized today
 * or tomorrow label when the date falls on those days, and a medium date otherwise. formatTime
 * gives a time of day in the device's 12- or 24-hour style, and is24HourFormat reports that
 * setting. One shared instance serves all callers, and each result depends only on the passed
 * context and instant.
 */
package com.mivilin.joinme.meetings;

import android.content.Context;
import android.text.format.DateFormat;

import com.mivilin.joinme.R;
import kotlin.jvm.internal.Intrinsics;
import com.mivilin.joinme.util.DateTimeUtils;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.ReadableInstant;

public final class MeetingDateFormat {

    /**
     * Shared instance; the private constructor below keeps callers on it.
     */
    public static final MeetingDateFormat instance = new MeetingDateFormat();

    private MeetingDateFormat() {
    }

    public final String formatDate(Context context, ReadableInstant date) {
        String result;
        label25:
        {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(date, "date");
            // Today is checked before tomorrow, and only a date that is neither reaches the medium
            // date format, so a meeting two days out prints as a plain date.
            if (DateTimeUtils.isToday(date)) {
                result = context.getString(R.string.IOS_IPAD_HOMESCREEN_MEETING_START_DATE_TODAY);
                Intrinsics.checkNotNullExpressionValue(result, "context.getString(R.stri…MEETING_START_DATE_TODAY)");
            } else if (DateTimeUtils.isTomorrow(date)) {
                result = context.getString(R.string.IOS_IPAD_HOMESCREEN_MEETING_START_DATE_TOMORROW);
                Intrinsics.checkNotNullExpressionValue(result, "context.getString(R.stri…TING_START_DATE_TOMORROW)");
            } else {
                // LocalDate keeps only the calendar day of the instant, read in the instant's own
                // zone, so a DateTime the caller moved into the meeting zone shows that zone's
                // day.
                result = DateFormat.getMediumDateFormat(context).format(new LocalDate(date).toDate());
                Intrinsics.checkNotNullExpressionValue(result, "getMediumDateFormat(cont…LocalDate(date).toDate())");
            }
        }
        return result;
    }

    public final String formatTime(Context context, ReadableInstant date) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(date, "date");
        // The time fields are read in the instant's own zone, and the device time format then
        // renders them, for example as 10:00 AM or 10:00.
        String formatted = DateFormat.getTimeFormat(context).format(new LocalDateTime(date).toDate());
        Intrinsics.checkNotNullExpressionValue(formatted, "getTimeFormat(context).f…lDateTime(date).toDate())");
        return formatted;
    }

    /**
     * DateFormat 自动根据手机系统设置的时间格式进行转换。也就是说这个方法可以判断当前手机是否是24小时时间制。
     *
     * @param context 上下文对象，用于获取系统服务和资源。
     * @return true 表示当前手机是24小时时间制，false 表示不是。
     */
    public final boolean is24HourFormat(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        boolean format = DateFormat.is24HourFormat(context);

        return format;
    }
}
