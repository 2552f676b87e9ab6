package app.config;

import dralalio.launcher.R;

/**
 * Builds the update dialog: a title, an update button that runs UpdateButtonAction, and a cancel
 * button with no action of its own.
 */
public final class UpdatePromptBinder extends BaseLambda implements UnaryFunction<ToggleDialog.Builder, NoResult> {
    public static final UpdatePromptBinder INSTANCE = new UpdatePromptBinder();

    public UpdatePromptBinder() {
        super(1);
    }

    @Override
    public NoResult invoke(ToggleDialog.Builder builder) {
        ToggleDialog.Builder builder2 = builder;
        builder2.setTitle(R.string.update_prompt_title);
        ToggleDialog.Builder.addPositiveButton(builder2, R.string.update_prompt_positive, 0, 0, false, UpdateButtonAction.INSTANCE, 14);
        builder2.setNegativeButton(R.string.button_cancel, null);
        return NoResult.INSTANCE;
    }
}
