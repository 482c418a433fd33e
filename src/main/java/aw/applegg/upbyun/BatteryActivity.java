/*
 * Shows a battery dashboard made of three panels that take turns in one scroll area: live battery
 * readings, checkbox settings kept in the default shared preferences, and a list of running tasks
 * that can be stopped. A battery-changed broadcast receiver redraws the readings panel, but only
 * while currentView marks that panel as showing, and onClick sets currentView before it builds a
 * panel. Each panel builder inflates a fresh layout, swaps it into the scroll view and highlights
 * its own tab. The activity also starts BatteryService, posts or cancels a persistent notification
 * according to the show-notification preference, and writes default preferences on first run.
 */
package aw.applegg.upbyun;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BatteryActivity extends Activity implements OnClickListener {
	/**
	 * Receives battery-changed broadcasts. The currentView check keeps a broadcast that arrives
	 * while settings or tasks are open from replacing that panel with the readings.
	 */
	private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (currentView == VIEW_BATTERY_INFO) // update battery info
				showBatteryInfo(intent);
		}
	};
	/**
	 * One click handler serves every settings checkbox. It maps the clicked view's id to that
	 * box's preference key and saves the box's new checked state. Any other id falls through and
	 * commits an empty edit.
	 */
	private OnClickListener settingsListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Editor editor = prefs.edit();
			switch (v.getId()) {
			case R.id.pref_lock_disable_wifi:
				editor.putBoolean(getString(R.string.key_lock_disable_wifi),
						deviceLockDisableWifi.isChecked());
				break;
			case R.id.pref_lock_disable_bluetooth:
				editor.putBoolean(getString(R.string.key_lock_disable_bt),
						deviceLockDisableBluetooth.isChecked());
				break;
			case R.id.pref_low_battery_disable_wifi:
				editor.putBoolean(getString(R.string.key_low_battery_disable_wifi),
						lowBatteryDisableWifi.isChecked());
				break;
			case R.id.pref_low_battery_disable_bluetooth:
				editor.putBoolean(getString(R.string.key_low_battery_disable_bt),
						lowBatteryDisableBluetooth.isChecked());
				break;
			case R.id.pref_low_battery_disable_sounds:
				editor.putBoolean(getString(R.string.key_low_battery_disable_sounds),
						lowBatteryDisableSounds.isChecked());
				break;
			case R.id.pref_low_battery_disable_vibration:
				editor.putBoolean(getString(R.string.key_low_battery_disable_vibrate),
						lowBatteryDisableVibration.isChecked());
				break;
			case R.id.pref_start_on_boot:
				editor.putBoolean(getString(R.string.key_start_on_boot),
						startOnBoot.isChecked());
				break;
			case R.id.pref_show_notification:
				editor.putBoolean(getString(R.string.key_show_notification),
						showNotification.isChecked());
				break;
			}
			// commit writes synchronously, so the value is stored before the handler returns.
			editor.commit();
		}
	};
	private static final String TAG = "电池电量优化大师";
	private static final int NOTIFICATION_ID = 1;
	/**
	 * Panel identifiers held in currentView; only VIEW_BATTERY_INFO is tested, by the receiver.
	 */
	private static final int VIEW_BATTERY_INFO = 1;
	private static final int VIEW_SETTINGS = 2;
	private static final int VIEW_TASKS = 3;
	/**
	 * Upper bound passed to getRunningTasks, so the tasks panel lists at most ten entries.
	 */
	private static final int MAX_RUNNING = 10;
	/**
	 * Replaced on every showTasks call; the kill button reads the checked boxes and their
	 * package-name tags from it.
	 */
	private List<CheckBox> tasksCheckList;
	private SharedPreferences prefs;
	private TextView technologyAndBuild, infoButton, settingsButton,
			tasksButton, health, plugged, status, level, present, temperature,
			voltage;
	private CheckBox deviceLockDisableWifi, deviceLockDisableBluetooth,
			lowBatteryDisableWifi, lowBatteryDisableBluetooth,
			lowBatteryDisableSounds, lowBatteryDisableVibration, startOnBoot,
			showNotification;
	private View batteryInfo;
	/**
	 * The *Val fields, technology and presentVal cache the last broadcast readings, so a tab click
	 * can redraw with showBatteryInfo(null). Until a broadcast arrives they hold zero, false or
	 * null.
	 */
	private int currentView, levelVal, scaleVal, healthVal, pluggedVal,
			statusVal, temperatureVal, voltageVal;
	private String technology;
	private boolean presentVal;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		infoButton = (TextView) findViewById(R.id.info);
		settingsButton = (TextView) findViewById(R.id.settings);
		tasksButton = (TextView) findViewById(R.id.tasks);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The receiver is registered before currentView is set, and the battery panel is drawn
		// only from a broadcast, so this registration is what first fills the content area.
		registerReceiver(batteryInfoReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED)); // listen for
													// battery info changes
		currentView = VIEW_BATTERY_INFO;
		
		// Runs before the service is started, so a persistent notification is posted at launch
		// unless the user switched it off.
		performHouseKeeping();
		// start the background service
		startService(new Intent(this, BatteryService.class));

		infoButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);
		tasksButton.setOnClickListener(this);

		// A missing key counts as a first run. setupFirstRunPreferences stores false, so the
		// agreement dialog appears only once.
		boolean firstRun = prefs.getBoolean(getString(R.string.key_first_run),
				true);
		if (firstRun) {
			setupFirstRunPreferences();
			showAgreement();
		}	
	}
	
	/**
	 * Both buttons get null listeners, so either one only dismisses the dialog and neither choice
	 * changes any state.
	 */
	private void showAgreement() {
		AlertDialog dia = new AlertDialog.Builder(this).create();
		dia.setTitle(R.string.license_agreement);
		LayoutInflater li = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.license, null);
		dia.setView(v);
		dia.setButton(getString(R.string.agree), (DialogInterface.OnClickListener) null);
		dia.setButton2(getString(R.string.disagree), (DialogInterface.OnClickListener) null);
		dia.show();
	}
	/**
	 * Uses the same default of true as the settings panel, so a missing key still shows the
	 * notification.
	 */
	private void performHouseKeeping(){
		// show the ongoing notification if the notification setting is enabled
		boolean notiflag = prefs.getBoolean(getString(R.string.key_show_notification),
				true);
		if(notiflag){
			showOngoingNotification(this);
		}
	}

	/**
	 * Paired with the unregister in onPause, so no battery broadcasts are handled while the
	 * activity is hidden.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(batteryInfoReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(batteryInfoReceiver);
	}

	/**
	 * Turns a BatteryManager health code into localized text by reusing the parameter to hold the
	 * string resource id. Codes not listed, including the 0 left by a missing extra, show the
	 * unknown text.
	 */
	private String getHealth(int h) {
		switch (h) {
		case BatteryManager.BATTERY_HEALTH_DEAD:
			h = R.string.health_dead;
			break;
		case BatteryManager.BATTERY_HEALTH_GOOD:
			h = R.string.health_good;
			break;
		case BatteryManager.BATTERY_HEALTH_OVERHEAT:
			h = R.string.health_overheat;
			break;
		case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
			h = R.string.health_over_voltage;
			break;
		case BatteryManager.BATTERY_HEALTH_UNKNOWN:
			h = R.string.health_unknown;
			break;
		case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
			h = R.string.health_unspecified;
			break;
		default:
			h = R.string.health_unknown;
		}
		return getString(h);
	}

	/**
	 * Only AC and USB are recognized. Any other value, including 0 on battery power, shows the
	 * unplugged text.
	 */
	private String getPlugged(int p) {
		switch (p) {
		case BatteryManager.BATTERY_PLUGGED_AC:
			p = R.string.plugged_ac;
			break;
		case BatteryManager.BATTERY_PLUGGED_USB:
			p = R.string.plugged_usb;
			break;
		default:
			p = R.string.unplugged;
		}
		return getString(p);
	}

	/**
	 * Unknown and unlisted status codes share the same text.
	 */
	private String getStatus(int s) {
		switch (s) {
		case BatteryManager.BATTERY_STATUS_CHARGING:
			s = R.string.status_charging;
			break;
		case BatteryManager.BATTERY_STATUS_DISCHARGING:
			s = R.string.status_discharging;
			break;
		case BatteryManager.BATTERY_STATUS_FULL:
			s = R.string.status_full;
			break;
		case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
			s = R.string.status_not_charging;
			break;
		case BatteryManager.BATTERY_STATUS_UNKNOWN:
		default:
			s = R.string.status_unknown;
		}
		return getString(s);
	}

	/**
	 * Rebuilds the readings panel from scratch on every call. With an intent it first copies the
	 * extras into the cached fields. With null, as from the tab click, it redraws from the cache.
	 */
	private void showBatteryInfo(Intent i) {
		LayoutInflater li = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		batteryInfo = li.inflate(R.layout.battery_info, null);

		String build = Build.MODEL;
		technologyAndBuild = (TextView) batteryInfo
				.findViewById(R.id.battery_and_build);
		health = (TextView) batteryInfo.findViewById(R.id.health);
		plugged = (TextView) batteryInfo.findViewById(R.id.plugged);
		status = (TextView) batteryInfo.findViewById(R.id.status);
		level = (TextView) batteryInfo.findViewById(R.id.level);
		present = (TextView) batteryInfo.findViewById(R.id.present);
		temperature = (TextView) batteryInfo.findViewById(R.id.temperature);
		voltage = (TextView) batteryInfo.findViewById(R.id.voltage);

		if (i != null) {
			technology = i.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
			// Extras missing from the intent fall back to 0, or false for presence.
			scaleVal = i.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
			levelVal = i.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			healthVal = i.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
			pluggedVal = i.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
			statusVal = i.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
			presentVal = i.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
			temperatureVal = i.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
			voltageVal = i.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
		}

		technologyAndBuild.setText(String.format(
				getString(R.string.format_tech_build), technology, build));
		health.setText(getHealth(healthVal));
		plugged.setText(getPlugged(pluggedVal));
		status.setText(getStatus(statusVal));
		// Integer percentage with truncation: level 91 on scale 200 gives 9100 / 200 = 45.
		level.setText(String.format(getString(R.string.format_level), levelVal
				* 100 / scaleVal));
		present.setText(String.valueOf(presentVal));
		// BatteryManager reports temperature in tenths of a degree, so 305 shows as 30.5.
		temperature.setText(String.format(
				getString(R.string.format_temperature), temperatureVal
						/ 10.0));
		// Voltage arrives in millivolts, so 4123 shows as 4.123.
		voltage.setText(String.format(getString(R.string.format_voltage),
				voltageVal / 1000.0));
		ScrollView sv = (ScrollView) findViewById(R.id.content_scroll);
		sv.removeAllViews();
		sv.addView(batteryInfo);

		// Highlights only the active tab; the other two lose their background.
		infoButton.setBackgroundResource(R.drawable.rounded_bg);
		settingsButton.setBackgroundDrawable(null);
		tasksButton.setBackgroundDrawable(null);
	}

	/**
	 * Lists up to MAX_RUNNING running tasks, each as a bold checkbox labelled with its app name,
	 * and wires the kill button to stop the checked ones.
	 */
	private void showTasks() {
		final ActivityManager actman = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<RunningTaskInfo> runningTasks = actman.getRunningTasks(MAX_RUNNING);
		PackageManager packman = getPackageManager();
		tasksCheckList = new ArrayList<CheckBox>();
		LayoutInflater li = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.tasks, null);
		LinearLayout allTasks = (LinearLayout) v.findViewById(R.id.all_tasks);
		Button killTasks = (Button) v.findViewById(R.id.kill_tasks);
		ApplicationInfo appInfo = null;
		// appInfo is reassigned on every pass, either from the package manager or from the
		// fallback built below.
		for (RunningTaskInfo info : runningTasks) {
			Log.d(TAG, info.baseActivity.getPackageName());
			CheckBox cb = new CheckBox(this);
			String packageName = info.baseActivity.getPackageName();
			try {
				appInfo = packman.getApplicationInfo(packageName, PackageManager.GET_CONFIGURATIONS);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				// Without the package's own entry its label falls back to the package name.
				appInfo = new ApplicationInfo();
				appInfo.packageName = packageName;
			}
			String appName = appInfo.loadLabel(packman).toString();
			cb.setPadding(5, 5, 5, 5);
			cb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			cb.setTypeface(Typeface.create((Typeface) null, Typeface.BOLD));
			cb.setText(appName);
			// The tag carries the package name that the kill handler passes on, because the
			// visible text is the label.
			cb.setTag(packageName);
			cb.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			tasksCheckList.add(cb);
			allTasks.addView(cb);
		}
		// For each checked box, calls restartPackage with its tagged package name, then rebuilds
		// the whole panel through showTasks after each stopped package.
		killTasks.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				for (CheckBox c : tasksCheckList) {
					if (c.isChecked()) {
						actman.restartPackage(c.getTag().toString());
						showTasks(); 
					}
				}
			}
		});
		// Replacing the scroll view's child discards the previous panel along with its checkboxes.
		ScrollView sv = (ScrollView) findViewById(R.id.content_scroll);
		sv.removeAllViews();
		sv.addView(v);

		infoButton.setBackgroundDrawable(null);
		settingsButton.setBackgroundDrawable(null);
		tasksButton.setBackgroundResource(R.drawable.rounded_bg);
	}

	/**
	 * Loads each checkbox from its preference, defaulting to true, and attaches the listeners only
	 * afterwards. Because of that order, setting the initial states writes nothing back and
	 * triggers no notification change.
	 */
	private void showSettings() {
		LayoutInflater li = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.settings, null);

		deviceLockDisableWifi = (CheckBox) v
				.findViewById(R.id.pref_lock_disable_wifi);
		deviceLockDisableBluetooth = (CheckBox) v
				.findViewById(R.id.pref_lock_disable_bluetooth);
		lowBatteryDisableWifi = (CheckBox) v
				.findViewById(R.id.pref_low_battery_disable_wifi);
		lowBatteryDisableBluetooth = (CheckBox) v
				.findViewById(R.id.pref_low_battery_disable_bluetooth);
		lowBatteryDisableSounds = (CheckBox) v
				.findViewById(R.id.pref_low_battery_disable_sounds);
		lowBatteryDisableVibration = (CheckBox) v
				.findViewById(R.id.pref_low_battery_disable_vibration);
		startOnBoot = (CheckBox) v.findViewById(R.id.pref_start_on_boot);
		showNotification = (CheckBox) v
				.findViewById(R.id.pref_show_notification);
		deviceLockDisableWifi.setChecked(prefs.getBoolean(
				getString(R.string.key_lock_disable_wifi), true));
		deviceLockDisableBluetooth.setChecked(prefs.getBoolean(
				getString(R.string.key_lock_disable_bt), true));
		lowBatteryDisableWifi.setChecked(prefs.getBoolean(
				getString(R.string.key_low_battery_disable_wifi), true));
		lowBatteryDisableBluetooth.setChecked(prefs.getBoolean(
				getString(R.string.key_low_battery_disable_bt), true));
		lowBatteryDisableSounds.setChecked(prefs.getBoolean(
				getString(R.string.key_low_battery_disable_sounds), true));
		lowBatteryDisableVibration.setChecked(prefs.getBoolean(
				getString(R.string.key_low_battery_disable_vibrate), true));
		boolean bootstart = prefs.getBoolean(getString(R.string.key_start_on_boot),true);
		startOnBoot.setChecked(bootstart);
		boolean notiflag = prefs.getBoolean(getString(R.string.key_show_notification), true);
		showNotification.setChecked(notiflag);
		// With start-on-boot off, the notification box is shown unchecked and disabled. The stored
		// show-notification value is left as it was.
		if (!bootstart) {
			showNotification.setChecked(false);
			showNotification.setEnabled(false);
		}
		// Brings the notification in line with the stored preference each time the settings panel
		// opens.
		if(notiflag){
			showOngoingNotification(this);
		} else{
			hideOngoingNotification();
		}
		
		deviceLockDisableWifi.setOnClickListener(settingsListener);
		deviceLockDisableBluetooth.setOnClickListener(settingsListener);
		lowBatteryDisableWifi.setOnClickListener(settingsListener);
		lowBatteryDisableBluetooth.setOnClickListener(settingsListener);
		lowBatteryDisableSounds.setOnClickListener(settingsListener);
		lowBatteryDisableVibration.setOnClickListener(settingsListener);
		startOnBoot.setOnClickListener(settingsListener);
		showNotification.setOnClickListener(settingsListener);
		
		// startOnBoot handler also turns the notification setting on/off
		startOnBoot
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							showNotification.setEnabled(true);
							showNotification.setChecked(true);
						} else {
							showNotification.setEnabled(false);
							showNotification.setChecked(false);
						}
						Editor editor = prefs.edit();
						editor.putBoolean(getString(R.string.key_start_on_boot),
								isChecked);
						editor.putBoolean(getString(R.string.key_show_notification), isChecked);
						editor.commit();
					}
				});
		
		// Posts or cancels the notification as soon as the box changes, whether from a click or
		// from the startOnBoot listener above.
		showNotification
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						if (isChecked) {
							showOngoingNotification(BatteryActivity.this);						
						} else {
							hideOngoingNotification();							
						}
						Editor editor = prefs.edit();
						// The value written here is startOnBoot's checked state, not isChecked.
						editor.putBoolean(getString(R.string.key_show_notification),
								startOnBoot.isChecked());
						editor.commit();
					}
				});
		
		ScrollView sv = (ScrollView) findViewById(R.id.content_scroll);
		sv.removeAllViews();
		sv.addView(v);

		infoButton.setBackgroundDrawable(null);
		settingsButton.setBackgroundResource(R.drawable.rounded_bg);
		tasksButton.setBackgroundDrawable(null);
	}

	/**
	 * Tab handler: currentView is set before the panel is built, so the receiver redraws readings
	 * only while the info tab is active.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info:
			currentView = VIEW_BATTERY_INFO;
			// Passing null redraws from the cached readings of the last broadcast.
			showBatteryInfo(null);
			break;
		case R.id.settings:
			currentView = VIEW_SETTINGS;
			showSettings();
			break;
		case R.id.tasks:
			currentView = VIEW_TASKS;
			showTasks();
			break;
		}
	}

	/**
	 * Writes every setting as true and clears the first-run flag in a single commit.
	 */
	private void setupFirstRunPreferences() {
		Editor editor = prefs.edit();
		editor.putBoolean(getString(R.string.key_lock_disable_wifi), true);
		editor.putBoolean(getString(R.string.key_lock_disable_bt), true);
		editor.putBoolean(getString(R.string.key_low_battery_disable_wifi), true);
		editor.putBoolean(getString(R.string.key_low_battery_disable_bt), true);
		editor.putBoolean(getString(R.string.key_low_battery_disable_sounds), true);
		editor.putBoolean(getString(R.string.key_low_battery_disable_vibrate), true);
		editor.putBoolean(getString(R.string.key_start_on_boot), true);
		editor.putBoolean(getString(R.string.key_show_notification), true);
		editor.putBoolean(getString(R.string.key_first_run), false);
		editor.commit();
	}

	/**
	 * Static and taking a Context, so it can be called without this activity instance. It builds a
	 * notification that reopens BatteryActivity when tapped. Every call uses NOTIFICATION_ID, so a
	 * repeat call replaces the existing notification rather than adding a second one.
	 */
	public static void showOngoingNotification(Context c) {
		int icon = R.drawable.icon;
		CharSequence tickerText = null;
		long when = 0;
		String contentTitle = c.getString(R.string.app_name);
		String contentText = c.getString(R.string.open_app);
		Intent notificationIntent = new Intent(c, BatteryActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(c, 0,
				notificationIntent, 0);
		Notification notification = new Notification(icon, tickerText, when);
		notification.setLatestEventInfo(c, contentTitle, contentText,
				contentIntent);
		// The ongoing and no-clear flags keep the notification from being removed by the user
		// clearing notifications. Only hideOngoingNotification removes it.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.flags |= Notification.FLAG_INSISTENT;
		NotificationManager manager = (NotificationManager) c
				.getSystemService(NOTIFICATION_SERVICE);
		manager.notify(NOTIFICATION_ID, notification);
	}
	
	/**
	 * Cancels by the same NOTIFICATION_ID that showOngoingNotification posts under.
	 */
	private void hideOngoingNotification() {
		NotificationManager manager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		manager.cancel(NOTIFICATION_ID);
	}
}
