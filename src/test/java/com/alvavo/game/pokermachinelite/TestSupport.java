package com.alvavo.game.pokermachinelite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

/**
 * Helpers of the tests: the text that the app writes on its image panels, waiting for the game's
 * threads, finding a dialog, and players in the database.
 */
final class TestSupport {
	private TestSupport() {
	}

	/**
	 * Robolectric's canvas keeps the text drawn on it to itself; this one also notes it for the
	 * bitmap that it draws on, so that a test can read what a panel shows.
	 */
	@Implements(Canvas.class)
	public static class PanelText extends ShadowLegacyCanvas {
		static final Map<Bitmap, List<String>> TEXT = Collections.synchronizedMap(new WeakHashMap<Bitmap, List<String>>());
		private Bitmap target;

		@Override
		@Implementation
		protected void __constructor__(Bitmap bitmap) {
			super.__constructor__(bitmap);
			target = bitmap;
		}

		@Override
		@Implementation
		protected void drawText(String text, float x, float y, Paint paint) {
			super.drawText(text, x, y, paint);
			if (target != null)
				TEXT.computeIfAbsent(target, b -> new ArrayList<String>()).add(text);
		}
	}

	/** The text written on an image view's bitmap, lines joined by "|"; "" when none. */
	static String panel(ImageView view) {
		List<String> text = PanelText.TEXT.get(((BitmapDrawable) view.getDrawable()).getBitmap());
		return text == null ? "" : String.join("|", text);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper while the game's threads work, until done holds (at most 10 s). */
	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		idle();
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			idle();
		}
	}

	/** The showing dialog that has a text view starting with text, or null. */
	static Dialog dialogWith(String text) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			if (d.isShowing() && findText(d.getWindow().getDecorView(), text) != null)
				return d;
		}
		return null;
	}

	static TextView findText(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text))
			return (TextView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Card values of a hand such as "As Td 2c": suit*13 + rank, suits c d h s, rank 0 the deuce. */
	static int[] cards(String hand) {
		String[] names = hand.split(" ");
		int[] cards = new int[names.length];
		for (int i = 0; i < names.length; i++)
			cards[i] = "cdhs".indexOf(names[i].charAt(1)) * 13 + "23456789TJQKA".indexOf(names[i].charAt(0));
		return cards;
	}

	/** Adds a player of the game as SelectPlayer does, and sets its columns (name, value, ...). */
	static DBAdapter player(int game, String name, Object... columns) {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.game = game;
		db.open();
		db.insertNewRecord(name);
		db.close();
		db.FindID(name);
		for (int i = 0; i < columns.length; i += 2)
			db.Set((String) columns[i], (Integer) columns[i + 1]);
		return db;
	}
}
