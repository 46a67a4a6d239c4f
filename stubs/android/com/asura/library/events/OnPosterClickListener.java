// Stand-in for the PosterSlider library, which no registry here serves: told of a tap on a slide.
package com.asura.library.events;

public interface OnPosterClickListener {
    void onClick(int position);
}
