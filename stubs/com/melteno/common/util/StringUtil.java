// Stand-in for the maker's common library: string formatting that does not depend on the device's locale.
package com.melteno.common.util;

import java.util.Locale;

public class StringUtil {
    public static String format(String format, Object... args) {
        return String.format(Locale.ROOT, format, args);
    }
}
