/*
 * Tap handler for the hide apps card built in OnboardingManager.createPrompt. It resolves
 * HideAppsOnboarding through the tapped prompt's Koin scope and shows it, without setting any
 * onboarding bit itself.
 */
package app.config;

import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinScopeComponent;

import kotlin.Unit;

public final class DialogOpenAction extends FunctionBase implements PromptAction {
    public static final DialogOpenAction INSTANCE = new DialogOpenAction();

    public DialogOpenAction() {
        super(2);
    }

    @Override
    public Object invoke(Object item, Object view) {
        // item must be a PromptConfig, or the cast throws ClassCastException.
        PromptBase prompt = (PromptConfig) item;
        ((HideAppsOnboarding) (prompt instanceof KoinScopeComponent ? ((KoinScopeComponent) prompt).getScope()
                : prompt.getKoin().getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(HideAppsOnboarding.class), null, null))
                .show();
        return Unit.INSTANCE;
    }
}
