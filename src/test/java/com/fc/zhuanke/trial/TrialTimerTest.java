package com.fc.zhuanke.trial;

import static com.fc.zhuanke.Device.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.fc.zhuanke.base.ZKApplication;
import com.fc.zhuanke.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrialTimerTest {
    static final String END = "试玩已满180秒，请回到赚客领取奖励";

    /** A large task's trial of com.example.juee starts, as its screen starts it. */
    static void startTrial() {
        AppConfig.trialPackage = "com.example.juee";
        ZKApplication.getInstance().onTrialStart();
        TrialTimerManager.getInstance().configure(true, 180);
        TrialTimerManager.getInstance().start(RuntimeEnvironment.getApplication(), "com.example.juee");
    }

    @Test
    public void theTrialEndsAfterItsSecondsInFrontOrWithoutUsageAccessAfterItsSeconds() throws Exception {
        start();
        usageAccess(true);
        startTrial();
        front("com.example.juee", true);
        pass(100);
        front("com.example.juee", false);
        pass(60);
        front("com.example.juee", true);
        pass(75);
        assertNotEquals(END, tip());
        pass(5);
        assertEquals(END, tip());
        assertNull(AppConfig.trialPackage);

        usageAccess(false);
        startTrial();
        pass(175);
        assertNotEquals(END, tip());
        pass(5);
        assertEquals(END, tip());
    }
}
