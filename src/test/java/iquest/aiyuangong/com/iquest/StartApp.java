package iquest.aiyuangong.com.iquest;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import iquest.aiyuangong.com.iquest.ui.main.MainActivity;

/**
 * Starts the app as a phone would, against the API server replacement, and prints the main screen.
 * Run by the README's start command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        System.out.println("API server: " + AppHost.server().origin());
        // The phone stands in Shenzhen's Futian district, as its GPS last knew.
        AppHost.placeDevice(22.5333, 114.0550);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = AppHost.launch(launcher);
        System.out.println("Launched " + splash.getClass().getSimpleName());
        AppHost.allowPermissions(splash);
        MainActivity main = AppHost.follow(MainActivity.class);
        View screen = main.getWindow().getDecorView();
        // The home tab's video feed fills from the server.
        AppHost.waitFor(() -> AppHost.find(screen, RecyclerView.class) != null
                && AppHost.find(screen, RecyclerView.class).getChildCount() > 0);
        System.out.println("== " + main.getClass().getSimpleName() + " ==");
        System.out.print(AppHost.screenText(screen));
    }
}
