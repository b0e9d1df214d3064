/*
 * Plays three game sounds through one shared static sound pool. load creates the pool, loads each
 * raw resource and maps resource id to sample id; the play methods load on first use, then look
 * the id up in that map, and stop halts a stream.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.ralnevex.slot777.R;

import java.util.HashMap;

public class SoundManager {

	private static SoundPool soundPool;
	private static HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>(3);
	private static boolean enabled = true;
	static SoundListener callback;

	public static void setEnabled(boolean enabled) {
		SoundManager.enabled = enabled;
	}

	public static void load(Context context) {
	    soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);
	    // The context must implement SoundListener; it is called once per sample as each finishes
	    // loading.
	    callback = (SoundListener) context;
	    
	    soundPoolMap.put(R.raw.payline, soundPool.load(context,R.raw.payline,1));
	    soundPoolMap.put(R.raw.sswin, soundPool.load(context,R.raw.sswin,2));
	    soundPoolMap.put(R.raw.spinsound, soundPool.load(context,R.raw.spinsound,3));
	    soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener(){

			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status) {
				callback.onSoundLoaded();
			}
	    });
	    
	}
	
	public static int playSound(Context context, int id) {
		if (soundPool == null || soundPoolMap == null) {
			load(context);
		}
		if (!enabled) {
			return -1;
		} else {
			int streamVolume = 1;
			// Full volume on both channels, priority 1, no repeat, normal speed; returns the
			// stream id that stop takes, or -1 above when sound is off.
			return soundPool.play(soundPoolMap.get(id), streamVolume, streamVolume, 1, 0, 1f);
		}
	}

	public static int playSoundLoop(Context context, int id, int loop) {
		if (soundPool == null || soundPoolMap == null) {
			load(context);
		}
		if (!enabled) {
			return -1;
		} else {
			int streamVolume = 1;
			return soundPool.play(soundPoolMap.get(id), streamVolume, streamVolume, 1, loop, 1f);
		}
	}
	
	public static void stop(int i) {
		soundPool.stop(i);
	}
}
