/*
 * Checks each item through the service in list order, awaiting each call.
 */
package app.config

private class ItemPermissionLoop(private val items: List<LocationItem>, private val service: PermissionService) {
    suspend operator fun invoke() {
        for (item in items) { service.checkItem(item) }
    }
}
