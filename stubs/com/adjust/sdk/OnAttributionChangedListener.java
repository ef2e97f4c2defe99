// Stand-in for the Adjust SDK, version 4 API: told each new attribution.
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
