package app.config;

/**
 * Requests notification access through the helper from the prompt's scope and sets no flag itself.
 * A non-PromptConfig item makes the cast throw.
 */
public final class NotificationOnboardingAction extends FunctionBase implements PromptAction {
    public static final NotificationOnboardingAction INSTANCE = new NotificationOnboardingAction();

    public NotificationOnboardingAction() {
        super(2);
    }

    @Override
    public Object invoke(Object item, Object view) {
        PromptBase prompt = (PromptConfig) item;
        ((NotificationAccessHelper) (prompt instanceof ScopedInjectable
                ? ((ScopedInjectable) prompt).getScope()
                : prompt.getKoin().scopes.root)
                .get(ClassRefs.of(NotificationAccessHelper.class), null, null))
                .requestAccess();
        return VoidResult.INSTANCE;
    }
}
