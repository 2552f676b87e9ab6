/*
 * Runs when the pin dialog's okay button is pressed and branches on the request type stored in the
 * activity. The shortcut path works through the app's pin request controller and then starts this
 * package's home activity in a new task with a fade-out animation. The widget path leaves the home
 * screen untouched and instead keeps the activity alive for AddWidgetCoroutine.
 */
package dralalio.launcher.shortcut;

import android.app.ActivityOptions;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.os.Bundle;
import android.view.View;

import dralalio.launcher.util.SwitchCaseException;

import common.AcceptPinCoroutine;
import app.config.BuildersKt;
import kotlin.jvm.functions.Function2;
import app.config.FunctionBase;
import app.config.Logger;
import app.config.PermissionHost;
import app.config.ShortcutHandler;
import common.AddWidgetCoroutine;
import kotlin.Unit;

/**
 * Handles the confirm button. A shortcut is accepted and the home screen is opened. A widget hands
 * off to AddWidgetCoroutine.
 */
public final class PinConfirmHandler
    extends FunctionBase
    implements Function2 {

    public PinConfirmHandler(AddItemActivity activity) {
        super(2);
        this.activity = activity;
    }

    public final AddItemActivity activity;

    @Override
    public Object invoke(Object o, Object o1) {
        final PermissionHost host = (PermissionHost) o;
        final View view = (View) o1;

            switch (activity.pinItemRequest.getRequestType()) {
                case LauncherApps.PinItemRequest.REQUEST_TYPE_SHORTCUT: {
                    final ShortcutHandler controller = activity.getAppComponent().pinRequestController;
                    final LauncherApps.PinItemRequest request = activity.pinItemRequest;

                    // The request can go invalid between onCreate and the button press; an invalid
                    // one is reported, not accepted, yet the home screen below is still opened.
                    if (!request.isValid()) {
                        Logger.report(new RuntimeException("Pin request invalid"), controller.context, null, 2);
                    } else {
                        request.accept();

                        // accept() runs first, then AcceptPinCoroutine is launched on the
                        // controller's scope with the controller and the accepted request.
                        BuildersKt.launch$default(controller.scope, null, 0, new AcceptPinCoroutine(controller, request, null), 3, null);
                    }

                    // Go back to the home screen
                    activity.startActivity(
                        new Intent(Intent.ACTION_MAIN)
                            .addCategory(Intent.CATEGORY_HOME)
                            .setPackage(activity.getPackageName())
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),

                        ActivityOptions.makeCustomAnimation(activity, 0, android.R.anim.fade_out)
                            .toBundle());

                    break;
                }
                case LauncherApps.PinItemRequest.REQUEST_TYPE_APPWIDGET: {
                    // Keeps the activity open after the dialog closes while AddWidgetCoroutine
                    // runs with it.
                    activity.finishOnDismiss = false;
                    // Done before the coroutine launch, so AddWidgetCoroutine starts with
                    // finishOnDismiss false and an empty launchOptions Bundle on the activity.
                    activity.launchOptions = new Bundle();

                    BuildersKt.launch$default(activity.getAppComponent(), null, 0, new AddWidgetCoroutine(activity, null), 3, null);

                    break;
                }
                default: {
                    // Only shortcut and app-widget requests get past onCreate, so any other type
                    // throws.
                    throw new SwitchCaseException(activity.pinItemRequest.getRequestType());
                }
            }

        return Unit.INSTANCE;
    }
}
