/*
 * Tests ShapeFill, which fills the paths of the PathContent items given to it with an animated
 * colour and opacity, and also tests LottieCompositionCache. A LottieDrawable subclass counts
 * invalidations, a BaseLayer collects the animations the fill registers, and a Canvas subclass
 * records a copy of each Paint passed to drawPath. setContents runs before drawing or bounds,
 * because it supplies the paths the fill uses.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShapeFillTest {
    private int invalidations;
    private final LottieDrawable drawable = new LottieDrawable() {
        @Override
        public void invalidateSelf() {
            invalidations++;
        }
    };
    private final BaseLayer layer = new BaseLayer();
    /**
     * The colour runs from red at progress 0 to blue at progress 1, and the opacity runs from 100
     * to 50.
     */
    private final ShapeFill fill = new ShapeFill(drawable, layer, new ShapeFillModel("Fill 1", false,
            new AnimatableColorValue(Color.RED, Color.BLUE), new AnimatableIntegerValue(100, 50),
            Path.FillType.EVEN_ODD));
    private final List<Paint> painted = new ArrayList<>();
    private final Canvas canvas = new Canvas() {
        @Override
        public void drawPath(Path path, Paint paint) {
            // A copy is kept because the same Paint can be changed before the next draw, so each
            // entry holds its state at draw time.
            painted.add(new Paint(paint));
        }
    };

    private static PathContent square() {
        return new PathContent() {
            @Override
            public Path getPath() {
                Path path = new Path();
                path.addRect(0, 0, 10, 10, Path.Direction.CW);
                return path;
            }

            @Override
            public String getName() {
                return "Rect";
            }

            @Override
            public void setContents(List<Content> before, List<Content> after) {
            }
        };
    }

    @Test
    public void drawsItsPathsWithTheAnimatedColourAndOpacity() {
        drawable.contents.add(fill);
        // The fill itself also appears in the list but is not counted, which leaves one path
        // content, the square.
        fill.setContents(new ArrayList<>(), Arrays.asList(square(), fill));
        drawable.setAlpha(255);
        drawable.draw(canvas);
        // The alpha byte is forced to ff because opacity travels in the paint alpha, so only the
        // RGB part is compared.
        assertEquals(Color.RED, painted.get(0).getColor() | 0xff000000);
        assertEquals(255, painted.get(0).getAlpha());

        fill.colorAnimation.setProgress(1f);
        fill.opacityAnimation.setProgress(1f);
        fill.draw(canvas, new Matrix(), 255);
        assertEquals(Color.BLUE, painted.get(1).getColor() | 0xff000000);
        // Opacity 50 at full drawable alpha: 255 * 50 / 100 = 127.5, which truncates to 127.
        assertEquals(127, painted.get(1).getAlpha());
        assertEquals(1, fill.pathContents.size());
        assertEquals(2, layer.animations.size());
        assertEquals(3, invalidations);
    }

    @Test
    public void boundsAreThePathsOutsetByOne() {
        fill.setContents(new ArrayList<>(), Arrays.asList(square()));
        Matrix matrix = new Matrix();
        matrix.setTranslate(5, 5);
        RectF bounds = new RectF();
        fill.getBounds(bounds, matrix, false);
        // The 0..10 square moved by 5 spans 5..15, and an outset of one gives 4..16.
        assertEquals(new RectF(4, 4, 16, 16), bounds);
    }

    @Test
    public void valueCallbacksReplaceColourOpacityAndFilter() {
        fill.addValueCallback(LottieProperty.COLOR, new LottieValueCallback<>(Color.GREEN));
        fill.addValueCallback(LottieProperty.OPACITY, new LottieValueCallback<>(50));
        ColorFilter filter = new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        fill.addValueCallback(LottieProperty.COLOR_FILTER, new LottieValueCallback<>(filter));
        // Adding the filter a second time still leaves one filter animation, so there are three
        // animations in all.
        fill.addValueCallback(LottieProperty.COLOR_FILTER, new LottieValueCallback<>(filter));
        assertEquals(3, layer.animations.size());

        fill.draw(canvas, new Matrix(), 255);
        Paint paint = painted.get(0);
        assertEquals(Color.GREEN, paint.getColor() | 0xff000000);
        // The opacity callback supplies 50, so the alpha is 127, as in the animated case.
        assertEquals(127, paint.getAlpha());
        assertSame(filter, paint.getColorFilter());

        // A null callback removes the filter animation from both the fill and the layer.
        fill.addValueCallback(LottieProperty.COLOR_FILTER, null);
        assertNull(fill.colorFilterAnimation);
        assertEquals(2, layer.animations.size());
    }

    @Test
    public void compositionsAreCachedByKey() {
        LottieComposition composition = new LottieComposition();
        LottieCompositionCache.instance.addComposition("intro.json", composition);
        // A null key is not stored, so intro.json is the only entry.
        LottieCompositionCache.instance.addComposition(null, new LottieComposition());
        assertSame(composition, LottieCompositionCache.instance.cache.get("intro.json"));
        assertEquals(1, LottieCompositionCache.instance.cache.size());
    }
}
