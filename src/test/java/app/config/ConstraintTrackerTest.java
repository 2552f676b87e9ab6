/*
 * Tests how constraint trackers share a state source and report to a watcher. A Source is a
 * ConstraintController that writes its tracking start and stop to the same log as the watcher's
 * met and unmet callbacks, so each test can assert the exact order of all of them. Trackers pick
 * their items by id prefix and treat the source's false state as constrained. The executor runs
 * tasks inline, so changes are logged before the next line runs.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConstraintTrackerTest implements ConstraintCallback {
    /**
     * Written by this test's callbacks and by its Sources, giving one ordered record of events.
     */
    private final List<String> log = new ArrayList<>();

    @Override
    public void onConstraintsMet(List<String> ids) {
        log.add("met " + ids);
    }

    @Override
    public void onConstraintsUnmet(List<String> ids) {
        log.add("unmet " + ids);
    }

    /** A state source, such as the network; true while the constraint holds. */
    private final class Source extends ConstraintController<Boolean> {
        private final boolean initial;

        Source(boolean initial) {
            // Runnable::run makes the executor run each task on the calling thread.
            super(RuntimeEnvironment.getApplication(), new DefaultTaskExecutor(Runnable::run));
            this.initial = initial;
        }

        @Override
        public Boolean getInitialState() {
            return initial;
        }

        @Override
        public void startTracking() {
            log.add("start");
        }

        @Override
        public void stopTracking() {
            log.add("stop");
        }
    }

    /** Tracks the items whose id starts with the prefix; they are constrained while the source is false. */
    private static final class Tracker extends ConstraintTracker<Boolean> {
        private final String prefix;

        Tracker(Source source, String prefix) {
            super(source);
            this.prefix = prefix;
        }

        @Override
        public boolean isConstrained(Boolean value) {
            // The source is true while the condition holds, so false means constrained.
            return !value;
        }

        @Override
        public boolean matchesItem(Item item) {
            return item.id.startsWith(prefix);
        }
    }

    private static List<Item> items(String... ids) {
        List<Item> items = new ArrayList<>();
        for (String id : ids) {
            items.add(new Item(id));
        }
        return items;
    }

    @Test
    public void trackedIdsAreReportedMetAndUnmetAsTheStateChanges() {
        Source network = new Source(true);
        Tracker tracker = new Tracker(network, "net");
        new ConstraintWatcher(this, tracker);

        // Only net1 matches the prefix; the first matching item starts the source, and the current
        // state, true, is reported as met.
        tracker.setItems(items("net1", "gps1"));
        assertEquals(Arrays.asList("net1"), tracker.trackedIds);
        assertEquals("start", log.get(0));
        assertEquals("met [net1]", log.get(1));
        log.clear();

        // Two false values give a single unmet entry, so an unchanged state is not reported again.
        network.setState(false);
        network.setState(false);
        network.setState(true);
        // Dropping the last matching item stops the source and sends no met or unmet callback.
        tracker.setItems(items("gps1"));
        assertEquals(Arrays.asList("unmet [net1]", "met [net1]", "stop"), log);
    }

    @Test
    public void onlyTheFirstListenerStartsAndTheLastStops() {
        Source network = new Source(true);
        // Two trackers on one source and no watcher, so the log shows only start and stop entries.
        Tracker first = new Tracker(network, "a");
        Tracker second = new Tracker(network, "b");

        first.setItems(items("a1"));
        second.setItems(items("b1"));
        // first's prefix is "a", so b1 leaves it with no items; second still listens, so the
        // source keeps running.
        first.setItems(items("b1"));
        assertEquals(Arrays.asList("start"), log);
        // The last listener leaving stops the source.
        second.setItems(Collections.emptyList());
        assertEquals(Arrays.asList("start", "stop"), log);
    }

    @Test
    public void anIdIsMetOnlyWhenNoOtherTrackerConstrainsIt() {
        Source network = new Source(true);
        Source charging = new Source(false);
        Tracker onNetwork = new Tracker(network, "job");
        Tracker onCharging = new Tracker(charging, "job");
        // Both trackers match job1, so the watcher must weigh both sources for it.
        new ConstraintWatcher(this, onNetwork, onCharging);

        // Charging is false, so job1 is reported unmet.
        onCharging.setItems(items("job1"));
        assertTrue(log.contains("unmet [job1]"));
        log.clear();
        onNetwork.setItems(items("job1"));
        // Entry 0 is the network source starting; the network holds, but charging still constrains
        // job1, so the met list is empty.
        assertEquals("met []", log.get(1));
        log.clear();

        // Charging now holds as well, so job1 is met; the network source is already running and
        // logs no new start.
        charging.setState(true);
        assertEquals(Arrays.asList("met [job1]"), log);
    }
}
