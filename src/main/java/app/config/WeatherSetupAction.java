package app.config;

/**
 * Opens weather setup through the PermissionHost from the prompt's scope. The item must be a
 * PromptConfig, otherwise the cast throws.
 */
public final class WeatherSetupAction extends FunctionBase implements PromptAction {
    public static final WeatherSetupAction INSTANCE = new WeatherSetupAction();

    public WeatherSetupAction() {
        super(2);
    }

    @Override
    public Object invoke(Object item, Object view) {
        PromptBase prompt = (PromptConfig) item;
        ((PermissionHost) (prompt instanceof ScopedInjectable
                ? ((ScopedInjectable) prompt).getScope()
                : prompt.getKoin().scopes.root)
                .get(ClassRefs.of(PermissionHost.class), null, null))
                .showWeatherSetup();
        return VoidResult.INSTANCE;
    }
}
