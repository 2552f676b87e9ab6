/*
 * One-shot home listener that shows the owner's follow-up prompt on the next home resume, then
 * removes itself so it fires only once; pause does nothing.
 */
package app.config;

public final class SelfRemovingCallback implements HomeListener {
    public final UpdateManager owner;

    public SelfRemovingCallback(UpdateManager updateManager) {
        this.owner = updateManager;
    }

    @Override
    public void onHomeResume() {
        FollowUpPrompts.show(this.owner.host.followUpPrompt, null, false, 3);
        this.owner.host.home.lifecycleCallbacks.listeners.remove(this);
    }

    @Override
    public void onHomePause() {
    }
}
