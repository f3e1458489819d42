/*
 * Keeps a full-name field within a per-part length limit and normalises its spacing after every
 * edit, reverting edits that push a part over the limit.
 */
package com.mivilin.joinme.viewer;

import android.text.Editable;
import android.text.TextWatcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.mivilin.joinme.util.Pair2;
import com.mivilin.joinme.util.PhoneTextUtils;

public class PeerNameWatcher implements TextWatcher {

    private static final Logger log = LoggerFactory.getLogger(PeerNameWatcher.class);

    /**
     * Text before the current edit, captured in beforeTextChanged and used to undo an edit that
     * makes a name part too long.
     */
    private String previousText;
    private final int maxLength;

    public PeerNameWatcher(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public void afterTextChanged(Editable text) {
        String newText = text.toString();

        String replaceWith;

        Pair2<String, String> names = PhoneTextUtils.splitFullName(newText);
        // With maxLength 30, typing a 31st character into either part restores the previous text.
        // Otherwise the parts are rejoined by joinTrimmed, and a trailing space is kept so the
        // second name can be started.
        if (names.first.length() > maxLength || names.second.length() > maxLength) {
            replaceWith = PhoneTextUtils.nullToEmpty(previousText);
            log.debug("Invalid name, revert to: " + previousText);
        } else {
            boolean endsWithSpace = (newText.length() > 0) && (newText.charAt(newText.length() - 1) == ' ');
            replaceWith = PhoneTextUtils.joinTrimmed(names.first, names.second) + (endsWithSpace ? " " : "");
            // replace triggers this watcher again; returning null when the text is unchanged ends
            // that second pass.
            if (replaceWith.equals(newText)) {
                replaceWith = null;
            } else {
                log.debug("Sanitize to: " + replaceWith);
            }
        }
        if (replaceWith != null) {
            text.replace(0, text.length(), replaceWith);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
