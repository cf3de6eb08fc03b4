package com.ixvazo.doudizhu;

import com.melsalia.utils.Utils;

/**
 * The lobby's loop: loads the bitmaps and shows the shop, then, while the lobby is the shown
 * screen, opens the sign-in prize panel when the server says a prize is due, starts the coin
 * shower when the coins rise, and redraws every 100 ms for the engine's changes.
 */
public class RoomLoopTask implements Runnable {
	private DdzNetRoomView view;

	public RoomLoopTask(DdzNetRoomView view) {
		this.view = view;
	}

	public void run() {
		GameEngine engine = view.engine;
		view.initBitmap();
		view.ButtonArray.GetButton(13).Visibled = true;
		view.showSplash = false;
		view.isReady = true;
		int coins = engine.myGameCoins;
		boolean seen = false;
		while (true) {
			if (engine.currentView == view) {
				seen = true;
			} else if (seen) {
				break;
			}
			if (engine.prizeDue) {
				engine.prizeDue = false;
				view.ButtonArray.GetButton(11).Visibled = true;
				view.ButtonArray.GetButton(12).Visibled = true;
				view.ButtonArray.GetButton(6).Visibled = false;
			}
			if (engine.myGameCoins > coins && !view.showGolden) {
				for (int i = 0; i < view.fallingCoins.length; i++) {
					view.fallingCoins[i].x = view.random.nextInt(Utils.changePix_X(16)) + i * Utils.changePix_X(16);
					view.fallingCoins[i].y = view.random.nextInt(Utils.changePix_Y(100)) + view.random.nextInt(Utils.changePix_Y(160));
					view.fallingCoins[i].landed = false;
				}
				view.showGolden = true;
			}
			coins = engine.myGameCoins;
			view.bneedredraw = true;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
	}
}
