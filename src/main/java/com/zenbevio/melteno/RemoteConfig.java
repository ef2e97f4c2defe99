package com.zenbevio.melteno;

import android.content.Context;

/**
 * Static facade over the remote-config implementation set through setImpl.
 */
public class RemoteConfig {
    public interface OnCompleteListener {
        void onComplete(boolean succeeded, boolean remote);
    }

    private static IRemoteConfig sImpl;

    public static void setImpl(IRemoteConfig impl) {
        sImpl = impl;
    }

    /**
     * Fetches and activates the values; the listener hears once whether that succeeded and whether they came
     * from the server.
     */
    public static void fetch(Context context, OnCompleteListener listener) {
        sImpl.fetch(context, listener);
    }

    public static String getString(String key) {
        return sImpl.getString(key);
    }
}
