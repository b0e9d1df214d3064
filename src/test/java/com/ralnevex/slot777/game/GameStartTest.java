/*
 * Checks that the launcher intent resolves to FlatGameActivity and that the started game shows
 * every control and its starting values. It also checks that each of the three reels fills its
 * visible rows with the activity's cached symbol bitmaps.
 */
package com.ralnevex.slot777.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;

import com.ralnevex.slot777.R;
import com.ralnevex.slot777.wheel.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GameStartTest extends SlotTestBase {

	@Test
	public void launcherStartsTheGameReadyToPlay() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(FlatGameActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(launch, 0).activityInfo.name);
		start();
		// The sounds load on a background thread; the UI thread keeps its priority.
		assertEquals(Process.THREAD_PRIORITY_DEFAULT, Process.getThreadPriority(Process.myTid()));

		// findViewById returns null for an id missing from the layout, so each assertNotNull
		// proves that control is present.
		for (int id : new int[] {R.id.slot_frame, R.id.coinBox, R.id.betAmount, R.id.payLines, R.id.payTableInfoButton,
				R.id.leaderboardButton, R.id.soundOnButton, R.id.levelInfo, R.id.userLevelProgressBar, R.id.admobView,
				R.id.spin_button, R.id.bet_max, R.id.select_bet, R.id.spin_line_button}) {
			assertNotNull(activity.findViewById(id));
		}
		assertEquals("1500", text(R.id.creditsBox));
		assertEquals("1", label(R.id.levelStar));
		assertEquals("1 Chip", label(R.id.select_bet));
		assertEquals("1 Line", label(R.id.spin_line_button));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.freeCoinsButton).getVisibility());

		// For each reel, the rows from top to bottom must show the previous, current and next
		// symbol; assertSame requires the very Bitmap instance the activity cached, not an equal
		// copy.
		for (int reelId : new int[] {R.id.slot_1, R.id.slot_2, R.id.slot_3}) {
			WheelView reel = reel(reelId);
			int[] shown = {activity.getPreviousSymbol(reel), activity.getCurrentSymbol(reel), activity.getNextSymbol(reel)};
			for (int row = 0; row < 3; row++) {
				assertSame(activity.getCachedBitmap(shown[row]), ((BitmapDrawable) ((ImageView) reel.getItemView(row))
						.getDrawable()).getBitmap());
			}
			// WheelView measures its height as item height times visibleItems, so this holds only
			// when each reel shows three rows.
			assertEquals(reel.getItemView(0).getHeight() * 3, reel.getHeight());
		}
	}
}
