// Stand-in for the maker's ad library (googlead common model): where the ad service reads its settings, through
// a listener that the app sets.
package com.melteno.googlead.common.model;

public class DGAdRemoteConfig {
    public interface Listener {
        boolean getBoolForKey(String key, boolean defaultValue);

        int getIntForKey(String key, int defaultValue);

        double getDoubleForKey(String key, double defaultValue);

        String getStringForKey(String key, String defaultValue);
    }

    private static final DGAdRemoteConfig INSTANCE = new DGAdRemoteConfig();
    private Listener listener;

    public static DGAdRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public double getDoubleForKey(String key, double defaultValue) {
        return listener == null ? defaultValue : listener.getDoubleForKey(key, defaultValue);
    }
}
