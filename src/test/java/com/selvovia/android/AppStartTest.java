package com.selvovia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.selvovia.android.TestSupport.prefs;
import static com.selvovia.android.TestSupport.startedActivities;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.selvovia.android.activities.IntroductionActivity;
import com.selvovia.android.activities.LaunchActivity;
import com.selvovia.android.activities.MessagesActivity;
import com.selvovia.android.activities.TranslucentActivity;

import fr.selvovia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/**
 * The start routes to the intro or the conversation list and sets the reminder once;
 * the intro's slides, dots, Next, Back and its end.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstLaunchOpensIntroAndSetsReminderOnceLaterLaunchOpensMessages() {
        LaunchActivity first = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(List.of(IntroductionActivity.class.getName()), startedActivities());
        assertTrue(first.isFinishing());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm reminder = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.INTERVAL_DAY * 14, reminder.getIntervalMs());
        assertTrue(reminder.getTriggerAtMs() > System.currentTimeMillis());
        assertTrue(prefs().getBoolean("isAlarmLaunch", false));

        ((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).cancel(reminder.operation);
        prefs().edit().putBoolean("isFirstLaunch", false).apply();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        List<String> started = startedActivities();
        assertTrue(started.contains(MessagesActivity.class.getName()));
        assertTrue(!started.contains(IntroductionActivity.class.getName()));
        assertEquals(0, alarms.getScheduledAlarms().size());

        // The conversation list asks for notification access, once.
        Robolectric.buildActivity(MessagesActivity.class).setup();
        assertEquals(List.of(TranslucentActivity.class.getName(), Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), startedActivities());
        Robolectric.buildActivity(MessagesActivity.class).setup();
        assertEquals(List.of(), startedActivities());
    }

    @Test
    public void introNextDotsBackAndEndOpenMessages() {
        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        ViewPager pager = (ViewPager) intro.findViewById(R.id.pager);
        View next = intro.findViewById(R.id.next);
        ImageView dotTwo = (ImageView) intro.findViewById(R.id.image_view_two);
        Object white = intro.getDrawable(R.drawable.indicator_dot_white).getConstantState();

        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(white, dotTwo.getDrawable().getConstantState());
        next.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, next.getVisibility());
        next.performClick();
        assertEquals(2, pager.getCurrentItem());

        intro.onBackPressed();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, next.getVisibility());
        intro.onBackPressed();
        intro.onBackPressed();
        assertTrue(intro.isFinishing());

        IntroductionActivity again = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        ViewPager pager2 = (ViewPager) again.findViewById(R.id.pager);
        pager2.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        View start = null;
        for (int i = 0; i < pager2.getChildCount(); i++) {
            View candidate = pager2.getChildAt(i).findViewById(R.id.intro_start);
            if (candidate != null && candidate.getVisibility() == View.VISIBLE) {
                start = candidate;
            }
        }
        assertNotNull(start);
        startedActivities();
        start.performClick();
        assertTrue(!prefs().getBoolean("isFirstLaunch", true));
        assertTrue(startedActivities().contains(MessagesActivity.class.getName()));
        assertTrue(again.isFinishing());
    }
}
