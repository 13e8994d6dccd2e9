/*
 * Stand-in for the image loader (shrunk name com.a.a.t), handing on to the served Picasso 2.5.2:
 * a(context) is Picasso.with, a(url) load, a(w, h) resize and a(target) into a Picasso Target
 * that passes the bitmap on.
 */
package com.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

public final class t {
    /** Picasso holds its targets weakly: each is kept here until it has been called. */
    private static final Set<Target> WAITING = new HashSet<>();
    private final Picasso picasso;

    private t(final Picasso picasso) {
        this.picasso = picasso;
    }

    public static t a(final Context context) {
        return new t(Picasso.with(context));
    }

    public Request a(final String url) {
        return new Request(picasso.load(url));
    }

    public static final class Request {
        private final RequestCreator creator;

        Request(final RequestCreator creator) {
            this.creator = creator;
        }

        public Request a(final int width, final int height) {
            creator.resize(width, height);
            return this;
        }

        public void a(final ac target) {
            final Target picassoTarget = new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom from) {
                    WAITING.remove(this);
                    target.a(bitmap);
                }

                @Override
                public void onBitmapFailed(final Drawable errorDrawable) {
                    WAITING.remove(this);
                }

                @Override
                public void onPrepareLoad(final Drawable placeHolderDrawable) {
                }
            };
            WAITING.add(picassoTarget);
            creator.into(picassoTarget);
        }
    }
}
