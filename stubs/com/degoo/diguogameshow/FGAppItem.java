// Stand-in for the maker's cross-promotion service: one promoted app, with its Adjust tracker.
package com.degoo.diguogameshow;

public class FGAppItem {
    public String adjust_tracker;
    public String adjust_creative;
}
