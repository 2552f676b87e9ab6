package app.config;

/**
 * Shows the hide-apps onboarding taken from the prompt's scope and sets no flag itself. A
 * non-PromptConfig item makes the cast throw.
 */
public final class DialogOpenAction extends FunctionBase implements PromptAction {
    public static final DialogOpenAction INSTANCE = new DialogOpenAction();

    public DialogOpenAction() {
        super(2);
    }

    @Override
    public Object invoke(Object item, Object view) {
        PromptBase prompt = (PromptConfig) item;
        ((HideAppsOnboarding) (prompt instanceof ScopedInjectable ? ((ScopedInjectable) prompt).getScope()
                : prompt.getKoin().scopes.root)
                .get(ClassRefs.of(HideAppsOnboarding.class), null, null))
                .show();
        return VoidResult.INSTANCE;
    }
}
