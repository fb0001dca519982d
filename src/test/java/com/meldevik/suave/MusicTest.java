/*
 * Checks MeldeVik's single shared background player. It covers looping music, the toggle, the
 * one-shot welcome and theme sounds that replace the music, and the game calls made on pause and
 * resume. Start's media info makes every file one second long.
 */
package com.meldevik.suave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.utility.javanative.ShadowNativeHandler;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {

	private ActivityController<MeldeVik> controller;

	@Before
	public void launch() throws Exception {
		// A new process has no player yet.
		MeldeVik.mediaPlayerForBackGround = null;
		controller = Start.launch();
	}

	private static MediaPlayer player() {
		return MeldeVik.mediaPlayerForBackGround;
	}

	/** Lets the one-second media play to its end. */
	private static void playToTheEnd() {
		// Two seconds of looper time runs past the one-second clip, so completion listeners have
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void backgroundMusicLoopsUntilStopped() {
		MeldeVik.playBackGroundSound();
		MediaPlayer music = player();
		assertTrue(music.isPlaying());
		assertTrue(music.isLooping());
		playToTheEnd();
		// Because it loops, the music is still playing after its end.
		assertTrue(music.isPlaying());

		MeldeVik.stopMusic();
		assertFalse(music.isPlaying());
		MeldeVik.playBackGroundSound();
		assertTrue(player().isPlaying());
		assertTrue(player().isLooping());
	}

	@Test
	public void toggleWelcomeThemeAndPauseResume() {
		MeldeVik.lolliPopMusicControl();
		MediaPlayer music = player();
		assertTrue(music.isPlaying());
		MeldeVik.lolliPopMusicControl();
		assertFalse(music.isPlaying());
		MeldeVik.lolliPopMusicControl();
		assertTrue(player().isPlaying());

		// The welcome sound replaces the music once, then the music starts again.
		MeldeVik.playWelcomeSound(true);
		MediaPlayer welcome = player();
		assertTrue(welcome.isPlaying());
		assertFalse(welcome.isLooping());
		playToTheEnd();
		// With true, the end of the welcome sound swaps in a new, looping music player.
		assertNotSame(welcome, player());
		assertTrue(player().isPlaying());
		assertTrue(player().isLooping());

		MeldeVik.playWelcomeSound(false);
		welcome = player();
		playToTheEnd();
		// With false, the finished welcome player stays in the field and nothing follows it.
		assertSame(welcome, player());
		assertFalse(welcome.isPlaying());

		MeldeVik.playThemeMessage("wlecom_sound.mp3", false);
		MediaPlayer theme = player();
		assertNotSame(welcome, theme);
		// The theme call releases the previous player before putting its own player in the field.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(welcome).getState());
		assertTrue(theme.isPlaying());
		assertFalse(theme.isLooping());

		controller.pause();
		ShadowNativeHandler.await("setBGMusicStatus(false)");
		// Cleared so that the awaits after resume match only calls made by the resume.
		ShadowNativeHandler.calls.clear();
		controller.resume();
		ShadowNativeHandler.await("videoCloseCallback()");
		ShadowNativeHandler.await("setBGMusicStatus(true)");
	}
}
