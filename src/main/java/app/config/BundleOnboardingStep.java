package app.config;

/**
 * Starts the onboarding walk-through: each bit of the bundle becomes pending again, one at a time,
 * so that each brings back its own card.
 */
public final class BundleOnboardingStep implements Runnable {
    public final long bundleFlags;
    public final OnboardingManager manager;

    public BundleOnboardingStep(long bundleFlags, OnboardingManager manager) {
        this.bundleFlags = bundleFlags;
        this.manager = manager;
    }

    @Override
    public void run() {
        for (int i = 0; i < 64; i++) {
            long bit = 1L << i;
            if ((bundleFlags & bit) != 0) {
                manager.setFlag(bit, false);
            }
        }
    }
}
