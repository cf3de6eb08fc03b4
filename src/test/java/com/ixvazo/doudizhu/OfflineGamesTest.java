/*
 * Plays one offline round of each game through its view: the view's timer moves the computer seats
 * while the test taps for seat 1. It then checks the scores, starts the next round, leaves, and
 * reopens with resumeGame to find the same hand and total. The Doudizhu view must also refuse one
 * illegal play. The rich view also uses the peek item and the sound buttons, and leaves through a
 * confirm dialog.
 */
package com.ixvazo.doudizhu;

import static com.ixvazo.doudizhu.ScreensTest.dialogText;
import static com.ixvazo.doudizhu.ScreensTest.start;
import static com.ixvazo.doudizhu.ScreensTest.tap;
import static com.ixvazo.doudizhu.ScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Both offline games played through their views, with the views' own timer driving the computer seats. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class OfflineGamesTest {
	static boolean shown(BitButtonArray b, int i) {
		// A button counts only when it is both visible and enabled.
		return b.GetButton(i).Visibled && b.GetButton(i).Enabled;
	}

	/** The player's move in states 2-4: bid 3 (button bid), no double, play the hint or lead the lowest card. */
	static void move(SurfaceView v, BitButtonArray b, OwnerPlayer me, int bid, int state, boolean myPlay) {
		if (state == 2 && shown(b, bid)) {
			tap(v, b, bid);
		} else if (state == 3 && shown(b, 14)) {
			tap(v, b, 14);
		} else if (state == 4 && myPlay) {
			if (shown(b, 7)) {
				tap(v, b, 7);
			}
			// If neither the hint nor the player selected anything, the card at index CardNum is
			// selected alone so the play button has a card to send.
			if (me.PlayCardNum == 0) {
				me.PlayCard[me.CardNum] = true;
				me.PlayCardNum = 1;
			}
			int before = me.CardNum;
			tap(v, b, 5);
			// If the hand is unchanged, the play was refused, so a pass is tapped when it is
			// offered.
			if (me.CardNum == before && shown(b, 6)) {
				tap(v, b, 6);
			}
		}
	}

	/** A game whose first deal has the player bid first. */
	static CardGame playerBidsFirst(boolean rich) {
		// Seeds are tried until the first deal has slot 2 of the bid info at 1. A new, undealt
		// game with that seed is returned so the view's own deal repeats it.
		for (long seed = 0;; seed++) {
			CardGame g = new CardGame(rich, seed);
			g.newgame();
			char[] t = new char[100];
			g.getgameaskscoreinfo(t);
			if (t[2] == 1)
				return new CardGame(rich, seed);
		}
	}

	/**
	 * Runs the posted messages, then gives the view's threads time to advance.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		SystemClock.sleep(30);
	}

	@Test
	public void doudizhuRoundNextRoundSaveAndContinue() {
		GameEngine engine = start();
		engine.ddz = playerBidsFirst(false);
		engine.myHandler.sendEmptyMessage(13);
		idle();
		DdzGameView v = (DdzGameView) engine.currentView;
		waitFor(() -> !v.loading);
		v.surfaceCreated(v.getHolder());
		assertEquals(17, v.SPlayer.CardNum);
		boolean refused = false;
		long end = System.currentTimeMillis() + 60000;
		while (v.gameState != 5) {
			assertTrue("round did not end", System.currentTimeMillis() < end);
			int state = v.gameState;
			boolean myPlay = v.buttons.GetButton(5).Visibled;
			// Once, from the second play round on, when Card[1] and Card[CardNum] differ in point,
			// both are selected together; the view must refuse the play and keep the hand.
			if (!refused && state == 4 && myPlay && v.playRound >= 2
					&& v.SPlayer.Card[1].Point != v.SPlayer.Card[v.SPlayer.CardNum].Point) {
				// a wrong play: the highest and the lowest card together
				int n = v.SPlayer.CardNum;
				v.SPlayer.PlayCard[1] = v.SPlayer.PlayCard[n] = true;
				v.SPlayer.PlayCardNum = 2;
				tap(v, v.buttons, 5);
				assertEquals(n, v.SPlayer.CardNum);
				refused = true;
			}
			move(v, v.buttons, v.SPlayer, 3, state, myPlay);
			idle();
		}
		assertTrue(refused);
		int[] s = new int[10];
		engine.ddzgetgamepalyerscore(s);
		// The round scores sum to 0, the player's score is not zero, and the total is 100 plus it.
		assertEquals(0, s[0] + s[2] + s[4]);
		assertNotEquals(0, s[0]);
		assertEquals(100 + s[0], s[1]);

		waitFor(() -> v.buttons.GetButton(0).Visibled);
		// Button 0 starts the next round in state 2 with 17 cards. The hand is recorded once
		// button 4 shows.
		tap(v, v.buttons, 0);
		assertEquals(2, v.gameState);
		assertEquals(17, v.SPlayer.CardNum);
		waitFor(() -> v.buttons.GetButton(4).Visibled);
		int[] hand = new int[17];
		for (int i = 1; i <= 17; i++)
			hand[i - 1] = v.SPlayer.Card[i].code;

		// save and leave (button 19 shows on the result panel; here it is pressed as the view does)
		v.buttons.GetButton(19).Visibled = true;
		tap(v, v.buttons, 19);
		assertTrue(engine.currentView instanceof ChooseGameView);
		// surfaceDestroyed is called directly after leaving, and reopening with resumeGame must
		// bring back the recorded hand and total.
		v.surfaceDestroyed(v.getHolder());
		engine.resumeGame = true;
		engine.myHandler.sendEmptyMessage(13);
		idle();
		DdzGameView w = (DdzGameView) engine.currentView;
		waitFor(() -> !w.loading);
		for (int i = 1; i <= 17; i++)
			assertEquals(hand[i - 1], w.SPlayer.Card[i].code);
		assertEquals(100 + s[0], w.SPlayer.Score);
	}

	@Test
	public void richRoundPeekSoundLeaveAndContinue() {
		GameEngine engine = start();
		engine.twmj = playerBidsFirst(true);
		engine.myHandler.sendEmptyMessage(2);
		idle();
		GameView v = (GameView) engine.currentView;
		v.surfaceCreated(v.getHolder());
		waitFor(() -> v.buttons.GetButton(3).Visibled);

		int items = engine.kdpCount;
		// Drawing one frame shows button 10. Tapping it uses one item, shows the bonus and fills
		// the bottom cards.
		v.onDraw(new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888)));
		assertTrue(v.buttons.GetButton(10).Visibled);
		tap(v, v.buttons, 10);
		assertEquals(items - 1, engine.kdpCount);
		assertTrue(v.bBonusShown);
		assertTrue(v.bottomCards[0].code > 0);

		tap(v, v.buttons, 11);
		assertFalse(engine.soundOn);
		tap(v, v.buttons, 12);
		assertTrue(engine.soundOn);

		long end = System.currentTimeMillis() + 60000;
		while (v.gameState != 5) {
			assertTrue("round did not end", System.currentTimeMillis() < end);
			// In state 6 the player taps button 1 when it is shown, then moves as in the other
			// game.
			if (v.gameState == 6 && shown(v.buttons, 1)) {
				tap(v, v.buttons, 1);
			}
			move(v, v.buttons, v.SPlayer, 3, v.gameState, v.buttons.GetButton(5).Visibled);
			idle();
		}
		int[] s = new int[10];
		engine.getgamepalyerscore(s);
		assertEquals(0, s[0] + s[2] + s[4]);
		assertEquals(100 + s[0], s[1]);

		waitFor(() -> v.buttons.GetButton(0).Visibled);
		tap(v, v.buttons, 0);
		assertEquals(2, v.gameState);
		// Button 8 asks for confirmation, and its positive button returns to MenuView. Destroying
		// the surface then leaves a record, so haverec returns 1.
		tap(v, v.buttons, 8);
		assertEquals("確定要返回主菜單嗎?", dialogText());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(engine.currentView instanceof MenuView);
		v.surfaceDestroyed(v.getHolder());
		assertEquals(1, engine.haverec());

		engine.resumeGame = true;
		engine.myHandler.sendEmptyMessage(2);
		idle();
		GameView w = (GameView) engine.currentView;
		assertEquals(100 + s[0], w.SPlayer.Score);
		// The resumed view has the next round's total and first card.
		assertEquals(v.SPlayer.Card[1].code, w.SPlayer.Card[1].code);
	}
}
