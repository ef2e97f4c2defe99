// Stand-in for the Adjust SDK, version 4 API: what may be shared with partners, such as the DMA consent.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public class AdjustThirdPartySharing {
    private final Boolean enabled;
    private final List<String> granularOptions = new ArrayList<>();

    public AdjustThirdPartySharing(Boolean enabled) {
        this.enabled = enabled;
    }

    public void addGranularOption(String partnerName, String key, String value) {
        granularOptions.add(partnerName + "." + key + "=" + value);
    }

    @Override
    public String toString() {
        return "enabled=" + enabled + " options=" + granularOptions;
    }
}
