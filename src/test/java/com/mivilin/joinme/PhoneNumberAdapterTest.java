/*
 * Checks how PhoneNumberAdapter lays sorted numbers out as a flat list of rows with section
 * headers. The test maps each number's sorted index to its row and to its section.
 */
package com.mivilin.joinme;

import static org.junit.Assert.assertEquals;

import com.mivilin.joinme.common.SIntlPhoneNumber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberAdapterTest {

    /**
     * Only the region and the city vary, since those decide the sections and the order.
     */
    private static SIntlPhoneNumber number(String region, String city) {
        return new SIntlPhoneNumber(city, "+1 555 0100", "XX", "Country", region, 1);
    }

    @Test
    public void sortedIndexMapsToTheItemRowBelowItsSectionHeader() {
        PhoneNumberAdapter adapter = new PhoneNumberAdapter(ChoiceMode.SINGLE, null, true);
        adapter.setNumbers(new ArrayList<>(Arrays.asList(number("Europe", "Paris"), number("America", "Boston"),
                number("Europe", "Berlin"), number("America", "Austin"), number("America", "Chicago"))));

        // Sorted: America (Austin, Boston, Chicago), then Europe (Berlin, Paris); each section is a
        // header row and a spacer row followed by its numbers.
        int[] sections = {0, 0, 0, 1, 1};
        // Austin, index 0, is at row 2, after America's header and spacer. Berlin, index 3, is at
        // row 7: America fills rows 0 to 4, and Europe's header and spacer take rows 5 and 6.
        int[] rows = {2, 3, 4, 7, 8};
        for (int index = 0; index < sections.length; index++) {
            int row = adapter.getFlatPosition(index);
            assertEquals("row of " + index, rows[index], row);
            assertEquals(sections[index], adapter.Q(row));
            assertEquals(index - (sections[index] == 0 ? 0 : 3), adapter.O(sections[index], row));
            // getSectionForPosition is expected to be one above the zero-based section: 1 for
            // America's numbers and 2 for Europe's.
            assertEquals("headers down to " + index, sections[index] + 1, adapter.getSectionForPosition(index));
        }
        // Nine rows: a header and a spacer for each of the two sections, plus five numbers.
        assertEquals(9, adapter.getItemCount());
    }
}
