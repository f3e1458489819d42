package com.mivilin.joinme.util;

import com.mivilin.joinme.common.SPeer;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Comparator implementation to get ordered list of strings in which
 * numbers and letters are compared using the English locale (en-US).
 */
public class LMINaturalAndLocalOrder implements Comparator<SPeer> {
    /**
     * One en-US collator is shared by all comparisons, so ordering does not depend on the device
     * locale.
     */
    private static Collator collator = Collator.getInstance(new Locale("en", "US"));
    private static LMINaturalAndLocalOrder localOrder = new LMINaturalAndLocalOrder();
    
    public static LMINaturalAndLocalOrder getInstance(){
        return localOrder;
    }
    
    @Override
    public int compare(SPeer t1, SPeer t2) {
        final String a = t1.getName();
        final String b = t2.getName();  

        // A null name sorts after any non-null name.
        if (a == null) {
                return 1;
        }
        if(b == null) {
                return -1;
        }
        int ia = 0, ib = 0;
        int nza = 0, nzb = 0;
        char ca, cb;
        int result;

        while (true) {
                // only count the number of zeroes leading the last number compared
                nza = nzb = 0;

                // charAt returns 0 past the end, and 0 acts as the end marker for each string.
                ca = charAt(a, ia);
                cb = charAt(b, ib);

                // skip over leading spaces or zeros
                while (Character.isSpaceChar(ca) || ca == '0') {
                        if (ca == '0') {
                                nza++;
                        } else {
                                // Only count consecutive zeroes
                                nza = 0;
                        }

                        ca = charAt(a, ++ia);
                }

                while (Character.isSpaceChar(cb) || cb == '0') {
                        if (cb == '0') {
                                nzb++;
                        } else {
                                // Only count consecutive zeroes
                                nzb = 0;
                        }
                        cb = charAt(b, ++ib);
                }

                // Process run of digits
                if (Character.isDigit(ca) && Character.isDigit(cb)) {
                        if ((result = compareRight(a.substring(ia), b.substring(ib))) != 0) {
                                return result;
                        }
                }

                // When both names end equal, more leading zeros sort later: "a01" compares after
                // "a1".
                if (ca == 0 && cb == 0) {
                        // The strings compare the same. Perhaps the caller
                        // will want to call strcmp to break the tie.
                        return nza - nzb;
                }

                // Non-digit characters are compared one at a time, lowercased, through the
                // collator.
                if (collator.compare(String.valueOf(Character.toLowerCase(ca)), String.valueOf(Character.toLowerCase(cb))) > 0){
                        return 1;
                } else if (collator.compare(String.valueOf(Character.toLowerCase(ca)), String.valueOf(Character.toLowerCase(cb))) < 0){
                        return -1;
                }

                ia++; ib++;
        }
    }
	
	private static int compareRight(String a, String b) {
        int bias = 0;
        int ia = 0;
        int ib = 0;
        
        // The longest run of digits wins. That aside, the greatest
        // value wins, but we can't know that it will until we've scanned
        // both numbers to know that they have the same magnitude, so we
        // remember it in BIAS.
        for (;; ia++, ib++) {
                // A longer digit run always wins. With equal lengths, the first differing digit,
                // kept in bias, decides.
                char ca = charAt(a, ia);
                char cb = charAt(b, ib);

                if (!Character.isDigit(ca) && !Character.isDigit(cb)) {
                        return bias;
                } else if (!Character.isDigit(ca)) {
                        return -1;
                } else if (!Character.isDigit(cb)) {
                        return +1;
                } else if (ca < cb) {
                        if (bias == 0) {
                                bias = -1;
                        }
                } else if (ca > cb) {
                        if (bias == 0) {
                                bias = +1;
                        }
                } else if (ca == 0 && cb == 0) {
                        return bias;
                }
        } 
    }
    
    private static char charAt(String s, int i) {
        return i >= s.length()  ?  0:s.charAt(i);
    }
}
