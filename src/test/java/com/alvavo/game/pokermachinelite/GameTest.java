/*
 * Drives whole game screens through their buttons and checks the panels, dialogs and the player's
 * stored record. Each test sets up a player through TestSupport.player, opens a machine for that
 * player and plays rounds: deal, overwrite dealtCards with a chosen hand, hold all five and draw,
 * so the hand is fixed while the game's own rules score it. Double or nothing is steered the same
 * way, by writing the private donCards through reflection after each deal. Much of the game runs
 * as posted work, so steps wait on the visible text before going on.
 */
package com.alvavo.game.pokermachinelite;

import static com.alvavo.game.pokermachinelite.TestSupport.cards;
import static com.alvavo.game.pokermachinelite.TestSupport.dialogWith;
import static com.alvavo.game.pokermachinelite.TestSupport.panel;
import static com.alvavo.game.pokermachinelite.TestSupport.player;
import static com.alvavo.game.pokermachinelite.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.IntPredicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import scoreserver.ScoreServer;

/** The game screen of each machine: bet, deal and draw, double or nothing, rewards and the rest. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.PanelText.class)
public class GameTest {
	/**
	 * Screen positions 0 to 4; position i shows dealtCards[i].
	 */
	private static final int[] CARD_VIEWS = {R.id.imgCard1, R.id.imgCard2, R.id.imgCard3, R.id.imgCard4, R.id.imgCard5};

	/** Opens the game as OptScreen's Play does, for ANN. */
	private static <T extends Game2> T open(Class<T> game) {
		return open(game, "ANN");
	}

	private static <T extends Game2> T open(Class<T> game, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), game).putExtra("name", name).putExtra("sound", 1);
		// setup() takes the activity through create, start and resume, so views and listeners are
		// in place before the first click.
		return Robolectric.buildActivity(game, intent).setup().get();
	}

	private static String info(Game2 game) {
		return panel((ImageView) game.findViewById(R.id.imgInfo));
	}

	private static String scores(Game2 game) {
		return panel((ImageView) game.findViewById(R.id.imgScores));
	}

	private static ImageView card(Game2 game, int i) {
		return game.findViewById(CARD_VIEWS[i]);
	}

	private static int shown(ImageView view) {
		// The card views are ImageViews, so they are compared by the resource id their drawable
		// was made from.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private static void deal(Game2 game) {
		game.findViewById(R.id.btnDraw).performClick();
		waitFor(() -> info(game).equals("CHOOSE CARDS TO HOLD"));
	}

	/** After the deal: the cards become hand, all five held, then Draw. */
	private static void draw(Game2 game, String hand) {
		// Writing the cards after the deal fixes the hand that the draw scores; with all five
		// held, the draw keeps them as written.
		System.arraycopy(cards(hand), 0, game.dealtCards, 0, 5);
		// Only unheld cards are tapped, because a tap on a held card lets it go again.
		for (int i = 0; i < 5; i++)
			if (!panel(card(game, i)).equals("HOLD"))
				card(game, i).performClick();
		game.findViewById(R.id.btnDraw).performClick();
		// The prompt going away is the sign that the draw has been scored.
		waitFor(() -> !info(game).equals("CHOOSE CARDS TO HOLD"));
	}

	private static void round(Game2 game, String hand) {
		deal(game);
		draw(game, hand);
	}

	private static void click(Dialog dialog, int button) {
		dialog.findViewById(button).performClick();
		TestSupport.idle();
	}

	private static Object field(Game2 game, String name) throws Exception {
		// The fields are declared on Game2, so looking them up there works for Game1 and Game3
		// objects too.
		Field field = Game2.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(game);
	}

	/** Double or nothing: Yes, then the dealer's card and the first player card get the given values. */
	private static void doubleUp(Game2 game, String offer, int dealer, int picked) throws Exception {
		click(dialogWith(offer), R.id.btnYes);
		// donCards is written only after donDone turns true and the looper is idle, so the chosen
		// values come after the game's own deal.
		waitFor(() -> {
			try {
				return (Boolean) field(game, "donDone");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		TestSupport.idle();
		int[] don = (int[]) field(game, "donCards");
		// A negative value leaves that card as dealt.
		if (dealer >= 0)
			don[0] = dealer;
		if (picked >= 0)
			don[1] = picked;
	}

	/** Picks the first player card and reveals; waits for the next offer or the loss. */
	private static void reveal(Game2 game) {
		// Position 0 shows the dealer's card, so position 1 is the first card the player can pick.
		card(game, 1).performClick();
		assertEquals("HOLD", panel(card(game, 1)));
		game.findViewById(R.id.btnDraw).performClick();
		// A win or a tie brings the next offer; a loss returns to the bet prompt.
		waitFor(() -> dialogWith("DOUBLE OR NOTHING wins") != null || info(game).equals("CHOOSE YOUR BET"));
	}

	@Test
	public void betOneStepsAndBetMax() {
		DBAdapter db = player(2, "ANN");
		Game2 game = open(Game2.class);
		assertEquals("CHOOSE YOUR BET", info(game));
		View betOne = game.findViewById(R.id.btnBetOne);
		// Bet One steps 1 to 5, and a sixth tap wraps back to 1.
		for (int bet = 1; bet <= 5; bet++) {
			betOne.performClick();
			assertTrue(scores(game).endsWith("|0" + bet + "|0"));
		}
		betOne.performClick();
		assertTrue(scores(game).endsWith("|01|0"));
		// The bet is stored at once, while numgames stays 0 because nothing was dealt.
		assertEquals(1, db.Get("bet"));
		assertEquals(0, db.Get("numgames"));
		assertEquals(R.drawable.dealon, shown((ImageView) game.findViewById(R.id.btnDraw)));
		assertEquals("CLICK HERE TO SEE PAYOUTS", info(game));
		game.findViewById(R.id.btnBetMax).performClick();
		assertTrue(scores(game).endsWith("|05|0"));
	}

	@Test
	public void dealHoldDrawAndBankTheWin() {
		DBAdapter db = player(2, "ANN", "hi", 100000);
		Game2 game = open(Game2.class);
		game.findViewById(R.id.btnBetMax).performClick();
		deal(game);
		// 500 starting credits less the bet of 5 leaves 495.
		assertTrue(scores(game).startsWith("495|05"));
		Set<Integer> dealt = new HashSet<Integer>();
		for (int i = 0; i < 5; i++) {
			dealt.add(game.dealtCards[i]);
			boolean held = panel(card(game, i)).equals("HOLD");
			assertEquals(game.toHold[i] == 1, held);
			if (!held)
				assertEquals((int) game.cardsId[game.dealtCards[i]], shown(card(game, i)));
		}
		assertEquals(5, dealt.size());
		// A tap holds a card and a second tap lets it go
		card(game, 0).performClick();
		card(game, 0).performClick();
		assertEquals(game.toHold[0] == 1, panel(card(game, 0)).equals("HOLD"));

		// A full house at bet 5 wins 15: 495 + 15 = 510, and h4, this machine's full-house count,
		// goes to 1.
		draw(game, "Qs Qh 4d 4c 4h");
		assertEquals("FULL HOUSE", info(game));
		Dialog offer = dialogWith("FULL HOUSE wins 15. Double to 30?");
		assertNotNull(offer);
		click(offer, R.id.btnNo);
		assertEquals("PLAYER WINS 15", info(game));
		assertEquals(510, db.Get("credits"));
		assertEquals(5, db.Get("bet"));
		assertEquals(1, db.Get("h4"));

		// A losing hand keeps the bet: 510 - 5 = 505.
		round(game, "3c 5d 9h Js Kc");
		assertEquals("HOUSE WINS", info(game));
		assertEquals(505, db.Get("credits"));
		game.findViewById(R.id.btnBetOne).performClick();
		assertEquals("CLICK HERE TO SEE PAYOUTS", info(game));

		Game2 again = open(Game2.class);
		// A fresh screen reads the stored credits and the bet of 1 left by the wrap at the last
		// Bet One tap.
		assertTrue(scores(again).startsWith("505|01"));
		assertEquals(R.drawable.dealon, shown((ImageView) again.findViewById(R.id.btnDraw)));
	}

	@Test
	public void doubleOrNothingHigherEqualLower() throws Exception {
		DBAdapter db = player(2, "ANN", "hi", 100000, "bet", 5);
		Game2 game = open(Game2.class);
		round(game, "Qs Qh 4d 4c 4h");
		// Dealer 8d against Jc wins and doubles 15 to 30; 9d against 9s ties and offers 30 again;
		// Kd against 3s loses it all.
		doubleUp(game, "FULL HOUSE wins 15.", cards("8d")[0], cards("Jc")[0]);
		assertEquals("PICK A HIGHER CARD", info(game));
		assertEquals((int) game.cardsId[game.dealtCards[0]], shown(card(game, 0)));
		assertEquals(R.drawable.b, shown(card(game, 2)));
		// Draw with no card picked does nothing
		game.findViewById(R.id.btnDraw).performClick();
		// The test waits for Draw to be enabled again before reading the unchanged prompt.
		waitFor(() -> game.findViewById(R.id.btnDraw).isEnabled());
		assertEquals("PICK A HIGHER CARD", info(game));
		reveal(game);
		doubleUp(game, "DOUBLE OR NOTHING wins 30. Double to 60?", cards("9d")[0], cards("9s")[0]);
		reveal(game);
		doubleUp(game, "DOUBLE OR NOTHING wins 30. Double to 60?", cards("Kd")[0], cards("3s")[0]);
		reveal(game);
		assertEquals("CHOOSE YOUR BET", info(game));
		// The loss forfeits the win as well, so credits end at 500 - 5 = 495 with no win counted,
		// while donmax keeps the one double won.
		assertEquals(495, db.Get("credits"));
		assertEquals(0, db.Get("totalwins"));
		assertEquals(0, db.Get("wins"));
		assertEquals(0, db.Get("donwins"));
		assertEquals(1, db.Get("donmax"));
	}

	/**
	 * Doubles, each a tie, until a player card that wanted accepts is dealt, at most tries times;
	 * returns the card's position.
	 */
	private static int doubleUntil(Game2 game, int tries, IntPredicate wanted) throws Exception {
		String offer = "FULL HOUSE wins";
		for (int i = 0; i < tries; i++) {
			doubleUp(game, offer, -1, -1);
			offer = "DOUBLE OR NOTHING wins";
			// Position 0 is the dealer's, so only positions 1 to 4 are searched.
			for (int c = 1; c < 5; c++)
				if (wanted.test(game.dealtCards[c]))
					return c;
			int[] don = (int[]) field(game, "donCards");
			// Making the picked card equal to the dealer's forces a tie, which keeps the offer
			// alive for another deal.
			don[1] = don[0];
			reveal(game);
		}
		throw new AssertionError("the card was never dealt");
	}

	/** Repeats double or nothing until a deuce is dealt to a player card, then reveals it against a king. */
	private static String deuceAgainstKing(Class<? extends Game2> machine, int gameNo) throws Exception {
		player(gameNo, "ANN", "hi", 100000, "bet", 1);
		Game2 game = open(machine);
		round(game, "Qs Qh Qd Kc Kh");
		// card % 13 == 0 is a deuce under the suit*13 + rank card values.
		int c = doubleUntil(game, 40, card -> card % 13 == 0);
		((int[]) field(game, "donCards"))[0] = cards("Kd")[0];
		// The king is written only once the deuce has turned up, and then the deuce's position is
		// picked.
		card(game, c).performClick();
		game.findViewById(R.id.btnDraw).performClick();
		waitFor(() -> dialogWith("DOUBLE OR NOTHING wins") != null || info(game).equals("CHOOSE YOUR BET"));
		String result = dialogWith("DOUBLE OR NOTHING wins") != null ? "win" : "lose";
		// Dismissing the dialogs keeps the second machine's check from finding the first machine's
		// offer.
		for (Dialog shown : ShadowDialog.getShownDialogs())
			shown.dismiss();
		return result;
	}

	@Test
	public void doubleOrNothingDealsTheWholeDeckUpToTheAceOfSpades() throws Exception {
		player(2, "ANN", "hi", 100000, "bet", 1);
		Game2 game = open(Game2.class);
		round(game, "Qs Qh Qd Kc Kh");
		// With spades as suit 3, the ace of spades has the highest value, 51, so reaching it shows
		// the deal covers the whole deck.
		doubleUntil(game, 150, card -> card == cards("As")[0]);
	}

	@Test
	public void doubleOrNothingDeuceIsAnAceOnlyInDeucesWild() throws Exception {
		// In Deuces Wild the deuce beats the king as an ace; in Jacks or Better it is the lowest
		// card and loses.
		assertEquals("win", deuceAgainstKing(Game2.class, 2));
		assertEquals("lose", deuceAgainstKing(Game1.class, 1));
	}

	@Test
	public void rewardsForLevelsHandTitlesAndStreaks() throws Exception {
		// The presets put the player one full house from a hand title: h4 goes from 24 to 25,
		// shown as FULL HOUSE MAGNET. Credits go 695 - 5 = 690, then 690 - 5 + 15 = 700, when the
		// level dialog appears.
		DBAdapter db = player(2, "ANN", "hi", 100000, "bet", 5, "credits", 695, "h4", 24);
		Game2 game = open(Game2.class);
		round(game, "3c 5d 9h Js Kc");
		round(game, "Qs Qh 4d 4c 4h");
		assertNotNull(dialogWith("FULL HOUSE MAGNET"));
		click(dialogWith("FULL HOUSE wins 15."), R.id.btnNo);
		Dialog level = dialogWith(game.getString(R.string.level1));
		assertNotNull(level);
		assertEquals(View.VISIBLE, level.findViewById(R.id.imgPBar).getVisibility());
		assertEquals(1, db.Get("level"));
		// The first round was lost, so the full house above was win 1 and these two make 2 and 3.
		for (int win = 2; win <= 3; win++) {
			round(game, "Qs Qh 4d 4c 4h");
			click(dialogWith("FULL HOUSE wins 15."), R.id.btnNo);
		}
		assertNotNull(dialogWith("3 wins in the row!\n You are the\nNOT UNLUCKY"));
		round(game, "Qs Qh 4d 4c 4h");
		String offer = "FULL HOUSE wins 15.";
		for (int don = 1; don <= 12; don++) {
			// Dealer 3d against Ks always wins, so twelve doubles in a row raise both the 3 and
			// the 12 streak dialogs.
			doubleUp(game, offer, cards("3d")[0], cards("Ks")[0]);
			reveal(game);
			offer = "DOUBLE OR NOTHING wins";
		}
		assertNotNull(dialogWith("3 Double or Nothing\n wins in the row!\n You are\nNOT UNLUCKY"));
		assertNotNull(dialogWith("12 Double or Nothing\n wins in the row!\n You are\nHACKER :)"));
	}

	@Test
	public void winStreakIsEachPlayersOwn() {
		player(2, "ANN", "hi", 100000, "bet", 5, "wins", 2);
		Game2 game = open(Game2.class);
		round(game, "Qs Qh 4d 4c 4h");
		click(dialogWith("FULL HOUSE wins 15."), R.id.btnNo);
		// The preset streak of 2 plus this win makes 3 for this player; the next player's winmax
		// of 1 shows the streak is not carried over.
		assertNotNull(dialogWith("3 wins in the row!"));
		DBAdapter bob = player(2, "BOB", "hi", 100000, "bet", 5);
		Game2 next = open(Game2.class, "BOB");
		round(next, "Qs Qh 4d 4c 4h");
		click(dialogWith("FULL HOUSE wins 15."), R.id.btnNo);
		assertEquals(1, bob.Get("winmax"));
	}

	@Test
	public void newHighScoreTakesTheFirstLowerRowAndOffersPosting() {
		DBAdapter db = player(2, "ANN", "bet", 5, "credits", 14000);
		Game2 game = open(Game2.class);
		round(game, "Qs Qh 4d 4c 4h");
		click(dialogWith("FULL HOUSE wins 15."), R.id.btnNo);
		// 14000 - 5 + 15 = 14010 beats the stored 10000 row and takes the row above it.
		assertEquals("NEW HISCORE! CLICK HERE..", info(game));
		db.open();
		Cursor rows = db.getHiscores();
		rows.moveToPosition(1);
		assertEquals("ANN", rows.getString(1));
		assertEquals(14010, rows.getInt(2));
		rows.moveToPosition(2);
		assertEquals(10000, rows.getInt(2));
		rows.close();
		db.close();
		game.findViewById(R.id.imgInfo).performClick();
		assertNotNull(dialogWith("Send online"));
		// Tapping the panel offers posting instead of opening another screen.
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void playStreakGivesFreeCredits() {
		// Each pair is the streak before today and the free credits it earns: a third day gives
		// 300, a seventh 750.
		int[][] streaks = {{2, 300}, {6, 750}};
		for (int[] streak : streaks) {
			DBAdapter db = player(2, "ANN", "bet", 5);
			db.SetLastDate(OptScreen.getYesterday(), streak[0]);
			Game2 game = open(Game2.class);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
			deal(game);
			assertNotNull(dialogWith("Great! You played " + (streak[0] + 1) + " days in a row!\n\n" + streak[1] + " free credits added"));
			assertEquals(500 + streak[1], db.Get("credits"));
			// The seventh day resets playdays to 0; the third leaves it at 3.
			assertEquals(streak[0] == 6 ? 0 : 3, db.Get("playdays"));
			db.open();
			// Deleting the player lets the next pass start again from 500 credits.
			db.deleteRecord("ANN");
			db.close();
		}
	}

	@Test
	public void infoPanelOpensThePayTableOfEachGame() {
		Class<?>[] machines = {Game1.class, Game2.class, Game3.class};
		String[] titles = {"JACKS OR BETTER", "DEUCES WILD", "DOUBLE DOUBLE BONUS"};
		for (int n = 1; n <= 3; n++) {
			player(n, "ANN");
			// Machines are numbered 1 to 3 in this order, and the payout screen gets that number
			// as its "game" extra.
			Game2 game = open(machines[n - 1].asSubclass(Game2.class));
			game.findViewById(R.id.imgInfo).performClick();
			Intent payouts = shadowOf(game).getNextStartedActivity();
			assertEquals(n, payouts.getIntExtra("game", 0));
			ViewPayouts table = Robolectric.buildActivity(ViewPayouts.class, payouts).setup().get();
			assertNotNull(TestSupport.findText(table.findViewById(android.R.id.content), titles[n - 1]));
		}
	}

	@Test
	public void postScoreOnlineFacebookAndCancel() throws Exception {
		player(2, "ANN", "level", 2);
		Game2 game = open(Game2.class);
		// A local score server on port 80 catches the form that the Online button posts.
		ScoreServer server = new ScoreServer(80);
		try {
			game.findViewById(R.id.btnFB).performClick();
			click(dialogWith("Send online"), R.id.btnOnline);
			Map<String, String> form = server.awaitForm(10000);
			assertNotNull(form);
			assertEquals("/pokermachine/highscores2.php", form.get("path"));
			assertEquals("ANN", form.get("name"));
			// The default 500 credits and the preset level 2 go into the form.
			assertEquals("500", form.get("cred"));
			assertEquals("2", form.get("l"));
			assertEquals("PokerMachine", form.get("g"));
			assertEquals("Do you want to see online scores?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			TestSupport.idle();
			Intent scores = shadowOf(game).getNextStartedActivity();
			assertEquals(Hiscores.class.getName(), scores.getComponent().getClassName());
			assertEquals(2, scores.getIntExtra("game", 0));
		} finally {
			server.stop();
		}
		// With the server stopped, sharing fails and the error box is shown with the game as its
		// context.
		click(dialogWith("Send online"), R.id.btnFb);
		assertEquals("Error! Check your\ninternet connection!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(game, ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
		Dialog post = dialogWith("Send online");
		click(post, R.id.btnCancel);
		assertFalse(post.isShowing());
	}

	@Test
	public void gamesOneAndThreePostAndShareUnderTheirOwnNames() throws Exception {
		String[] pages = {"/pokermachine/highscores.php", "/pokermachine/highscores3.php"};
		String[] names = {"Jacks or Better", "Double Double Bonus"};
		for (int n = 0; n < 2; n++) {
			player(2 * n + 1, "ANN", "hi", 100000, "bet", 5, "credits", 695);
			Game2 game = n == 0 ? open(Game1.class) : open(Game3.class);
			ScoreServer server = new ScoreServer(80);
			try {
				game.findViewById(R.id.btnFB).performClick();
				click(dialogWith("Send online"), R.id.btnOnline);
				assertEquals(pages[n], server.awaitForm(10000).get("path"));
			} finally {
				server.stop();
			}
			click(dialogWith("Send online"), R.id.btnFb);
			assertEquals("My new score in " + names[n] + " is: 695", field(game, "fbDesc"));
			round(game, "Qs Qh 4d 4c 4h");
			// These two machines pay 9 per coin for a full house, 45 at bet 5, so 695 - 5 + 45 =
			// 735 reaches the first level.
			click(dialogWith("FULL HOUSE wins 45."), R.id.btnNo);
			click(dialogWith(game.getString(R.string.level1)), R.id.btnFB);
			assertEquals("My new level in " + names[n] + " is: " + game.getString(R.string.level1), field(game, "fbDesc"));
		}
	}

	@Test
	public void bannerShownAndEveryTwelfthDealAsksForAnInterstitial() {
		player(2, "ANN", "bet", 1);
		Game2 game = open(Game2.class);
		View banner = game.findViewById(R.id.ad);
		assertTrue(banner instanceof AdView);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// With adscore preset to 10, the deal in this round requests no interstitial and the one
		// after it does; the ad is created but not loaded.
		game.adscore = 10;
		round(game, "3c 5d 9h Js Kc");
		assertNull(game.interstitial);
		deal(game);
		assertTrue(game.showIAd);
		assertFalse(game.interstitial.isLoaded());
	}

	@Test
	public void playJacksOrBetter() {
		DBAdapter db = player(1, "ANN", "hi", 100000);
		Game1 game = open(Game1.class);
		game.findViewById(R.id.btnBetMax).performClick();
		deal(game);
		// Game1 swaps the deuce faces for plain ones, so card values 0 and 39 show the c2 and s2
		// images.
		assertEquals(R.drawable.c2, (int) game.cardsId[0]);
		assertEquals(R.drawable.s2, (int) game.cardsId[39]);
		draw(game, "Qs Qh Qd 4c 4h");
		assertEquals("FULL HOUSE", info(game));
		// A full house pays 45 at bet 5: 500 - 5 + 45 = 540, counted in h6, this machine's
		// full-house code.
		click(dialogWith("FULL HOUSE wins 45. Double to 90?"), R.id.btnNo);
		assertEquals(540, db.Get("credits"));
		assertEquals(1, db.Get("h6"));
	}

	@Test
	public void playDoubleDoubleBonus() {
		DBAdapter db = player(3, "ANN", "hi", 100000);
		// h11 to h13 came with the database's version 5: a player from before has them empty
		SQLiteDatabase file = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("dbpokermachinelite").getPath(), null, 0);
		// Emptying h12 in the database file checks that a win on an empty count still stores 1.
		file.execSQL("update user_prefs set h12=null");
		file.close();
		Game3 game = open(Game3.class);
		game.findViewById(R.id.btnBetOne).performClick();
		deal(game);
		draw(game, "As Ad Ah Ac 3d");
		assertEquals("FOUR ACES + 2-4", info(game));
		// FOUR ACES + 2-4 pays 400 at bet 1: 500 - 1 + 400 = 899.
		click(dialogWith("FOUR ACES + 2-4 wins 400. Double to 800?"), R.id.btnNo);
		assertEquals(899, db.Get("credits"));
		assertEquals(1, db.Get("h12"));
	}
}
