/*
 * Drives the app's start screen under Robolectric: the splash and quick-help dialogs on the main
 * looper's clock, the chooser's flipper and game launches, Quit, and the About screen's scrolling
 * credits. CanvasSurface shadows every SurfaceView, so the credits are drawn onto a 320 by 100
 * bitmap, and the y of the first text in each frame goes into a static list that the drawing
 * thread and the test share. TestSupport.PanelText is installed too, so panel() can read the text
 * drawn on the chooser's image panels.
 */
package com.alvavo.game.pokermachinelite;

import static com.alvavo.game.pokermachinelite.TestSupport.panel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

/** The start screen: splash, quick help, the chooser, About and Quit. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestSupport.PanelText.class, StartTest.CanvasSurface.class})
public class StartTest {

	private PokerMachine start() {
		return Robolectric.buildActivity(PokerMachine.class).setup().get();
	}

	/** Shows the quick help of a new start and closes it, remember ticked or not. */
	private void closeQuickHelp(boolean remember) {
		start();
		Dialog splash = ShadowDialog.getLatestDialog();
		// The splash is still up at 1800 ms and gone by 2000 ms, so these two idles pin its timer
		// between those two times.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
		assertTrue(splash.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse(splash.isShowing());
		Dialog help = TestSupport.dialogWith("What's new in this version?");
		assertNotNull(help);
		((CheckBox) help.findViewById(R.id.remember)).setChecked(remember);
		help.findViewById(R.id.btnClose).performClick();
		assertFalse(help.isShowing());
		// Closing with remember unticked stores 1 in qhelp1 and ticked stores 0; the -1 default
		// would show that nothing was stored.
		assertEquals(remember ? 0 : 1, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("qhelp1", -1));
	}

	@Test
	public void splashThenQuickHelpUntilRemembered() {
		// Destroyed before the splash ends, as on a rotation: the splash goes with it, and no quick help follows
		ActivityController<PokerMachine> early = Robolectric.buildActivity(PokerMachine.class).setup();
		Dialog splash = ShadowDialog.getLatestDialog();
		early.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(splash.isShowing());
		assertNull(TestSupport.dialogWith("What's new in this version?"));
		// Unticked, the next start still shows the quick help; once it is closed ticked, the start
		// after that shows none within three seconds.
		closeQuickHelp(false);
		closeQuickHelp(true);
		start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(TestSupport.dialogWith("What's new in this version?"));
	}

	@Test
	public void chooserFlipsAndStartsTheGameMenu() {
		PokerMachine chooser = start();
		assertEquals("Choose the game", panel((ImageView) chooser.findViewById(R.id.imgInfo)));
		ViewFlipper flipper = chooser.findViewById(R.id.flipper);
		// The displayed child after one left and then two rights depends on how each button steps
		// and wraps, and these two asserts pin that.
		chooser.findViewById(R.id.left).performClick();
		assertEquals(1, flipper.getDisplayedChild());
		chooser.findViewById(R.id.right).performClick();
		chooser.findViewById(R.id.right).performClick();
		assertEquals(2, flipper.getDisplayedChild());
		int[] images = {R.id.imgGame1, R.id.imgGame2, R.id.imgGame3};
		for (int game = 1; game <= 3; game++) {
			chooser.findViewById(images[game - 1]).performClick();
			// Each game image starts OptScreen for a result and passes its game number both as the
			// "game" extra and as the request code.
			IntentForResult started = shadowOf(chooser).getNextStartedActivityForResult();
			assertEquals(OptScreen.class.getName(), started.intent.getComponent().getClassName());
			assertEquals(game, started.intent.getIntExtra("game", 0));
			assertEquals(game, started.requestCode);
		}
	}

	@Test
	public void quitClosesTheChooser() {
		PokerMachine chooser = start();
		chooser.findViewById(R.id.imgQuit).performClick();
		// Quit finishes the chooser rather than starting another activity.
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void aboutScrollsTheCreditsUntilBack() throws Exception {
		PokerMachine chooser = start();
		chooser.findViewById(R.id.imgAbout).performClick();
		assertEquals(About.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
		// Robolectric only records the start intent, so About is built and set up here by hand.
		About about = Robolectric.buildActivity(About.class).setup().get();
		SurfaceView view = (SurfaceView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		SurfaceHolder holder = view.getHolder();
		// The fake holder never calls surfaceCreated on its own, so the test calls every callback,
		// and only then do frames start arriving.
		for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks())
			callback.surfaceCreated(holder);
		// Over a thousand frames at a pixel each are waited for, so that the credits are expected
		// to have restarted at least once.
		TestSupport.waitFor(() -> CanvasSurface.frames() > 1000);
		about.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back should end the drawing; the frame count taken after 100 ms must still hold 100 ms
		// later.
		Thread.sleep(100);
		List<Float> tops = CanvasSurface.firstLines();
		Thread.sleep(100);
		assertEquals("drawing stopped", tops.size(), CanvasSurface.frames());
		// The first credit line starts 20 px below the bottom edge, then rises a pixel a frame
		assertEquals(CanvasSurface.HEIGHT + 19, tops.get(0), 0);
		int restarts = 0;
		for (int i = 1; i < tops.size(); i++) {
			// Each frame either restarts at HEIGHT + 19 = 119 or sits exactly 1 px above the last,
			// as in 119, 118, 117.
			if (tops.get(i) == CanvasSurface.HEIGHT + 19)
				restarts++;
			else
				assertEquals(tops.get(i - 1) - 1, tops.get(i), 0);
		}
		assertTrue(restarts > 0);
	}

	/** The host's part: a surface whose holder gives a canvas, and notes the first line of each frame. */
	@Implements(SurfaceView.class)
	public static class CanvasSurface extends ShadowSurfaceView {
		static final int HEIGHT = 100;
		/**
		 * Guarded by the class lock, since the drawing thread adds to it while the test reads it
		 * through frames and firstLines.
		 */
		private static final List<Float> FIRST_LINES = new ArrayList<Float>();

		static synchronized int frames() {
			return FIRST_LINES.size();
		}

		static synchronized List<Float> firstLines() {
			// Hands back a copy, so the drawing thread can keep adding while the test walks the
			// list.
			return new ArrayList<Float>(FIRST_LINES);
		}

		private final SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
			private final Bitmap bitmap = Bitmap.createBitmap(320, HEIGHT, Bitmap.Config.ARGB_8888);
			private boolean valid;

			@Override
			public Canvas lockCanvas(Rect dirty) {
				// The first lock finds the surface not valid yet and gets no canvas
				if (!valid) {
					// Once set, valid stays true, so every lock after the first one gets a canvas
					// on the same bitmap.
					valid = true;
					return null;
				}
				return new Canvas(bitmap);
			}

			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
				synchronized (CanvasSurface.class) {
					// Each frame draws on a new Canvas, so drawn-text event 0 is that frame's
					// first credit line, and its y is the value kept.
					FIRST_LINES.add(((ShadowCanvas) org.robolectric.shadow.api.Shadow.extract(canvas)).getDrawnTextEvent(0).y);
				}
			}
		};

		@Override
		@Implementation
		protected SurfaceHolder getHolder() {
			// Every caller gets this shadow's one holder, with its bitmap and valid flag.
			return holder;
		}
	}
}
