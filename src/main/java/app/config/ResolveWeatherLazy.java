/*
 * Looks up the WeatherManager each time it is invoked. It uses the owner's own scope when the
 * owner has one, and otherwise the container's root scope.
 */
package app.config;

import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.qualifier.Qualifier;

public final class ResolveWeatherLazy extends FunctionBase implements Producer {

    public final KoinComponent owner;

    /**
     * The qualifier and the parameter producer are dropped, so the lookup always passes no
     * qualifier and no parameters.
     */
    public ResolveWeatherLazy(KoinComponent koinComponent, Qualifier qualifier, Producer producer) {
        super(0);
        this.owner = koinComponent;
    }

    @Override
    public final Object invoke() {
        return (owner instanceof KoinScopeComponent ? ((KoinScopeComponent) owner).getScope()
                : owner.getKoin().getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(WeatherManager.class), null, null);
    }
}
