// Stand-in for Flutter (io.flutter): the real engine runs Dart through libflutter.so, which cannot load
// here; a messenger keeps one method-call handler per channel name.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
