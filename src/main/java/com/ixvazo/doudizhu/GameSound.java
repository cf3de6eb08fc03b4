/*
 * Loads the numbered sounds snd_0 to snd_79 from raw resources into a SoundPool and plays them by
 * number.
 */
package com.ixvazo.doudizhu;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * The game's sounds by number: sound n is the raw resource snd_n, played through a SoundPool.
 */
public class GameSound {
	public static final int COUNT = 80;
	private SoundPool pool;
	private int[] soundIds = new int[COUNT];

	public GameSound(Context context) {
		// At most four sounds play at once.
		pool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_GAME).build()).build();
		for (int i = 0; i < COUNT; i++) {
			// getIdentifier gives 0 for a missing resource, and that slot stays 0.
			int res = context.getResources().getIdentifier("snd_" + i, "raw", context.getPackageName());
			if (res != 0) {
				soundIds[i] = pool.load(context, res, 1);
			}
		}
	}

	public void play(int id) {
		// Out-of-range ids and missing sounds are ignored.
		if (id >= 0 && id < COUNT && soundIds[id] != 0) {
			// Full volume on both channels, no loop, normal rate.
			pool.play(soundIds[id], 1f, 1f, 0, 0, 1f);
		}
	}
}
