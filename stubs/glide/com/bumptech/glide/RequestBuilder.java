// Stand-in for Glide's RequestBuilder: loads a URL off the main thread, decodes it and sets it
// on an ImageView on the main thread, telling the RequestListener first.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.InputStream;
import java.net.URL;

public class RequestBuilder<R> implements Target<R> {

    private final Context context;
    private String model;
    private RequestListener<R> listener;

    RequestBuilder(Context context) {
        this.context = context;
    }

    public RequestBuilder<R> load(String model) {
        this.model = model;
        return this;
    }

    /** Nothing is animated here. */
    public RequestBuilder<R> dontAnimate() {
        return this;
    }

    public RequestBuilder<R> listener(RequestListener<R> listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Unlike Glide, whose into returns the target and serves repeat loads from its caches, this
     * stub returns nothing and fetches the URL anew on every call.
     */
    public void into(final ImageView view) {
        // A recycled list row is given a new load: only the view's latest load may reach it.
        view.setTag(this);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                String error = "cannot decode " + model;
                try (InputStream in = new URL(model).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    error = e.toString();
                }
                final Bitmap result = bitmap;
                final String failure = error;
                main.post(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        if (view.getTag() != RequestBuilder.this) {
                            return;
                        }
                        if (result == null) {
                            if (listener != null) {
                                listener.onLoadFailed(new GlideException(failure), model, RequestBuilder.this, true);
                            }
                            return;
                        }
                        Drawable drawable = new BitmapDrawable(context.getResources(), result);
                        // The data source is always REMOTE here, while Glide reports the real one,
                        // such as a cache.
                        if (listener == null || !listener.onResourceReady((R) drawable, model, RequestBuilder.this, DataSource.REMOTE, true)) {
                            view.setImageDrawable(drawable);
                        }
                    }
                });
            }
        }).start();
    }
}
