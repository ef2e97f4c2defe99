package com.zenbevio.melteno;

/**
 * Default bodies for these UnitySta.Listener callbacks; each ignores the listener and its
 * arguments.
 */
public final class UnitySta$Listener$_CC {
    public static void $default$onCountryCodeDidChange(UnitySta.Listener _this, String countryCode) {
    }

    public static void $default$onAdCountDidChange(UnitySta.Listener _this) {
    }

    public static void $default$onAdRevenueDidChange(UnitySta.Listener _this, double adRevenue) {
    }
}
