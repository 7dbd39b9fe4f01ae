/*
 * Stand-in for StfalconImageViewer's image loader callback (the registry does not serve the library).
 */
package com.stfalcon.imageviewer.loader;

import android.widget.ImageView;

public interface ImageLoader<T> {
    void loadImage(ImageView imageView, T image);
}
