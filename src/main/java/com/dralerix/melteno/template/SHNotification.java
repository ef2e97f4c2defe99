package com.dralerix.melteno.template;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.melteno.common.AppContext;

/**
 * Local notifications: their default channel, and the switch that turns them on while the game is away.
 */
public class SHNotification {
    public static final String DEFAULT_CHANNEL_ID = "default";

    public static void createNotificationDefaultChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(DEFAULT_CHANNEL_ID, "Reminders", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * Keeps whether local notifications may show; turning them off also clears those shown.
     */
    public static void switchNotification(boolean on) {
        Context context = AppContext.getContext();
        context.getSharedPreferences("sh_notification", Context.MODE_PRIVATE).edit().putBoolean("on", on).apply();
        if (!on) {
            context.getSystemService(NotificationManager.class).cancelAll();
        }
    }
}
