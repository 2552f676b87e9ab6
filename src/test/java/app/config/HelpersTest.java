/*
 * Tests small helper functions and classes by calling them the way app code would. The helpers
 * cover billing text, input hints taken from an enclosing view, theme attributes, per-thread state
 * and thread priority, consumer adapters, clamping and list limits, permission checks, address
 * labels, identity text, unsigned ordering and a location binder callback. The tests are
 * independent of each other and use the Robolectric application context.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.os.Parcel;
import android.os.Process;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /** A parent view that gives a hint to the fields inside it. */
    static class HintFrame extends FrameLayout implements HintProvider {
        HintFrame(Application context) {
            super(context);
        }

        @Override
        public CharSequence getHintText() {
            return "Search apps";
        }
    }

    @Test
    public void helpersAsCallersUseThem() throws Exception {
        // A purchase with several products yields the first one.
        assertEquals("pro", AppUtilsKt.getPurchaseProductId(new Purchase(List.of("pro", "other"))));
        assertEquals("Billing code 3: down", AppUtilsKt.describe(new BillingOutcome(3, "down")));

        HintFrame frame = new HintFrame(context);
        FrameLayout middle = new FrameLayout(context);
        EditText field = new EditText(context);
        frame.addView(middle);
        middle.addView(field);
        EditorInfo info = new EditorInfo();
        // The hint frame is the field's grandparent, so the lookup has to climb past the plain
        // middle frame.
        AppUtilsKt.attachParentHint(new BaseInputConnection(field, true), info, field);
        assertEquals("Search apps", info.hintText);

        context.setTheme(android.R.style.Theme_Material_Light);
        // Material Light sets isLightTheme, so the attribute resolves to true.
        assertTrue(AppUtilsKt.getBooleanAttr(context, android.R.attr.isLightTheme, new TypedValue(), true));
        assertNotNull(AppUtilsKt.getVibrator(context));
        // Robolectric's clock does not move between the two reads, so the values match exactly.
        assertEquals(SystemClock.elapsedRealtime(), ElapsedTimeSupplier.instance.get());

        // One state per thread: the same thread gets the same object back, and another thread gets
        // a new one.
        ThreadState mine = ThreadStateHolder.getOrCreate();
        assertSame(mine, ThreadStateHolder.getOrCreate());
        AtomicReference<Object> other = new AtomicReference<>();
        AtomicReference<Integer> priority = new AtomicReference<>();
        // The factory names the thread, and the thread's own code reads back the priority it runs
        // with.
        Thread thread = new PriorityThreadFactory("worker", Process.THREAD_PRIORITY_BACKGROUND)
                .newThread(() -> {
                    other.set(ThreadStateHolder.getOrCreate());
                    priority.set(Process.getThreadPriority(Process.myTid()));
                });
        assertEquals("worker", thread.getName());
        thread.start();
        // join makes the worker's writes to other and priority visible before they are checked.
        thread.join();
        assertNotSame(mine, other.get());
        assertEquals(Process.THREAD_PRIORITY_BACKGROUND, (int) priority.get());

        List<Object> seen = new ArrayList<>();
        Event.Data data = new Event.Data();
        // ActionConsumer passes the data to its action, and ConsumerCallback passes the event to
        // its Kotlin function, which must return Unit.
        new ActionConsumer(seen::add).accept(data);
        Event event = new Event();
        new ConsumerCallback(0, 1, e -> {
            seen.add(e);
            return Unit.INSTANCE;
        }).accept(event);
        // Both consumers fed the same list, in call order.
        assertEquals(List.of(data, event), seen);

        assertEquals("Encoding{name=\"UTF-8\"}", new CharsetName("UTF-8").toString());
        // The string and then the char are appended, and the whole builder comes back as text.
        assertEquals("ab!", StringAppender.appendChar(new StringBuilder("a"), "b", '!'));
    }

    @Test
    public void clampLimitAndReversedOrder() {
        // A value below the range gives the low bound, one above it gives the high bound, and one
        // inside comes back unchanged.
        assertEquals(2, AppUtilsKt.clampInt(-5, 2, 9));
        assertEquals(9, AppUtilsKt.clampInt(12, 2, 9));
        assertEquals(0.5F, AppUtilsKt.clampFloat(0.5F, 0F, 1F), 0F);

        List<Integer> numbers = List.of(1, 2, 3);
        // A limit below the size gives the first elements; at or above the size, the same list
        // instance comes back.
        assertEquals(List.of(1, 2), AppUtilsKt.limitTo(numbers, 2));
        assertSame(numbers, AppUtilsKt.limitTo(numbers, 5));
        IllegalArgumentException negative =
                assertThrows(IllegalArgumentException.class, () -> AppUtilsKt.limitTo(numbers, -1));
        assertEquals("Requested element count -1 is less than zero.", negative.getMessage());

        List<Integer> order = new ArrayList<>();
        // Visits the elements from the last to the first.
        AppUtilsKt.forEachReversed(numbers, n -> {
            order.add(n);
            return Unit.INSTANCE;
        });
        assertEquals(List.of(3, 2, 1), order);
    }

    @Test
    public void permissionDeniedByManifestOrByAppOp() {
        String fine = Manifest.permission.ACCESS_FINE_LOCATION;
        // Before any grant, the manifest check alone denies.
        assertEquals(PackageManager.PERMISSION_DENIED, AppUtilsKt.checkAppPermission(context, fine));
        shadowOf(context).grantPermissions(fine, Manifest.permission.INTERNET);
        assertEquals(PackageManager.PERMISSION_GRANTED, AppUtilsKt.checkAppPermission(context, fine));
        // INTERNET has no app op, so the manifest grant decides.
        assertEquals(PackageManager.PERMISSION_GRANTED,
                AppUtilsKt.checkAppPermission(context, Manifest.permission.INTERNET));
        // Sets the fine-location app op to ignored for this app, while the permission stays
        // granted.
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_FINE_LOCATION, Process.myUid(), context.getPackageName(),
                AppOpsManager.MODE_IGNORED);
        // The app op now denies, and the result is -2 rather than PERMISSION_DENIED (-1), so
        // callers can tell the two refusals apart.
        assertEquals(-2, AppUtilsKt.checkAppPermission(context, fine));
    }

    @Test
    public void addressLabelAndIdentityText() {
        // Each step adds fields and checks which one the label prefers: the address line alone,
        // then thoroughfare over it and over admin area, then sub-locality over thoroughfare and
        // feature name, then locality over sub-locality.
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "1 Main St");
        assertEquals("1 Main St", AppUtilsKt.getLabel(address));
        address.setAdminArea("Ohio");
        address.setThoroughfare("Main St");
        assertEquals("Main St", AppUtilsKt.getLabel(address));
        address.setFeatureName("Hall");
        address.setSubLocality("Downtown");
        assertEquals("Downtown", AppUtilsKt.getLabel(address));
        address.setLocality("Columbus");
        assertEquals("Columbus", AppUtilsKt.getLabel(address));

        StringBuilder text = new StringBuilder();
        // null prints as "null"; other objects print as their class name without the package, then
        // "{" and the identity hash in hex, so the anonymous class shows as HelpersTest$1.
        AppUtilsKt.appendIdentity(null, text);
        Object anonymous = new Object() {};
        AppUtilsKt.appendIdentity(anonymous, text.append(' '));
        AppUtilsKt.appendIdentity(text, text.append(' '));
        assertEquals("null HelpersTest$1{" + Integer.toHexString(System.identityHashCode(anonymous))
                + " StringBuilder{" + Integer.toHexString(System.identityHashCode(text)), text.toString());
    }

    @Test
    public void unsignedOrder() {
        // Compared as unsigned 32-bit values, -1 is 0xFFFFFFFF, the largest, and Integer.MIN_VALUE
        // is 2^31, above 1.
        assertTrue(new UnsignedInt(-1).compareTo(new UnsignedInt(1)) > 0);
        assertTrue(new UnsignedInt(1).compareTo(new UnsignedInt(Integer.MIN_VALUE)) < 0);
        // -1 prints as 2^32 − 1.
        assertEquals("4294967295", new UnsignedInt(-1).toString());
    }

    @Test
    public void locationTransactionDeliversTheLocation() throws Exception {
        List<Location> received = new ArrayList<>();
        LocationCallbackImpl callback = new LocationCallbackImpl(received::add);
        Location location = new Location("gps");
        location.setLatitude(48.5);
        Parcel data = Parcel.obtain();
        // The 1 before the location marks it as present, the way AIDL writes a non-null
        // parcelable.
        data.writeInt(1);
        location.writeToParcel(data, 0);
        // Rewinds so the callback reads from the start.
        data.setDataPosition(0);

        // Code 1 is accepted, and the location reaches the consumer.
        assertTrue(callback.transact(1, data, null, 0));
        assertEquals(48.5, received.get(0).getLatitude(), 0);
        data.setDataPosition(0);
        // Code 2 is not handled: transact returns false and nothing more is delivered.
        assertFalse(callback.transact(2, data, null, 0));
        assertEquals(1, received.size());
        data.recycle();
    }
}
