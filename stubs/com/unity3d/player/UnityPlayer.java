// Stand-in for the Unity engine (not rebuilt): the engine's view is a plain FrameLayout, its render thread is
// the main looper, and each message sent to the engine is logged under the tag "Unity" as
// "<object> <method> <message>".
package com.unity3d.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + " " + method + " " + message);
    }

    /** Runs the runnable on the engine's thread. */
    public void queueEvent(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
