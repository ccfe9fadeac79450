/*
 * Starts every activity that the package manager lists for the launcher intent, runs it through
 * Robolectric's create, start and resume steps, then renders its window into a bitmap. Each screen
 * is saved as target/<simple class name>.png, and its title and file path are printed, so the
 * launch can be checked by eye.
 */
package br.com.dalreren.act;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric: opens every launcher activity of the manifest as a tap on its
 * icon would, and writes a PNG of each screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0)) {
			// The new-task flag matches how a launcher icon tap starts an activity from outside
			// any task.
			Intent intent = new Intent(launcher).setClassName(info.activityInfo.packageName,
					info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
			// setup drives the activity to the resumed, visible state, so the decor view has been
			// laid out and has a size before it is drawn.
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			View tela = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(tela.getWidth(), tela.getHeight(), Bitmap.Config.ARGB_8888);
			tela.draw(new Canvas(bitmap));
			// The file name comes from the class simple name, so two launcher activities with the
			// same simple name write to the same file.
			File png = new File("target", type.getSimpleName() + ".png").getAbsoluteFile();
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println(activity.getTitle() + ": " + png);
		}
	}
}
