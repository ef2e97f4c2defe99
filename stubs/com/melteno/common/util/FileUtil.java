// Stand-in for the maker's common library: files of the app.
package com.melteno.common.util;

import android.text.TextUtils;

import com.melteno.common.AppContext;

import java.io.IOException;

public class FileUtil {
    /** The names under an assets path, joined with ";"; "" when there are none or the path can't be read. */
    public static String fetchAssetsFileList(String assetPathName) {
        try {
            String[] names = AppContext.getContext().getAssets().list(assetPathName);
            return names == null ? "" : TextUtils.join(";", names);
        } catch (IOException e) {
            return "";
        }
    }
}
