// Stand-in for the PosterSlider library, which no registry here serves: a slide showing the image
// at a URL.
package com.asura.library.posters;

public class RemoteImage extends Poster {

    private final String url;

    public RemoteImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
