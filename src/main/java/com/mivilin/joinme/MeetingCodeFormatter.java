/*
 * Reformats an editable field into a meeting code each time its text changes. It keeps only ASCII
 * digits, groups them three-three-three with dashes and drops anything past nine digits, so
 * "12a3456789012" becomes "123-456-789". The buffer holds the last formatted text, which stops the
 * replace call, which fires this watcher again, from looping. Text starting with a letter is left
 * as typed.
 */
package com.mivilin.joinme;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeetingCodeFormatter implements TextWatcher {

    private static final Logger LOG = LoggerFactory.getLogger(MeetingCodeFormatter.class);

    /**
     * Last formatted output, shared across calls; it must survive between them for the equality
     * check to work.
     */
    private final StringBuffer buffer;

    public MeetingCodeFormatter() {
        buffer = new StringBuffer();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String code = s.toString();

        // Skips text equal to the last output (the watcher's own replace), empty text, and text
        // whose first character is a letter.
        if (!code.contentEquals(buffer.toString()) && code.length() != 0 && !Character.isLetter(code.charAt(0))) {
            buffer.setLength(0);

            int selStart = Selection.getSelectionStart(s);
            int selEnd = Selection.getSelectionEnd(s);
            int numCount = 0;

            for (int i = 0; i < code.length(); ++i) {
                char ch = code.charAt(i);

                if (ch >= '0' && ch <= '9') {
                    // numCount counts dashes too, so it is 3 after the first group and 7 after the
                    // second; the fourth digit arrives at 3 and gets a dash first.
                    if (numCount == 3 || numCount == 7) {
                        buffer.append('-');
                        ++numCount;
                    }
                    buffer.append(ch);
                    ++numCount;
                }
                // Eleven characters means nine digits plus two dashes, so further input is
                // discarded.
                if (numCount == 11) {
                    break;
                }
            }
            s.replace(0, code.length(), buffer.toString());

            try {
                // When the cursor lands just behind a dash, it moves past it; selStart 0 indexes
                // -1 and throws, as does a cursor beyond the new text, and the exception is only
                // logged.
                if (buffer.charAt(selStart - 1) == '-') {
                    ++selStart;
                    ++selEnd;
                }
            } catch (Exception e) {
                LOG.error("Meeting code formatting failed!", e);
            }
            // Clamps both ends to the new length, because removed characters can leave the old
            // positions past the end.
            Selection.setSelection(s, Math.min(buffer.length(),selStart), Math.min(buffer.length(), selEnd));
        }
    }
}
