package aw.applegg.upbyun;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * A service to monitor low/ok battery intents and do the appropriate thing.<br>
 * This service is started at boot and reads saved preferences to act according
 * to the user's preferences.
 * 
 */
public class BatteryService extends Service {
	protected static final String	TAG					= "Battery Service";
	private WifiManager				wifiman;
	private BluetoothAdapter		btadapter;
	private AudioManager			audioman;
	private IntentFilter			filter;
	private int						lastRingerMode;
	private boolean					deviceLockDisableWifi, deviceLockDisableBT;
	private boolean					lowBatteryDisableWifi, lowBatteryDisableBT, lowBatteryDisableSounds,
			lowBatteryDisableVibrate;
	private boolean					wifiEnabled, btEnabled;
	private boolean					lowBattery, screenOff;

	/**
	 * A BroadcastReceiver to receive low/ok battery and screen on/off intents.
	 */
	private BroadcastReceiver		batteryIntentsReceiver	= new BroadcastReceiver() {
																// Handles all four actions. The flags are reread
																// first; the Wi-Fi, Bluetooth and ringer states it
																// restores are snapshots taken as they are switched
																// off, unless the other cause had switched them off.
																@Override
																public void onReceive(Context context,
																		Intent intent) {
																	Log.d(TAG, intent.getAction());
																	// Rereading preferences on every broadcast lets
																	// changed settings apply without restarting the
																	// service.
																	getApplicationPreferences(context);
																	if (intent.getAction().equals(
																			Intent.ACTION_BATTERY_LOW)) {
																		// A radio is switched off only if it was on in the
																		// snapshot, so the restore branches have a state to
																		// return to.
																		if (!(screenOff && deviceLockDisableWifi)) {
																			wifiEnabled = wifiman.isWifiEnabled();
																		}
																		if (!(screenOff && deviceLockDisableBT)) {
																			btEnabled = btadapter != null && btadapter.isEnabled();
																		}
																		lastRingerMode = audioman.getRingerMode();
																		lowBattery = true;
																		if (lowBatteryDisableWifi && wifiEnabled) {
																			wifiman.setWifiEnabled(false);
																			Log.d(TAG, "Wifi Disabled");
																		}
																		if (lowBatteryDisableBT && btEnabled) {
																			btadapter.disable();
																			Log.d(TAG, "BT Disabled");
																		}
																		if (lowBatteryDisableSounds) {
																			audioman
																					.setRingerMode(AudioManager.RINGER_MODE_SILENT);
																			Log.d(TAG, "Audio Silent");
																		}
																		// The vibrate preference also switches to silent, so
																		// either preference alone ends in silent mode.
																		if (lowBatteryDisableVibrate) {
																			audioman
																					.setRingerMode(AudioManager.RINGER_MODE_SILENT);
																			Log.d(TAG, "Vibrate to Silent");
																		}
																	} else if (intent.getAction().equals(
																			Intent.ACTION_BATTERY_OKAY)) {
																		// Wi-Fi goes back to its state before low battery.
																		lowBattery = false;
																		if (lowBatteryDisableWifi) {
																			wifiman.setWifiEnabled(wifiEnabled);
																			Log.d(TAG, "Wifi state: " + wifiEnabled);
																		}
																		if (lowBatteryDisableBT && btadapter != null) {
																			if (btEnabled) {
																				btadapter.enable();
																				Log.d(TAG, "BT Enabled");
																			} else {
																				btadapter.disable();
																				Log.d(TAG, "BT Disabled");
																			}
																		}
																		if (lowBatteryDisableSounds) {
																			audioman.setRingerMode(lastRingerMode);
																			Log.d(TAG, "Ringer Mode restored.");
																		}
																		if (lowBatteryDisableVibrate) {
																			audioman.setRingerMode(lastRingerMode);
																			Log.d(TAG, "Ringer Mode restored");
																		}
																	} else if (intent.getAction().equals(
																			Intent.ACTION_SCREEN_OFF)) {
																		if (!(lowBattery && lowBatteryDisableWifi)) {
																			wifiEnabled = wifiman.isWifiEnabled();
																		}
																		if (!(lowBattery && lowBatteryDisableBT)) {
																			btEnabled = btadapter != null && btadapter.isEnabled();
																		}
																		screenOff = true;
																		if (deviceLockDisableWifi && wifiEnabled) {
																			wifiman.setWifiEnabled(false);
																			Log.d(TAG, "Wifi disabled");
																		}
																		if (deviceLockDisableBT && btEnabled) {
																			btadapter.disable();
																			Log.d(TAG, "BT disabled");
																		}
																	} else if (intent.getAction().equals(
																			Intent.ACTION_SCREEN_ON)) {
																		// Wi-Fi is set back to the snapshot, while Bluetooth
																		// is only ever switched on here, never off. What low
																		// battery switched off stays off.
																		screenOff = false;
																		if (deviceLockDisableWifi && !(lowBattery && lowBatteryDisableWifi)) {
																			wifiman.setWifiEnabled(wifiEnabled);
																			Log.d(TAG, "Wifi state: " + wifiEnabled);
																		}
																		if (deviceLockDisableBT && btEnabled && !(lowBattery && lowBatteryDisableBT)) {
																			btadapter.enable();
																			Log.d(TAG, "BT Enabled");
																		}
																	}
																}
															};

	/**
	 * Populates boolean variables as per default/user settings.
	 * 
	 * @param context
	 *            Context to get default shared preferences
	 */
	private void getApplicationPreferences(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Every option defaults to true, so all actions run until the user clears them.
		deviceLockDisableWifi = prefs.getBoolean(context.getString(R.string.key_lock_disable_wifi), true);
		deviceLockDisableBT = prefs.getBoolean(context.getString(R.string.key_lock_disable_bt), true);
		lowBatteryDisableWifi = prefs.getBoolean(context.getString(R.string.key_low_battery_disable_wifi), true);
		lowBatteryDisableBT = prefs.getBoolean(context.getString(R.string.key_low_battery_disable_bt), true);
		lowBatteryDisableSounds = prefs.getBoolean(context.getString(R.string.key_low_battery_disable_sounds), true);
		lowBatteryDisableVibrate = prefs.getBoolean(context.getString(R.string.key_low_battery_disable_vibrate), true);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		filter = new IntentFilter(Intent.ACTION_BATTERY_LOW);
		filter.addAction(Intent.ACTION_BATTERY_OKAY);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// Screen on/off broadcasts reach only receivers registered in code, which is why the
		// filter is built here rather than declared statically.
		registerReceiver(batteryIntentsReceiver, filter);
		wifiman = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		btadapter = BluetoothAdapter.getDefaultAdapter();
		audioman = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		Log.d(TAG, "Service created.");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// These are the states the restore branches return to until a switch-off takes a newer
		// snapshot. Each start command takes a fresh snapshot.
		wifiEnabled = wifiman.isWifiEnabled();
		btEnabled = btadapter != null && btadapter.isEnabled();
		lastRingerMode = audioman.getRingerMode();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; skipping it would leak the receiver past the
		// service's lifetime.
		unregisterReceiver(batteryIntentsReceiver);
		Log.d(TAG, "Service destroyed.");
	}
}
