package obvatia.util;

import java.io.ByteArrayInputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;

import obvatia.bl.garment.Sound;

/**
 * Plays the sounds of the client (audio files kept as bytes).
 */
public class SoundPlayer {

	/**
	 * Plays the sound in its own thread.
	 */
	public static void playSound(Sound sound) {
		playSound(sound, true);
	}

	/**
	 * @param inBackground true to return at once and play the sound in its own thread
	 */
	public static void playSound(Sound sound, boolean inBackground) {
		if (sound == null || sound.getSoundData() == null) {
			return;
		}
		Runnable play = () -> {
			try (AudioInputStream in = AudioSystem.getAudioInputStream(new ByteArrayInputStream(sound.getSoundData()))) {
				Clip clip = AudioSystem.getClip();
				clip.addLineListener(e -> {
					if (e.getType() == LineEvent.Type.STOP) {
						clip.close();
					}
				});
				clip.open(in);
				clip.start();
			} catch (Exception e) {
				// no sound device: the sound is only logged
				ExceptionHandler.handleWithLogOnly(e, "Cannot play sound " + sound.getID());
			}
		};
		if (inBackground) {
			new Thread(play, "SoundPlayer").start();
		} else {
			play.run();
		}
	}
}
