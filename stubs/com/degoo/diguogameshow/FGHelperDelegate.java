// Stand-in for the maker's device helper: what it asks of the app.
package com.degoo.diguogameshow;

public interface FGHelperDelegate {
    String getAdjustId();
}
