/*
 * Checks MeetingCodeFormatter, a text watcher attached to an EditText that reformats meeting codes
 * as they are entered. Each test edits the field's Editable directly, which fires the watcher just
 * as typing would.
 */
package com.mivilin.joinme;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeetingCodeFormatterTest {

    private static EditText codeField() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.addTextChangedListener(new MeetingCodeFormatter());
        return field;
    }

    @Test
    public void digitsAreGroupedThreeByThreeAndCutAtNine() {
        EditText field = codeField();
        // The "a" and the space are dropped, the digits are grouped 3-3-3, and the tenth and
        // eleventh digits, "01", are cut off.
        field.getText().insert(0, "12a3456 78901");
        assertEquals("123-456-789", field.getText().toString());
    }

    @Test
    public void cursorStaysAfterTheTypedDigitWhenADashIsInserted() {
        EditText field = codeField();
        field.getText().insert(0, "123");
        // Inserting "4" at the cursor after "123" adds a dash in front of it, yet the cursor ends
        // at 5, after the 4.
        field.getText().insert(field.getSelectionEnd(), "4");
        assertEquals("123-4", field.getText().toString());
        assertEquals(5, field.getSelectionEnd());
    }

    @Test
    public void personalLinkNamesStartingWithALetterAreLeftAlone() {
        EditText field = codeField();
        // A leading letter marks a personal link name, so the digits that follow are not grouped.
        field.getText().insert(0, "ann2024");
        assertEquals("ann2024", field.getText().toString());
    }
}
