// Stand-in for the maker's consent service: the player's choice and the links in the consent dialog.
package com.melteno.privacy;

public class DGAdConsentDialog {
    public enum UrlType {
        PrivacyPolicy
    }

    public interface Listener {
        void onDismissWithConsent(boolean isConsented);

        void onClickUrl(UrlType urlType);
    }
}
