// Stand-in for the PosterSlider library, which no registry here serves: one slide of the slider.
package com.asura.library.posters;

public abstract class Poster {
}
