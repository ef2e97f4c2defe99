// Stand-in for the maker's stats server's client: told the network state and the answer of an IP query.
package com.degoo.diguogameshow;

public interface MeltenoStaListener {
    void onNetworkInfo(String info);

    void onIP(String ip, String country, boolean isOk);
}
