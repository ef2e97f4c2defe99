// Stand-in for the maker's common library: untagged debug lines on android.util.Log.
package com.melteno.common;

public class Log {
    public static void d(String msg) {
        android.util.Log.d("Melteno", msg);
    }
}
