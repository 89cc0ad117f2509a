package com.fclib.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件总线: 事件在主线程上依次交给已注册的监听者
 */
public class EventBus {
    private static EventBus instance;
    private final List<EventListener> listeners = new ArrayList<EventListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public synchronized void register(EventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(EventListener listener) {
        listeners.remove(listener);
    }

    public void post(final int event, final int arg1, final int arg2, final Object obj) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                public void run() {
                    post(event, arg1, arg2, obj);
                }
            });
            return;
        }
        List<EventListener> targets;
        synchronized (this) {
            targets = new ArrayList<EventListener>(listeners);
        }
        // A listener unregistered by an earlier one in this round gets nothing more.
        for (EventListener l : targets) {
            if (listeners.contains(l)) {
                l.onEvent(event, arg1, arg2, obj);
            }
        }
    }
}
