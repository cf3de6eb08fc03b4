/*
 * Checks account access against GameServer: login and registration through their screens, refusal
 * of a taken name, a wrong password and an unknown name, and the menu's saved-account login. That
 * login needs the server; without it, it shows the reason and the login screen.
 */
package com.ixvazo.doudizhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.FileOutputStream;

import org.junit.Test;

/** Login, register and the saved-account login against the server stand-in. */
public class NetLoginTest extends NetBaseTest {
	private void saveAccount(String name, String pwd) throws Exception {
		// Writes the two private files that the menu's saved-account login reads. Mode 0
		// overwrites any earlier contents.
		try (FileOutputStream o = activity.openFileOutput("ddzuser.txt", 0)) {
			o.write(name.getBytes());
		}
		try (FileOutputStream o = activity.openFileOutput("ddzpwd.txt", 0)) {
			o.write(pwd.getBytes());
		}
	}

	@Test
	public void loginScreenOpensTheOnlineChooseGameScreenWithTheHall() {
		assertNull(engine.register("amber", "pw1234"));
		// Message 7 opens the login screen. A good login ends on the choose-game screen with the
		// hall entered and its data loaded: 1000 coins, six rooms and five tasks.
		engine.myHandler.sendEmptyMessage(7);
		await("the login screen", () -> engine.currentView instanceof LoginViewGroup);
		LoginViewGroup g = (LoginViewGroup) engine.currentView;
		g.editText1.editText.setText("amber");
		g.editText2.editText.setText("pw1234");
		tap(g.loginView, g.loginView.loginButtons.GetButton(1));
		await("the online choose-game screen", () -> engine.currentView instanceof ChooseGameView && engine.bHallEntered);
		assertTrue(engine.onlineMode && engine.connected);
		assertEquals("amber", engine.myNickName);
		assertEquals(1000, engine.myGameCoins);
		assertEquals(6, engine.roomCount);
		assertEquals("新手场", engine.roomNames[0]);
		assertEquals(5, engine.taskTotal);
	}

	@Test
	public void registerScreenRegistersThenRefusesTheTakenName() {
		engine.myHandler.sendEmptyMessage(7);
		// Message 1 after 7 moves to the register screen, whose three fields are static members of
		// RegistViewGroup.
		engine.myHandler.sendEmptyMessage(1);
		await("the register screen", () -> engine.currentView instanceof RegistViewGroup);
		RegistView v = ((RegistViewGroup) engine.currentView).registView;
		RegistViewGroup.editText1.inputField.setText("berry");
		RegistViewGroup.editText2.inputField.setText("pw1234");
		RegistViewGroup.editText3.inputField.setText("pw1234");
		tap(v, v.buttonArray.GetButton(1));
		await("registered", () -> engine.bregok && dialogText().equals("注册成功"));
		// Registering the same name again is refused, leaving bregok and the connecting flag
		// false.
		tap(v, v.buttonArray.GetButton(1));
		await("the refusal", () -> dialogText().equals("用户名已被注册"));
		assertFalse(engine.bregok || v.connecting);
	}

	@Test
	public void wrongPasswordAndUnknownNameAreRefused() {
		assertNull(engine.register("cedar", "pw1234"));
		// login returns the refusal text, and the hall is never entered.
		assertEquals("密码错误", engine.login("cedar", "pw9999"));
		assertEquals("用户名不存在", engine.login("nobody", "pw1234"));
		assertFalse(engine.bHallEntered);
	}

	@Test
	public void savedAccountLogsInFromTheMenu() throws Exception {
		assertNull(engine.register("dover", "pw1234"));
		saveAccount("dover", "pw1234");
		MenuView menu = (MenuView) engine.currentView;
		await("the menu", () -> !menu.showingSplash);
		// Menu button 2 logs in with the saved account once the splash is gone.
		ScreensTest.tap(menu, menu.buttons, 2);
		await("the online choose-game screen", () -> engine.currentView instanceof ChooseGameView && engine.bHallEntered);
		assertTrue(engine.onlineMode && engine.connected);
	}

	@Test
	public void noServerGivesTheReason() throws Exception {
		saveAccount("dover", "pw1234");
		// With the server stopped before the tap, the connection fails. The dialog gives the
		// reason, both flags stay false and the login screen is shown.
		server.stop();
		MenuView menu = (MenuView) engine.currentView;
		await("the menu", () -> !menu.showingSplash);
		ScreensTest.tap(menu, menu.buttons, 2);
		await("the reason", () -> dialogText().equals("无法连接到服务器"));
		assertFalse(engine.onlineMode || engine.connected);
		assertTrue(engine.currentView instanceof LoginViewGroup);
	}
}
