package com.ixvazo.doudizhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The online Doudizhu table (DdzGameView online) against the server stand-in's computer seats. */
public class OnlineTableTest extends NetBaseTest {
	/** Logged in and seated ('k', 'p'): the shown DdzGameView once it has read its first table. */
	private DdzGameView seat() {
		login("gale1");
		engine.ddzsendmsg(msg('k', 0));
		engine.ddzsendmsg(msg('p', 19, 1));
		// loading stays true until the view has read its first table, so a DdzGameView alone is
		// not enough to go on.
		await("the table", () -> engine.currentView instanceof DdzGameView && !((DdzGameView) engine.currentView).loading);
		return (DdzGameView) engine.currentView;
	}

	private char[] table() {
		// Room for the whole table copy; playRound compares all of it to spot any change.
		char[] t = new char[1000];
		engine.ddznetgetgameinfo(t);
		return t;
	}

	private static boolean myTurn(DdzGameView v, int state) {
		// Seat 1 is always this client; the computer players sit in seats 2 and 3.
		return v.gameState == state && v.m_nWhoIsOnTurn == 1;
	}

	/** Bids 3, does not double, then plays the hints (a pass when none) until the result. */
	private void playRound(DdzGameView v) {
		engine.ddzsendmsg(msg(1, 0, 0, 3));
		await("doubling", () -> myTurn(v, 3));
		engine.ddzsendmsg(msg(6, 0, 0, 0));
		while (true) {
			// State 5 is the result, 4 the play, 3 the doubling.
			await("the player's turn", () -> v.gameState == 5 || myTurn(v, 4));
			if (v.gameState == 5)
				return;
			// before is taken ahead of the move so the loop waits for the reply instead of seeing
			// the old turn again.
			char[] t = new char[100], before = table();
			int n = engine.ddzhintgivecard(t) == 1 ? t[0] : 0;
			// m[3] holds the card count and m[4..] the cards, e.g. a hinted pair gives {2, 0, 0,
			// 2, c1, c2}; a count of 0 is a pass.
			char[] m = msg(2, 0, 0, n);
			System.arraycopy(t, 1, m, 4, n);
			engine.ddzsendmsg(m);
			await("the play", () -> !Arrays.equals(before, table()));
		}
	}

	@Test
	public void seatedTableShowsHandBidButtonsTimerAndChat() {
		DdzGameView v = seat();
		assertEquals(2, v.gameState);
		assertEquals(17, v.SPlayer.CardNum);
		assertEquals(17, v.EPlayer.CardNum);
		for (int k = 1; k <= 4; k++)
			assertTrue(v.buttons.GetButton(k).Visibled);
		int left = engine.ddzontime();
		// The turn lasts 20 s; seating may already have used some of it.
		assertTrue(left > 10 && left <= 20);
		engine.ddzsendmsg(msg(3, 2));
		await("the chat phrase", () -> engine.talkShown[0] == 1 && engine.talkIndex[0] == 2);
		// The phrase must be gone within 4 s of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(0, engine.talkShown[0]);
	}

	@Test
	public void leadingPassAndIllegalPlayAreRefused() {
		DdzGameView v = seat();
		tap(v, v.buttons.GetButton(3));	// bid 3: the landlord
		await("doubling", () -> myTurn(v, 3));
		tap(v, v.buttons.GetButton(14));	// no double
		await("the lead", () -> myTurn(v, 4));
		// 17 dealt plus the landlord's 3.
		assertEquals(20, v.SPlayer.CardNum);
		char[] t = new char[100];
		// Flag 1 asks for a pass, which the lead may not make.
		assertEquals(0, engine.ddznetcheckplaycard(t, 1));
		// Card[] is 1-based; the first and last cards differ in rank, so they never make a pair.
		int big = v.SPlayer.Card[1].code, small = v.SPlayer.Card[20].code;
		t[0] = 2;
		t[1] = (char) big;
		t[2] = (char) small;
		assertEquals(0, engine.ddznetcheckplaycard(t, 0));
		engine.ddzsendmsg(msg(2, 0, 0, 2, big, small));	// the server refuses it too
		engine.ddzsendmsg(msg(2, 0, 0, 1, small));
		await("the single played", () -> v.SPlayer.CardNum == 19 && !v.SPlayer.Pass && v.SPlayer.SendCardNum == 1);
		assertEquals(small, v.SPlayer.PlayedCard[1].code);
	}

	@Test
	public void roundPlayedToTheResultThenTheNextRound() {
		DdzGameView v = seat();
		playRound(v);
		// [16] is the result flag: 3 + 3 seats × 3 fields = 12 for the state, then landlord, base
		// score, seat to act, result.
		assertTrue(table()[16] == 1 && v.buttons.GetButton(0).Visibled);
		assertNotEquals(0, v.SPlayer.CurrScore);
		// What one seat wins the others lose.
		assertEquals(0, v.SPlayer.CurrScore + v.EPlayer.CurrScore + v.WPlayer.CurrScore);
		// Every account starts with 1000 coins; this is the day's first finished round.
		int coins = 1000 + v.SPlayer.CurrScore;
		await("the coins", () -> engine.myGameCoins == coins && engine.taskDone == 1);
		tap(v, v.buttons.GetButton(0));	// next round: 'g'
		await("the next deal", () -> v.gameState == 2 && !v.buttons.GetButton(0).Visibled);
		assertEquals(17, v.SPlayer.CardNum);
	}

	@Test
	public void reseatAtTheResultBringsANewTable() {
		DdzGameView v = seat();
		playRound(v);
		// onDraw never runs here, so the buttons it would set are set by hand.
		v.buttons.GetButton(19).Visibled = false;	// as onDraw sets them online at the result;
		v.buttons.GetButton(20).Visibled = true;	// nothing draws here
		tap(v, v.buttons.GetButton(20));
		assertTrue(v.reloading);
		// the new table's computer seats may have bid already, so any state but the result
		await("the new table", () -> !v.reloading && v.gameState != 5);
		assertSame(v, engine.currentView);
		assertEquals("正在为您重新配桌...", ShadowToast.getTextOfLatestToast());
	}
}
