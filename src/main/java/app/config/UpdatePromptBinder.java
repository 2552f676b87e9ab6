/*
 * Fills a ToggleDialog builder for the update dialog that showUpdateDialog requests: the update
 * title, a positive button tied to UpdateButtonAction, and a cancel button with no listener, all
 * through one shared INSTANCE.
 */
package app.config;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import dralalio.launcher.R;

public final class UpdatePromptBinder extends FunctionBase<Unit> implements Function1<ToggleDialog.Builder, Unit> {
    public static final UpdatePromptBinder INSTANCE = new UpdatePromptBinder();

    public UpdatePromptBinder() {
        super(1);
    }

    @Override
    public Unit invoke(ToggleDialog.Builder builder) {
        builder.setTitle(R.string.update_prompt_title);
        ToggleDialog.Builder.setTexts(builder, R.string.update_prompt_positive, 0, 0, false, UpdateButtonAction.INSTANCE, 14);
        builder.setNegativeButton(R.string.button_cancel, null);
        return Unit.INSTANCE;
    }
}
