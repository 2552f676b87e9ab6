package app.config;

/**
 * Starts the wellbeing opt-in with true, using the WellbeingRepository from the prompt's scope.
 * The item must be a PromptConfig, otherwise the cast throws.
 */
public final class WellbeingOptInAction extends FunctionBase implements PromptAction {
    public static final WellbeingOptInAction INSTANCE = new WellbeingOptInAction();

    public WellbeingOptInAction() {
        super(2);
    }

    @Override
    public Object invoke(Object item, Object view) {
        PromptBase prompt = (PromptConfig) item;
        new WellbeingOptIn((WellbeingRepository) (prompt instanceof ScopedInjectable
                ? ((ScopedInjectable) prompt).getScope()
                : prompt.getKoin().scopes.root)
                .get(ClassRefs.of(WellbeingRepository.class), null, null))
                .start(true);
        return VoidResult.INSTANCE;
    }
}
