/*
 * Checks CardGame's rules directly, without views: combination types and ranks, which play beats
 * which, hints, bidding and redeals, robbing and doubling multipliers, play checks, round and
 * total scores, and save/load. Cards are built as codes by c(), and games are read through the
 * same char-buffer getters via info(). untilMe ticks the computer seats with ontimer, act answers
 * for seat 1 with the simplest move, and playRound repeats both until state 5.
 */
package com.ixvazo.doudizhu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** The rules in CardGame: combinations, beating, hints, bidding, robbing, doubling, rounds, scores, saves. */
public class CardGameTest {
	/**
	 * Count of copies handed out so far, indexed by point. It carries over between c() calls
	 * within one test, so c(5) twice gives two different fives, and JUnit's new instance per test
	 * resets it.
	 */
	private final int[] suit = new int[21];

	/** Codes for points (3..14, 16 = two, 19/20 = jokers), each copy of a point in the next suit. */
	private int[] c(int... points) {
		int[] out = new int[points.length];
		for (int i = 0; i < points.length; i++) {
			int p = points[i];
			int v = p == 14 ? 1 : p == 16 ? 2 : p;
			// Ace (14) maps to 1 and two (16) to 2, and each further copy adds 13: the first c(5)
			// gives 5 and the next gives 18, while c(16) gives 2 then 15. Jokers 19 and 20 become
			// 53 and 54. A fifth copy wraps back to the first code.
			out[i] = p >= 19 ? p + 34 : v + 13 * (suit[p]++ % 4);
		}
		return out;
	}

	private static int[] pts(int[] codes) {
		int[] p = new int[codes.length];
		for (int i = 0; i < p.length; i++)
			p[i] = CardGame.point(codes[i]);
		// Sorting the points lets hint results be compared whatever their suits and order.
		Arrays.sort(p);
		return p;
	}

	private static char[] info(CardGame g, int which) {
		char[] t = new char[100];
		switch (which) {
		case 0: g.getgameinfo(t); break;
		case 1: g.getgameplayinfo(t); break;
		case 2: g.getgameaskscoreinfo(t); break;
		case 3: g.getdaopaiinfo(t); break;
		case 4: g.getgamebuttoninfo(t); break;
		case 5: g.getgameqianginfo(t); break;
		}
		return t;
	}

	private static int state(CardGame g) {
		return info(g, 0)[0];
	}

	private static int[] hand(CardGame g, int seat) {
		char[] t = new char[100];
		g.getplayerinfo(seat, t);
		// Slot 0 holds the card count and the codes start at slot 11, so a 20-card hand fills
		// slots 11 to 30.
		int[] h = new int[t[0]];
		for (int i = 0; i < h.length; i++)
			h[i] = t[11 + i];
		return h;
	}

	private static boolean myTurn(CardGame g) {
		char[] t = info(g, 4);
		for (int k = 1; k <= 18; k++)
			if (t[k] == 1)
				return true;
		return false;
	}

	/** Computer seats act until the player must decide or the round is over. */
	private static void untilMe(CardGame g) {
		// The 300-tick cap keeps a stuck game from looping forever, and the caller's asserts then
		// fail on the state.
		for (int i = 0; i < 300 && state(g) != 5 && !myTurn(g); i++)
			g.ontimer();
	}

	/** The player's default decision: bid/call 'bid', no rob, no double, the hint or a pass. */
	private static void act(CardGame g, int bid) {
		int s = state(g);
		if (s == 2)
			g.pushaskscore(bid);
		else if (s == 6)
			g.pushqiang(0);
		else if (s == 3)
			g.pushdaopai(0);
		else if (s == 4) {
			char[] t = new char[100];
			// A hint is played if one is found, otherwise a pass is sent with flag 1. Either must
			// be accepted, so the helper fails if the hint or the pass is refused.
			if (g.hintgivecard(t) == 1)
				assertEquals(1, g.checkplaycard(t, 0));
			else
				assertEquals(1, g.checkplaycard(new char[100], 1));
		}
	}

	private static void playRound(CardGame g, int bid) {
		for (int i = 0; i < 300 && state(g) != 5; i++) {
			untilMe(g);
			if (state(g) != 5)
				act(g, bid);
		}
		assertEquals(5, state(g));
	}

	private static int[] scores(CardGame g) {
		int[] s = new int[10];
		g.getgamepalyerscore(s);
		return s;
	}

	/** A Doudizhu game where the player bid 3 and is landlord, in state 3. */
	private static CardGame landlordGame() {
		// Seeds are tried in order until the player's first decision is a bid, and bidding 3 then
		// makes seat 1 landlord.
		for (long seed = 0;; seed++) {
			CardGame g = new CardGame(false, seed);
			g.newgame();
			untilMe(g);
			if (state(g) == 2) {
				g.pushaskscore(3);
				return g;
			}
		}
	}

	@Test
	public void combinations() {
		int[][] legal = { { 5 }, { 5, 5 }, { 5, 5, 5 }, { 5, 5, 5, 9 }, { 5, 5, 5, 9, 9 }, { 3, 3, 4, 4, 5, 5 },
				{ 3, 4, 5, 6, 7 }, { 3, 3, 3, 4, 4, 4 }, { 3, 3, 3, 4, 4, 4, 7, 9 }, { 3, 3, 3, 4, 4, 4, 7, 7, 9, 9 },
				{ 5, 5, 5, 5 }, { 19, 20 }, { 5, 5, 5, 5, 3, 9 } };
		// Each legal shape's type is its index plus one, so this list fixes the numbering 1 to 13.
		for (int i = 0; i < legal.length; i++)
			assertEquals(Arrays.toString(legal[i]), i + 1, CardGame.combinationType(c(legal[i])));
		assertEquals(CardGame.FOUR_TWO, CardGame.combinationType(c(6, 6, 6, 6, 3, 3, 9, 9)));
		assertEquals(CardGame.STRAIGHT, CardGame.combinationType(c(10, 11, 12, 13, 14)));
		assertEquals(5, CardGame.combinationRank(c(5, 5, 5, 9)));
		assertEquals(7, CardGame.combinationRank(c(3, 4, 5, 6, 7)));
		int[][] illegal = { { 5, 6 }, { 3, 4, 5, 6 }, { 11, 12, 13, 14, 16 }, { 3, 3, 4, 4 }, { 5, 5, 5, 9, 10 },
				{ 16, 19 }, { 3, 3, 3, 5, 5, 5 }, { 14, 14, 14, 16, 16, 16 }, { 5, 5, 5, 5, 9 }, {} };
		for (int[] p : illegal)
			assertEquals(Arrays.toString(p), 0, CardGame.combinationType(c(p)));
		// Raw code 5 twice is one physical card, unlike c(5, 5), and is rejected.
		assertEquals(0, CardGame.combinationType(new int[] { 5, 5 }));	// the same card twice
	}

	@Test
	public void beating() {
		// Two plays only compare when their type and length match. A bomb beats any non-bomb and
		// the rocket beats a bomb. Against null, any legal play wins and an illegal one still
		// loses.
		assertTrue(CardGame.beats(c(6), c(5)));
		assertFalse(CardGame.beats(c(5), c(5)));
		assertFalse(CardGame.beats(c(6, 6), c(5)));
		assertTrue(CardGame.beats(c(4, 5, 6, 7, 8), c(3, 4, 5, 6, 7)));
		assertFalse(CardGame.beats(c(4, 5, 6, 7, 8, 9), c(3, 4, 5, 6, 7)));
		assertTrue(CardGame.beats(c(6, 6, 6, 3), c(5, 5, 5, 14)));
		assertTrue(CardGame.beats(c(3, 3, 3, 3), c(16, 16)));
		assertTrue(CardGame.beats(c(4, 4, 4, 4), c(3, 3, 3, 3)));
		assertFalse(CardGame.beats(c(3, 3, 3, 3), c(4, 4, 4, 4)));
		assertTrue(CardGame.beats(c(19, 20), c(16, 16, 16, 16)));
		assertFalse(CardGame.beats(c(16, 16, 16, 16), c(19, 20)));
		assertTrue(CardGame.beats(c(3), null));
		assertFalse(CardGame.beats(c(3, 4), null));
	}

	@Test
	public void hint() {
		// For hand 3,5,5,9,9,9,A: against 4,4 the lowest higher pair 5,5 is offered. Against
		// 8,8,8+3 the nines take the 3 as kicker. Leading offers the lowest single. Nothing tops
		// an ace or 10,10. A bomb is offered against a two.
		int[] hand = c(3, 5, 5, 9, 9, 9, 14);
		assertArrayEquals(new int[] { 5, 5 }, pts(CardGame.hint(hand, c(4, 4))));
		assertArrayEquals(new int[] { 3, 9, 9, 9 }, pts(CardGame.hint(hand, c(8, 8, 8, 3))));
		assertArrayEquals(new int[] { 3 }, pts(CardGame.hint(hand, null)));
		assertNull(CardGame.hint(hand, c(14)));
		assertNull(CardGame.hint(hand, c(10, 10)));
		assertArrayEquals(new int[] { 7, 7, 7, 7 }, pts(CardGame.hint(c(3, 7, 7, 7, 7), c(16))));
	}

	@Test
	public void biddingAndRedeal() {
		CardGame g;
		char[] a;
		for (long seed = 0;; seed++) {	// the player bids after a computer bid 1 or 2
			g = new CardGame(false, seed);
			g.newgame();
			untilMe(g);
			a = info(g, 2);
			if (state(g) == 2 && a[1] > 0)
				break;
		}
		char[] b = info(g, 4);
		// Only bids above the standing bid in a[1] are offered. With a standing 1, slots 21 and 22
		// are 1 and slot 20 is 0.
		for (int k = 1; k <= 3; k++)
			assertEquals(k > a[1] ? 1 : 0, b[k + 19]);
		g.pushaskscore(a[1]);	// not higher: ignored
		assertEquals(9, info(g, 2)[4]);
		// Bidding 3 ends the bidding at once: state 3, seat 1 owner, base 3, and the cards in
		// slots 6 to 8 are found in the 20-card hand.
		g.pushaskscore(3);
		char[] t = info(g, 0);
		assertEquals(3, t[0]);
		assertEquals(1, t[1]);
		assertEquals(3, t[2]);
		assertEquals(1, t[5]);
		int[] h = hand(g, 1);
		assertEquals(20, h.length);
		for (int i = 6; i <= 8; i++)
			assertTrue(Arrays.binarySearch(sorted(h), t[i]) >= 0);

		boolean redealt = false;
		// In the rich game every seat passes. A redeal shows as seat 1's hand changing while still
		// in state 2.
		for (long seed = 0; seed < 300 && !redealt; seed++) {	// 富豪: nobody calls
			g = new CardGame(true, seed);
			g.newgame();
			h = hand(g, 1);
			for (int i = 0; i < 6 && state(g) == 2 && !redealt; i++) {
				if (myTurn(g))
					g.pushaskscore(0);
				else
					g.ontimer();
				if (state(g) == 2 && !Arrays.equals(h, hand(g, 1))) {
					redealt = true;
					a = info(g, 2);
					assertArrayEquals(new char[] { 9, 9, 9 }, Arrays.copyOfRange(a, 4, 7));
					assertEquals(17, hand(g, 1).length);
				}
			}
		}
		assertTrue(redealt);
	}

	private static int[] sorted(int[] a) {
		a = a.clone();
		Arrays.sort(a);
		return a;
	}

	@Test
	public void robbingDoubles() {
		for (long seed = 0;; seed++) {
			CardGame g = new CardGame(true, seed);
			g.newgame();
			untilMe(g);
			if (state(g) == 2) {
				g.pushaskscore(3);
				untilMe(g);
			}
			char[] q = info(g, 5);
			if (state(g) != 6 || q[3] != 1)
				continue;
			// The multiplier starts at 1 plus the three seats' rob flags, and one more rob adds 1
			// (2 becomes 3). It is read from the rob info if robbing goes on, otherwise from slot
			// 10 of the doubling info.
			assertEquals(1 + q[4] + q[5] + q[6], q[1]);
			g.pushqiang(1);
			int m = state(g) == 6 ? info(g, 5)[1] : info(g, 3)[10];
			assertEquals(q[1] + 1, m);
			assertEquals(1, info(g, 0)[1]);
			char[] t = new char[10];
			StringBuilder snd = new StringBuilder();
			// The sound queue is drained until getsoundlist stops returning 1, and codes 15 and 17
			// must both appear.
			while (g.getsoundlist(t) == 1)
				snd.append((int) t[0]).append(' ');
			assertTrue(snd.toString(), snd.indexOf("15 ") >= 0 && snd.indexOf("17 ") >= 0);
			return;
		}
	}

	@Test
	public void doubling() {
		CardGame g = landlordGame();
		assertEquals(1, info(g, 3)[3]);
		g.pushdaopai(1);
		char[] d = info(g, 3);
		assertEquals(1, d[4]);
		assertEquals(1, d[7]);
		untilMe(g);
		assertEquals(4, state(g));
		d = info(g, 3);
		// Slots 4 to 6 hold one doubling flag per seat, and the multiplier is 2 to their sum: the
		// player alone gives 2, all three give 8.
		assertEquals(1 << (d[4] + d[5] + d[6]), info(g, 1)[5]);
	}

	@Test
	public void checkAndPass() {
		CardGame g = landlordGame();
		g.pushdaopai(0);
		untilMe(g);
		char[] p = info(g, 1);
		assertEquals(2, p[3]);
		assertEquals(1, p[7]);
		assertEquals(0, info(g, 4)[6 + 19]);
		// The player leads here, so a pass is refused.
		assertEquals(0, g.checkplaycard(new char[100], 1));	// no pass when leading
		int[] h = hand(g, 1);
		// Each refused play leaves 20 cards: the first and last card together, and a card from
		// seat 2.
		assertEquals(0, g.checkplaycard(new char[] { 2, (char) h[0], (char) h[19] }, 0));
		int other = hand(g, 2)[0];
		assertEquals(0, g.checkplaycard(new char[] { 1, (char) other }, 0));
		assertEquals(20, hand(g, 1).length);
		assertEquals(1, g.checkplaycard(new char[] { 1, (char) h[19] }, 0));
		assertEquals(19, hand(g, 1).length);
		assertFalse(myTurn(g));
		assertEquals(0, g.checkplaycard(new char[] { 1, (char) h[18] }, 0));	// not the player's turn
		// Runs until seat 1 answers another seat's play, where a pass is accepted. It stops early
		// once state 4 ends.
		for (int i = 0; i < 100; i++) {
			untilMe(g);
			if (state(g) != 4)
				return;
			if (info(g, 1)[3] < 2) {
				assertEquals(1, g.checkplaycard(new char[100], 1));
				assertEquals(0, info(g, 1)[20]);	// shown as a pass
				return;
			}
			act(g, 0);
		}
	}

	@Test
	public void wholeRoundScores() {
		CardGame g = new CardGame(false, 7);
		g.newgame();
		playRound(g, 0);
		char[] t = info(g, 0);
		int owner = t[1], base = t[2], mult = info(g, 1)[5];
		// The seat with an empty hand won.
		int winner = 0;
		for (int s = 1; s <= 3; s++)
			if (hand(g, s).length == 0)
				winner = s;
		assertTrue(winner > 0);
		int[] sc = scores(g);
		// A round is worth base times multiplier, negated when the landlord lost. The landlord
		// gets twice that and each other seat loses it once, so the round sums to 0. For base 3,
		// multiplier 2 and a landlord loss this gives -12, +6, +6, and totals 88, 106, 106.
		int unit = base * mult * (winner == owner ? 1 : -1);
		for (int s = 1; s <= 3; s++) {
			assertEquals(s == owner ? 2 * unit : -unit, sc[2 * s - 2]);
			assertEquals(100 + sc[2 * s - 2], sc[2 * s - 1]);
		}
		assertEquals(1, info(g, 4)[0]);
		// newplay deals again in state 2, zeroing the round scores in the even slots and keeping
		// the totals in the odd slots.
		assertEquals(1, g.newplay());
		assertEquals(2, state(g));
		int[] kept = scores(g);
		for (int s = 0; s < 3; s++) {
			assertEquals(0, kept[2 * s]);
			assertEquals(sc[2 * s + 1], kept[2 * s + 1]);
		}
	}

	@Test
	public void gameOverAtZero() {
		CardGame g = new CardGame(true, 3);
		g.newgame();
		for (int round = 0; round < 2000; round++) {
			// round % 2 * 3 alternates bids of 0 and 3. When a total falls to 0 or below, newplay
			// returns 0 and stays in state 5, and newgame resets every total to 100.
			playRound(g, round % 2 * 3);
			int[] s = scores(g);
			if (s[1] <= 0 || s[3] <= 0 || s[5] <= 0) {
				assertEquals(0, g.newplay());
				assertEquals(5, state(g));
				assertEquals(1, g.newgame());
				s = scores(g);
				assertArrayEquals(new int[] { 0, 100, 0, 100, 0, 100 }, Arrays.copyOf(s, 6));
				return;
			}
			assertEquals(1, g.newplay());
		}
		throw new AssertionError("no total reached 0");
	}

	private static String snapshot(CardGame g) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i <= 5; i++)
			b.append(info(g, i));
		for (int s = 1; s <= 3; s++)
			b.append(Arrays.toString(hand(g, s)));
		return b.append(Arrays.toString(scores(g))).toString();
	}

	@Test
	public void saveLoad() {
		CardGame g = landlordGame();
		g.pushdaopai(1);
		untilMe(g);
		act(g, 0);
		g.ontimer();
		byte[] d = g.save();
		CardGame h = new CardGame(false, 99);
		h.newgame();
		// Loading into a game with another seed must reproduce every buffer. After both games
		// finish and deal again they still match, so the save carries the deal order.
		assertTrue(h.load(d));
		assertEquals(snapshot(g), snapshot(h));
		playRound(g, 0);
		playRound(h, 0);
		g.newplay();
		h.newplay();
		assertEquals(snapshot(g), snapshot(h));	// the deals repeat too
		// A rich game refuses the save, a half-length save is refused too, and a failed load
		// leaves h unchanged.
		assertFalse(new CardGame(true).load(d));
		assertFalse(h.load(Arrays.copyOf(d, d.length / 2)));
		assertEquals(snapshot(g), snapshot(h));
	}
}
