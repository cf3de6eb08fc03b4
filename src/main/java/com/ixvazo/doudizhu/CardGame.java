package com.ixvazo.doudizhu;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Random;

/**
 * 斗地主规则: the rules of both offline games, Doudizhu (DdzGameView) and, with qiang = true, the
 * 富豪鬥地主 variant (GameView): deal, bidding, robbing the landlord (variant only), doubling, play
 * with checks and hints, the two computer seats, scores and saves. GameEngine delegates its game
 * calls here one to one; the views read the state through the char/int buffers below, exactly in
 * the layouts they parse. Plain Java (no android.*): the game server stand-in runs tables with it.
 *
 * Seats: 1 = the player (S), 2 = next (E), 3 = previous (W); play order 1→2→3→1.
 * Cards: codes 1..54, Color = (v-1)/13, Point = v%13 with 0→13 (K), 1→14 (A), 2→16 (two),
 * 53→19 (small joker), 54→20 (big joker). Hands are kept big to small, as the views show them.
 * States: 2 bidding, 6 robbing (variant), 3 doubling, 4 play, 5 result.
 * Score of a round = base × multiplier (each rob, double, bomb and rocket doubles it);
 * the landlord wins or loses twice that, each farmer once. Totals start at 100.
 * The public instance methods are synchronized: the views poll ontimer() from a timer thread.
 */
public class CardGame {
	/** Combination types, the views' CurrType. */
	public static final int SINGLE = 1, PAIR = 2, THREE = 3, THREE_ONE = 4, THREE_TWO = 5, PAIR_LINE = 6,
			STRAIGHT = 7, THREE_LINE = 8, PLANE_SINGLES = 9, PLANE_PAIRS = 10, BOMB = 11, ROCKET = 12,
			FOUR_TWO = 13;
	/** Sound codes of getsoundlist (variant only): call, no call, rob, no rob, double, no double. */
	public static final int SND_CALL = 15, SND_NOCALL = 16, SND_ROB = 17, SND_NOROB = 18, SND_DOUBLE = 19,
			SND_NODOUBLE = 20;

	/**
	 * 0 already means a pass, so a seat that has not spoken needs a value outside 0..3.
	 */
	private static final int NONE = 9;			// no bid yet (askscore [4..6])
	private static final int MAGIC = 0x44445A31;	// "DDZ1"

	private final boolean qiang;
	private long seed;
	private int state;
	private int[][] hands = new int[4][0];		// seats 1..3
	private int[][] shown = new int[4][0];		// each seat's latest play in this trick
	private int[] bottom = new int[3];
	private int owner, first, turn, base, mult = 1;	// owner: landlord, or the current top bidder
	private int caller, robN, robPos;
	private int[] robList = new int[3];
	private int[] bid = new int[4], rob = new int[4], dao = new int[4], daoSel = new int[4];
	private int[] showFlag = new int[4], plays = new int[4];
	private int[] last = new int[0];			// the play on the table
	private int lastType, lastRank, lastSeat, passes, actor;
	private int[] total = {0, 100, 100, 100}, cur = new int[4];
	private int[] ids = new int[3];
	private final ArrayDeque<Integer> sounds = new ArrayDeque<>();
	private boolean dirty;

	public CardGame(boolean qiang) {
		this(qiang, System.nanoTime());
	}

	/** Same, with a fixed seed: the deals and so the whole game repeat. */
	public CardGame(boolean qiang, long seed) {
		this.qiang = qiang;
		this.seed = seed;
	}

	// ---------------------------------------------------------------- game flow

	/** New game: totals back to 100, new avatars, a new deal in state 2. Returns 1. */
	public synchronized int newgame() {
		// A fresh Random from the seed, then the seed replaced from it: a fixed constructor seed
		// repeats every deal in order.
		Random r = new Random(seed);
		for (int i = 0; i < 3; i++) {
			int id;
			// Three different avatar ids from 0..11; a draw equal to an earlier seat's id is drawn
			// again.
			do
				id = r.nextInt(12);
			while ((i > 0 && ids[0] == id) || (i > 1 && ids[1] == id));
			ids[i] = id;
		}
		seed = r.nextLong();
		for (int s = 1; s <= 3; s++) {
			total[s] = 100;
			cur[s] = 0;
		}
		deal(true);
		return 1;
	}

	/** Next round, totals kept. Returns 0 (and does nothing) when the game is over: a total is 0 or less. */
	public synchronized int newplay() {
		if (gameOver())
			return 0;
		for (int s = 1; s <= 3; s++)
			cur[s] = 0;
		deal(true);
		return 1;
	}

	private boolean gameOver() {
		return total[1] <= 0 || total[2] <= 0 || total[3] <= 0;
	}

	private void deal(boolean newFirst) {
		Random r = new Random(seed);
		int[] d = new int[54];
		for (int i = 0; i < 54; i++)
			d[i] = i + 1;
		// Fisher–Yates shuffle: j comes from 0..i, so every order of the 54 cards is equally
		// likely.
		for (int i = 53; i > 0; i--) {
			int j = r.nextInt(i + 1), x = d[i];
			d[i] = d[j];
			d[j] = x;
		}
		for (int s = 1; s <= 3; s++) {
			// Seat 1 gets d[0..16], seat 2 d[17..33], seat 3 d[34..50]; d[51..53] are the bottom.
			hands[s] = sort(Arrays.copyOfRange(d, (s - 1) * 17, s * 17), false);
			shown[s] = new int[0];
			bid[s] = NONE;
			rob[s] = dao[s] = daoSel[s] = plays[s] = 0;
			showFlag[s] = 1;
		}
		bottom = Arrays.copyOfRange(d, 51, 54);
		// A redeal after everybody refused moves the first bid to the next seat; a new round draws
		// it.
		first = newFirst ? 1 + r.nextInt(3) : next(first);
		seed = r.nextLong();
		state = 2;
		turn = first;
		owner = caller = base = robN = robPos = 0;
		mult = 1;
		last = new int[0];
		lastType = lastRank = lastSeat = passes = actor = 0;
		sounds.clear();
		dirty = true;
	}

	private static int next(int s) {
		return s % 3 + 1;
	}

	/** The player's bid: Doudizhu 1..3 above the current bid or 0 = pass; 富豪 3 = call, 0 = no call. */
	public synchronized void pushaskscore(int v) {
		if (state != 2 || turn != 1)
			return;
		// Anything else is ignored: with base 2 a Doudizhu bid can only be 3 or a pass.
		if (qiang ? (v == 0 || v == 3) : (v == 0 || (v > base && v <= 3)))
			bidAct(1, v);
	}

	/** The player robs (1) or not (0), variant state 6. */
	public synchronized void pushqiang(int v) {
		if (state == 6 && turn == 1)
			robAct(1, v != 0);
	}

	/** The player doubles (1) or not (0), state 3. */
	public synchronized void pushdaopai(int v) {
		if (state == 3 && turn == 1)
			daoAct(1, v != 0);
	}

	private void bidAct(int s, int v) {
		bid[s] = v;
		if (qiang)
			sound(v > 0 ? SND_CALL : SND_NOCALL);
		if (v > base) {
			base = v;
			owner = s;
		}
		// In the variant the first call ends bidding; robbing follows, or the caller is landlord
		// at once.
		if (qiang && v > 0) {
			// 叫地主: the seats after the caller that have not refused may rob, each once
			caller = s;
			robN = robPos = 0;
			// Seats that said no call (bid 0) are skipped, and so is the caller.
			for (int x = next(s); x != s; x = next(x))
				if (bid[x] == NONE)
					robList[robN++] = x;
			if (robN == 0)
				landlord(s);
			else {
				state = 6;
				turn = robList[0];
			}
			return;
		}
		boolean all = bid[1] != NONE && bid[2] != NONE && bid[3] != NONE;
		if (v == 3 || all) {
			if (base == 0 && qiang)
				deal(false);	// nobody called: a new deal, the next seat calls first
			else if (base == 0) {
				base = 1;	// everybody passed: the first bidder is landlord at 1
				landlord(first);
			} else
				landlord(owner);
		} else
			turn = next(s);
	}

	private void robAct(int s, boolean yes) {
		// 1 robbed, 2 refused, 0 not asked; getgameqianginfo sends the value as it is.
		rob[s] = yes ? 1 : 2;
		sound(yes ? SND_ROB : SND_NOROB);
		if (yes) {
			mult *= 2;
			owner = s;
		}
		// Example: seat 1 calls, 2 robs, 3 refuses: the caller is appended, so robList holds 2, 3,
		// 1 and three slots suffice.
		robPos++;
		// someone robbed: the caller gets the last word
		if (robPos == robN && owner != caller && robList[robN - 1] != caller)
			robList[robN++] = caller;
		if (robPos < robN)
			turn = robList[robPos];
		else
			landlord(owner);
	}

	private void landlord(int s) {
		owner = s;
		// The bottom goes to the landlord, and the hand is sorted again to stay big to small.
		int[] h = Arrays.copyOf(hands[s], hands[s].length + 3);
		System.arraycopy(bottom, 0, h, hands[s].length, 3);
		hands[s] = sort(h, false);
		state = 3;
		turn = s;
		for (int x = 1; x <= 3; x++)
			dao[x] = daoSel[x] = 0;
	}

	private void daoAct(int s, boolean yes) {
		dao[s] = yes ? 1 : 0;
		daoSel[s] = 1;
		sound(yes ? SND_DOUBLE : SND_NODOUBLE);
		if (yes)
			mult *= 2;
		if (daoSel[1] + daoSel[2] + daoSel[3] < 3) {
			turn = next(s);
			return;
		}
		state = 4;	// the landlord leads
		turn = actor = owner;
		// lastSeat 0 makes leading() true, so the landlord may lead anything.
		lastSeat = passes = 0;
	}

	private boolean leading() {
		// The play on the table is the seat's own when both others passed, so it leads anew.
		return lastSeat == 0 || lastSeat == turn;
	}

	private void play(int s, int[] p) {
		// Relies on p being a legal combination: kind returns null otherwise.
		int[] k = kind(counts(p), p.length);
		// A new trick clears every seat's shown cards and pass marks before this play is shown.
		if (leading())
			for (int x = 1; x <= 3; x++) {
				showFlag[x] = 1;
				shown[x] = new int[0];
			}
		hands[s] = remove(hands[s], p);
		last = sort(p, true);
		shown[s] = last;
		showFlag[s] = 1;
		lastType = k[0];
		lastRank = k[1];
		lastSeat = actor = s;
		passes = 0;
		plays[s]++;
		if (lastType == BOMB || lastType == ROCKET)
			mult *= 2;
		// An empty hand ends the round at once, and this seat's side wins.
		if (hands[s].length == 0)
			result(s);
		else
			turn = next(s);
	}

	private void pass(int s) {
		showFlag[s] = 0;
		shown[s] = new int[0];
		passes++;
		actor = s;
		turn = next(s);
	}

	private void result(int winner) {
		state = 5;
		turn = 0;
		boolean lordWins = winner == owner;
		int sc = base * mult;
		for (int s = 1; s <= 3; s++) {
			// The round sums to zero. Example: base 3, mult 4 gives sc 12: landlord ±24, each
			// farmer ∓12.
			cur[s] = (s == owner ? 2 * sc : -sc) * (lordWins ? 1 : -1);
			total[s] += cur[s];
		}
	}

	private void sound(int code) {
		// Only the variant queues sounds, and at most 20 wait at a time.
		if (qiang && sounds.size() < 20)
			sounds.add(code);
	}

	// ---------------------------------------------------------------- the player's play

	/**
	 * t[0] = count, t[1..count] = codes. mode 0: play them (a legal combination that beats the table,
	 * or any one when leading), mode 1: pass (refused when leading). 1 = done and applied, else 0.
	 */
	public synchronized int checkplaycard(char[] t, int mode) {
		if (state != 4 || turn != 1)
			return 0;
		if (mode == 1) {
			if (leading())
				return 0;
			pass(1);
			return 1;
		}
		// A count with n >= t.length is refused, so t[n] stays inside the buffer.
		int n = t[0];
		if (mode != 0 || n < 1 || n > hands[1].length || n >= t.length)
			return 0;
		int[] p = new int[n];
		for (int i = 0; i < n; i++)
			p[i] = t[i + 1];
		if (!holds(hands[1], p) || !beats(p, leading() ? null : last))
			return 0;
		play(1, p);
		return 1;
	}

	/** Suggestion for the player: t[0] = count, t[1..] = codes; 1, or 0 when nothing beats the table. */
	public synchronized int hintgivecard(char[] t) {
		if (state != 4 || turn != 1)
			return 0;
		int[] h = hint(hands[1], leading() ? null : last);
		if (h == null)
			return 0;
		t[0] = (char) h.length;
		for (int i = 0; i < h.length; i++)
			t[i + 1] = (char) h[i];
		return 1;
	}

	// ---------------------------------------------------------------- computer seats

	/** Seats 2 and 3 act, one decision per call. > 0 when the state changed (or a new deal is to be read). */
	public synchronized int ontimer() {
		// dirty reports a new deal or a load once, even when no computer seat acts.
		int r = dirty ? 1 : 0;
		dirty = false;
		int s = turn;
		if (s < 2 || !(state == 2 || state == 3 || state == 4 || state == 6))
			return r;
		int st = strength(hands[s]);
		if (state == 2) {
			if (qiang)
				bidAct(s, st >= 7 ? 3 : 0);
			else {
				// Example: both jokers and one two give 4 + 3 + 2 = 9, a bid of 2 if that beats
				// the top bid.
				int v = st >= 10 ? 3 : st >= 8 ? 2 : st >= 6 ? 1 : 0;
				bidAct(s, v > base ? v : 0);
			}
		} else if (state == 6)
			robAct(s, st >= 9);
		else if (state == 3)
			daoAct(s, st >= 10);
		else {
			int[] p = aiPlay(s);
			if (p == null)
				pass(s);
			else
				play(s, p);
		}
		return 1;
	}

	/** Big cards count: jokers, twos, aces, bombs. */
	private static int strength(int[] hand) {
		int[] c = counts(hand);
		// Twos count again inside a bomb: four twos give 8 + 4 = 12.
		int s = c[20] * 4 + c[19] * 3 + c[16] * 2 + c[14];
		for (int p = 3; p <= 16; p++)
			if (c[p] == 4)
				s += 4;
		return s;
	}

	private int[] aiPlay(int s) {
		int[] h = hands[s];
		if (leading()) {
			int[] p = hint(h, null);
			// an opponent is down to one card: lead the biggest single instead of the smallest
			if (p != null && p.length == 1) {
				for (int x = 1; x <= 3; x++)
					if (x != s && (s == owner || x == owner) && hands[x].length == 1)
						return new int[] { h[0] };
			}
			return p;
		}
		int[] p = hint(h, last);
		if (p == null || p.length == h.length)
			return p;
		if (s != owner && lastSeat != owner)
			return null;	// the partner farmer holds the trick
		int t = kind(counts(p), p.length)[0];
		// A bomb is held back only while the table's player has more than 5 cards and more than 4
		// would remain here.
		if ((t == BOMB || t == ROCKET) && hands[lastSeat].length > 5 && h.length - p.length > 4)
			return null;	// keep bombs for when they matter
		return p;
	}

	// ---------------------------------------------------------------- buffers read by the views

	private static void clear(char[] t, int n) {
		Arrays.fill(t, 0, Math.min(n, t.length), (char) 0);
	}

	/** Multiplier as the view shows it: Doudizhu the value, 富豪 1 + number of doublings (it draws 100·2^(m-1)). */
	private int shownMult() {
		// mult starts at 1 and play only doubles it: mult 8 has 3 trailing zeros and is shown as
		// 4.
		return qiang ? Integer.numberOfTrailingZeros(mult) + 1 : mult;
	}

	/** [0] state, [1] landlord (or top bidder), [2] base, [3] seat to act, [5] 1 = bottom known, [6..8] bottom. */
	public synchronized void getgameinfo(char[] t) {
		clear(t, 100);
		t[0] = (char) state;
		t[1] = (char) owner;
		t[2] = (char) base;
		t[3] = (char) turn;
		if (state >= 3 && state <= 5 && owner > 0) {
			t[5] = 1;
			for (int i = 0; i < 3; i++)
				t[6 + i] = (char) bottom[i];
		}
	}

	/** [0] count, [11..10+count] codes. */
	public synchronized void getplayerinfo(int seat, char[] t) {
		clear(t, 100);
		if (seat < 1 || seat > 3)
			return;
		t[0] = (char) hands[seat].length;
		for (int i = 0; i < hands[seat].length; i++)
			t[11 + i] = (char) hands[seat][i];
	}

	/**
	 * [0] rank of the last play (Point of its main card), [1] its count, [2] its type, [3] 2 = the seat
	 * to act leads, else passes since the last play, [4] seat of the last play, [5] multiplier, [6] seat
	 * to act, [7] 1 = the player's turn, else the seat that acted last; from [20] per seat: 1 played /
	 * 0 passed, count, codes, and in the 富豪 variant the double flag.
	 */
	public synchronized void getgameplayinfo(char[] t) {
		clear(t, 100);
		t[0] = (char) lastRank;
		t[1] = (char) last.length;
		t[2] = (char) lastType;
		// After two passes the trick is back with its player, so 2 stands for both a lead and two
		// passes.
		t[3] = (char) (leading() ? 2 : passes);
		t[4] = (char) lastSeat;
		t[5] = (char) shownMult();
		t[6] = (char) turn;
		t[7] = (char) (state == 4 && turn == 1 ? 1 : actor);
		// Seat blocks vary in length; at most 3 × 23 = 69 chars, inside the cleared 100.
		int k = 20;
		for (int s = 1; s <= 3; s++) {
			t[k++] = (char) showFlag[s];
			t[k++] = (char) shown[s].length;
			for (int v : shown[s])
				t[k++] = (char) v;
			if (qiang)
				t[k++] = (char) dao[s];
		}
	}

	/** [0] top bidder, [1] top bid, [2] seat to bid, [3] 1 = the player bids, [4..6] bids (9 = none). */
	public synchronized void getgameaskscoreinfo(char[] t) {
		clear(t, 100);
		t[0] = (char) owner;
		t[1] = (char) base;
		t[2] = (char) turn;
		t[3] = (char) (state == 2 && turn == 1 ? 1 : 0);
		for (int s = 1; s <= 3; s++)
			t[3 + s] = (char) bid[s];
	}

	/** 富豪: [0] landlord so far, [1] multiplier, [2] seat to rob, [3] 1 = the player, [4..6] 1 = robbed, [8..10] 1 robbed / 2 refused. */
	public synchronized void getgameqianginfo(char[] t) {
		clear(t, 100);
		t[0] = (char) owner;
		t[1] = (char) shownMult();
		t[2] = (char) turn;
		t[3] = (char) (state == 6 && turn == 1 ? 1 : 0);
		for (int s = 1; s <= 3; s++) {
			t[3 + s] = (char) (rob[s] == 1 ? 1 : 0);
			t[7 + s] = (char) rob[s];
		}
	}

	/** [0] landlord, [1] seat to choose, [2] choices made, [3] 1 = the player chooses, [4..6] doubled, [7..9] chose, [10] multiplier. */
	public synchronized void getdaopaiinfo(char[] t) {
		clear(t, 100);
		t[0] = (char) owner;
		t[1] = (char) (state == 3 ? turn : 0);
		t[2] = (char) (daoSel[1] + daoSel[2] + daoSel[3]);
		t[3] = (char) (state == 3 && turn == 1 ? 1 : 0);
		for (int s = 1; s <= 3; s++) {
			t[3 + s] = (char) dao[s];
			t[6 + s] = (char) daoSel[s];
		}
		t[10] = (char) shownMult();
	}

	/**
	 * [k] visible, [k+19] enabled, for the player's pending decision. Doudizhu bids 1-3 (enabled above
	 * the top bid) and 4 pass; 富豪 3 call, 4 no call; state 6: 1 rob, 2 no rob; state 3: 13 double,
	 * 14 no; state 4: 5 play, 6 pass and 7 hint (both disabled when leading); state 5: 0 next round.
	 */
	public synchronized void getgamebuttoninfo(char[] t) {
		clear(t, 38);
		boolean me = turn == 1;
		if (state == 2 && me) {
			if (qiang)
				button(t, 3, true);
			else
				for (int k = 1; k <= 3; k++)
					button(t, k, k > base);
			button(t, 4, true);
		} else if (state == 6 && me) {
			button(t, 1, true);
			button(t, 2, true);
		} else if (state == 3 && me) {
			button(t, 13, true);
			button(t, 14, true);
		} else if (state == 4 && me) {
			button(t, 5, true);
			button(t, 6, !leading());
			button(t, 7, !leading());
		} else if (state == 5)
			button(t, 0, true);
	}

	private static void button(char[] t, int k, boolean enabled) {
		t[k] = 1;
		t[k + 19] = (char) (enabled ? 1 : 0);
	}

	/** [0] S round score, [1] S total, [2]/[3] E, [4]/[5] W. */
	public synchronized void getgamepalyerscore(int[] s) {
		for (int i = 1; i <= 3; i++) {
			s[2 * i - 2] = cur[i];
			s[2 * i - 1] = total[i];
		}
	}

	/** [0..2] avatar ids (0..11) of S, E, W. */
	public synchronized void getplayerid(char[] t) {
		for (int i = 0; i < 3; i++)
			t[i] = (char) ids[i];
	}

	/** [0..2] the bottom cards (富豪 peeks at them while bidding). */
	public synchronized void getdp(char[] t) {
		for (int i = 0; i < 3; i++)
			t[i] = (char) bottom[i];
	}

	/** Next queued sound code (15..20) in t[0]: 1, or 0 when the queue is empty. */
	public synchronized int getsoundlist(char[] t) {
		Integer c = sounds.poll();
		if (c == null)
			return 0;
		t[0] = (char) c.intValue();
		return 1;
	}

	// ---------------------------------------------------------------- save

	/** The whole game, totals included. */
	public synchronized byte[] save() {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try (DataOutputStream o = new DataOutputStream(bo)) {
			o.writeInt(MAGIC);
			o.writeBoolean(qiang);
			o.writeLong(seed);
			// This order, and that of arrays(), must match read() field by field.
			for (int v : new int[] { state, owner, first, turn, base, mult, caller, robN, robPos, lastType, lastRank,
					lastSeat, passes, actor })
				o.writeInt(v);
			for (int[] a : arrays()) {
				// Lengths go as one byte and are read unsigned; these arrays hold at most 20.
				o.writeByte(a.length);
				for (int v : a)
					o.writeInt(v);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bo.toByteArray();
	}

	private int[][] arrays() {
		return new int[][] { robList, bid, rob, dao, daoSel, showFlag, plays, total, cur, ids, bottom, last, hands[1],
				hands[2], hands[3], shown[1], shown[2], shown[3] };
	}

	/** Restores a save of this variant; false (and nothing changed) when the data is not one. */
	public synchronized boolean load(byte[] data) {
		try {
			// Parsed into a throwaway instance first: a bad save throws there, before any field of
			// this one changes.
			new CardGame(qiang, 0).read(data);
			read(data);
		} catch (IOException | RuntimeException e) {
			return false;
		}
		sounds.clear();
		dirty = true;
		return true;
	}

	private void read(byte[] data) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		if (in.readInt() != MAGIC || in.readBoolean() != qiang)
			throw new IOException("not a save");
		seed = in.readLong();
		int[] v = new int[14];
		for (int i = 0; i < v.length; i++)
			v[i] = in.readInt();
		state = v[0];
		owner = v[1];
		first = v[2];
		turn = v[3];
		base = v[4];
		mult = v[5];
		caller = v[6];
		robN = v[7];
		robPos = v[8];
		lastType = v[9];
		lastRank = v[10];
		lastSeat = v[11];
		passes = v[12];
		actor = v[13];
		int[][] a = new int[18][];
		for (int i = 0; i < a.length; i++) {
			a[i] = new int[in.readUnsignedByte()];
			for (int j = 0; j < a[i].length; j++)
				a[i][j] = in.readInt();
		}
		// The first 11 arrays have fixed lengths: robList 3, per-seat arrays 4, ids and bottom 3;
		// last, hands and shown vary.
		int[] fixed = { 3, 4, 4, 4, 4, 4, 4, 4, 4, 3, 3 };
		for (int i = 0; i < fixed.length; i++)
			check(a[i].length == fixed[i]);
		check((state == 0 || (state >= 2 && state <= 6)) && mult > 0 && robN <= 3 && robPos <= robN);
		for (int x : new int[] { owner, first, turn, caller, lastSeat, actor })
			check(x >= 0 && x <= 3);
		for (int i = 10; i < 18; i++)
			for (int c : a[i])
				check(c >= 1 && c <= 54);
		robList = a[0];
		bid = a[1];
		rob = a[2];
		dao = a[3];
		daoSel = a[4];
		showFlag = a[5];
		plays = a[6];
		total = a[7];
		cur = a[8];
		ids = a[9];
		bottom = a[10];
		last = a[11];
		for (int s = 1; s <= 3; s++) {
			hands[s] = a[11 + s];
			shown[s] = a[14 + s];
		}
	}

	private static void check(boolean ok) throws IOException {
		if (!ok)
			throw new IOException("bad save");
	}

	// ---------------------------------------------------------------- rules on card codes (static)

	/** Point of a code: 3..13, 14 = A, 16 = two, 19/20 = jokers. */
	public static int point(int code) {
		if (code == 53)
			return 19;
		if (code == 54)
			return 20;
		// Example: 14 → 1 → A (14), 15 → 2 → two (16). The gap at 15 keeps A and 2 from forming a
		// run.
		int p = code % 13;
		return p == 0 ? 13 : p == 1 ? 14 : p == 2 ? 16 : p;
	}

	/** Combination type 1..13 of the codes, 0 when they are not a legal play (or not distinct codes 1..54). */
	public static int combinationType(int[] codes) {
		int[] k = valid(codes) ? kind(counts(codes), codes.length) : null;
		return k == null ? 0 : k[0];
	}

	/** Point of the main card (the compared one: single, the triple, the top of a line, the four), 0 when not legal. */
	public static int combinationRank(int[] codes) {
		int[] k = valid(codes) ? kind(counts(codes), codes.length) : null;
		return k == null ? 0 : k[1];
	}

	/**
	 * Whether play is legal and beats last: same type and count with a higher rank, a bomb over any
	 * non-bomb, the rocket over all. An empty or null last (a lead) is beaten by any legal play.
	 */
	public static boolean beats(int[] play, int[] last) {
		int[] a = valid(play) ? kind(counts(play), play.length) : null;
		if (a == null)
			return false;
		int[] b = last != null && last.length > 0 && valid(last) ? kind(counts(last), last.length) : null;
		if (b == null || a[0] == ROCKET)
			return true;
		if (b[0] == ROCKET)
			return false;
		if (a[0] == BOMB && b[0] != BOMB)
			return true;
		return a[0] == b[0] && play.length == last.length && a[1] > b[1];
	}

	/**
	 * The smallest play from hand that beats last (same type without breaking bombs, else the smallest
	 * bomb, else the rocket), or with last null/empty a lead (the lowest card with its group, a straight
	 * or line from it, a triple with wings; the whole hand when it is one combination). Codes big to
	 * small, or null when nothing beats.
	 */
	public static int[] hint(int[] hand, int[] last) {
		if (hand == null || hand.length == 0 || !valid(hand))
			return null;
		int[] c = counts(hand);
		int[] k = last != null && last.length > 0 && valid(last) ? kind(counts(last), last.length) : null;
		int[] take = k == null ? lead(c, hand.length) : follow(c, k[0], k[1], last.length);
		return take == null ? null : pick(hand, take);
	}

	private static boolean valid(int[] codes) {
		if (codes == null || codes.length == 0 || codes.length > 54)
			return false;
		boolean[] seen = new boolean[55];
		for (int v : codes) {
			if (v < 1 || v > 54 || seen[v])
				return false;
			seen[v] = true;
		}
		return true;
	}

	private static int[] counts(int[] codes) {
		int[] c = new int[21];
		for (int v : codes)
			c[point(v)]++;
		return c;
	}

	/** {type, rank} of n cards given as counts per point, null when not a combination. */
	private static int[] kind(int[] c, int n) {
		// Checked first, as its two points differ and no other rule would accept it.
		if (n == 2 && c[19] == 1 && c[20] == 1)
			return new int[] { ROCKET, 20 };
		int max = 0, top = 0, lo = 0, kinds = 0;
		for (int p = 3; p <= 20; p++)
			if (c[p] > 0) {
				kinds++;
				if (lo == 0)
					lo = p;
				// >= keeps the highest point among those with the largest count: in 8-8-8-9-9-9
				// top is 9.
				if (c[p] >= max) {
					max = c[p];
					top = p;
				}
			}
		if (kinds == 1 && n <= 4)
			return new int[] { n == 4 ? BOMB : n, top };
		if (n == 4 && max == 3)
			return new int[] { THREE_ONE, top };
		if (n == 5 && max == 3 && kinds == 2)
			return new int[] { THREE_TWO, top };
		if (n == 6 && max == 4)
			return new int[] { FOUR_TWO, top };
		// Four with two pairs: the other two points must each hold a pair.
		if (n == 8 && max == 4 && kinds == 3 && rest(c, top, 1, 4, 2))
			return new int[] { FOUR_TWO, top };
		// Lines need 5+ singles, 3+ pairs or 2+ triples on consecutive points up to A: 3-4-5-6-7
		// has kinds 5 = 7 - 3 + 1.
		for (int m = 1; m <= 3; m++)
			if (max == m && kinds * m == n && kinds >= (m == 1 ? 5 : m == 2 ? 3 : 2) && top <= 14
					&& top - lo + 1 == kinds)
				return new int[] { m == 1 ? STRAIGHT : m == 2 ? PAIR_LINE : THREE_LINE, top };
		// Planes: k triples with k wings of w cards, n = k(3 + w): 8 cards are 2 triples with
		// singles, 10 are 2 with pairs.
		for (int w = 1; w <= 2; w++) {
			int k = n / (3 + w);
			if (k >= 2 && k * (3 + w) == n)
				for (int t = 14; t - k + 1 >= 3; t--) {
					boolean run = true;
					for (int p = t - k + 1; p <= t; p++)
						run &= c[p] >= 3;
					if (run && (w == 1 || rest(c, t, k, 3, 2)))
						return new int[] { w == 1 ? PLANE_SINGLES : PLANE_PAIRS, t };
				}
		}
		return null;
	}

	/** Whether, taking m cards from each of the k points up to top, every other point's count divides by d. */
	private static boolean rest(int[] c, int top, int k, int m, int d) {
		for (int p = 3; p <= 20; p++) {
			int r = c[p] - (p <= top && p > top - k ? m : 0);
			if (r < 0 || r % d != 0)
				return false;
		}
		return true;
	}

	private static boolean bombRank(int[] c, int p) {
		// Either joker's point counts as a bomb rank while both jokers are held.
		return c[p] == 4 || (p >= 19 && c[19] + c[20] == 2);
	}

	/** Points above 'above' and up to max, not taken, with m cards: exact groups first, then bigger ones (never bombs). */
	private static int[] groups(int[] c, int m, int above, int[] taken, int max) {
		int[] out = new int[18];
		int n = 0;
		// Exact groups first, so a single is not taken from a pair while a lone card exists.
		for (int pass = 0; pass < 2; pass++)
			for (int p = above + 1; p <= max; p++)
				if (taken[p] == 0 && !bombRank(c, p) && (pass == 0 ? c[p] == m : c[p] > m))
					out[n++] = p;
		return Arrays.copyOf(out, n);
	}

	private static int[] take(int[] t, int p, int m) {
		t = t.clone();
		t[p] += m;
		return t;
	}

	private static int[] run(int[] t, int start, int len, int m) {
		t = t.clone();
		for (int p = start; p < start + len; p++)
			t[p] += m;
		return t;
	}

	/** taken plus k wings of m cards each from other points up to max, or null. */
	private static int[] wings(int[] c, int[] taken, int k, int m, int max) {
		// Above 2 means every point from 3; wings come from untaken, non-bomb points, smallest
		// first.
		int[] g = groups(c, m, 2, taken, max);
		if (g.length < k)
			return null;
		int[] t = taken;
		for (int i = 0; i < k; i++)
			t = take(t, g[i], m);
		return t;
	}

	/** Start of the lowest line of len points (m cards each, no bombs, up to A) whose top is above 'above', or 0. */
	private static int line(int[] c, int m, int len, int above) {
		// The top s + len - 1 must be above 'above': to beat 3..7, a five-card straight starts at
		// 4.
		for (int s = Math.max(3, above - len + 2); s + len - 1 <= 14; s++) {
			boolean ok = true;
			for (int p = s; p < s + len && ok; p++)
				ok = c[p] >= m && !bombRank(c, p);
			if (ok)
				return s;
		}
		return 0;
	}

	/** Counts to take from hand counts c to beat (type, rank, n cards), or null. */
	private static int[] follow(int[] c, int type, int rank, int n) {
		int[] z = new int[21];
		if (type == ROCKET)
			return null;
		switch (type) {
		case SINGLE:
		case PAIR:
		case THREE: {
			int[] g = groups(c, type, rank, z, 20);
			if (g.length > 0)
				return take(z, g[0], type);
			break;
		}
		case THREE_ONE:
		case THREE_TWO:
			for (int p : groups(c, 3, rank, z, 20)) {
				// type - 3 is the wing size: 1 for THREE_ONE, 2 for THREE_TWO.
				int[] w = wings(c, take(z, p, 3), 1, type - 3, 20);
				if (w != null)
					return w;
			}
			break;
		case STRAIGHT:
		case PAIR_LINE:
		case THREE_LINE: {
			int m = type == STRAIGHT ? 1 : type == PAIR_LINE ? 2 : 3;
			int s = line(c, m, n / m, rank);
			if (s > 0)
				return run(z, s, n / m, m);
			break;
		}
		case PLANE_SINGLES:
		case PLANE_PAIRS: {
			int k = n / (type == PLANE_SINGLES ? 4 : 5);
			for (int s = line(c, 3, k, rank); s > 0; s = line(c, 3, k, s + k - 1)) {
				// type - 8 is the wing size: 1 for PLANE_SINGLES, 2 for PLANE_PAIRS.
				int[] w = wings(c, run(z, s, k, 3), k, type - 8, 20);
				if (w != null)
					return w;
			}
			break;
		}
		case FOUR_TWO:
			for (int p = rank + 1; p <= 16; p++)
				if (c[p] == 4) {
					int[] w = wings(c, take(z, p, 4), 2, n == 6 ? 1 : 2, 20);
					if (w != null)
						return w;
				}
			break;
		}
		// No same-type play: against a bomb only a higher bomb, against anything else the lowest
		// bomb, then the rocket.
		for (int p = type == BOMB ? rank + 1 : 3; p <= 16; p++)
			if (c[p] == 4)
				return take(z, p, 4);
		if (c[19] + c[20] == 2)
			return run(z, 19, 2, 1);
		return null;
	}

	/** Counts of a lead from hand counts c (n cards). */
	private static int[] lead(int[] c, int n) {
		if (kind(c, n) != null)
			return c.clone();
		int r = 0;
		for (int p = 3; p <= 20 && r == 0; p++)
			if (c[p] > 0 && !bombRank(c, p))
				r = p;
		int[] z = new int[21];
		if (r == 0)
			return follow(c, 0, 0, 0);	// only bombs and the rocket left
		int m = c[r], len = 1;
		// Extends while the next point, up to A, holds at least as many cards and is no bomb.
		while (r + len <= 14 && c[r + len] >= m && !bombRank(c, r + len))
			len++;
		if (m == 1 && len >= 5)
			return run(z, r, len, 1);
		if (m == 2 && len >= 3)
			return run(z, r, len, 2);
		if (m == 3) {
			int[] t = run(z, r, len, 3);
			int[] w = wings(c, t, len, 1, 14);
			if (w == null)
				w = wings(c, t, len, 2, 14);
			return w != null ? w : t;
		}
		return take(z, r, m);
	}

	/** The codes of hand making up the counts t, big to small. */
	private static int[] pick(int[] hand, int[] t) {
		t = t.clone();
		int[] out = new int[hand.length];
		int n = 0;
		// Scanned from the small end, so the lowest suits of a point are taken first.
		for (int i = hand.length - 1; i >= 0; i--) {
			int p = point(hand[i]);
			if (t[p] > 0) {
				t[p]--;
				out[n++] = hand[i];
			}
		}
		return sort(Arrays.copyOf(out, n), false);
	}

	private static boolean holds(int[] hand, int[] p) {
		if (!valid(p))
			return false;
		boolean[] has = new boolean[55];
		for (int v : hand)
			has[v] = true;
		for (int v : p)
			if (!has[v])
				return false;
		return true;
	}

	private static int[] remove(int[] hand, int[] p) {
		boolean[] out = new boolean[55];
		for (int v : p)
			out[v] = true;
		int[] h = new int[hand.length - p.length];
		int n = 0;
		for (int v : hand)
			if (!out[v])
				h[n++] = v;
		return h;
	}

	/** Big to small by point, then suit; grouped = bigger groups first (a play: the triple before its wings). */
	private static int[] sort(int[] a, boolean grouped) {
		int[] c = counts(a);
		int[] key = new int[a.length];
		for (int i = 0; i < a.length; i++)
			key[i] = (grouped ? c[point(a[i])] * 1000 : 0) + point(a[i]) * 8 + (a[i] - 1) / 13;
		a = a.clone();
		for (int i = 1; i < a.length; i++)
			for (int j = i; j > 0 && key[j] > key[j - 1]; j--) {
				int x = a[j];
				a[j] = a[j - 1];
				a[j - 1] = x;
				x = key[j];
				key[j] = key[j - 1];
				key[j - 1] = x;
			}
		return a;
	}
}
