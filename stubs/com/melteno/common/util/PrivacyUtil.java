// Stand-in for the maker's common library: privacy rules by country code.
package com.melteno.common.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class PrivacyUtil {
    /** The European Economic Area: the 27 EU members, Iceland, Liechtenstein and Norway. */
    private static final Set<String> EEA = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO"));

    public static boolean isEEAUser(String countryCode) {
        return countryCode != null && EEA.contains(countryCode.toUpperCase(Locale.ROOT));
    }
}
