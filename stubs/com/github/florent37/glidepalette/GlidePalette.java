// Stand-in for GlidePalette (com.github.florent37:glidepalette), which no registry serves: a Glide
// request listener that takes the palette (androidx.palette) of the loaded image and colours the
// views it was given with one swatch of it.
package com.github.florent37.glidepalette;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.palette.graphics.Palette;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * Colours the registered views with one swatch of the palette of the image Glide reports ready,
 * and returns false so Glide still handles the image. Unlike GlidePalette, which keys a palette
 * cache by the url passed to with, this version ignores the url and generates a fresh palette from
 * each Bitmap or BitmapDrawable. Any other resource type colours nothing.
 */
public class GlidePalette<TranscodeType> implements RequestListener<TranscodeType> {

    /** Which swatch of the palette is used (use(int)). */
    public static final class Profile {
        public static final int VIBRANT = 0;
        public static final int VIBRANT_DARK = 1;
        public static final int VIBRANT_LIGHT = 2;
        public static final int MUTED = 3;
        public static final int MUTED_DARK = 4;
        public static final int MUTED_LIGHT = 5;
    }

    /** Which colour of the swatch a view gets (intoBackground / intoTextColor). */
    public static final class Swatch {
        public static final int RGB = 0;
        public static final int TITLE_TEXT_COLOR = 1;
        public static final int BODY_TEXT_COLOR = 2;
    }

    private int profile = Profile.VIBRANT;
    private final List<View> backgrounds = new ArrayList<>();
    private final List<Integer> backgroundSwatches = new ArrayList<>();
    private final List<TextView> texts = new ArrayList<>();
    private final List<Integer> textSwatches = new ArrayList<>();
    private boolean crossfade;
    private int crossfadeSpeed = 300;

    /** url names the image being loaded; the colours come from the loaded image itself. */
    public static GlidePalette<Drawable> with(String url) {
        return new GlidePalette<>();
    }

    public GlidePalette<TranscodeType> use(int paletteProfile) {
        profile = paletteProfile;
        return this;
    }

    public GlidePalette<TranscodeType> intoBackground(View view, int paletteSwatch) {
        backgrounds.add(view);
        backgroundSwatches.add(paletteSwatch);
        return this;
    }

    public GlidePalette<TranscodeType> intoTextColor(TextView textView, int paletteSwatch) {
        texts.add(textView);
        textSwatches.add(paletteSwatch);
        return this;
    }

    public GlidePalette<TranscodeType> crossfade(boolean crossfade) {
        this.crossfade = crossfade;
        return this;
    }

    public GlidePalette<TranscodeType> crossfade(boolean crossfade, int crossfadeSpeed) {
        this.crossfade = crossfade;
        this.crossfadeSpeed = crossfadeSpeed;
        return this;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<TranscodeType> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(TranscodeType resource, Object model, Target<TranscodeType> target, DataSource dataSource, boolean isFirstResource) {
        Bitmap bitmap = toBitmap(resource);
        if (bitmap != null) {
            Palette.Swatch swatch = pick(Palette.from(bitmap).generate());
            if (swatch != null) {
                for (int i = 0; i < backgrounds.size(); i++) {
                    setBackground(backgrounds.get(i), colour(swatch, backgroundSwatches.get(i)));
                }
                for (int i = 0; i < texts.size(); i++) {
                    texts.get(i).setTextColor(colour(swatch, textSwatches.get(i)));
                }
            }
        }
        // false: Glide still puts the image into its target.
        return false;
    }

    private static Bitmap toBitmap(Object resource) {
        if (resource instanceof Bitmap) {
            return (Bitmap) resource;
        }
        if (resource instanceof BitmapDrawable) {
            return ((BitmapDrawable) resource).getBitmap();
        }
        return null;
    }

    /** The swatch of the chosen profile, or the dominant one when the image has none of that kind. */
    private Palette.Swatch pick(Palette palette) {
        Palette.Swatch swatch;
        switch (profile) {
            case Profile.VIBRANT_DARK: swatch = palette.getDarkVibrantSwatch(); break;
            case Profile.VIBRANT_LIGHT: swatch = palette.getLightVibrantSwatch(); break;
            case Profile.MUTED: swatch = palette.getMutedSwatch(); break;
            case Profile.MUTED_DARK: swatch = palette.getDarkMutedSwatch(); break;
            case Profile.MUTED_LIGHT: swatch = palette.getLightMutedSwatch(); break;
            default: swatch = palette.getVibrantSwatch(); break;
        }
        return swatch != null ? swatch : palette.getDominantSwatch();
    }

    private static int colour(Palette.Swatch swatch, int which) {
        switch (which) {
            case Swatch.TITLE_TEXT_COLOR: return swatch.getTitleTextColor();
            case Swatch.BODY_TEXT_COLOR: return swatch.getBodyTextColor();
            default: return swatch.getRgb();
        }
    }

    private void setBackground(View view, int colour) {
        if (!crossfade) {
            view.setBackgroundColor(colour);
            return;
        }
        // Fades from the colour the view had (the end colour of an earlier fade).
        Drawable old = view.getBackground();
        if (old instanceof TransitionDrawable) {
            old = ((TransitionDrawable) old).getDrawable(1);
        }
        int from = old instanceof ColorDrawable ? ((ColorDrawable) old).getColor() : Color.TRANSPARENT;
        TransitionDrawable transition = new TransitionDrawable(new Drawable[]{
                new ColorDrawable(from), new ColorDrawable(colour)});
        view.setBackground(transition);
        transition.startTransition(crossfadeSpeed);
    }
}
