package app.config

import dralalio.launcher.ui.HomeActivity

/**
 * @param component Components to apply; when null or without a start page, only the home state is updated
 */
private suspend fun updateHomeComponents(
    component: HomeRepository.Config?,
    hasStartPage: Boolean,
    activity: HomeActivity,
    repository: HomeRepository
) {
    // With a null component, home is only enabled or disabled, even when hasStartPage is true.
    if (hasStartPage && component != null) {
        repository.applyComponents(component.name, component.components)
    } else {
        repository.setHomeEnabled(activity, hasStartPage)
    }
}
