/*
 * Finds the app's launcher activity through the package manager, starts it and lets three seconds
 * of main-looper time pass. The activity window is drawn into a bitmap; an open dialog lives in
 * its own window, so it is measured, laid out and drawn onto the same canvas by hand before its
 * visible text is printed and the image is written as a PNG.
 */
package com.alvavo.game.pokermachinelite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in its host, as the README says: the activity that the manifest marks
 * MAIN/LAUNCHER, run past the splash. Saves the screen as target/launch.png and prints the text
 * of the dialog that is open. Run with: mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
	@Test
	public void launch() throws Exception {
		// setPackage keeps the lookup to this app's own activities.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		// The class name comes from the manifest entry, so the test follows whichever activity is
		// marked as the launcher.
		Class<? extends Activity> start = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(start, main).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		View screen = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		screen.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View box = dialog.getWindow().getDecorView();
			// The dialog is laid out 40 pixels narrower than the screen and no taller than it; on
			// a 480-pixel-wide screen the box is 440 wide.
			box.measure(View.MeasureSpec.makeMeasureSpec(shot.getWidth() - 40, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(shot.getHeight(), View.MeasureSpec.AT_MOST));
			box.layout(0, 0, box.getMeasuredWidth(), box.getMeasuredHeight());
			// Moving 20 pixels right and down by half the spare height centres the box.
			canvas.translate(20, (shot.getHeight() - box.getMeasuredHeight()) / 2);
			box.draw(canvas);
			System.out.println("Dialog open:");
			printText(box);
		}
		File png = new File("target/launch.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(start.getSimpleName() + " started; screen saved as " + png.getAbsolutePath());
	}

	private static void printText(View view) {
		// Buttons are TextViews too, so their labels are printed; a hidden group is not printed
		// but its children are still visited.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printText(((ViewGroup) view).getChildAt(i));
	}
}
