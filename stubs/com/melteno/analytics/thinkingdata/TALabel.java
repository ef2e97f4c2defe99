// Stand-in for the maker's analytics library: the analytics projects an event can go to.
package com.melteno.analytics.thinkingdata;

public enum TALabel {
    DEFAULT,
    FIRST_PARTY
}
