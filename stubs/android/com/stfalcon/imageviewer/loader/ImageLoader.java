// Stand-in for the StfalconImageViewer library, which no registry here serves: loads one image of
// the list into a view of the viewer.
package com.stfalcon.imageviewer.loader;

import android.widget.ImageView;

public interface ImageLoader<T> {
    void loadImage(ImageView imageView, T image);
}
