/*
 * Robolectric tests for BatteryService that switch Wi-Fi, Bluetooth and the ringer through
 * battery-low, battery-okay, screen-off and screen-on broadcasts. `startService` first sets
 * everything to on or normal and then starts the service. `send` posts each broadcast and drains
 * the main looper, and `assertState` checks all three settings at once. The tests expect the
 * service to restore the state it found before switching things off, and to keep radios off on
 * screen-on while the battery is low. The boot tests check that BOOT_COMPLETED starts the service
 * and posts notification 1 unless start-on-boot is stored as false.
 */
package aw.applegg.upbyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@RunWith(RobolectricTestRunner.class)
public class BatteryServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	private final BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
	private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
	private final NotificationManager notifications = (NotificationManager) app
			.getSystemService(Context.NOTIFICATION_SERVICE);

	/** Wi-Fi and Bluetooth on and the ringer normal, then the service started as the app starts it. */
	private void startService() {
		wifi.setWifiEnabled(true);
		shadowOf(bluetooth).setEnabled(true);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		// The service is created and then given one start command (flags 0, start id 1) before any
		// broadcast is sent.
		Robolectric.buildService(BatteryService.class).create().startCommand(0, 1);
	}

	private void send(String action) {
		// These broadcasts are not sticky; each one reaches only receivers registered at the time
		// it is sent.
		app.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertState(boolean wifiOn, boolean bluetoothOn, int ringerMode) {
		assertEquals(wifiOn, wifi.isWifiEnabled());
		assertEquals(bluetoothOn, bluetooth.isEnabled());
		assertEquals(ringerMode, audio.getRingerMode());
	}

	@Test
	public void lowBatteryAndScreenOffSwitchOffAndRestore() {
		startService();
		send(Intent.ACTION_BATTERY_LOW);
		// A low battery switches off both radios and silences the ringer, while screen-off below
		// leaves the ringer alone.
		assertState(false, false, AudioManager.RINGER_MODE_SILENT);
		send(Intent.ACTION_BATTERY_OKAY);
		assertState(true, true, AudioManager.RINGER_MODE_NORMAL);
		send(Intent.ACTION_SCREEN_OFF);
		assertState(false, false, AudioManager.RINGER_MODE_NORMAL);
		send(Intent.ACTION_SCREEN_ON);
		assertState(true, true, AudioManager.RINGER_MODE_NORMAL);
	}

	@Test
	public void restoreReturnsToTheStateBeforeTheSwitchOff() {
		startService();
		wifi.setWifiEnabled(false);
		shadowOf(bluetooth).setEnabled(false);
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		// The radios are already off and the ringer is on vibrate before the switch-off, so
		// restoring must bring back exactly that state and must not turn everything on.
		send(Intent.ACTION_SCREEN_OFF);
		send(Intent.ACTION_SCREEN_ON);
		assertState(false, false, AudioManager.RINGER_MODE_VIBRATE);
		send(Intent.ACTION_BATTERY_LOW);
		send(Intent.ACTION_BATTERY_OKAY);
		assertState(false, false, AudioManager.RINGER_MODE_VIBRATE);
	}

	@Test
	public void screenOnKeepsRadiosOffWhileTheBatteryIsLow() {
		startService();
		send(Intent.ACTION_BATTERY_LOW);
		send(Intent.ACTION_SCREEN_OFF);
		// Screen-on arrives while the battery is still low, so the radios stay off until
		// battery-okay. The second sequence checks the same rule when the low-battery broadcast
		// comes after screen-off.
		send(Intent.ACTION_SCREEN_ON);
		assertState(false, false, AudioManager.RINGER_MODE_SILENT);
		send(Intent.ACTION_BATTERY_OKAY);
		assertState(true, true, AudioManager.RINGER_MODE_NORMAL);
		send(Intent.ACTION_SCREEN_OFF);
		send(Intent.ACTION_BATTERY_LOW);
		send(Intent.ACTION_SCREEN_ON);
		assertState(false, false, AudioManager.RINGER_MODE_SILENT);
		send(Intent.ACTION_BATTERY_OKAY);
		assertState(true, true, AudioManager.RINGER_MODE_NORMAL);
	}

	@Test
	public void worksWithoutBluetooth() {
		// With Bluetooth reported as unsupported, Wi-Fi must still be switched off and back on.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		startService();
		send(Intent.ACTION_BATTERY_LOW);
		send(Intent.ACTION_SCREEN_OFF);
		assertFalse(wifi.isWifiEnabled());
		send(Intent.ACTION_BATTERY_OKAY);
		send(Intent.ACTION_SCREEN_ON);
		assertTrue(wifi.isWifiEnabled());
	}

	@Test
	public void optionsOffChangeNothing() {
		int[] keys = { R.string.key_lock_disable_wifi, R.string.key_lock_disable_bt,
				R.string.key_low_battery_disable_wifi, R.string.key_low_battery_disable_bt,
				R.string.key_low_battery_disable_sounds, R.string.key_low_battery_disable_vibrate };
		// All six switch-off options are stored as false before the service starts.
		for (int key : keys)
			PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(key), false).commit();
		startService();
		send(Intent.ACTION_BATTERY_LOW);
		send(Intent.ACTION_SCREEN_OFF);
		assertState(true, true, AudioManager.RINGER_MODE_NORMAL);
	}

	@Test
	public void bootStartsTheServiceAndPostsTheNotification() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedService returns the intent of the next service the application started, or
		// null if none was started.
		assertEquals(BatteryService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertNotNull(shadowOf(notifications).getNotification(1));
	}

	@Test
	public void bootWithStartOnBootOffDoesNothing() {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean(app.getString(R.string.key_start_on_boot), false).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(shadowOf(notifications).getNotification(1));
	}
}
