package app.config;

import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinScopeComponent;

import kotlin.Unit;

/**
 * Opens calendar setup through the CalendarSetup from the prompt's scope. The item must be a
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
        ((CalendarSetup) (prompt instanceof KoinScopeComponent ? ((KoinScopeComponent) prompt).getScope()
                : prompt.getKoin().getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(CalendarSetup.class), null, null))
                .showCalendarSetup();
        return Unit.INSTANCE;
    }
}
