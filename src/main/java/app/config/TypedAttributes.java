/*
 * Wraps a TypedArray with its Context so attribute reads can resolve resource references through
 * AppCompat helpers. Simple getters pass straight to the TypedArray, while font, drawable and
 * color-state-list getters first look for a resource id and load it through ResourcesCompat,
 * AppCompatResources or the shared AppCompatDrawableManager. No method here recycles the
 * TypedArray, so that stays with the caller.
 */
package app.config;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.content.res.ResourcesCompat;

/**
 * Wraps a {@link TypedArray} and resolves resource-backed values through the app's resource helpers.
 */
public class TypedAttributes {

    public final Context context;
    public final TypedArray typedArray;
    /**
     * Scratch value reused across getFont calls, created lazily on the first one.
     */
    public TypedValue typedValue;

    /**
     * Takes the array as is; every getter's index refers to the attribute array it was obtained
     * with.
     */
    public TypedAttributes(final Context context, final TypedArray typedArray) {
        this.context = context;
        this.typedArray = typedArray;
    }

    /**
     * {@link Context#obtainStyledAttributes(AttributeSet, int[], int, int)}
     */
    public static TypedAttributes obtainStyled(final Context context,
                                               final AttributeSet attrs,
                                               final int[] attrResIds,
                                               final int defStyleAttr,
                                               final int defStyleRes) {
        // Results are indexed like attrResIds; missing values come from the style named by
        // defStyleAttr, or from defStyleRes when that attribute is 0 or absent from the theme.
        final TypedArray typedArray
                = context.obtainStyledAttributes(attrs, attrResIds, defStyleAttr, defStyleRes);
        return new TypedAttributes(context, typedArray);
    }

    /**
     * {@link Context#obtainStyledAttributes(AttributeSet, int[])}
     */
    public static TypedAttributes obtainStyled(final Context context,
                                               final AttributeSet attrs,
                                               final int[] attrResIds) {
        // Same as the four-argument form with no default style, so only the attribute set and
        // theme supply values.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, attrResIds);
        return new TypedAttributes(context, typedArray);
    }

    @Nullable
    public Typeface getFont(final int index,
                            final int style,
                            @Nullable final ResourcesCompat.FontCallback fontCallback) {
        // A zero id means the attribute is absent or not a resource reference, so no font is
        // loaded.
        final int fontId = typedArray.getResourceId(index, 0);
        if (fontId == 0) {
            return null;
        }
        if (typedValue == null) {
            typedValue = new TypedValue();
        }
        // fontId is non-zero here, so only a restricted context makes the result null before
        // ResourcesCompat resolves the font with the given style and callback.
        return fontId != 0 && !context.isRestricted()
                ? ResourcesCompat.getFont(this.context, fontId, typedValue, style, fontCallback)
                : null;
    }

    /**
     * {@link TypedArray#getString(int)}
     */
    public String getString(final int index) {
        return typedArray.getString(index);
    }

    /**
     * {@link TypedArray#getDrawable(int)}
     */
    public Drawable getDrawable(final int index) {
        // Resource references go through AppCompatResources; inline values, such as a raw color,
        // fall back to TypedArray.
        if (typedArray.hasValue(index)) {
            final int id = typedArray.getResourceId(index, 0);
            if (id != 0) {
                // AppCompatResources can inflate vector and animated-vector drawables on older
                // platforms.
                return AppCompatResources.getDrawable(context, id);
            }
        }
        // Also reached when the attribute is unset, in which case TypedArray returns null.
        return typedArray.getDrawable(index);
    }

    /**
     * {@link TypedArray#getBoolean(int, boolean)}
     */
    public boolean getBoolean(final int index, final boolean defValue) {
        return typedArray.getBoolean(index, defValue);
    }

    /**
     * {@link TypedArray#hasValue(int)}
     */
    public boolean hasValue(final int index) {
        return typedArray.hasValue(index);
    }

    /**
     * {@link TypedArray#getLayoutDimension(int, int)}
     */
    public int getLayoutDimension(final int index, final int defValue) {
        // Unlike the dimension getters, this also accepts match_parent and wrap_content, returned
        // as their negative layout constants.
        return typedArray.getLayoutDimension(index, defValue);
    }

    /**
     * {@link TypedArray#getDimensionPixelOffset(int, int)}
     */
    public int getDimensionPixelOffset(final int index, final int defValue) {
        return typedArray.getDimensionPixelOffset(index, defValue);
    }

    /**
     * {@link TypedArray#getDimensionPixelSize(int, int)}
     */
    public int getDimensionPixelSize(final int index, final int defValue) {
        // Rounds to whole pixels and makes any non-zero value at least one pixel, whereas
        // getDimensionPixelOffset truncates.
        return typedArray.getDimensionPixelSize(index, defValue);
    }

    /**
     * {@link TypedArray#getDimension(int, float)}
     */
    public float getDimension(final int index, final float defValue) {
        return typedArray.getDimension(index, defValue);
    }

    /**
     * {@link TypedArray#getColor(int, int)}
     */
    public int getColor(final int index, final int defValue) {
        return typedArray.getColor(index, defValue);
    }

    /**
     * {@link TypedArray#getResourceId(int, int)}
     */
    public int getResourceId(final int index, final int defValue) {
        return typedArray.getResourceId(index, defValue);
    }

    /**
     * {@link TypedArray#getInt(int, int)}
     */
    public int getInt(final int index, final int defValue) {
        return typedArray.getInt(index, defValue);
    }

    /**
     * Returns the drawable of a resource id attribute, or null if the attribute holds none.
     */
    @Nullable
    public Drawable getCachedDrawable(final int index) {
        // Stays null unless the attribute holds a non-zero resource id; unlike getDrawable, there
        // is no fallback to an inline value.
        Drawable result = null;
        if (this.typedArray.hasValue(index)) {
            final int id = this.typedArray.getResourceId(index, 0);
            if (id != 0) {
                final AppCompatDrawableManager cache = AppCompatDrawableManager.get();
                // Locks the process-wide drawable manager so lookups through it from several
                // threads are serialized.
                synchronized (cache) {
                    result = cache.getDrawable(this.context, id);
                }
            }
        }
        return result;
    }

    /**
     * {@link TypedArray#getColorStateList(int)}
     */
    @Nullable
    public ColorStateList getColorStateList(final int index) {
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                final ColorStateList value
                        = AppCompatResources.getColorStateList(context, resourceId);
                // A null from AppCompat falls through to the TypedArray, which also handles inline
                // colors: an attribute set to #FF0000 has no resource id and yields a single-color
                // list.
                if (value != null) {
                    return value;
                }
            }
        }
        return typedArray.getColorStateList(index);
    }

    /**
     * {@link TypedArray#getText(int)}
     */
    public CharSequence getText(final int index) {
        return typedArray.getText(index);
    }
}
