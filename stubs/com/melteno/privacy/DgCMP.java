// Stand-in for the maker's consent service: what the consent dialog tells of itself.
package com.melteno.privacy;

public class DgCMP {
    public interface CMPListener {
        void onCMPShow(boolean isFirstShow);

        void onCMPDismiss(boolean isConsented);
    }
}
