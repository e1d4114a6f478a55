/*
 * Opens the system's share chooser with a plain-text market link built from the running app's
 * package name.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.rabbit.gbd.Gbd;

public class MenuHelper {

	/**
	 * Shares this game's store link through the system's chooser.
	 */
	public static void show() {
		// Gbd.app is cast so a static method can start an Activity.
		Activity app = (Activity) Gbd.app;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, "market://details?id=" + app.getApplication().getPackageName());
		app.startActivity(Intent.createChooser(intent, null));
	}
}
