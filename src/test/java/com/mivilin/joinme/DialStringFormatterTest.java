/*
 * Checks how DialStringFormatter.formatTarget turns a call line into one dial string: the number's
 * digits, then the access code and any passcode, separated by commas that a dialer treats as
 * pauses.
 */
package com.mivilin.joinme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mivilin.joinme.common.SIntlPhoneNumber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DialStringFormatterTest {

    @Test
    public void phoneLineDialsNumberThenAccessCodeThenPasscode() {
        SIntlPhoneNumber number = new SIntlPhoneNumber("Boston", "+1 (617) 555-0100", "US", "United States",
                "North America", 1);
        CallInfo line = new DefaultPhoneLine(number, "123 456 789", Collections.singletonList(number), "*3 4711#");
        // "+1 (617) 555-0100" keeps only the plus and digits, then come two commas and "123456789"
        // with spaces removed, then one comma and the passcode "*3 4711#", which comes out as
        // "*4711".
        assertEquals("+16175550100,,123456789,*4711", DialStringFormatter.formatTarget(line));
    }

    @Test
    public void callInNumbersDialWithoutPasscodeAndLeaveOutAnEmptyAccessCode() {
        assertEquals("+442079460000,,987654321",
                DialStringFormatter.formatTarget(new CallInNumbers("+44 20 7946 0000", "987-654-321")));
        // An empty access code drops the commas as well, and a null line gives null.
        assertEquals("+442079460000", DialStringFormatter.formatTarget(new CallInNumbers("+44 20 7946 0000", "")));
        assertNull(DialStringFormatter.formatTarget(null));
    }
}
