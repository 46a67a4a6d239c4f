// Stand-in for the badge-holder-view library, which no registry here serves: a layout that holds
// an icon or label and shows a count badge over its top-right corner.
package com.steelkiwi.library.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeHolderLayout extends FrameLayout {

    private final TextView badge;

    public BadgeHolderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        badge = new TextView(context);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(10);
        badge.setPadding(8, 0, 8, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(20);
        badge.setBackground(background);
        badge.setVisibility(GONE);
        addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /**
     * Shows count in the badge, popping it in; a count of 0 hides the badge.
     */
    public void setCountWithAnimation(int count) {
        badge.setText(String.valueOf(count));
        badge.bringToFront();
        badge.setVisibility(count > 0 ? VISIBLE : GONE);
        badge.setScaleX(0);
        badge.setScaleY(0);
        badge.animate().scaleX(1).scaleY(1).start();
    }
}
