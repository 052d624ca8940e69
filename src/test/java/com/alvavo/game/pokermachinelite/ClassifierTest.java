/*
 * Feeds fixed hands straight into each machine's classifyHand and checks the hand code and, where
 * given, the toHold marks it leaves. Each check overwrites dealtCards, so one game object serves a
 * whole test. The codes follow each machine's own hand list, so one hand can score differently:
 * two pair is 2 in Jacks or Better but 0 in Deuces Wild.
 */
package com.alvavo.game.pokermachinelite;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The hand rules of the three machines: the hand code of classifyHand and its suggested holds. */
@RunWith(RobolectricTestRunner.class)
public class ClassifierTest {

	/** Classifies hand on game; holds, when given, are the five toHold marks such as "11000". */
	private static void check(Game2 game, String hand, int code, String holds) {
		System.arraycopy(TestSupport.cards(hand), 0, game.dealtCards, 0, 5);
		// The hand text is the assertion message, so a failure names the hand that was misjudged.
		assertEquals(hand, code, game.classifyHand());
		if (holds != null) {
			StringBuilder held = new StringBuilder();
			// The marks are joined in card order, so "10001" means the first and fifth cards are
			// held.
			for (int mark : game.toHold)
				held.append(mark);
			assertEquals(hand, holds, held.toString());
		}
	}

	private static Game2 deucesWild() {
		// get() without setup() returns the activity with its field initializers run but onCreate
		// never called, which is all classifyHand needs.
		return Robolectric.buildActivity(Game2.class).get();
	}

	@Test
	public void deucesWildWithoutDeuces() {
		Game2 game = deucesWild();
		check(game, "3c 5d 9h Js Kc", 0, "00000");
		check(game, "9c 9d 4h 4s Kc", 0, "00000");
		check(game, "9c 9d 9h Js Kc", 1, "11100");
		check(game, "5c 6d 7h 8s 9c", 2, "11111");
		check(game, "Tc Jd Qh Ks Ac", 2, "11111");
		check(game, "3h 6h 9h Jh Kh", 3, "11111");
		check(game, "9c 9d 9h Ks Kc", 4, "11111");
		check(game, "9c 9d 9h 9s Kc", 5, "11110");
		check(game, "5h 6h 7h 8h 9h", 6, null);
		check(game, "Th Jh Qh Kh Ah", 10, null);
	}

	@Test
	public void deucesWildWithDeuces() {
		Game2 game = deucesWild();
		check(game, "2c 9d 9h Js Kc", 1, "11100");
		check(game, "2c 5d 6h 8s 9c", 2, "11111");
		check(game, "2c 2d 5h 8s 9c", 2, "11111");
		check(game, "2c 3d 4h 5s Ac", 2, "11111");
		check(game, "2h 6h 9h Jh Kh", 3, "11111");
		check(game, "2c 9d 9h Ks Kc", 4, "11111");
		check(game, "2c 9d 9h 9s Kc", 5, "11110");
		check(game, "2h 5h 6h 8h 9h", 6, null);
		check(game, "2c 9c Tc Jc Qc", 6, null);
		check(game, "2c 2d 9h 9s 9c", 7, null);
		check(game, "2h Th Jh Qh Ah", 8, null);
		check(game, "2c 2d 2h 2s 5c", 9, "11111");
		// Three deuces with an off-suit 4 and ace make only four of a kind, code 5; with the
		// suited 4s As in the next test the same ranks make a straight flush.
		check(game, "2c 2d 2h 4s Ac", 5, null);
	}

	/** The hands that were paid below their real hand. */
	@Test
	public void deucesWildAceLowGapsOfFourAndWildRoyals() {
		Game2 game = deucesWild();
		check(game, "2c 3c 4c 2d Ad", 2, "11111");
		check(game, "2c 3c 4c 2d Ac", 6, null);
		check(game, "2c 2d 2h 4s As", 6, null);
		// Three deuces stand in for the 4, 5 and 6 between 3c and 7c, giving a straight flush.
		check(game, "2c 3c 7c 2d 2h", 6, null);
		check(game, "2c Tc Ac 2d 2h", 8, null);
		check(game, "2c Tc Jc Qc Kc", 8, null);
		check(game, "Td Jd Qd 2h 2s", 8, null);
	}

	@Test
	public void jacksOrBetter() {
		Game2 game = Robolectric.buildActivity(Game1.class).get();
		check(game, "Tc Td 4h 7s 9c", 0, "00000");
		// K-A-2-3-4 is no straight: high minus low is 12, and the ace-low test finds only three
		// cards among the ranks 2 to 5.
		check(game, "Kc Ad 2h 3s 4c", 0, "00000");
		check(game, "Jc Jd 4h 7s 9c", 1, "11000");
		check(game, "Ac 4d 5h 7s As", 1, "10001");
		check(game, "9c 9d 4h 4s Kc", 2, "11110");
		check(game, "2c 2d 9h 9s Kc", 2, "11110");
		check(game, "9c 9d 9h 4s Kc", 3, "11100");
		check(game, "5c 6d 7h 8s 9c", 4, "11111");
		check(game, "Ac 2d 3h 4s 5c", 4, "11111");
		check(game, "3h 6h 9h Jh Kh", 5, "11111");
		check(game, "9c 9d 9h Ks Kc", 6, "11111");
		check(game, "9c 9d 9h 9s Kc", 7, "11110");
		check(game, "5h 6h 7h 8h 9h", 8, "11111");
		check(game, "Ah 2h 3h 4h 5h", 8, "11111");
		check(game, "Th Jh Qh Kh Ah", 9, "11111");
	}

	@Test
	public void doubleDoubleBonus() {
		Game2 game = Robolectric.buildActivity(Game3.class).get();
		check(game, "Tc Td 4h 7s 9c", 0, "00000");
		check(game, "Jc Jd 4h 7s 9c", 1, "11000");
		check(game, "9c 9d 4h 4s Kc", 2, "11110");
		check(game, "9c 9d 9h 4s Kc", 3, "11100");
		check(game, "Ac 2d 3h 4s 5c", 4, "11111");
		check(game, "3h 6h 9h Jh Kh", 5, "11111");
		check(game, "9c 9d 9h Ks Kc", 6, "11111");
		check(game, "5c 5d 5h 5s Ac", 7, "11110");
		check(game, "5h 6h 7h 8h 9h", 8, "11111");
		// A king kicker is neither low nor an ace, so four threes pay as FOUR 2-4 and only the
		// four are held.
		check(game, "3c 3d 3h 3s Kc", 9, "11110");
		check(game, "Ac Ad Ah As 5c", 10, "11110");
		check(game, "3c 3d 3h 3s Ac", 11, "11111");
		check(game, "4c 4d 4h 4s 2c", 11, "11111");
		check(game, "Ac Ad Ah As 4c", 12, "11111");
		check(game, "2c Ad Ah As Ac", 12, "11111");
		check(game, "Th Jh Qh Kh Ah", 13, "11111");
	}
}
