package app.config;

/**
 * Opens calendar setup through the LauncherCallback from the prompt's scope. The item must be a
 * PromptConfig, otherwise the cast throws.
 */
public final class CalendarEventsAction extends FunctionBase implements PromptAction {
    public static final CalendarEventsAction INSTANCE = new CalendarEventsAction();

    public CalendarEventsAction() {
        super(2);
    }

    @Override
    public Object invoke(Object item, Object view) {
        PromptBase prompt = (PromptConfig) item;
        ((LauncherCallback) (prompt instanceof ScopedInjectable ? ((ScopedInjectable) prompt).getScope()
                : prompt.getKoin().scopes.root)
                .get(ClassRefs.of(LauncherCallback.class), null, null))
                .showCalendarSetup();
        return VoidResult.INSTANCE;
    }
}
