/*
 * Tap handler for the notification onboarding card. It casts the tapped item to PromptConfig,
 * resolves NotificationAccessHelper from that prompt's scope (or the root scope if the prompt has
 * none) and asks it for access.
 */
package app.config;

import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinScopeComponent;

import kotlin.Unit;

public final class NotificationOnboardingAction extends FunctionBase implements PromptAction {
    public static final NotificationOnboardingAction INSTANCE = new NotificationOnboardingAction();

    public NotificationOnboardingAction() {
        super(2);
    }

    @Override
    public Object invoke(Object item, Object view) {
        // A non-PromptConfig item fails here with ClassCastException before any lookup.
        PromptBase prompt = (PromptConfig) item;
        ((NotificationAccessHelper) (prompt instanceof KoinScopeComponent
                ? ((KoinScopeComponent) prompt).getScope()
                : prompt.getKoin().getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(NotificationAccessHelper.class), null, null))
                .requestAccess();
        return Unit.INSTANCE;
    }
}
