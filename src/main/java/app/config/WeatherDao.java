/*
 * Data access interface for WeatherItem and WeatherRecord rows, with lookups by id, name, slot and
 * time, counts, bulk updates and deletions. Only the nested DaoHelper has a body, and it turns a
 * list of slot updates into per-id status changes on a WeatherDaoImpl.
 */
package app.config;

import java.util.List;

public interface WeatherDao {

    int[] getCodesFor(String name, long time);

    void applyUpdates(List<Slots.Update> updates);

    WeatherItem getById(int id);

    List<WeatherItem> getAllActive();

    WeatherItem findOne(String name, String slot, long timestamp);

    List<WeatherItem> findBetween(String name, String slot, long timestamp);

    List<WeatherItem> findAllMatching(String name, String slot, long timestamp);

    List<WeatherItem> getAllSorted();

    List<WeatherItem> getAll();

    List<Integer> findIdsByLimit(int limit);

    List<WeatherItem> findByTime(long time);

    void updateAll(List<WeatherItem> items);

    void updateItem(WeatherItem item);

    List<WeatherRecord> getAllRecords();

    List<WeatherRecord> findPending(String name, long timestamp);

    void clear();

    void deleteById(int id);

    void delete(WeatherItem item);

    void deleteAll(List<WeatherItem> items);

    void insert(WeatherItem item);

    void deleteIds(List<Integer> ids);

    Integer countSince(long currentTime);

    Integer countMatching(String name, String slot, long timestamp);

    void deleteIdArray(int[] ids);

    public final class DaoHelper {
        /**
         * Uses each update's kind as the status of the item its slot key points to. dao must be
         * a WeatherDaoImpl, or the cast fails.
         */
        public static void applyEntries(WeatherDao dao, List<Slots.Update> updates) {
            // Updates are applied one at a time in list order, and an empty list changes nothing.
            for (Slots.Update entry : updates) {
                // For example, an entry with kind 3 whose key has id 7 sets item 7's status to 3.
                int status = entry.kind;
                SlotKey key = entry.ref.key;
                // Each key must have kind 2. Any other kind throws IllegalStateException, and
                // entries earlier in the list have already been applied by then.
                if (!(key.kind == 2)) {
                    throw new IllegalStateException("Check failed.");
                }
                int id = key.id;
                ((WeatherDaoImpl) dao).applyStatus(id, status);
            }
        }
    }

    Integer countByName(String name, long currentTime);
}
