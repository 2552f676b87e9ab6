/*
 * Supplies RemoteConfig from Koin for OnboardingManager's lazy field. The constructor forces that
 * field at once to read the wellbeing switch, and the bundle action reads it again later.
 */
package app.config;

import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.qualifier.Qualifier;

public final class RemoteConfigProvider extends FunctionBase implements Producer {
    public final KoinComponent owner;

    public RemoteConfigProvider(KoinComponent owner, Qualifier qualifier, Producer parameters) {
        super(0);
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        KoinComponent owner = this.owner;
        // Uses the owner's own scope if it has one, and the root scope otherwise.
        return (owner instanceof KoinScopeComponent ? ((KoinScopeComponent) owner).getScope()
                : owner.getKoin().getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(RemoteConfig.class), null, null);
    }
}
