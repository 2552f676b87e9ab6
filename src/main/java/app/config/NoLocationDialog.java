/*
 * Singleton one-argument function that fills a ToggleDialog.Builder with a title, a no-network
 * message and an okay button text, all taken from string resources.
 */
package app.config;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class NoLocationDialog extends FunctionBase implements Function1 {
    public static final NoLocationDialog INSTANCE = new NoLocationDialog();

    public NoLocationDialog() {
        super(1);
    }

    @Override
    public Object invoke(Object target) {
        ToggleDialog.Builder builder = (ToggleDialog.Builder) target;
        builder.setTitle(dralalio.launcher.R.string.dialog_weather_location_title);

        // === Message === //
        ToggleDialog.Builder.setMessage(builder, dralalio.launcher.R.string.error_no_network, false, 2);

        // === Buttons === //
        ToggleDialog.Builder.setTexts(builder, dralalio.launcher.R.string.button_okay, 0, 0, false, null, 30);

        // Unit is returned because the builder is changed in place, so the function's result
        // carries no data.
        return Unit.INSTANCE;
    }
}
