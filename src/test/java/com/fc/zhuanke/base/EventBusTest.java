package com.fc.zhuanke.base;

import static org.junit.Assert.assertEquals;

import com.fclib.event.EventBus;
import com.fclib.event.EventListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    private static class Recorder implements EventListener {
        final List<String> events = new ArrayList<String>();

        public void onEvent(int event, int arg1, int arg2, Object obj) {
            events.add(event + "/" + arg1 + "/" + arg2 + "/" + obj);
        }
    }

    @Test
    public void postReachesRegisteredListenersOnly() {
        Recorder kept = new Recorder();
        Recorder left = new Recorder();
        EventBus.getInstance().register(kept);
        EventBus.getInstance().register(left);
        EventBus.getInstance().unregister(left);
        EventBus.getInstance().post(7, 3, 0, "201");
        EventBus.getInstance().unregister(kept);
        assertEquals("[7/3/0/201]", kept.events.toString());
        assertEquals("[]", left.events.toString());
    }
}
