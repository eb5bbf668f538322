// Stand-in for Flutter (io.flutter): the real engine runs Dart through libflutter.so, which cannot load
// here; createView gives an empty FlutterView for the route.
package io.flutter.facade;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;

import io.flutter.view.FlutterView;

public final class Flutter {
    public static FlutterView createView(Activity activity, Lifecycle lifecycle, String initialRoute) {
        return new FlutterView(activity);
    }
}
