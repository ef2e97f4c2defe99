// Stand-in for the maker's common library: readers of the manifest's meta-data.
package com.melteno.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.melteno.common.AppContext;

public class Util {
    private static Object getMetaDataValue(String key) {
        Context context = AppContext.getContext();
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getMetaData(String key) {
        Object value = getMetaDataValue(key);
        return value == null ? null : value.toString();
    }

    public static boolean getMetaDataBoolean(String key, boolean defaultValue) {
        Object value = getMetaDataValue(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value.toString());
    }

    public static long getMetaDataLong(String key, long defaultValue) {
        Object value = getMetaDataValue(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? defaultValue : Long.parseLong(value.toString());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
