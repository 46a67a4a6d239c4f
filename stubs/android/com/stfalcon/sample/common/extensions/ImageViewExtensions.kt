// Stand-in for the image viewer sample's extension, which no artifact holds: loads a URL into an
// ImageView with Glide.
package com.stfalcon.sample.common.extensions

import android.widget.ImageView
import com.bumptech.glide.Glide

fun ImageView.loadImage(url: String?) {
    Glide.with(context).load(url).into(this)
}
