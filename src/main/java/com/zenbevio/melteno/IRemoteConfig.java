package com.zenbevio.melteno;

import android.content.Context;

/**
 * A source of remote-config values, such as DGFirebaseRemoteConfig.
 */
public interface IRemoteConfig {
    void fetch(Context context, RemoteConfig.OnCompleteListener listener);

    String getString(String key);
}
