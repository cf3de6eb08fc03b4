/*
 * Drives the online lobby against GameServer by tapping its buttons: entering it after login, the
 * sign-in prize panel, a room tap that seats the player, and the task, shop and menu buttons.
 */
package com.ixvazo.doudizhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import org.junit.Test;

/** The online lobby (DdzNetRoomView) filled by the server stand-in. */
public class LobbyTest extends NetBaseTest {
	private DdzNetRoomView lobby(String name) {
		login(name);
		// After login, message 14 is followed by waiting until the lobby is current and ready.
		engine.myHandler.sendEmptyMessage(14);
		await("the lobby", () -> engine.currentView instanceof DdzNetRoomView && ((DdzNetRoomView) engine.currentView).isReady);
		return (DdzNetRoomView) engine.currentView;
	}

	@Test
	public void roomTapSeatsThePlayerAtAnOnlineTable() {
		DdzNetRoomView v = lobby("elm12");
		await("the prize panel", () -> v.ButtonArray.GetButton(12).Visibled);
		tap(v, v.ButtonArray.GetButton(12));	// closed: the rooms take taps again
		tap(v, v.ButtonArray.GetButton(2));
		// Matching starts within the tap. Both flags are clear once seated, and room 2 counts one
		// user.
		assertTrue(engine.bMatching);
		await("the table", () -> engine.currentView instanceof DdzGameView);
		assertFalse(engine.bMatching || engine.bEnteringRoom);
		assertEquals(1, engine.roomUsers[2]);
	}

	@Test
	public void signInPrizeClaimAddsTheCoinsOnce() {
		DdzNetRoomView v = lobby("fir12");
		await("the prize panel", () -> v.ButtonArray.GetButton(11).Visibled);
		assertEquals(1, engine.signInDays);
		assertEquals(100, engine.nPrize[0]);
		BitButton go = v.ButtonArray.GetButton(11);
		tap(v, go);
		// The first claim raises the coins from 1000 to 1100.
		await("the prize", () -> engine.myGameCoins == 1100);
		tap(v, go);
		// The hall reply is awaited so that the second claim has been handled before the coins are
		// checked at 1100.
		engine.ddzsendmsg(msg('k', 3));	// answered after the second claim
		await("the hall after it", () -> engine.roomUsers[3] == 1);
		assertEquals(1100, engine.myGameCoins);
		assertFalse(engine.prizeDue);
	}

	@Test
	public void taskPanelShopAndBackToTheMenu() {
		DdzNetRoomView v = lobby("fig12");
		await("the prize panel", () -> v.ButtonArray.GetButton(12).Visibled);
		tap(v, v.ButtonArray.GetButton(12));
		// Button 7 shows the task panel (button 8 appears) and 8 closes it. Button 13 shows the
		// shop dialog, and 6 returns to the menu and disconnects.
		tap(v, v.ButtonArray.GetButton(7));
		assertTrue(v.ButtonArray.GetButton(8).Visibled);
		assertEquals(5, engine.taskTotal);
		tap(v, v.ButtonArray.GetButton(8));
		tap(v, v.ButtonArray.GetButton(13));
		await("the shop stand-in", () -> dialogText().equals("商城暂不可用。"));
		tap(v, v.ButtonArray.GetButton(6));
		await("the menu", () -> engine.currentView instanceof MenuView);
		assertFalse(engine.connected);
	}
}
