/*
 * Checks the order in which DialInfoFactory.findDefaultNumber picks a number from a line's list.
 * It weighs the user's chosen number, a default number and the SIM country, in that order.
 */
package com.mivilin.joinme;

import static org.junit.Assert.assertSame;

import com.mivilin.joinme.common.SIntlPhoneNumber;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class DialInfoFactoryTest {

    private final SIntlPhoneNumber london = new SIntlPhoneNumber("London", "+44 20 7946 0321", "GB", "United Kingdom", "Europe", 1);
    private final SIntlPhoneNumber newYork = new SIntlPhoneNumber("New York", "+1 212 555 0142", "US", "United States", "North America", 2);
    private final SIntlPhoneNumber sydney = new SIntlPhoneNumber("Sydney", "+61 2 5550 4410", "AU", "Australia", "Asia Pacific", 3);
    /**
     * Sydney is left out of the list, so it can act both as a chosen number the line no longer
     * offers and as the default.
     */
    private final List<SIntlPhoneNumber> numbers = Arrays.asList(london, newYork);

    /** The number the user chose wins while the line still has it; else the SIM country's; else the line's default. */
    @Test
    public void chosenNumberThenSimCountryThenDefault() {
        // London is chosen and still listed, so it wins over the "us" SIM country.
        assertSame(london, DialInfoFactory.findDefaultNumber(numbers, london, sydney, "us"));
        // Sydney was chosen but isn't listed, so the SIM country "US" picks New York.
        assertSame(newYork, DialInfoFactory.findDefaultNumber(numbers, sydney, sydney, "US"));
        // No choice and no listed "jp" number, so the default is returned.
        assertSame(sydney, DialInfoFactory.findDefaultNumber(numbers, null, sydney, "jp"));
        // A null SIM country falls straight through to the default.
        assertSame(sydney, DialInfoFactory.findDefaultNumber(numbers, null, sydney, null));
    }
}
