/*
 * Checks TypedAttributes.obtainStyled on Robolectric attribute sets that each hold one attribute
 * and are styled with a one-entry array, so index 0 always refers to that attribute. One test
 * reads strings, drawables, colour lists and fonts. The other shows that literal colours are used
 * directly, while only @ resource references go through resource loading and produce a cached
 * drawable.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TypedAttributesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Styling with an array that holds only the attribute that was set puts its value at index 0.
     */
    private TypedAttributes styled(int attr, String value) {
        AttributeSet set = Robolectric.buildAttributeSet().addAttribute(attr, value).build();
        return TypedAttributes.obtainStyled(context, set, new int[] {attr});
    }

    @Test
    public void readsStringsDrawablesColourListsAndFonts() {
        assertEquals("Hello", styled(android.R.attr.text, "Hello").getString(0));
        assertNotNull(styled(android.R.attr.src, "@android:drawable/ic_delete").getDrawable(0));
        ColorStateList colours = styled(android.R.attr.textColor, "@android:color/primary_text_dark")
                .getColorStateList(0);
        // The referenced list has a colour for each state, which a single literal colour would not
        // have.
        assertTrue(colours.isStateful());
        // A font name rather than a font resource: nothing is loaded.
        TypedAttributes font = styled(android.R.attr.fontFamily, "sans-serif");
        assertNull(font.getFont(0, Typeface.NORMAL, null));
        // A plain family name keeps no typed value.
        assertNull(font.typedValue);
    }

    @Test
    public void onlyResourceReferencesTakeTheResourceRoute() {
        TypedAttributes colour = styled(android.R.attr.src, "#ff00ff00");
        assertEquals(0xff00ff00, ((ColorDrawable) colour.getDrawable(0)).getColor());
        // A literal colour gives a ColorDrawable of that colour but no cached entry, while a
        // drawable reference does give one.
        assertNull(colour.getCachedDrawable(0));
        assertNotNull(styled(android.R.attr.src, "@android:drawable/ic_delete").getCachedDrawable(0));
        // A literal colour becomes a single-colour list whose default colour is that value, here
        // opaque blue.
        assertEquals(0xff0000ff, styled(android.R.attr.textColor, "#ff0000ff")
                .getColorStateList(0).getDefaultColor());
    }
}
