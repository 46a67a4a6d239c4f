// Stand-in for the PosterSlider library, which no registry here serves: a horizontally scrolling
// row of slides, each image loaded with Glide, that reports a tap on a slide with its position.
package com.asura.library.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.asura.library.events.OnPosterClickListener;
import com.asura.library.posters.Poster;
import com.asura.library.posters.RemoteImage;
import com.bumptech.glide.Glide;

import java.util.List;

public class PosterSlider extends HorizontalScrollView {

    private final LinearLayout slides;
    private OnPosterClickListener onPosterClickListener;

    public PosterSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        slides = new LinearLayout(context);
        addView(slides, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setPosters(List<Poster> posters) {
        slides.removeAllViews();
        int width = getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < posters.size(); i++) {
            final int position = i;
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setOnClickListener(v -> {
                if (onPosterClickListener != null) onPosterClickListener.onClick(position);
            });
            slides.addView(image, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
            // Only RemoteImage slides load in this stub; any other Poster fails this cast, unlike
            // the PosterSlider library, which also shows drawable images and videos.
            Glide.with(getContext()).load(((RemoteImage) posters.get(i)).getUrl()).into(image);
        }
    }

    public void setOnPosterClickListener(OnPosterClickListener onPosterClickListener) {
        this.onPosterClickListener = onPosterClickListener;
    }
}
