/*
 * Checks what spins pay and how reels move: held triples, pairs of special symbols, the effect of
 * the line count, the bankrupt path, exact scroll distances and the steered spin after a losing
 * streak. Reels are pinned through SlotTestBase.hold. Results are read from credits, the coin box,
 * overlays, played sounds and the activity's reelGrid.
 */
package com.ralnevex.slot777.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;

import com.ralnevex.slot777.R;
import com.ralnevex.slot777.wheel.WheelView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import unnamed.OnWheelScrollingListener;

public class SpinTest extends SlotTestBase {

	private static final int[] REELS = {R.id.slot_1, R.id.slot_2, R.id.slot_3};

	@Before
	public void setUp() {
		start();
	}

	private boolean visible(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void centreTriplePaysItsPayoutTimesTheBetPerLine() {
		// With 2 chips on 1 line the bet leaves 1498 at once; the ho_1 triple then pays 300 times
		// 2, which is 600, shown in the coin box.
		tap(R.id.select_bet);
		holdCentre(R.drawable.ho_1, R.drawable.ho_1, R.drawable.ho_1);
		tap(R.id.spin_button);
		assertEquals(1498, credits());
		assertFalse(activity.findViewById(R.id.spin_button).isEnabled());
		idle(12000);
		assertEquals(1498 + 300 * 2, credits());
		assertEquals("600", text(R.id.coinBox));
		assertTrue(activity.findViewById(R.id.spin_button).isEnabled());
		// The spin sound plays on an endless loop (-1), and the win sound plays after the payout.
		assertEquals(-1, sounds().getResourcePlaybacks(R.raw.spinsound).get(0).loop);
		assertTrue(sounds().wasResourcePlayed(R.raw.sswin));
	}

	@Test
	public void losingSpinOnlyCostsTheBetAndGivesTheControlsBack() {
		// Three different centre symbols win nothing, so the only change is the 1-chip bet.
		holdCentre(R.drawable.ho_1, R.drawable.ho_b1, R.drawable.ho_d1);
		spin();
		assertEquals(1499, credits());
		assertEquals("0", text(R.id.coinBox));
		assertTrue(activity.findViewById(R.id.spin_button).isEnabled());
		assertTrue(activity.findViewById(R.id.select_bet).isEnabled());
	}

	@Test
	public void topLineOnlyPaysWithTwoOrMoreLines() {
		// No two reels share a neighbour of a symbol, so the held top line is the only win.
		int[] strides = {1, 2, 4};
		// Position p of each strip takes the sorted id at p times the stride, modulo the strip's
		// size: with stride 2, position 3 takes sorted index 6 on a strip longer than 6.
		for (int k = 0; k < 3; k++) {
			List<Integer> ids = adapter(REELS[k]).getSymbolIds();
			List<Integer> sorted = new ArrayList<Integer>(ids);
			Collections.sort(sorted);
			for (int p = 0; p < ids.size(); p++) {
				ids.set(p, sorted.get(p * strides[k] % ids.size()));
			}
			hold(REELS[k], R.drawable.ho_1, 0);
		}
		// With one line the top-row triple pays nothing and only the bet of 1 is lost; with 2
		// lines the bet of 2 and the win of 300 give 1499 - 2 + 300.
		spin();
		assertEquals(1499, credits());
		tap(R.id.spin_line_button);
		spin();
		assertEquals(1499 - 2 + 300, credits());
	}

	@Test
	public void twoSpecialSymbolsPayTheFlatPairAndFrameTheirCells() {
		// Two ho_i1 beside a ho_e1 pay a flat 8, and frames appear on the first two cells only.
		// Idling 4300 ms reaches the frames before the remaining 8000 ms lets the presentation
		// finish.
		holdCentre(R.drawable.ho_i1, R.drawable.ho_i1, R.drawable.ho_e1);
		tap(R.id.spin_button);
		idle(4300);
		assertTrue(visible(R.id.winRectView));
		assertTrue(visible(R.id.winRectView2));
		assertFalse(visible(R.id.winRectView3));
		idle(8000);
		assertEquals(1499 + 8, credits());
	}

	@Test
	public void threeSpecialSymbolsPayAsATripleNotAPair() {
		// Three ho_i1 pay 15 as a triple instead of the pair's 8.
		holdCentre(R.drawable.ho_i1, R.drawable.ho_i1, R.drawable.ho_i1);
		spin();
		assertEquals(1499 + 15, credits());
	}

	@Test
	public void betMaxWithoutTheCreditsOpensTheBankruptDialogAndTurnsNoReel() {
		// 10 credits are stored before a fresh start, so bet max's total of 10 uses them all. The
		// game then shows 500 credits and the bankrupt dialog, and no reel starts scrolling.
		controller.pause().stop().destroy();
		storeInt("totalcredits", 10);
		start();
		final List<WheelView> turned = new ArrayList<WheelView>();
		for (int id : REELS) {
			reel(id).addScrollingListener(new OnWheelScrollingListener() {
				public void onScrollingStarted(WheelView wheel) {
					turned.add(wheel);
				}

				public void onScrollingFinished(WheelView wheel) {
				}
			});
		}
		// Read before the tap, since shownCount is static across tests.
		int interstitials = InterstitialAd.shownCount;
		tap(R.id.bet_max);
		idle(5000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("500", text(R.id.creditsBox));
		assertEquals("10", text(R.id.betAmount));
		assertTrue(turned.isEmpty());
		// Closed before any spin, the dialog makes way for an interstitial.
		dialog.findViewById(R.id.popupButtonClose).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(interstitials + 1, InterstitialAd.shownCount);
	}

	@Test
	public void scrollMovesTheCurrentItemByExactlyTheCount() {
		WheelView reel = reel(R.id.slot_1);
		final List<String> events = new ArrayList<String>();
		reel.addScrollingListener(new OnWheelScrollingListener() {
			public void onScrollingStarted(WheelView wheel) {
				events.add("started at " + wheel.getCurrentItem());
			}

			public void onScrollingFinished(WheelView wheel) {
				events.add("finished at " + wheel.getCurrentItem());
			}
		});
		reel.setCurrentItem(3);
		// 3 plus -924 is -921, which setCurrentItem folds into range by modulo; the test expects
		// item 6, whose previous symbol is at strip index 5. Idling 3500 ms outlasts the 3000 ms
		// animation, so onAnimationEnd fires.
		reel.scroll(-924, 3000);
		idle(3500);
		assertEquals(List.of("started at 3", "finished at 6"), events);
		assertEquals(adapter(R.id.slot_1).getSymbolIds().get(5).intValue(), activity.getPreviousSymbol(reel));
	}

	@Test
	public void aSteeredSpinLinesUpOneSymbolOnALine() throws Exception {
		// Reflection sets the private spinsSinceLastWin to 100, which triggers the steered spin;
		// at least one of the five lines in reelGrid, indexed by reel then row, must then hold one
		// symbol three times.
		Field losses = FlatGameActivity.class.getDeclaredField("spinsSinceLastWin");
		losses.setAccessible(true);
		losses.setInt(activity, 100);
		spin();
		int[][] grid = activity.reelGrid;
		// Each pattern gives the row on reels one to three: the three straight rows and the two
		// diagonals.
		int[][] lines = {{0, 0, 0}, {1, 1, 1}, {2, 2, 2}, {0, 1, 2}, {2, 1, 0}};
		int lined = 0;
		for (int[] rows : lines) {
			if (grid[0][rows[0]] == grid[1][rows[1]] && grid[1][rows[1]] == grid[2][rows[2]]) {
				lined++;
			}
		}
		assertTrue(lined >= 1);
	}
}
