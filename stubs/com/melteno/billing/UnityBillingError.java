// Stand-in for the maker's billing library: why a purchase failed.
package com.melteno.billing;

public enum UnityBillingError {
    BILLING_UNAVAILABLE
}
