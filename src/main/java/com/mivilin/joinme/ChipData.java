/*
 * Copies the fields of a recipient entry once, in the constructor, for one chip. It adds a mutable
 * highlight flag and an optional custom label that replaces the entry's destination as the shown
 * text. getDisplayedText reads the destination from the entry again rather than using the copied,
 * trimmed field.
 */
package com.mivilin.joinme;

import android.text.TextUtils;

class ChipData {

    private final CharSequence displayName;
    private final CharSequence destination;
    private final long contactId;
    private final long dataId;
    private final String lookupKey;
    private final Long directoryId;
    private final com.android.ex.chips.RecipientEntry recipientEntry;

    private boolean highlighted = false;
    private CharSequence customDisplayName;

    public ChipData(com.android.ex.chips.RecipientEntry recipientEntryItem) {
        displayName = recipientEntryItem.getDisplayName();
        // Stored trimmed, so getDestination and toString can differ from the entry's raw
        // destination by surrounding whitespace.
        destination = recipientEntryItem.getDestination().trim();
        contactId = recipientEntryItem.getContactId();
        dataId = recipientEntryItem.getDataId();
        lookupKey = recipientEntryItem.getLookupKey();
        directoryId = recipientEntryItem.getDirectoryId();
        recipientEntry = recipientEntryItem;
    }

    public long getContactId() {
        return contactId;
    }

    public Long getDirectoryId() {
        return directoryId;
    }

    public long getDataId() {
        return dataId;
    }

    public com.android.ex.chips.RecipientEntry getRecipientEntry() {
        return recipientEntry;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    // The custom display name if set, otherwise the untrimmed destination of the entry
    public CharSequence getDisplayedText() {
        return !TextUtils.isEmpty(customDisplayName) ? customDisplayName : recipientEntry.getDestination();
    }

    public CharSequence getDestination() {
        return destination;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setCustomDisplayName(String displayName) {
        // Null or empty is stored as is, so getDisplayedText falls back to the destination. Other
        // values are trimmed: "  Team  " becomes "Team", and an all-space "   " becomes empty,
        // which also falls back.
        if (TextUtils.isEmpty(displayName)) customDisplayName = displayName;
        else customDisplayName = displayName.trim();
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public String toString() {
        // Gives the display name followed by the trimmed destination in angle brackets; display
        // name X and destination d give "X <d>".
        return displayName + " <" + destination + ">";
    }
}
