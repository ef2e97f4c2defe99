// Stand-in for the maker's cross-promotion service: what the app is asked and told about promotions.
package com.degoo.diguogameshow;

/**
 * The cross-promotion stub calls only shouldDisplayInterstitial, didDisplayInterstitial and
 * didCloseInterstitial; the others go unused here.
 */
public interface MeltenoGameShowDelegate {
    boolean shouldDisplayInterstitial();

    void didDisplayInterstitial(String token, FGAppItem item);

    void didCloseInterstitial();

    void didClickInterstitial(String token, FGAppItem item);

    void didDisplayStartInterstitial(String token);

    void didClickStartInterstitial(String token);

    void didDisplayStickee(String token);

    void didClickStickee(String token);

    void didDisplayNative(String token);

    void didDisplayBanner(String token, FGAppItem item);

    void didHideNative(String token);

    void didHideBanner(String token);

    void didClickNative(String token);

    void didClickBanner(String token, FGAppItem item);

    boolean shouldDisplayMore();

    void didRefreshMore(long count, long cache);

    void didDisplayMore(String token);
}
