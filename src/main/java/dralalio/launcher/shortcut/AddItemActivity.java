/*
 * Receives a launcher pin request from the starting intent and keeps it only when it is a shortcut
 * or app-widget request; anything else is reported and the activity finishes before any content is
 * set. For an accepted request it applies the default theme, inflates an empty layout and shows a
 * confirmation dialog through the app's dialog manager. The dialog's content, confirm and close
 * actions are separate handler objects that each hold this activity and read or change its public
 * fields (pinItemRequest, finishOnDismiss, launchOptions). The request must be stored before the
 * dialog is shown, because those handlers read it.
 */
package dralalio.launcher.shortcut;

import android.content.pm.LauncherApps;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import dralalio.launcher.R;
import dralalio.launcher.dialog.DialogManager;
import dralalio.launcher.util.SwitchCaseException;
import dralalio.launcher.widget.WidgetManager;

import common.BaseActivity;
import kotlin.jvm.functions.Function1;
import app.config.FunctionBase;
import kotlin.collections.ArraysKt;
import app.config.Logger;
import app.config.ToggleDialog;
import kotlin.Unit;

public final class AddItemActivity
    extends BaseActivity
    implements WidgetManager.WidgetHost {

    @Override
    public ViewGroup getRootView() {
        return rootView;
    }

    @Override
    public int getColumnCount() {
        return 5;
    }

    /**
     * Re-checks the stored request on demand; when it has gone invalid the failure is reported and
     * the activity finishes, so a caller getting false should stop its work.
     */
    @Override
    public boolean isPinRequestValid() {
        if (pinItemRequest.isValid()) {
            return true;
        } else {
            Logger.report(new RuntimeException("Pin request invalid"), this, null, 2);

            finish();

            return false;
        }
    }

    @Override
    public int getWindowFlags() {
        return 512;
    }

    /**
     * Assigned once in onCreate, after the type filter, so later readers see only shortcut or
     * app-widget requests.
     */
    @Nullable
    public LauncherApps.PinItemRequest pinItemRequest;
    /**
     * Stays null until the widget confirm path replaces it with an empty Bundle.
     */
    public Bundle launchOptions;
    /**
     * True by default so that closing the dialog ends the activity; the widget confirm path clears
     * it to keep the activity alive.
     */
    public boolean finishOnDismiss = true;
    /**
     * When true, onPause finishes the activity.
     */
    public boolean finishOnPause;
    /**
     * Taken from the inflated layout after setContentView and returned by getRootView.
     */
    public ViewGroup rootView;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

        @Nullable final Object extra_pinItemRequest = getIntent().getParcelableExtra(LauncherApps.EXTRA_PIN_ITEM_REQUEST);

        // Only shortcut and widget pin requests are handled here
        @Nullable final LauncherApps.PinItemRequest pinItemRequest = extra_pinItemRequest instanceof LauncherApps.PinItemRequest && ArraysKt.asList(new Integer[]{
            LauncherApps.PinItemRequest.REQUEST_TYPE_SHORTCUT,
            LauncherApps.PinItemRequest.REQUEST_TYPE_APPWIDGET
        }).contains(((LauncherApps.PinItemRequest) extra_pinItemRequest).getRequestType()) ?
            (LauncherApps.PinItemRequest) extra_pinItemRequest :
            null;

        // Null here also covers a missing extra, a non-request parcelable, or an unsupported
        // request type; returning early skips theming, layout and the dialog.
        if (pinItemRequest == null) {
            Logger.report(new RuntimeException("Pin item request null"), this, null, 2);

            finish();

            return;
        }

        // Must be set before the dialog is shown, because the dialog builder and the preview
        // binders read this field.
        this.pinItemRequest = pinItemRequest;

        setTheme(getAppComponent().appThemes.getDefaultTheme());
        setContentView(R.layout.empty_activity);

        this.rootView = findViewById(R.id.root_view);

        // Receives the dialog builder: sets the title, an okay button wired to PinConfirmHandler,
        // a cancel button with no listener and a close handler, then picks the content layout and
        // its binder by request type.
        final class DialogContentBuilder extends FunctionBase implements Function1 {
            public DialogContentBuilder() {
                super(1);
            }

            @Override
            public Object invoke(Object object) {
                final ToggleDialog.Builder builder = (ToggleDialog.Builder) object;

                final PinConfirmHandler confirmHandler = new PinConfirmHandler(AddItemActivity.this);

                builder.setTitle(R.string.app_options_add_to_home_screen);

                ToggleDialog.Builder.setTexts(builder, R.string.button_okay, 0, 0, false, confirmHandler, 14);

                builder.setNegativeButton(R.string.button_cancel, null);

                builder.setOnClosed(new DismissHandler(AddItemActivity.this));

                // The dialog content previews the kind of item being pinned
                switch (AddItemActivity.this.pinItemRequest.getRequestType()) {
                    case LauncherApps.PinItemRequest.REQUEST_TYPE_SHORTCUT: {
                        final ShortcutPreviewBinder onContentCreated = new ShortcutPreviewBinder(AddItemActivity.this);

                        builder.layoutRes = R.layout.dialog_content_shortcut_preview;
                        builder.onContentCreated = onContentCreated;

                        break;
                    }
                    case LauncherApps.PinItemRequest.REQUEST_TYPE_APPWIDGET: {
                        final WidgetPreviewBinder onContentCreated = new WidgetPreviewBinder(AddItemActivity.this);

                        builder.layoutRes = R.layout.dialog_content_widget_preview;
                        builder.onContentCreated = onContentCreated;

                        break;
                    }
                    default: {
                        // onCreate admits only the two types above, so any other value throws.
                        throw new SwitchCaseException(AddItemActivity.this.pinItemRequest.getRequestType());
                    }
                }

                return Unit.INSTANCE;
            }
        }

        DialogManager.show(getAppComponent().dialogManager, false, false, 5, new DialogContentBuilder(), 3);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the show call in onCreate, detaching this activity from the shared dialog
        // manager when it is destroyed.
        getAppComponent().dialogManager.detach(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (finishOnPause) {
            finish();
        }
    }
}
