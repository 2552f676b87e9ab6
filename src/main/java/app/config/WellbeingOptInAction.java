/*
 * Tap handler for the wellbeing opt-in card. It resolves WellbeingRepository through the prompt's
 * scope or the root scope, wraps it in a new WellbeingOptIn and starts that with true.
 */
package app.config;

import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinScopeComponent;

import kotlin.Unit;

public final class WellbeingOptInAction extends FunctionBase implements PromptAction {
    public static final WellbeingOptInAction INSTANCE = new WellbeingOptInAction();

    public WellbeingOptInAction() {
        super(2);
    }

    @Override
    public Object invoke(Object item, Object view) {
        // Each invoke builds a fresh WellbeingOptIn, and the item must be a PromptConfig.
        PromptBase prompt = (PromptConfig) item;
        new WellbeingOptIn((WellbeingRepository) (prompt instanceof KoinScopeComponent
                ? ((KoinScopeComponent) prompt).getScope()
                : prompt.getKoin().getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(WellbeingRepository.class), null, null))
                .start(true);
        return Unit.INSTANCE;
    }
}
