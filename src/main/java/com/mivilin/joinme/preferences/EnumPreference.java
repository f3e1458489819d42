/*
 * Backs a list preference with the constants of an enum type. Each constructor passes its
 * arguments to the matching ListPreference constructor and then fills the list from the enum. The
 * entries shown are the constant names, and the stored values are the ordinals as strings: for an
 * enum {LOW, HIGH} the entries are "LOW","HIGH" and the values are "0","1".
 */
package com.mivilin.joinme.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.preference.ListPreference;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public class EnumPreference<T extends Enum<T>> extends ListPreference {
    public EnumPreference(@NotNull Class<T> enumType, @NotNull Context context, @NotNull AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setValues(enumType);
    }

    public EnumPreference(@NotNull Class<T> enumType, @NotNull Context context, @NotNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setValues(enumType);
    }

    public EnumPreference(@NotNull Class<T> enumType, @NotNull Context context, @NotNull AttributeSet attrs) {
        super(context, attrs);
        setValues(enumType);
    }

    public EnumPreference(@NotNull Class<T> enumType, @NotNull Context context) {
        super(context);
        setValues(enumType);
    }

    private void setValues(@NotNull Class<T> enumType) {
        Object[] enumConstants = enumType.getEnumConstants();
        // getEnumConstants returns null for a class that is not an enum, and this check throws at
        // that point.
        Intrinsics.checkNotNull(enumConstants);

        // Constants come in declaration order, so reordering or inserting constants changes which
        // constant a persisted ordinal string maps to.
        T[] values = (T[]) enumConstants;

        CharSequence[] entries = new CharSequence[values.length];
        for (int i = 0; i < values.length; i++) {
            entries[i] = values[i].name();
        }
        setEntries(entries);

        CharSequence[] entryValues = new CharSequence[values.length];
        for (int i = 0; i < values.length; i++) {
            entryValues[i] = String.valueOf(values[i].ordinal());
        }
        setEntryValues(entryValues);
    }

    /**
     * Stores the ordinal string so it matches entryValues; for example, setValue(HIGH) stores "1".
     */
    public final void setValue(@NonNull T value) {
        super.setValue(String.valueOf(value.ordinal()));
    }
}
