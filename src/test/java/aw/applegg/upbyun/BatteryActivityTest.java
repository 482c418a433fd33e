/*
 * Robolectric tests that drive BatteryActivity through sticky battery broadcasts, tab clicks and
 * checkbox clicks, then read back its views, the default shared preferences, the notification
 * manager and the activity manager. Every test uses the same path: `send` posts a broadcast and
 * `launch` builds the activity, and each then drains the main looper so receivers and posted work
 * have run before any assertion. `store` and `stored` read and write the same preference file the
 * activity uses. They also mark the first run as done, so a test's own values survive the launch.
 */
package aw.applegg.upbyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BatteryActivityTest {
	/** The option keys, in the order of the Settings boxes. */
	private static final int[] KEYS = { R.string.key_lock_disable_wifi, R.string.key_lock_disable_bt,
			R.string.key_low_battery_disable_wifi, R.string.key_low_battery_disable_bt,
			R.string.key_low_battery_disable_sounds, R.string.key_low_battery_disable_vibrate,
			R.string.key_start_on_boot, R.string.key_show_notification };
	/**
	 * Each test gets its own instance of these fields, bound to the application Robolectric sets
	 * up for that test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private final NotificationManager notifications = (NotificationManager) app
			.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * Only level, scale, health, plug and status vary; temperature 325 and voltage 4123 are fixed,
	 * and the first test expects them shown as "32.5 °C" and "4.123 V" (tenths of a degree and
	 * millivolts).
	 */
	private static Intent battery(int level, int scale, int health, int plugged, int status) {
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, scale).putExtra(BatteryManager.EXTRA_HEALTH, health)
				.putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_STATUS, status)
				.putExtra(BatteryManager.EXTRA_PRESENT, true).putExtra(BatteryManager.EXTRA_TEMPERATURE, 325)
				.putExtra(BatteryManager.EXTRA_VOLTAGE, 4123).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
	}

	private BatteryActivity launch() {
		// setup() takes the activity through create, start, resume and visible; idling afterwards
		// runs anything the activity posted while starting.
		BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private void send(Intent intent) {
		// The broadcast is sticky, so an activity launched after it still receives it when it
		// registers, as the first test relies on.
		app.sendStickyBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(BatteryActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int background(BatteryActivity activity, int id) {
		View tab = activity.findViewById(id);
		// Returns the drawable resource the background was inflated from, or 0 when the tab has
		// none, so tests can compare against R.drawable.rounded_bg or 0.
		return tab.getBackground() == null ? 0 : shadowOf(tab.getBackground()).getCreatedFromResId();
	}

	private void store(int key, boolean value) {
		// The first run is marked done in the same commit; the last test shows that a first run
		// stores every option as true, which would overwrite the value written here.
		prefs.edit().putBoolean(app.getString(R.string.key_first_run), false)
				.putBoolean(app.getString(key), value).commit();
	}

	private boolean stored(int key) {
		// A missing key reads as true, so a false result proves the value was written.
		return prefs.getBoolean(app.getString(key), true);
	}

	@Test
	public void batteryViewShowsTheBroadcastAndRedrawsOnlyWhileShown() {
		// 150 of 200 is shown as "75 %"; the broadcast is sent before launch and is picked up only
		// because it is sticky.
		send(battery(150, 200, BatteryManager.BATTERY_HEALTH_GOOD, BatteryManager.BATTERY_PLUGGED_USB,
				BatteryManager.BATTERY_STATUS_CHARGING));
		BatteryActivity activity = launch();
		assertEquals("Li-ion battery, " + Build.MODEL, text(activity, R.id.battery_and_build));
		assertEquals("Good", text(activity, R.id.health));
		assertEquals("USB", text(activity, R.id.plugged));
		assertEquals("Charging", text(activity, R.id.status));
		assertEquals("75 %", text(activity, R.id.level));
		assertEquals("true", text(activity, R.id.present));
		assertEquals("32.5 °C", text(activity, R.id.temperature));
		assertEquals("4.123 V", text(activity, R.id.voltage));

		send(battery(50, 100, BatteryManager.BATTERY_HEALTH_GOOD, 0, BatteryManager.BATTERY_STATUS_DISCHARGING));
		assertEquals("50 %", text(activity, R.id.level));

		activity.findViewById(R.id.settings).performClick();
		// This 20 % broadcast arrives while the settings screen is shown, which is why the level
		// view is gone.
		send(battery(20, 100, BatteryManager.BATTERY_HEALTH_GOOD, 0, BatteryManager.BATTERY_STATUS_DISCHARGING));
		assertNotNull(activity.findViewById(R.id.pref_start_on_boot));
		assertNull(activity.findViewById(R.id.level));

		activity.findViewById(R.id.info).performClick();
		// Back on the info screen the text still shows the last broadcast drawn while info was
		// visible (50 %, unplugged), not the sticky 20 %.
		assertEquals("50 %", text(activity, R.id.level));
		assertEquals("Unplugged", text(activity, R.id.plugged));
	}

	@Test
	public void healthPlugAndStatusWordsAndLevelRounding() {
		BatteryActivity activity = launch();
		int[] healthCodes = { BatteryManager.BATTERY_HEALTH_DEAD, BatteryManager.BATTERY_HEALTH_GOOD,
				BatteryManager.BATTERY_HEALTH_OVERHEAT, BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE,
				BatteryManager.BATTERY_HEALTH_UNKNOWN, BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE, 99 };
		String[] healthWords = { "Dead", "Good", "Overheat", "Over voltage", "Unknown health",
				"Unspecified failure", "Unknown health" };
		int[] plugCodes = { BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_PLUGGED_USB, 0 };
		String[] plugWords = { "AC", "USB", "Unplugged" };
		int[] statusCodes = { BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_STATUS_DISCHARGING,
				BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_STATUS_NOT_CHARGING,
				BatteryManager.BATTERY_STATUS_UNKNOWN, 99 };
		String[] statusWords = { "Charging", "Discharging", "Full", "Not charging", "Unknown status",
				"Unknown status" };
		// One loop covers all three lists by taking i modulo each length: 7 health codes, 3 plug
		// codes (i % 3) and 6 status codes (i % 6). The code 99 checks the fallback words "Unknown
		// health" and "Unknown status".
		for (int i = 0; i < 7; i++) {
			send(battery(7, 9, healthCodes[i], plugCodes[i % 3], statusCodes[i % 6]));
			assertEquals(healthWords[i], text(activity, R.id.health));
			assertEquals(plugWords[i % 3], text(activity, R.id.plugged));
			assertEquals(statusWords[i % 6], text(activity, R.id.status));
		}
		// Level 7 of scale 9 is 77.7, shown as "77 %", so the percentage is truncated rather than
		// rounded.
		assertEquals("77 %", text(activity, R.id.level));
	}

	@Test
	public void eachTabOpensItsScreenAndAloneCarriesTheRoundedBackground() {
		send(battery(1, 2, BatteryManager.BATTERY_HEALTH_GOOD, 0, BatteryManager.BATTERY_STATUS_FULL));
		BatteryActivity activity = launch();
		int[] tabs = { R.id.info, R.id.settings, R.id.tasks };
		int[] screens = { R.id.level, R.id.pref_start_on_boot, R.id.kill_tasks };
		// The loop counts down so the first click goes to the tasks tab; info is already shown at
		// launch, so each click switches screens.
		for (int shown = 2; shown >= 0; shown--) {
			activity.findViewById(tabs[shown]).performClick();
			for (int i = 0; i < 3; i++) {
				// Only the shown tab's screen exists in the view tree, and only its tab has the
				// rounded background.
				assertEquals(i == shown, activity.findViewById(screens[i]) != null);
				assertEquals(i == shown ? R.drawable.rounded_bg : 0, background(activity, tabs[i]));
			}
		}
	}

	@Test
	public void settingsShowAndStoreTheOptions() {
		// Only the first option is stored as false, so its box starts unchecked and the other five
		// start checked.
		store(R.string.key_lock_disable_wifi, false);
		BatteryActivity activity = launch();
		activity.findViewById(R.id.settings).performClick();
		int[] boxes = { R.id.pref_lock_disable_wifi, R.id.pref_lock_disable_bluetooth,
				R.id.pref_low_battery_disable_wifi, R.id.pref_low_battery_disable_bluetooth,
				R.id.pref_low_battery_disable_sounds, R.id.pref_low_battery_disable_vibration };
		for (int i = 0; i < boxes.length; i++) {
			CheckBox box = (CheckBox) activity.findViewById(boxes[i]);
			assertEquals(i != 0, box.isChecked());
			// A click flips the box and its stored value: box 0 becomes true and the rest become
			// false.
			box.performClick();
			assertEquals(i == 0, stored(KEYS[i]));
		}

		CheckBox showNotification = (CheckBox) activity.findViewById(R.id.pref_show_notification);
		// Unchecking start-on-boot also unchecks and disables the notification box and stores both
		// options as false.
		activity.findViewById(R.id.pref_start_on_boot).performClick();
		assertFalse(showNotification.isChecked());
		assertFalse(showNotification.isEnabled());
		assertFalse(stored(R.string.key_start_on_boot));
		assertFalse(stored(R.string.key_show_notification));
	}

	@Test
	public void ongoingNotificationFollowsTheSetting() {
		BatteryActivity activity = launch();
		// Id 1 is the id under which the activity posts its ongoing notification; its content
		// intent must open BatteryActivity.
		Notification notification = shadowOf(notifications).getNotification(1);
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(new ComponentName(app, BatteryActivity.class),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent());

		activity.findViewById(R.id.settings).performClick();
		activity.findViewById(R.id.pref_show_notification).performClick();
		assertNull(shadowOf(notifications).getNotification(1));
		assertFalse(stored(R.string.key_show_notification));

		// A fresh launch with the option stored as false must not post the notification again.
		launch();
		assertNull(shadowOf(notifications).getNotification(1));
	}

	@Test
	public void killSelectedTasksKillsTheCheckedPackageAndListsAgain() {
		List<RunningTaskInfo> tasks = new ArrayList<RunningTaskInfo>();
		for (String name : new String[] { "com.example.mail", "com.example.maps" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = name;
			// "com.example." is 12 characters long, so the labels become "mail" and "maps", which
			// the list is expected to show.
			info.applicationInfo.nonLocalizedLabel = name.substring(12);
			shadowOf(app.getPackageManager()).installPackage(info);
			RunningTaskInfo task = new RunningTaskInfo();
			task.baseActivity = new ComponentName(name, name + ".Main");
			tasks.add(task);
		}
		ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(activityManager).setTasks(tasks);

		BatteryActivity activity = launch();
		activity.findViewById(R.id.tasks).performClick();
		LinearLayout list = (LinearLayout) activity.findViewById(R.id.all_tasks);
		// The task checkboxes are read from index 1 onward, after the first child of the list.
		assertEquals("mail", ((CheckBox) list.getChildAt(1)).getText().toString());
		assertEquals("maps", ((CheckBox) list.getChildAt(2)).getText().toString());

		((CheckBox) list.getChildAt(1)).setChecked(true);
		activity.findViewById(R.id.kill_tasks).performClick();
		// The shadow records the package last passed to killBackgroundProcesses.
		assertEquals("com.example.mail", shadowOf(activityManager).getBackgroundPackage());
		// After killing, the list is rebuilt as a new view with the same three children.
		assertNotSame(list, activity.findViewById(R.id.all_tasks));
		assertEquals(3, ((LinearLayout) activity.findViewById(R.id.all_tasks)).getChildCount());
	}

	@Test
	public void firstRunStoresDefaultsAndOpensTheLicenceOnce() {
		launch();
		// Reading with default true proves that the first launch wrote false for the first-run
		// key.
		assertFalse(stored(R.string.key_first_run));
		for (int key : KEYS)
			assertTrue(prefs.getBoolean(app.getString(key), false));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Agree", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Disagree", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

		launch();
		// The second launch must not show the licence dialog again, so only the dialog from the
		// first launch is recorded.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
