/*
 * Tests WeatherDaoImpl against the Robolectric application's database, creating a new DAO for each
 * test and closing it afterwards. Items are built with the id as the first argument and the status
 * as the last, as the getById checks show. Updates pair a status with a Slots that holds a SlotKey
 * of some kind and id. The tests cover applying updates, including a key kind that makes the check
 * fail partway through a batch, and each named query on a small fixed set of rows.
 */
package app.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherDaoImplTest {
    private final WeatherDaoImpl dao = new WeatherDaoImpl(RuntimeEnvironment.getApplication());

    @After
    public void close() {
        // Runs after each test so that the DAO created for it does not stay open.
        dao.close();
    }

    /**
     * Builds one update carrying the status, with a key of the given kind pointing at the given
     * id.
     */
    private static Slots.Update update(int status, int keyKind, int id) {
        return new Slots.Update(status, new Slots(new SlotKey(keyKind, id)));
    }

    @Test
    public void eachUpdateSetsTheStatusOfTheItemItsKeyPointsTo() {
        dao.insert(new WeatherItem(1, "Oslo", "day", 100, 800, 0));
        dao.insert(new WeatherItem(2, "Oslo", "day", 200, 500, 0));

        // With key kind 2 the key's id picks the row, so status 1 lands on item 2 and item 1 keeps
        // 0.
        WeatherDao.DaoHelper.applyEntries(dao, Arrays.asList(update(1, 2, 2)));

        assertEquals(0, dao.getById(1).status);
        assertEquals(1, dao.getById(2).status);
        // Item 2, now at status 1, is the first row that getAllActive returns.
        assertEquals(2, dao.getAllActive().get(0).id);
    }

    @Test
    public void aKeyOfAnotherKindStopsTheUpdatesAfterThoseApplied() {
        dao.insert(new WeatherItem(1, "Oslo", "day", 100, 800, 0));
        dao.insert(new WeatherItem(2, "Oslo", "day", 200, 500, 0));
        try {
            // The first update (kind 2) is written before the second (kind 1) fails its check, and
            // the earlier write stays, as the statuses below show.
            dao.applyUpdates(Arrays.asList(update(3, 2, 1), update(3, 1, 2)));
            fail();
        } catch (IllegalStateException expected) {
            // This is the message that Kotlin's check() gives when it fails with no message of its
            // own.
            assertEquals("Check failed.", expected.getMessage());
        }
        assertEquals(3, dao.getById(1).status);
        assertEquals(0, dao.getById(2).status);
    }

    @Test
    public void queriesFollowTheirNames() {
        dao.insert(new WeatherItem(1, "Oslo", "day", 100, 800, 0));
        dao.insert(new WeatherItem(2, "Oslo", "night", 100, 801, 0));
        dao.insert(new WeatherItem(3, "Oslo", "day", 50, 500, 1));
        dao.insert(new WeatherItem(4, "Rome", "day", 300, 800, 0));

        // Only the two Oslo rows with 100 in the fourth field match, giving their codes 800 and
        // 801.
        assertArrayEquals(new int[] {800, 801}, dao.getCodesFor("Oslo", 100));
        // Item 3, with 50 in the fourth field, is expected before item 1, which has 100.
        assertEquals(Arrays.asList(3, 1), ids(dao.findBetween("Oslo", "day", 100)));
        assertEquals(2, dao.findPending("Oslo", 100).size());
        // Three rows have 100 or more in the fourth field (items 1, 2 and 4), which gives 3.
        assertEquals(Integer.valueOf(3), dao.countSince(100));
        // A limit of 2 returns ids 3 and 1, in that order.
        assertEquals(Arrays.asList(3, 1), dao.findIdsByLimit(2));
        dao.deleteIdArray(new int[] {1, 2, 3});
        // Deleting ids 1 to 3 leaves only item 4.
        assertEquals(Arrays.asList(4), ids(dao.getAll()));
    }

    private static List<Integer> ids(List<WeatherItem> items) {
        List<Integer> ids = new ArrayList<>();
        for (WeatherItem item : items) {
            ids.add(item.id);
        }
        return ids;
    }
}
