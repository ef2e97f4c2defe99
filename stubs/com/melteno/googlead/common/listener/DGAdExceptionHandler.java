// Stand-in for the maker's ad library (googlead common listener): where the ad service reports its faults.
package com.melteno.googlead.common.listener;

public interface DGAdExceptionHandler {
    void setExceptionCustomKey(String key, String value);

    void onAdException(Exception e);
}
