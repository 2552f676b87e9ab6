package dralalio.launcher;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.koin.java.KoinJavaComponent;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.config.TimeFormatter;
import dralalio.launcher.ui.HomeActivity;

import java.util.ArrayList;
import java.util.List;

/** Starts the app and its home screen as the launcher intent does, and prints what home shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void homeShowsClockAndPendingCards() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        ShadowLooper.idleMainLooper();

        TimeFormatter clock = KoinJavaComponent.get(TimeFormatter.class);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < home.promptContainer.getChildCount(); i++) {
            cards.add(((TextView) home.promptContainer.getChildAt(i).findViewById(R.id.prompt_text)).getText().toString());
        }
        System.out.println("Home: " + home.clockText.getText() + " | " + home.dayText.getText());
        for (String card : cards) {
            System.out.println("  card: " + card);
        }

        assertEquals(clock.formattedTime.toString(), home.clockText.getText().toString());
        // A fresh install has only the bundle prompt pending; the update card shows past the fixed cut-off.
        assertEquals(List.of("Get to know your new home screen", "An update is required"), cards);
    }
}
