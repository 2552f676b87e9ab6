/*
 * Tap handler for the weather pro card. It resolves WeatherManager through the tapped prompt's
 * scope, or the root scope, and calls showWeatherSetup; bit 1024 is not set here.
 */
package app.config;

import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinScopeComponent;

import kotlin.Unit;

public final class WeatherSetupAction extends FunctionBase implements PromptAction {
    public static final WeatherSetupAction INSTANCE = new WeatherSetupAction();

    public WeatherSetupAction() {
        super(2);
    }

    @Override
    public Object invoke(Object item, Object view) {
        // The cast to PromptConfig throws for any other item type.
        PromptBase prompt = (PromptConfig) item;
        ((WeatherManager) (prompt instanceof KoinScopeComponent
                ? ((KoinScopeComponent) prompt).getScope()
                : prompt.getKoin().getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(WeatherManager.class), null, null))
                .showWeatherSetup();
        return Unit.INSTANCE;
    }
}
