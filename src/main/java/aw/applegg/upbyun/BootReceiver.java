/*
 * Reads the start-on-boot and show-notification preferences on each broadcast it receives, starts
 * BatteryService when start-on-boot is set, and shows the ongoing notification only when both are
 * set.
 */
package aw.applegg.upbyun;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * A BroadcastReceiver to start the Battery Service after system boot.
 * 
 */
public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Both preferences default to true when unset, so a fresh install starts the service and
		// shows the notification.
		boolean startOnBoot = prefs.getBoolean(context.getString(R.string.key_start_on_boot), true);
		boolean showNotification = prefs.getBoolean(context.getString(R.string.key_show_notification), true);
		if (startOnBoot)
			context.startService(new Intent(context, BatteryService.class));
		if (startOnBoot && showNotification)
			BatteryActivity.showOngoingNotification(context);
	}
}
