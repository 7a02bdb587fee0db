/*
 * Decodes image files from the app's assets on one background thread and keeps each decoded
 * drawable in a map keyed by asset path. load returns a cached drawable at once; otherwise it
 * queues a decode and returns null. The finished image is stored in the cache and then handed to
 * the ImageRequest on the main thread. The cache and the executor belong to the one shared
 * instance, so every caller sees the same images.
 */
package com.vellalia.cat.wallpaper.background;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * The app's image loader: decodes photo assets off the main thread and caches them.
 */
public final class ImageLoader
{
    /**
     * Shared instance; it is replaced whenever a caller's application context differs from the one
     * it holds.
     */
    private static ImageLoader instance;

    private final Context context;
    private final Map<String, BitmapDrawable> cache = new HashMap<>();
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(Context context)
    {
        this.context = context;
    }

    /**
     * Synchronized so that two threads cannot each create an instance, and it keeps the
     * application context rather than the caller's, so no activity is held by the shared loader.
     */
    public static synchronized ImageLoader getInstance(Context context)
    {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application)
        {
            instance = new ImageLoader(application);
        }
        return instance;
    }

    /**
     * @return the cached image at once, or null after decoding has started; the request then fills
     * its view on the main thread
     */
    public BitmapDrawable load(final String assetPath, final ImageRequest request)
    {
        // The cache is locked because the decode thread writes it while the main thread reads it.
        synchronized (cache)
        {
            BitmapDrawable cached = cache.get(assetPath);
            if (cached != null)
            {
                return cached;
            }
        }

        // The single-thread executor decodes in submission order. Two loads of the same uncached
        // path each queue a decode, and the later one replaces the cache entry.
        decoder.execute(new Runnable()
        {
            @Override
            public void run()
            {
                final BitmapDrawable image;
                try (InputStream in = context.getAssets().open(assetPath))
                {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // decodeStream returns null for data it cannot decode; then nothing is cached
                    // and the request is never answered, so a later load of the same path tries
                    // again.
                    if (bitmap == null)
                    {
                        return;
                    }
                    image = new BitmapDrawable(context.getResources(), bitmap);
                } catch (IOException e)
                {
                    // A read failure ends the same way: a warning is logged, nothing is cached and
                    // no callback runs.
                    Log.w("ImageLoader", "Cannot read " + assetPath, e);
                    return;
                }
                synchronized (cache)
                {
                    cache.put(assetPath, image);
                }
                // Views may only be touched on the main thread, so the callback is posted to a
                // handler on the main looper.
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        request.onLoaded(image);
                    }
                });
            }
        });
        // Null means the image is pending, not that it failed; the caller keeps the view as it is
        // until onLoaded fills it.
        return null;
    }
}
