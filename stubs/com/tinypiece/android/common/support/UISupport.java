// Stand-in for the maker's UI library: the game's full-screen mode and status-bar style on the current
// activity's window.
package com.tinypiece.android.common.support;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.melteno.common.AppContext;

public class UISupport {
    private static final UISupport INSTANCE = new UISupport();
    private ViewGroup mainView;
    private boolean showStatusBar;
    private boolean lightStatusBar;

    public static UISupport getInstance() {
        return INSTANCE;
    }

    public void setMainView(ViewGroup view) {
        mainView = view;
    }

    public void setShowStatusBar(boolean show) {
        showStatusBar = show;
    }

    /** Light mode draws dark status-bar icons on a light background. */
    public void setStatusBarMode(boolean lightMode, Activity activity) {
        lightStatusBar = lightMode;
        if (activity != null) {
            apply(activity.getWindow().getDecorView());
        }
    }

    /** Hides the navigation bar, and the status bar too unless it is to be shown; a swipe shows them for a while. */
    public void hideSystemUI() {
        Activity activity = AppContext.getInstance().getActivity();
        View view = activity != null ? activity.getWindow().getDecorView() : mainView;
        if (view != null) {
            apply(view);
        }
    }

    @SuppressWarnings("deprecation")
    private void apply(View view) {
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | (showStatusBar ? 0 : View.SYSTEM_UI_FLAG_FULLSCREEN)
                | (lightStatusBar ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0));
    }
}
