/*
 * Renders BatteryActivity once, outside any test assertions, for a person to look at. Battery
 * values come from -D system properties with defaults, and the launch uses the launcher intent.
 * Afterwards the code prints the visible text of the screen, of the latest alert dialog and of
 * notification 1. It then renders the decor view into a PNG.
 */
package aw.applegg.upbyun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start, not a test: Robolectric plays the phone. It keeps the sticky battery broadcast that a
 * phone's battery keeps, built from -D properties, launches BatteryActivity as the launcher icon
 * would, prints what the screen shows and draws it into target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Integer.getInteger falls back to the default when the property is absent or not a
		// number; "present" is false for any value other than "true", ignoring case.
		context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, Integer.getInteger("level", 80))
				.putExtra(BatteryManager.EXTRA_SCALE, Integer.getInteger("scale", 100))
				.putExtra(BatteryManager.EXTRA_HEALTH, Integer.getInteger("health", BatteryManager.BATTERY_HEALTH_GOOD))
				.putExtra(BatteryManager.EXTRA_PLUGGED, Integer.getInteger("plugged", 0))
				.putExtra(BatteryManager.EXTRA_STATUS, Integer.getInteger("status", BatteryManager.BATTERY_STATUS_DISCHARGING))
				.putExtra(BatteryManager.EXTRA_PRESENT, Boolean.parseBoolean(System.getProperty("present", "true")))
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.getInteger("temperature", 300))
				.putExtra(BatteryManager.EXTRA_VOLTAGE, Integer.getInteger("voltage", 3900))
				.putExtra(BatteryManager.EXTRA_TECHNOLOGY, System.getProperty("technology", "Li-ion")));

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(context, BatteryActivity.class);
		Activity activity = Robolectric.buildActivity(BatteryActivity.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("== screen");
		print(activity.getWindow().getDecorView());
		// The null checks let the dump run when no dialog or notification was shown.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null) {
			System.out.println("== dialog");
			print(dialog.getWindow().getDecorView());
		}
		Notification notification = shadowOf((NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		if (notification != null) {
			System.out.println("== notification");
			System.out.println(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
			System.out.println(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
		}

		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's size from the layout pass done by setup(); the NATIVE
		// graphics mode declared on the class is what makes drawing produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target directory must already exist, or opening the stream throws;
		// try-with-resources closes the stream even if compression fails.
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== drawn into target/screen.png");
	}

	private static void print(View view) {
		// A view that is not visible is skipped together with all of its children, so hidden
		// screens print nothing.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Empty texts are left out; the rest print depth-first in child order, which follows the
		// layout order.
		if (view instanceof TextView && ((TextView) view).length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
