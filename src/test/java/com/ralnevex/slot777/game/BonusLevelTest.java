/*
 * Checks the hourly free-coins bonus, the level-up that follows enough spins, and the pay table
 * dialog, each on a freshly started game. The tests act through taps and timed idling of the main
 * looper from SlotTestBase, then read labels, dialogs and stored preferences.
 */
package com.ralnevex.slot777.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ralnevex.slot777.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import unnamed.PreferenceStore;

public class BonusLevelTest extends SlotTestBase {

	@Before
	public void setUp() {
		start();
	}

	private int bonusVisibility() {
		return activity.findViewById(R.id.freeCoinsButton).getVisibility();
	}

	private static String dialogText(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Closes a popup by its close button and checks that this dismisses it.
	 */
	private static void close(Dialog dialog) {
		dialog.findViewById(R.id.popupButtonClose).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void hourlyBonusPaysOnceAnHour() {
		assertEquals(View.VISIBLE, bonusVisibility());
		tap(R.id.freeCoinsButton);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The game starts with 1500 credits, so the bonus adds 500, and its button hides at once.
		assertEquals(2000, credits());
		assertEquals(View.GONE, bonusVisibility());

		// Neither the restart nor a minute of idling brings the bonus back. Only a dailyBonus time
		// more than an hour old, stored after the next restart, shows it again within a minute.
		restart();
		assertEquals(View.GONE, bonusVisibility());
		idle(61 * 1000);
		assertEquals(View.GONE, bonusVisibility());

		restart();
		PreferenceStore.putLong("dailyBonus", System.currentTimeMillis() - 61 * 60 * 1000);
		idle(61 * 1000);
		assertEquals(View.VISIBLE, bonusVisibility());
	}

	@Test
	public void eightSpinsAtLevelOneRaiseTheLevelAndTheBetCeiling() {
		tap(R.id.levelInfo);
		Dialog info = ShadowDialog.getLatestDialog();
		assertEquals("XP to next Level: 8", dialogText(info, R.id.xpToNextLevel));
		close(info);

		// At level one 8 spins are needed, so after 7 the star still reads 1 and the progress bar
		// stands at 7.
		for (int spin = 1; spin <= 7; spin++) {
			spin();
		}
		assertEquals("1", label(R.id.levelStar));
		assertEquals(7, activity.<android.widget.ProgressBar>findViewById(R.id.userLevelProgressBar).getProgress());
		spin();
		assertEquals("2", label(R.id.levelStar));
		// The level-up resets the in-level count to 0, but the total spin count stays at 8.
		assertEquals(2, PreferenceStore.getInt("progressLevel", 0));
		assertEquals(0, PreferenceStore.getInt("currentLevelValue", -1));
		assertEquals(8, PreferenceStore.getInt("nbOfSpins", 0));
		assertEquals(R.drawable.levelup, shadowOf(ShadowDialog.getLatestDialog().findViewById(R.id.popupFrame)
				.getBackground()).getCreatedFromResId());

		// At level 2 two taps from 1 Chip reach 3 Chips, the new ceiling; at level 1 the second
		// tap wraps back to 1.
		tap(R.id.select_bet);
		tap(R.id.select_bet);
		assertEquals("3 Chips", label(R.id.select_bet));
		tap(R.id.levelInfo);
		info = ShadowDialog.getLatestDialog();
		assertEquals("Current Level: 2", dialogText(info, R.id.levelInfo));
		assertEquals("Maximum Bet: 3", dialogText(info, R.id.maxBetInfo));
		assertEquals("Next Level Maximum Bet: 4", dialogText(info, R.id.nextLevelMaxBetInfo));
		assertEquals("XP to next Level: 13", dialogText(info, R.id.xpToNextLevel));
		close(info);
	}

	@Test
	public void payTableShowsItsImageUntilClosed() {
		tap(R.id.payTableInfoButton);
		Dialog table = ShadowDialog.getLatestDialog();
		assertTrue(table.isShowing());
		assertEquals(R.drawable.pay_table, shadowOf(table.findViewById(R.id.popupBg).getBackground()).getCreatedFromResId());
		close(table);
	}
}
