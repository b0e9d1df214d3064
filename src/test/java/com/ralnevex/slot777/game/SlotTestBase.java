package com.ralnevex.slot777.game;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.ralnevex.slot777.R;
import com.ralnevex.slot777.wheel.WheelView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;

import unnamed.SoundManager;

/** Runs the game as its launcher starts it, on a 720 x 1280 screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class SlotTestBase {

	protected ActivityController<FlatGameActivity> controller;
	protected FlatGameActivity activity;

	protected void start() {
		controller = Robolectric.buildActivity(FlatGameActivity.class).setup();
		activity = controller.get();
		// onCreate loads the sounds on AsyncTask's serial executor: a task queued behind it runs
		// once they are loaded.
		FutureTask<Void> soundsLoaded = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(soundsLoaded);
		try {
			soundsLoaded.get();
		} catch (InterruptedException | ExecutionException e) {
			throw new AssertionError(e);
		}
	}

	/** Closes the game as leaving it does and starts it again on the same preferences. */
	protected void restart() {
		controller.pause().stop().destroy();
		start();
	}

	protected static void storeInt(String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt(key, value).commit();
	}

	protected static void idle(long millis) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected void tap(int id) {
		activity.findViewById(id).performClick();
	}

	/** Taps spin and lets the reels and the whole win presentation run out. */
	protected void spin() {
		tap(R.id.spin_button);
		idle(12000);
	}

	protected String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text on a button frame (or the level star) that holds a customBetAmountText. */
	protected String label(int frameId) {
		return ((TextView) activity.findViewById(frameId).findViewById(R.id.customBetAmountText)).getText().toString();
	}

	protected int credits() {
		return Integer.parseInt(text(R.id.creditsBox));
	}

	/** Robolectric's record of what the game's SoundManager played. */
	protected static ShadowSoundPool sounds() {
		try {
			Field pool = SoundManager.class.getDeclaredField("soundPool");
			pool.setAccessible(true);
			return shadowOf((SoundPool) pool.get(null));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	protected WheelView reel(int id) {
		return activity.findViewById(id);
	}

	protected FlatGameActivity.ReelAdapter adapter(int reelId) {
		return (FlatGameActivity.ReelAdapter) reel(reelId).getViewAdapter();
	}

	/**
	 * Holds symbol in row (0 top, 1 centre, 2 bottom) of the reel: the reel is placed by
	 * setCurrentItem and put back each time a spin moves it, so it stops there too.
	 */
	protected void hold(int reelId, int symbol, int row) {
		final int item = adapter(reelId).getSymbolIds().indexOf(symbol) + 1 - row;
		WheelView reel = reel(reelId);
		reel.setCurrentItem(item);
		reel.addChangingListener((wheel, oldValue, newValue) -> wheel.setCurrentItem(item));
	}

	protected void holdCentre(int left, int middle, int right) {
		hold(R.id.slot_1, left, 1);
		hold(R.id.slot_2, middle, 1);
		hold(R.id.slot_3, right, 1);
	}
}
