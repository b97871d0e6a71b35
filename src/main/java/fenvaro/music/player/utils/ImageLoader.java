/*
 * Static helpers that put images into ImageViews, mostly through Glide requests bound to the
 * application context and delivered to SimpleTargets that set the bitmap by hand. Because the
 * target is not the view, each helper picks its own fallback: Glide's failure drawable, a resource
 * id or a given Drawable, and some also show it when Glide clears the request. Sized variants
 * decode to a fixed width and height with centre cropping, and clearImage strips a view's images
 * or children.
 */
package fenvaro.music.player.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class ImageLoader {


    public static void loadImageResource(int imageResId, ImageView imageView) {
        // Passes a null url, so loadImage loads imageResId itself as the image.
        loadImage(null, imageResId, imageView);
    }


    public static void setThemeDrawable(int res, ImageView imageView) {
        // setThemeImage below makes the identical call.
        imageView.setImageDrawable(skin.support.b.a.d.c(ResourceUtils.getAppContext(),res));
    }

    public static void setThemeImage(int res, ImageView imageView) {
        imageView.setImageDrawable(skin.support.b.a.d.c(ResourceUtils.getAppContext(),res));
    }

    public static void loadImage(String url, int placeholderRes, ImageView imageView) {
        Object loadUrl;
        // A null or empty url falls back to loading the placeholder resource id as the model, so
        // the placeholder also becomes the final image.
        if (url == null || url.isEmpty()) {
            loadUrl = placeholderRes;
        } else {
            loadUrl = url;
        }
        final ImageView view = imageView;
        // Requests use the application context, so Glide ties them to the app's lifetime rather
        // than a screen's, and they are not paused or cancelled when an activity stops.
        Glide.with(ResourceUtils.getAppContext()).load(loadUrl)
                .asBitmap()
                .centerCrop()
                .placeholder(placeholderRes)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        view.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // Shows whatever drawable Glide passes to the failure callback.
                        view.setImageDrawable(errorDrawable);
                    }
                });


    }

    public static void loadImageFromResource(Context context, int resourceId, ImageView imageView) {
        // Loads straight into the view with the caller's context, so Glide follows that context's
        // lifecycle and replaces any earlier request on the same view.
        Glide.with(context).load(resourceId).asBitmap().into(imageView);
    }

    /**
     * load image from url async at the given size.
     */
    public static void loadImageSized(String url,
                                      int errorImageRes,
                                      ImageView imageView,
                                      int width,
                                      int height) {

        // Fixed flags: cache true and skipMemoryCache false, so the error image appears only on
        // failure, not when the request is cleared.
        loadImageWithFallback(
                url,
                errorImageRes,
                imageView,
                width,
                height,
                true,
                false);

    }

    public static void loadImageWithFallback(String url,
                                             int errorImageRes,
                                             ImageView imageView,
                                             int width,
                                             int height,
                                             boolean cache,
                                             boolean skipMemoryCache) {

        final ImageView view = imageView;
        final int errorResId = errorImageRes;
        // skipMemoryCache is not passed to Glide; it becomes showError, which makes onLoadCleared
        // also show the error image.
        final boolean showError = skipMemoryCache;
        // Decodes to exactly width by height with centre cropping: a 600 by 300 image at 100 by
        // 100 keeps the middle 300 by 300 square, scaled down.
        Glide.with(ResourceUtils.getAppContext()).load(url)
                .asBitmap()
                .centerCrop()
                .override(width, height)
                .dontAnimate()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        view.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);

                        // Ignores Glide's drawable and loads errorResId through ResourceUtils on
                        // each failure.
                        Drawable trueImage = ResourceUtils.getDrawable(errorResId);
                        view.setImageDrawable(trueImage);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        super.onLoadCleared(placeholder);
                        // Runs when Glide clears the request; only with showError is the view
                        // reset to the error image.
                        if (showError) {
                            Drawable trueImage = ResourceUtils.getDrawable(errorResId);
                            view.setImageDrawable(trueImage);
                        }
                    }
                });
    }


    public static void loadImageWithDrawableFallback(String url,
                                                     Drawable errorDrawable,
                                                     ImageView imageView,
                                                     int width,
                                                     int height,
                                                     boolean cache,
                                                     boolean skipMemoryCache) {
        final ImageView view = imageView;
        // Same flow as loadImageWithFallback with a ready Drawable as fallback; the same instance
        // is set on failure and, with skipMemoryCache, on clear.
        final boolean showError = skipMemoryCache;
        final Drawable error = errorDrawable;
        Glide.with(ResourceUtils.getAppContext()).load(url)
                .asBitmap()
                .centerCrop()
                .override(width, height)
                .dontAnimate()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        view.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable1) {
                        super.onLoadFailed(e, errorDrawable1);
                        view.setImageDrawable(error);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        super.onLoadCleared(placeholder);
                        if (showError) {
                            view.setImageDrawable(error);
                        }
                    }
                });
    }

    public static void loadImageWithPlaceholder(String url,
                                                Drawable defaultImage,
                                                ImageView imageView,
                                                boolean enableProgress) {
        final ImageView view = imageView;
        // enableProgress only decides whether a cleared request resets the view to defaultImage;
        // that drawable also serves as placeholder and failure image.
        final boolean showError = enableProgress;
        final Drawable defaultdraw = defaultImage;
        Glide.with(ResourceUtils.getAppContext()).load(url)
                .asBitmap()
                .centerCrop()
                .placeholder(defaultdraw)
                .dontAnimate()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        view.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable1) {
                        super.onLoadFailed(e, errorDrawable1);
                        view.setImageDrawable(defaultdraw);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        super.onLoadCleared(placeholder);
                        if (showError) {
                            view.setImageDrawable(defaultdraw);
                        }
                    }
                });
    }

    public static void clearImage(View v) {
        // Null views are ignored. An ImageView loses its image and background; a ViewGroup loses
        // all its children, which are not cleared themselves; any other view is untouched.
        // Exceptions are printed and swallowed.
        if (v != null) {
            try {
                if (v instanceof ImageView) {
                    ((ImageView) v).setImageDrawable(null);
                    ((ImageView) v).setBackground(null);
                    ((ImageView) v).setImageBitmap(null);
                    ((ImageView) v).setImageDrawable(null);
                    ((ImageView) v).setBackgroundDrawable(null);
                } else if (v instanceof ViewGroup) {
                    ((ViewGroup) v).removeAllViews();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void loadImageWithoutAnimation(int imageResId, ImageView imageView) {
        // Loads into the view itself with no transition, so Glide cancels any earlier request that
        // targets this view.
        Glide.with(ResourceUtils.getAppContext()).load(imageResId).dontAnimate().into(imageView);
    }
}
