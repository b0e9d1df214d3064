/*
 * Checks the bet, line, bet-max and sound controls of a freshly started game. After each tap it
 * reads button labels, on-screen totals and stored preferences. It also checks that these settings
 * and the credits survive a restart.
 */
package com.ralnevex.slot777.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ralnevex.slot777.R;

import org.junit.Before;
import org.junit.Test;

import unnamed.PreferenceStore;
import unnamed.SoundManager;

public class ControlsTest extends SlotTestBase {

	@Before
	public void setUp() {
		start();
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void betPerLineCyclesUpToTheLevelsCeiling() {
		// The total bet is lines times chips, so 2 chips on 2 lines shows 4.
		tap(R.id.spin_line_button);
		tap(R.id.select_bet);
		assertEquals("2 Chips", label(R.id.select_bet));
		assertEquals("4", text(R.id.betAmount));
		assertEquals(2, PreferenceStore.getInt("selectedBetAmount", 0));
		// The level-one ceiling is 2 chips, so the next tap wraps to 1 Chip and the total falls to
		// 1 times 2 lines, which is 2.
		tap(R.id.select_bet);
		assertEquals("1 Chip", label(R.id.select_bet));
		assertEquals("2", text(R.id.betAmount));
	}

	@Test
	public void linesCycleOneToFiveAndDrawTheEnabledLines() {
		tap(R.id.spin_line_button);
		tap(R.id.spin_line_button);
		assertEquals("3 Lines", label(R.id.spin_line_button));
		assertEquals("3", text(R.id.payLines));
		assertEquals("3", text(R.id.betAmount));
		assertEquals(3, PreferenceStore.getInt("payLine", 0));
		assertEquals(View.VISIBLE, visibility(R.id.winlineView1));
		assertEquals(View.VISIBLE, visibility(R.id.winlineView3));
		assertEquals(View.GONE, visibility(R.id.winlineView4));
		// Three more taps pass 4 and 5 Lines and wrap to 1 Line; winlineView2 is then shown and
		// winlineView1 is hidden.
		tap(R.id.spin_line_button);
		tap(R.id.spin_line_button);
		tap(R.id.spin_line_button);
		assertEquals("1 Line", label(R.id.spin_line_button));
		assertEquals(View.VISIBLE, visibility(R.id.winlineView2));
		assertEquals(View.GONE, visibility(R.id.winlineView1));
	}

	@Test
	public void betMaxBetsTheCeilingOnFiveLinesAndSpins() {
		tap(R.id.bet_max);
		assertEquals("2 Chips", label(R.id.select_bet));
		assertEquals("5 Lines", label(R.id.spin_line_button));
		assertEquals("10", text(R.id.betAmount));
		// Bet max sets 2 chips on 5 lines, takes the total of 10 from 1500 at once and starts a
		// spin, which leaves the spin button disabled.
		assertEquals(1490, credits());
		assertFalse(activity.findViewById(R.id.spin_button).isEnabled());
	}

	@Test
	public void soundButtonsSwapAndSilenceTheGame() {
		tap(R.id.soundOnButton);
		assertEquals(View.GONE, visibility(R.id.soundOnButton));
		assertEquals(View.VISIBLE, visibility(R.id.soundOffButton));
		// With 0 stored under sound_prefs, both play calls return -1 and nothing reaches the sound
		// pool.
		assertEquals(0, PreferenceStore.getInt("sound_prefs", -1));
		sounds().clearPlayed();
		assertEquals(-1, SoundManager.playSound(activity, R.raw.sswin));
		assertEquals(-1, SoundManager.playSoundLoop(activity, R.raw.spinsound, -1));
		assertFalse(sounds().wasResourcePlayed(R.raw.sswin));
		assertFalse(sounds().wasResourcePlayed(R.raw.spinsound));

		tap(R.id.soundOffButton);
		assertEquals(View.VISIBLE, visibility(R.id.soundOnButton));
		assertEquals(1, PreferenceStore.getInt("sound_prefs", -1));
		SoundManager.playSound(activity, R.raw.sswin);
		assertTrue(sounds().wasResourcePlayed(R.raw.sswin));
	}

	@Test
	public void aRestartKeepsBetLinesSoundAndCredits() {
		tap(R.id.select_bet);
		tap(R.id.spin_line_button);
		tap(R.id.soundOnButton);
		// A spin at 2 chips on 2 lines moves the credits away from 1500, so the comparison after
		// the restart tests stored credits and not the starting amount.
		spin();
		String credits = text(R.id.creditsBox);
		assertFalse("1500".equals(credits));

		restart();
		assertEquals("2 Chips", label(R.id.select_bet));
		assertEquals("2 Lines", label(R.id.spin_line_button));
		assertEquals("2", text(R.id.payLines));
		assertEquals("4", text(R.id.betAmount));
		assertEquals(View.VISIBLE, visibility(R.id.soundOffButton));
		assertEquals(View.GONE, visibility(R.id.soundOnButton));
		assertEquals(credits, text(R.id.creditsBox));
	}
}
