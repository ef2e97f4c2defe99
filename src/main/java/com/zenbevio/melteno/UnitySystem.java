/*
 * Static helpers that a game layer calls to query and adjust the Android device and the current
 * activity: system settings, status bar height and style, the display cutout safe area, clipboard,
 * vibration, back-gesture exclusion, network state and hardware names. Each helper reads the
 * activity or context from AppContext at call time. The activity-based queries return 0, false or
 * an all-zero result when there is no activity. vibrate, setEnableSlideBack and setStatusBarMode
 * pass their work to AppContext.run and return nothing, so callers get no confirmation that the
 * change was applied. The safe area comes back as a bracketed text list rather than an array.
 */
package com.zenbevio.melteno;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowManager;

import com.melteno.common.AppContext;
import com.melteno.common.util.AppUtil;
import com.melteno.common.util.DeviceUtil;
import com.melteno.common.util.FileUtil;
import com.melteno.googlead.common.fundation.json.DGAdNetwork;
import com.melteno.googlead.common.utils.DGAdDips;
import com.tinypiece.android.common.support.UISupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class UnitySystem {
    /**
     * 获取系统设置
     */
    public static int getOSSetting(final String key) {
        // Only the activity's content resolver and configuration are used; with no activity the
        // method falls straight through to 0.
        Activity activity = AppContext.getInstance().getActivity();
        if (activity != null) {
            try {
                // Settings.System.getInt without a default throws SettingNotFoundException for a
                // missing key, and the catch also absorbs any other failure.
                return Settings.System.getInt(activity.getContentResolver(), key);
            } catch (Exception e) {
                // Only user_rotation gets a fallback, taken from the current orientation: portrait
                // gives 0 and landscape gives 1. Any other orientation, and every other key, ends
                // up returning 0.
                if (key.equals(Settings.System.USER_ROTATION)) {
                    if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        return 0;
                    }

                    if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        return 1;
                    }
                }
            }
        }

        return 0;
    }

    public static int getStatusBarHeight() {
        int result = 0;
        try {
            Resources res=Resources.getSystem();
            // Looks up the platform dimension by name; an id of 0 means it was not found, and both
            // that case and any exception leave the result at 0 pixels.
            int resId = res.getIdentifier("status_bar_height", "dimen", "android");

            if (resId!=0)
            {
                result =res.getDimensionPixelSize(resId);
            }
        } catch (Exception e) {
        }
        return result;
    }


    public static boolean copyTextToClipboard(String text) {
        try {
            // requireNonNull throws when there is no context, and the catch turns that into false,
            // just as it does for any clipboard failure.
            ClipboardManager clipboard =
                    (ClipboardManager) Objects.requireNonNull(AppContext.getContext()).getSystemService(Activity.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text", text);
            clipboard.setPrimaryClip(clip);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    //振动
    public static void vibrate(final int milliseconds,int amplitude) {
        AppContext.run(() -> {
            // Durations that are not positive are raised to 2 ms, so both 0 and -5 become 2.
            int validMilliseconds = milliseconds;
            if (milliseconds <= 0) {
                validMilliseconds = 2;
            }
            Vibrator vibrator = (Vibrator) AppContext.getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                int validAmplitude = amplitude;
                // createOneShot accepts 1 to 255 or DEFAULT_AMPLITUDE, so anything outside 1 to
                // 255 is replaced by 125: 0 and 300 both become 125, while 200 stays 200.
                if(amplitude < 1 || amplitude > 255) {
                    validAmplitude = 125;
                }
                vibrator.vibrate(VibrationEffect.createOneShot(validMilliseconds, validAmplitude));
            }
            else{
                // Before API 26 only the duration applies; the amplitude argument is ignored.
                vibrator.vibrate(validMilliseconds);
            }
        });
    }

    //是否支持震动
    public static boolean isSupportsVibration() {
        Vibrator vibrator = (Vibrator)AppContext.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if(vibrator.hasVibrator()){
            return true;
        }
        return false;
    }

    //设置是否侧滑返回
    public static void setEnableSlideBack(final boolean enable){
        AppContext.run(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Activity activity = AppContext.getInstance().getActivity();
                if (activity != null) {
                    // Enabling installs a single empty rectangle, which excludes nothing from back
                    // gestures. Disabling excludes a rectangle the size of the screen, converted
                    // from whole dips back to pixels, so a fraction of a pixel can be lost.
                    List<Rect> rectList = new ArrayList<>();
                    if (enable) {
                        rectList.add(new Rect(0,0,0,0));
                        activity.getWindow().getDecorView().setSystemGestureExclusionRects(rectList);
                    } else {
                        int displayWidth = (int) DGAdDips.dipsToFloatPixels(DGAdDips.screenWidthAsIntDips(activity), activity);
                        int displayHeight = (int) DGAdDips.dipsToFloatPixels(DGAdDips.screenHeightAsIntDips(activity), activity);
                        rectList.add(new Rect(0,0,displayWidth, displayHeight));
                        activity.getWindow().getDecorView().setSystemGestureExclusionRects(rectList);
                    }
                }
            }
        });
    }
    public static boolean isGestureMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Activity activity = AppContext.getInstance().getActivity();
            if(activity != null){
                // A missing setting reads as -1, and only the value 2 counts as gesture mode, so a
                // missing setting gives false.
                return Settings.Secure.getInt(activity.getContentResolver(), "navigation_mode", -1) == 2;
            }
            return false;
        } else {
            return false;
        }
    }
    /**
     * Assigned inside the posted task, so it reflects the new mode only after that task has run;
     * nothing in this class reads it.
     */
    public static boolean isLightMode = false;
    //设置statusBar浅色深色模式
    public static void setStatusBarMode(final boolean lightMode) {
        AppContext.run(() -> {
            // The activity is read when the task runs, not when the call is made, and it is passed
            // to UISupport even if it is null.
            Activity activity = AppContext.getInstance().getActivity();
            isLightMode = lightMode;
            UISupport.getInstance().setShowStatusBar(true);
            UISupport.getInstance().setStatusBarMode(lightMode,activity);
            UISupport.getInstance().hideSystemUI();
        });
    }
    //获取安全区域
    public static String getSafeArea() {
        // The slots are left, top, right and bottom, but right and bottom are coordinates rather
        // than insets. For example, a 1080x2400 display with only an 80 px top inset gives "[0,
        // 80, 1080, 2400]".
        int[] result = new int[]{0, 0, 0, 0};
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Activity activity = AppContext.getInstance().getActivity();
            if (activity != null) {
                Window window = activity.getWindow();
                // A missing window, decor view or root insets gives the all-zero result.
                if(window == null || window.getDecorView() == null || window.getDecorView().getRootWindowInsets() == null) return Arrays.toString(result).trim();
                DisplayCutout displayCutout = window.getDecorView().getRootWindowInsets().getDisplayCutout();
                if (displayCutout != null) {
                    List<Rect> rects = displayCutout.getBoundingRects();
                    Display display = ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                    DisplayMetrics dm = new DisplayMetrics();
                    // getRealMetrics measures the full display in its current rotation, including
                    // system bars, so the right and bottom edges are absolute screen coordinates.
                    display.getRealMetrics(dm);
                    int outHeight = dm.heightPixels;
                    int outWidth = dm.widthPixels;
                    // A cutout with no bounding rectangles leaves all four values at zero.
                    if (rects != null && rects.size() != 0) {
                        result[0] = displayCutout.getSafeInsetLeft();
                        result[1] = displayCutout.getSafeInsetTop();
                        result[2] = outWidth - displayCutout.getSafeInsetRight();
                        result[3] = outHeight - displayCutout.getSafeInsetBottom();
                    }
                }
            }
        }
        return Arrays.toString(result).trim();
    }

    public static String getGpuName() {
        return DeviceUtil.getGpuName();
    }
    public static String getCpuName() {
        return DeviceUtil.getCpuName();
    }

    public static boolean isNetworkConnected() {
        Context ctx = AppContext.getContext();
        if (ctx == null) return false;
        // A null NetworkInfo, meaning no active network, is reported as false.
        DGAdNetwork network = DGAdNetwork.Companion.getInstance(ctx);
        NetworkInfo activeNetworkInfo = network.getNetworkInfo();
        if (activeNetworkInfo != null) {
            return activeNetworkInfo.isConnected();
        }
        return false;
    }

    public static String fetchAssetsFileList(String assetPathName) {
        return FileUtil.fetchAssetsFileList(assetPathName);
    }

    public static String getProcessName(Context context) {
        return AppUtil.getProcessName(context);
    }
}
