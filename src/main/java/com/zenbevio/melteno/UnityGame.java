/*
 * Static methods relay their arguments to listeners in the order they were added, on the calling
 * thread, and return nothing; the class keeps no state besides the listener list.
 */
package com.zenbevio.melteno;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine's game events; each reaches every listener.
 */
public class UnityGame {
    public interface Listener {
        void onGameEvent(String eventName, String params);

        void onGameAccountDidChange(String accountId);

        void onGameLevelDidChange(int winCounts);

        void onUserLevelDidChange(int level);
    }

    /**
     * Copy-on-write lets a listener be added while a dispatch runs; that dispatch keeps its
     * snapshot, and adding the same listener twice delivers each event twice.
     */
    private static final List<Listener> sListeners = new CopyOnWriteArrayList<>();

    public static void addListener(Listener listener) {
        sListeners.add(listener);
    }

    public static void onGameEvent(String eventName, String params) {
        for (Listener listener : sListeners) listener.onGameEvent(eventName, params);
    }

    public static void onGameAccountDidChange(String accountId) {
        for (Listener listener : sListeners) listener.onGameAccountDidChange(accountId);
    }

    public static void onGameLevelDidChange(int winCounts) {
        for (Listener listener : sListeners) listener.onGameLevelDidChange(winCounts);
    }

    public static void onUserLevelDidChange(int level) {
        for (Listener listener : sListeners) listener.onUserLevelDidChange(level);
    }
}
