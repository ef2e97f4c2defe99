// Stand-in for the maker's device helper: told the advertising id once it is read.
package com.degoo.diguogameshow;

public interface FGOnDeviceIdsRead {
    void onGoogleAdIdRead(String playAdId);
}
