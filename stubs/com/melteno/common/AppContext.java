// Stand-in for the maker's common library (com.melteno.common): the application context, the current
// activity, the app's and game's lifecycle, main-thread runs and crash-log lines.
package com.melteno.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppContext {
    public interface AppLifecycleCallbacks {
        void onAppDidResume(Context context);

        void onAppDidPause(Context context);

        void onGameDidCreate(Activity activity);

        void onGameDidDestroy(Activity activity);

        void onGameDidPause(Activity activity);

        void onGameDidResume(Activity activity);
    }

    /** The app's build settings; debug follows the manifest's debuggable flag. */
    public static class Config {
        private final boolean debug;

        Config(boolean debug) {
            this.debug = debug;
        }

        public boolean isDebug() {
            return debug;
        }
    }

    private static final AppContext INSTANCE = new AppContext();
    private Application application;
    private Activity activity;
    private Config config = new Config(false);
    private int resumedActivities;
    private final List<AppLifecycleCallbacks> callbacks = new CopyOnWriteArrayList<>();

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public static void init(Application application) {
        INSTANCE.application = application;
        INSTANCE.config = new Config((application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        application.registerActivityLifecycleCallbacks(INSTANCE.new Tracker());
    }

    public static Context getContext() {
        return INSTANCE.application;
    }

    /** Runs on the main thread: at once when already there, else posted to it. */
    public static void run(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static void crashlyticsLog(String format, Object... args) {
        FirebaseCrashlytics.getInstance().log(args.length == 0 ? format : String.format(format, args));
    }

    public static void setExceptionCustomKey(String key, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    public Activity getActivity() {
        return activity;
    }

    public Config getAppConfig() {
        return config;
    }

    public boolean isDebug() {
        return config.isDebug();
    }

    public boolean isEnableLog() {
        return config.isDebug();
    }

    public void registerAppLifecycleCallbacks(AppLifecycleCallbacks callback) {
        callbacks.add(callback);
    }

    private class Tracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            activity = a;
            for (AppLifecycleCallbacks c : callbacks) c.onGameDidCreate(a);
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityResumed(Activity a) {
            activity = a;
            if (resumedActivities++ == 0) {
                for (AppLifecycleCallbacks c : callbacks) c.onAppDidResume(a);
            }
            for (AppLifecycleCallbacks c : callbacks) c.onGameDidResume(a);
        }

        @Override
        public void onActivityPaused(Activity a) {
            for (AppLifecycleCallbacks c : callbacks) c.onGameDidPause(a);
            if (--resumedActivities == 0) {
                for (AppLifecycleCallbacks c : callbacks) c.onAppDidPause(a);
            }
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            for (AppLifecycleCallbacks c : callbacks) c.onGameDidDestroy(a);
            if (activity == a) {
                activity = null;
            }
        }
    }
}
