/*
 * Receives the lists of ids whose constraints have become met or unmet.
 */
package app.config;

import java.util.List;

public interface ConstraintCallback {
    void onConstraintsMet(List<String> ids);

    void onConstraintsUnmet(List<String> ids);
}
