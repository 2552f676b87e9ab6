package app.config;

/** The pro state: pro features are on, and may be switched on and off. */
public final class RepositoryState {
    public final boolean isPro;
    public final boolean canToggle;

    public RepositoryState(boolean isPro) {
        this.isPro = isPro;
        this.canToggle = isPro;
    }
}
