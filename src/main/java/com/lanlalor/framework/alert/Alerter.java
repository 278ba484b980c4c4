/*
 * A builder: create wraps the activity, each setter stores a value and returns the same object,
 * and show builds a new banner from those values. show adds a horizontal LinearLayout at the top
 * of the decor view. It holds the icon, then a column with the bold title over the plain text,
 * both in white. A runnable posted on the banner removes it after duration milliseconds, then
 * calls the hide listener. Each show adds another banner, so repeated calls overlap at the top.
 */
package com.lanlalor.framework.alert;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlalor.framework.intefaces.OnHideAlertListener;
import com.lanlalor.framework.util.DisplayUtil;

/**
 * A banner over the top of the activity window: title, text and an optional icon. It is removed
 * after the duration, then the hide listener is called.
 */
public class Alerter {

    private final Activity activity;
    private String title;
    private String text;
    /**
     * Milliseconds; 3000 keeps the banner for three seconds.
     */
    private int duration = 3000;
    private int backgroundColor = Color.DKGRAY;
    private boolean filter;
    /**
     * Read only when filter is true.
     */
    private int filterColor;
    private Drawable icon;
    private OnHideAlertListener onHideListener;

    private Alerter(Activity activity) {
        this.activity = activity;
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter setTitle(String title) {
        this.title = title;
        return this;
    }

    public Alerter setText(String text) {
        this.text = text;
        return this;
    }

    public Alerter setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    /**
     * @param colorResId a colour resource id
     */
    public Alerter setBackgroundColor(int colorResId) {
        // Looked up at call time; an unknown id throws Resources.NotFoundException. This setter
        // and setBackgroundColorInt write one field, so the last call wins.
        this.backgroundColor = ContextCompat.getColor(activity, colorResId);
        return this;
    }

    /**
     * @param color a colour value, e.g. from Color.parseColor
     */
    public Alerter setBackgroundColorInt(int color) {
        this.backgroundColor = color;
        return this;
    }

    /**
     * @param filter whether the icon is tinted with color
     */
    public Alerter setFilter(boolean filter, int color) {
        this.filter = filter;
        this.filterColor = color;
        return this;
    }

    public Alerter setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public Alerter setOnHideListener(OnHideAlertListener onHideListener) {
        this.onHideListener = onHideListener;
        return this;
    }

    public void show() {

        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        final LinearLayout banner = new LinearLayout(activity);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);

        banner.setBackgroundColor(backgroundColor);
        banner.setGravity(Gravity.CENTER_VERTICAL);
        // The decor view includes the status bar area, so the bar's height is added to the top
        // padding: at density 3.0 with a 72 px bar, the 48 px padding becomes 120 px on top.
        banner.setPadding(padding, padding + DisplayUtil.getStatusBarHeight(activity), padding, padding);

        if (icon != null) {
            ImageView iconView = new ImageView(activity);
            iconView.setImageDrawable(icon);
            // An int colour filter tints with SRC_ATOP, so the icon takes the colour but keeps its
            // shape.
            if (filter)
                iconView.setColorFilter(filterColor);
            iconView.setPadding(0, 0, padding, 0);
            banner.addView(iconView);
        }

        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(textView(title, Typeface.BOLD));
        texts.addView(textView(text, Typeface.NORMAL));
        banner.addView(texts);

        // The decor view is a FrameLayout, so Gravity.TOP in these params pins the banner over the
        // content at the top.
        decorView.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        banner.postDelayed(new Runnable() {
            @Override
            public void run() {
                decorView.removeView(banner);
                if (onHideListener != null)
                    onHideListener.onHide();
            }
        }, duration);
    }

    private TextView textView(String value, int style) {
        TextView view = new TextView(activity);
        view.setText(value);
        view.setTextColor(Color.WHITE);
        view.setTypeface(null, style);
        return view;
    }
}
