/*
 * Resolves the AnalyticsTracker from Koin when invoked. OnboardingManager wraps it in a lazy, so
 * the tracker is fetched only when the bundle action first logs an event.
 */
package app.config;

import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.qualifier.Qualifier;

public final class AnalyticsProvider extends FunctionBase implements Producer {
    public final KoinComponent owner;

    public AnalyticsProvider(KoinComponent owner, Qualifier qualifier, Producer parameters) {
        super(0);
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        // Uses the owner's own scope when the owner is a scope component, and the Koin root scope
        // otherwise.
        return (owner instanceof KoinScopeComponent ? ((KoinScopeComponent) owner).getScope()
                : owner.getKoin().getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(AnalyticsTracker.class), null, null);
    }
}
