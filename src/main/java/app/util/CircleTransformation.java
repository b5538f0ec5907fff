package app.util;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops a loaded image to a circle with ImageLoader.makeCircular.
 */
public class CircleTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap circle = ImageLoader.makeCircular(source);
        // Picasso requires the source to be recycled when a new bitmap is returned.
        if (circle != null && circle != source) {
            source.recycle();
        }
        return circle;
    }

    @Override
    public String key() {
        return "circle";
    }
}
