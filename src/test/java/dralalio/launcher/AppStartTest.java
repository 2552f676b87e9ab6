package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import dralalio.launcher.ui.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void homeShowsClockAndPromptCards() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(home.clockText.getText().toString().isEmpty());
        assertTrue(home.promptContainer.getChildCount() > 0);
        TextView first = home.promptContainer.getChildAt(0).findViewById(R.id.prompt_text);
        assertEquals("", first.getText().toString().isEmpty() ? "empty" : "");
    }
}
