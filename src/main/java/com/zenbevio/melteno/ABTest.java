package com.zenbevio.melteno;

import android.text.TextUtils;

public class ABTest {
    /**
     * The AB group that remote config holds under "ab_group", or null when it holds none.
     */
    public static String getGroup() {
        String group = RemoteConfig.getString("ab_group");
        return TextUtils.isEmpty(group) ? null : group;
    }
}
