package iquest.aiyuangong.com.iquest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.server.ApiServer;
import com.weexbox.core.event.Event;
import com.weexbox.core.net.HttpRequestHelper;
import com.weexbox.core.util.ActivityManager;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import iquest.aiyuangong.com.common.util.ScreenUtil;
import iquest.aiyuangong.com.iquest.data.entity.UserInfoEntity;
import iquest.aiyuangong.com.iquest.module.UserSession;
import iquest.aiyuangong.com.iquest.ui.LoginActivity;
import iquest.aiyuangong.com.iquest.utils.LocationUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's part that a phone would play: the API server replacement on this machine, the main
 * looper's clock, the device's position, the permission dialog and the screens the app starts.
 */
public final class AppHost {
    private static ApiServer server;

    public static synchronized ApiServer server() {
        if (server == null) {
            server = ApiServer.start();
            System.setProperty("iquest.server", server.origin());
        }
        return server;
    }

    private static int mobiles;

    /**
     * A phone starts each run in a new process; tests share one here, so what the last run left in
     * static state (open screens, event listeners, the signed-in user) is dropped first.
     */
    public static void freshProcess() {
        server();
        for (Activity activity : ActivityManager.getInstance().getAllActivities()) {
            ActivityManager.getInstance().removeActivity(activity);
        }
        try {
            Field owners = Event.class.getDeclaredField("owners");
            owners.setAccessible(true);
            ((Map<?, ?>) owners.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        UserSession.clearSession();
        try {
            Field location = LocationUtils.class.getDeclaredField("instance");
            location.setAccessible(true);
            location.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ScreenUtil.latitude = ScreenUtil.longitude = ScreenUtil.userLatitude = ScreenUtil.userLongitude = 0;
    }

    /** The position the device's GPS last knew, which the app reads when it starts locating. */
    public static void placeDevice(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Lets the app's requests still on the wire answer before the run ends, as they would on a
     * phone before its process goes; else they would land in the next run's main looper.
     */
    public static void settle() {
        try {
            Field client = HttpRequestHelper.class.getDeclaredField("CLIENT");
            client.setAccessible(true);
            Dispatcher dispatcher = ((OkHttpClient) client.get(null)).dispatcher();
            waitFor(() -> dispatcher.runningCallsCount() == 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A mobile number no earlier test used, so that it signs up a new user. */
    public static String newMobile() {
        return String.format("139%08d", ++mobiles + System.nanoTime() % 1000000 * 100);
    }

    /** Signs in through the login screen with the SMS code the server sent; returns the user. */
    public static UserInfoEntity login(String mobile) {
        submitLogin(mobile);
        waitFor(() -> UserSession.getUserInfo() != null);
        return UserSession.getUserInfo();
    }

    /** Asks for the SMS code on the login screen, types it in and taps login. */
    public static LoginActivity submitLogin(String mobile) {
        LoginActivity login = launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((TextView) login.findViewById(R.id.login_name)).setText(mobile);
        TextView sendCode = login.findViewById(R.id.cdb_register_timer);
        sendCode.performClick();
        waitFor(() -> sendCode.getText().toString().startsWith("请稍后"));
        ((TextView) login.findViewById(R.id.login_pwd)).setText(server().lastCode(mobile));
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    /** Runs the main looper, letting time pass, until the condition holds (HTTP answers arrive on it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The user allows what the activity asked for in its last permission request. */
    public static void allowPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Starts the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the app to start a screen of the given class, then starts it. */
    public static <T extends Activity> T follow(Class<T> type) {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        return launch(next[0]);
    }

    /** Taps the control as a user can: only when the whole of it lies in the window. */
    public static void tap(View control) {
        Rect seen = new Rect();
        if (!control.getGlobalVisibleRect(seen) || seen.width() < control.getWidth() || seen.height() < control.getHeight()) {
            throw new AssertionError("out of reach: " + control);
        }
        control.performClick();
    }

    /** The first view of the type in the tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the view shows its user something: a text, or a picture that has a size, itself or inside. */
    public static boolean shows(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                || view instanceof ImageView && ((ImageView) view).getDrawable() != null && ((ImageView) view).getDrawable().getIntrinsicWidth() > 0) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The texts a user sees on a screen, one per line. */
    public static String screenText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
