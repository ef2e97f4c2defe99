// Stand-in for the maker's cloud-save service (not rebuilt): it keeps its listener, the app, which hears each
// answer of the service; nothing here asks the service anything, so it never answers.
package com.degoo.diguogameshow;

public class MeltenoCloud {
    private static MeltenoCloudListener listener;

    public static void setListener(MeltenoCloudListener cloudListener) {
        listener = cloudListener;
    }
}
