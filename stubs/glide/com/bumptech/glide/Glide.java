// Stand-in for Glide (com.bumptech.glide), which needs androidx libraries that can't be had
// here. It holds only the calls that this library makes.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class Glide {

    public static RequestBuilder<Drawable> with(Context context) {
        return new RequestBuilder<>(context);
    }
}
