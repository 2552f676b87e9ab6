package app.config;

/**
 * Resolves AnalyticsTracker on demand from the owner's scope, or from the root scope for unscoped
 * owners. Qualifier and parameters are ignored.
 */
public final class AnalyticsProvider extends FunctionBase implements Producer {
    public final Injectable owner;

    public AnalyticsProvider(Injectable owner, DependencyQualifier qualifier, Producer parameters) {
        super(0);
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        Injectable owner = this.owner;
        return (owner instanceof ScopedInjectable ? ((ScopedInjectable) owner).getScope()
                : owner.getKoin().scopes.root)
                .get(ClassRefs.of(AnalyticsTracker.class), null, null);
    }
}
