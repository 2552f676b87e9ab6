/*
 * Tests the list item animator, the bottom sheet slide listener and the fragment listener set. The
 * list helper builds a measured and laid-out RecyclerView, so its row holders exist and can be
 * handed straight to the animator. The tests then check when the animator lets a changed holder be
 * reused and how it treats a swipe row changed in place.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListsAndSheetsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A laid-out list of two rows: a plain dismissable row, then a swipe row. */
    private RecyclerView list(ListItemAnimator animator) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setItemAnimator(animator);
        list.setAdapter(new RecyclerView.Adapter<DismissableViewHolder>() {
            @Override
            public DismissableViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View row = new View(context);
                // Gives each row a height so that both are laid out in the 100-pixel list.
                row.setMinimumHeight(10);
                // The view type equals the position, so row 0 is a plain dismissable holder and
                // row 1 is a swipe holder.
                return type == 0 ? new DismissableViewHolder(row) : new SwipeViewHolder(row);
            }

            @Override
            public void onBindViewHolder(DismissableViewHolder holder, int position) {}

            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        // Measuring and laying out at 100 by 100 creates and binds the holders, so
        // findViewHolderForAdapterPosition returns them.
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 100);
        return list;
    }

    @Test
    public void listAnimatorSheetSlideAndFragmentListeners() {
        ListItemAnimator animator = new ListItemAnimator(context);
        RecyclerView list = list(animator);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // The animator sets a change duration of 120 ms.
        assertEquals(120, animator.getChangeDuration());
        // An ordinary row that is not dismissed, with reuse and change animations on, is not
        // reused.
        assertFalse(animator.canReuseUpdatedViewHolder(row));

        BottomSheetBehavior behavior = new BottomSheetBehavior();
        List<Float> slides = new ArrayList<>();
        behavior.callback = slides::add;
        ValueAnimator slide = ValueAnimator.ofFloat(0F, 1F);
        // A null interpolator makes the animator linear, so each value equals its fraction.
        slide.setInterpolator(null);
        // The listener forwards each animated value to the behavior's callback.
        slide.addUpdateListener(new BottomSheetSlideListener(behavior));
        slide.setCurrentFraction(0.25F);
        slide.setCurrentFraction(0.75F);
        // With the callback cleared, the update at 1 is dropped without error.
        behavior.callback = null;
        slide.setCurrentFraction(1F);
        assertEquals(List.of(0.25F, 0.75F), slides);

        BaseListenerFragment<String> fragment = new BaseListenerFragment<String>() {};
        Listener<String> listener = new Listener<String>() {};
        // Adding the same listener succeeds only the first time.
        assertTrue(fragment.addListener(listener));
        assertFalse(fragment.addListener(listener));
    }

    @Test
    public void dismissedDisabledOrInvalidHoldersAreReused() {
        ListItemAnimator animator = new ListItemAnimator(context);
        RecyclerView list = list(animator);
        DismissableViewHolder row = (DismissableViewHolder) list.findViewHolderForAdapterPosition(0);

        // Each case turns on one condition and undoes it before the next, so each condition alone
        // must allow reuse.
        row.dismissed = true;
        assertTrue(animator.canReuseUpdatedViewHolder(row));
        row.dismissed = false;
        animator.reuseEnabled = false;
        assertTrue(animator.canReuseUpdatedViewHolder(row));
        animator.reuseEnabled = true;
        animator.setSupportsChangeAnimations(false);
        assertTrue(animator.canReuseUpdatedViewHolder(row));
        animator.setSupportsChangeAnimations(true);
        // A data set change marks the holder invalid, which also allows reuse.
        list.getAdapter().notifyDataSetChanged();
        assertTrue(animator.canReuseUpdatedViewHolder(row));
    }

    @Test
    public void swipeRowChangedInPlaceGetsNoAnimation() {
        ListItemAnimator animator = new ListItemAnimator(context);
        RecyclerView list = list(animator);
        RecyclerView.ViewHolder plain = list.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder swipe = list.findViewHolderForAdapterPosition(1);

        // Marked not recyclable, so the test can see whether the animator's finish undoes it.
        swipe.setIsRecyclable(false);
        // The same holder moves from y 10 to 30; no animation is started, so the call returns
        // false.
        assertFalse(animator.animateChange(swipe, swipe, 0, 10, 0, 30));
        // The finish reached the list, which made the row recyclable again.
        assertTrue(swipe.isRecyclable());
        // The plain row moving from y 0 to 30 is animated, so the call returns true.
        assertTrue(animator.animateChange(plain, plain, 0, 0, 0, 30));
    }
}
