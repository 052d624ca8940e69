/*
 * Opens the menu and the screens it starts, passing the game number and player name as intent
 * extras, and checks images, texts, toasts and the stored player record. Screens started from the
 * menu are built from the intent recorded by the menu's shadow, and results go back through
 * receiveResult, so the menu gets them in the same way as from a real screen.
 */
package com.alvavo.game.pokermachinelite;

import static com.alvavo.game.pokermachinelite.TestSupport.panel;
import static com.alvavo.game.pokermachinelite.TestSupport.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The game menu and the screens that it opens: players, sound, player stats, high scores, help. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.PanelText.class)
public class MenuTest {

	private static <T extends Activity> T open(Class<T> screen, int game, String name) {
		// With a null name the menu shows the stored player of that game, or SELECT PLAYER when
		// there is none.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("game", game).putExtra("name", name);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static int shown(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void menuShowsTheGameAndItsLastPlayer() {
		int[] names = {R.drawable.game1name, R.drawable.game2name, R.drawable.game3name};
		for (int game = 1; game <= 3; game++) {
			OptScreen menu = open(OptScreen.class, game, null);
			assertEquals(names[game - 1], shown((ImageView) menu.findViewById(R.id.imgGameName)));
			assertEquals("SELECT PLAYER", panel((ImageView) menu.findViewById(R.id.imgPlayerInfo)));
			assertEquals(R.drawable.playoff, shown((ImageView) menu.findViewById(R.id.imgPlay)));
			assertEquals(R.drawable.pstatsoff, shown((ImageView) menu.findViewById(R.id.imgPStats)));
			// With no player, Play and stats show their off images and the day streak is hidden.
			assertEquals(View.INVISIBLE, menu.findViewById(R.id.tvPlaydays).getVisibility());
		}
		DBAdapter db = player(2, "ANN", "sound", 0);
		db.SetLastDate(OptScreen.getYesterday(), 4);
		OptScreen menu = open(OptScreen.class, 2, null);
		assertEquals("ANN", panel((ImageView) menu.findViewById(R.id.imgPlayerInfo)));
		assertEquals(R.drawable.playon, shown((ImageView) menu.findViewById(R.id.imgPlay)));
		assertEquals(R.drawable.pstatson, shown((ImageView) menu.findViewById(R.id.imgPStats)));
		assertEquals(R.drawable.soundoff, shown((ImageView) menu.findViewById(R.id.imgSound)));
		// The player last played yesterday after a 4-day streak, so the streak still counts.
		assertEquals("Number of days playing in a row: 4", ((TextView) menu.findViewById(R.id.tvPlaydays)).getText().toString());
		// A streak broken by a missed day starts again
		db.SetLastDate(OptScreen.getYesterday() - 86400000L, 4);
		menu = open(OptScreen.class, 2, null);
		assertEquals("Number of days playing in a row: 0", ((TextView) menu.findViewById(R.id.tvPlaydays)).getText().toString());
	}

	private static Dialog addPlayer(SelectPlayer players, String name) {
		players.findViewById(R.id.btnAdd).performClick();
		Dialog dialog = TestSupport.dialogWith("");
		((EditText) dialog.findViewById(R.id.edit)).setText(name);
		// Save is tapped even for a blank name; the empty case shows a toast and leaves the dialog
		// open.
		dialog.findViewById(R.id.btnSave).performClick();
		return dialog;
	}

	@Test
	public void playersAreAddedPickedAndDeleted() {
		// BOB belongs to game 3 and OTHER GAME to game 1, so the game 3 list shows only BOB.
		player(3, "BOB");
		player(1, "OTHER GAME");
		OptScreen menu = open(OptScreen.class, 3, null);
		menu.findViewById(R.id.imgSelPlayer).performClick();
		// Player selection is started for a result, with the game number in its intent.
		Intent pick = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals(3, pick.getIntExtra("game", 0));
		SelectPlayer players = Robolectric.buildActivity(SelectPlayer.class, pick).setup().get();
		ListView list = players.getListView();
		assertEquals(1, list.getAdapter().getCount());

		Dialog dialog = addPlayer(players, "");
		assertEquals("You must enter a name", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		dialog.dismiss();
		// The name is stored as ANN, and Ann is then refused as a duplicate of it.
		assertFalse(addPlayer(players, "ann").isShowing());
		assertEquals("ANN", list.getAdapter().getItem(1));
		addPlayer(players, "Ann");
		assertEquals("Name already exists. Enter new name.", ShadowToast.getTextOfLatestToast());
		assertEquals(2, list.getAdapter().getCount());

		// Picking row 1 finishes the list with that name as the result extra, which the menu then
		// shows.
		shadowOf(list).performItemClick(1);
		assertTrue(players.isFinishing());
		assertEquals("ANN", shadowOf(players).getResultIntent().getStringExtra("name"));
		shadowOf(menu).receiveResult(pick, Activity.RESULT_OK, shadowOf(players).getResultIntent());
		assertEquals("ANN", panel((ImageView) menu.findViewById(R.id.imgPlayerInfo)));
		assertEquals(R.drawable.playon, shown((ImageView) menu.findViewById(R.id.imgPlay)));

		// Back from the list: the menu falls back to the last player
		players = Robolectric.buildActivity(SelectPlayer.class, pick).setup().get();
		players.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key still leaves a result, and the menu keeps ANN.
		shadowOf(menu).receiveResult(pick, Activity.RESULT_OK, shadowOf(players).getResultIntent());
		assertEquals("ANN", panel((ImageView) menu.findViewById(R.id.imgPlayerInfo)));

		// Long press: delete
		ListView rows = players.getListView();
		// Row 0 is still BOB, since ANN was added as row 1; the fake menu item hands this info
		// over as a long press would.
		ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(rows, 0, 0);
		assertTrue(players.onContextItemSelected(new RoboMenuItem(0) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		}));
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("ANN", rows.getAdapter().getItem(0));
		DBAdapter db = new DBAdapter(players);
		// Players are kept per game, so the adapter needs the game number before findPlayer; 0
		// shows BOB is gone.
		db.game = 3;
		assertEquals(0, db.findPlayer("BOB"));
	}

	@Test
	public void soundToggleIsStoredForThePlayer() {
		DBAdapter db = player(1, "ANN");
		OptScreen menu = open(OptScreen.class, 1, null);
		ImageView sound = menu.findViewById(R.id.imgSound);
		assertEquals(R.drawable.soundon, shown(sound));
		sound.performClick();
		assertEquals(R.drawable.soundoff, shown(sound));
		// Each tap flips the icon and stores sound as 0 or 1 in the player's row.
		assertEquals(0, db.Get("sound"));
		sound.performClick();
		assertEquals(R.drawable.soundon, shown(sound));
		assertEquals(1, db.Get("sound"));
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void playerStatsShowTitlesAndResetCredits() {
		// Hand counts of 25, 50 and 100 map to three different titles, while a count of 0 shows
		// only a dash.
		DBAdapter db = player(3, "ANN", "credits", 1234, "numgames", 10, "totalwins", 4, "winmax", 5, "donmax", 12,
				"level", 3, "h1", 25, "h7", 50, "h13", 100);
		OptScreen menu = open(OptScreen.class, 3, null);
		menu.findViewById(R.id.imgPStats).performClick();
		PlayerStats stats = Robolectric.buildActivity(PlayerStats.class, shadowOf(menu).getNextStartedActivityForResult().intent).setup().get();
		assertEquals("Player stats for: ANN", text(stats, R.id.txtPname));
		assertEquals("1234", text(stats, R.id.txtCredits));
		assertEquals("10", text(stats, R.id.txtTotalGames));
		assertEquals("4", text(stats, R.id.txtTotalWins));
		assertEquals("5", text(stats, R.id.txtWins));
		assertEquals("AGAINST ODDS", text(stats, R.id.txtLWins));
		assertEquals("12", text(stats, R.id.txtDONWins));
		assertEquals("HACKER :)", text(stats, R.id.txtLDONWins));
		assertEquals(stats.getString(R.string.level3), text(stats, R.id.txtLevel));
		assertEquals("MAGNET", text(stats, R.id.txtH1));
		assertEquals("GRAVITON FIELD", text(stats, R.id.txtH7));
		assertEquals("SHAMAN", text(stats, R.id.txtH13));
		assertEquals("100", text(stats, R.id.txtH13Num));
		assertEquals("-", text(stats, R.id.txtH2));
		assertEquals("0", text(stats, R.id.txtH2Num));

		stats.findViewById(R.id.btnReset).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Reset asks first and changes credits only once the positive button is pressed.
		assertEquals("Are you sure you want\nto reset credits to 500?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertEquals("500", text(stats, R.id.txtCredits));
		assertEquals(500, db.Get("credits"));
	}

	@Test
	public void statsHaveARowForEveryHandOfTheGame() {
		// The last stat row matches each machine's highest hand code: 9 for Jacks or Better, 10
		// for Deuces Wild, 13 for Double Double Bonus.
		int[] lastRow = {R.id.txtH9Num, R.id.txtH10Num, R.id.txtH13Num};
		// The row after it must not exist for games 1 and 2, so no stat is shown for a hand the
		// game lacks.
		int[] pastLastRow = {R.id.txtH10Num, R.id.txtH11Num};
		for (int game = 1; game <= 3; game++) {
			player(game, "P" + game);
			PlayerStats stats = open(PlayerStats.class, game, "P" + game);
			assertNotNull(stats.findViewById(R.id.txtH1Num));
			assertEquals("0", text(stats, lastRow[game - 1]));
			if (game < 3)
				assertEquals(null, stats.findViewById(pastLastRow[game - 1]));
		}
	}

	@Test
	public void highScoresOnlineThenLocal() {
		String[] pages = {"online.php", "online2.php", "online3.php"};
		for (int game = 1; game <= 3; game++) {
			Hiscores scores = open(Hiscores.class, game, "ANN");
			WebView web = scores.findViewById(R.id.webview);
			// The page loads after the screen opens, so the test waits for the first loaded
			// address.
			TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
			// Each game has its own online page, numbered after the game except the first.
			assertEquals("http://scores.example/pokermachine/" + pages[game - 1], shadowOf(web).getLastLoadedUrl());
		}
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		// The game is set first, since high scores are kept per game.
		db.game = 3;
		// A score of 20000 lands below the 15000 top row, in the third row, while the tenth row
		// still shows 750.
		db.setHiscore(23, 20000, "ANN");
		Hiscores scores = open(Hiscores.class, 3, "ANN");
		scores.findViewById(R.id.rbtnLocal).performClick();
		// The local radio button swaps the online layout for the local list.
		assertEquals(View.VISIBLE, scores.findViewById(R.id.layLocal).getVisibility());
		assertEquals(View.GONE, scores.findViewById(R.id.layOnline).getVisibility());
		assertEquals("Pixelworks", text(scores, R.id.name1));
		assertEquals("15000", text(scores, R.id.credits1));
		assertEquals("ANN", text(scores, R.id.name3));
		assertEquals("20000", text(scores, R.id.credits3));
		assertEquals("750", text(scores, R.id.credits10));
	}

	@Test
	public void highScoresWithoutNetwork() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the screen shows a toast and loads no page.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Hiscores scores = open(Hiscores.class, 2, "ANN");
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Check your internet connection!", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf((WebView) scores.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void helpShowsTheChosenGameOnly() {
		int[] texts = {R.id.help1, R.id.help2, R.id.help3};
		int[] strings = {R.string.g1help, R.string.g2help, R.string.g3help};
		for (int game = 1; game <= 3; game++) {
			OptScreen menu = open(OptScreen.class, game, null);
			menu.findViewById(R.id.imgHelp).performClick();
			Help help = Robolectric.buildActivity(Help.class, shadowOf(menu).getNextStartedActivityForResult().intent).setup().get();
			// Only the chosen game's help text is visible; the other two are GONE rather than
			// INVISIBLE, so they take no space.
			for (int i = 0; i < 3; i++)
				assertEquals(i == game - 1 ? View.VISIBLE : View.GONE, help.findViewById(texts[i]).getVisibility());
			assertEquals(help.getString(strings[game - 1]), text(help, texts[game - 1]));
		}
	}
}
