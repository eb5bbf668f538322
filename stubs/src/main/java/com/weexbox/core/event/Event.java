// Stand-in for the maker's weexbox library (com.weexbox.core), written from the app's calls:
// an in-process event bus. One callback per owner and name; emit calls every callback for the
// name at once on the caller's thread (a null map arrives as an empty map).
package com.weexbox.core.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class Event {
    public static final Companion Companion = new Companion();
    private static final Map<Object, Map<String, Function1<? super Map<String, ?>, Unit>>> owners = new LinkedHashMap<>();

    public static final class Companion {
        private Companion() {
        }

        public void register(Object owner, String name, Function1<? super Map<String, ?>, Unit> callback) {
            synchronized (owners) {
                owners.computeIfAbsent(owner, k -> new HashMap<>()).put(name, callback);
            }
        }

        public void unregister(Object owner, String name) {
            synchronized (owners) {
                Map<String, Function1<? super Map<String, ?>, Unit>> names = owners.get(owner);
                if (names != null) {
                    names.remove(name);
                }
            }
        }

        public void unregisterAll(Object owner) {
            synchronized (owners) {
                owners.remove(owner);
            }
        }

        public void emit(String name, Map<String, ?> info) {
            List<Function1<? super Map<String, ?>, Unit>> callbacks = new ArrayList<>();
            synchronized (owners) {
                for (Map<String, Function1<? super Map<String, ?>, Unit>> names : owners.values()) {
                    if (names.containsKey(name)) {
                        callbacks.add(names.get(name));
                    }
                }
            }
            for (Function1<? super Map<String, ?>, Unit> callback : callbacks) {
                callback.invoke(info == null ? Collections.emptyMap() : info);
            }
        }
    }
}
