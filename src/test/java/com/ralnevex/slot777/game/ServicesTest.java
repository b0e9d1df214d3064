/*
 * Checks the links to the games services, ads and crash reporting. The tests read the records
 * these classes keep in public fields: submitted scores, counted events, shown interstitials,
 * banner calls, crash logs and reports.
 */
package com.ralnevex.slot777.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.crash.FirebaseCrash;
import com.ralnevex.slot777.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import unnamed.GamesServices;

public class ServicesTest extends SlotTestBase {

	@Before
	public void setUp() {
		start();
	}

	@Test
	public void leaderboardButtonSignsInThenOpensTheLeaderboard() {
		// The first tap only signs in. The second, now signed in, starts the leaderboard for a
		// result with request code 1337 and the game's leaderboard id.
		tap(R.id.leaderboardButton);
		assertTrue(activity.isSignedIn());
		assertNull(shadowOf(activity).getNextStartedActivity());
		tap(R.id.leaderboardButton);
		ShadowActivity.IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1337, shown.requestCode);
		assertEquals(activity.getString(R.string.leaderboard_id),
				shown.intent.getStringExtra(GamesServices.EXTRA_LEADERBOARD_ID));
	}

	@Test
	public void aPayingSpinWhileSignedInSubmitsTheNewBalance() {
		tap(R.id.leaderboardButton);
		// A ho_g1 triple on the centre line at 1 chip pays 200, so 1500 - 1 + 200 = 1699, and that
		// balance is the score submitted.
		holdCentre(R.drawable.ho_g1, R.drawable.ho_g1, R.drawable.ho_g1);
		spin();
		assertEquals(1499 + 200, credits());
		assertEquals(Long.valueOf(1699), activity.getApiClient().scores.get(activity.getString(R.string.leaderboard_id)));
	}

	@Test
	public void everyTenthSpinShowsAnInterstitialAndTheTwentiethCountsItsEvent() {
		tap(R.id.leaderboardButton);
		// shownCount is static and can carry counts from earlier tests, so the checks measure from
		// its value before the spins.
		int interstitials = InterstitialAd.shownCount;
		for (int spin = 1; spin <= 9; spin++) {
			spin();
		}
		assertEquals(interstitials, InterstitialAd.shownCount);
		// The tenth spin shows the first interstitial and the twentieth the second; the 20-spin
		// event is counted once, and the 50-spin event is not yet present.
		spin();
		assertEquals(interstitials + 1, InterstitialAd.shownCount);
		for (int spin = 11; spin <= 20; spin++) {
			spin();
		}
		assertEquals(interstitials + 2, InterstitialAd.shownCount);
		assertEquals(Integer.valueOf(1), activity.getApiClient().events.get(activity.getString(R.string.event_20_spin)));
		assertFalse(activity.getApiClient().events.containsKey(activity.getString(R.string.event_50_spin)));
	}

	@Test
	public void bannerFollowsTheActivity() {
		AdView banner = activity.findViewById(R.id.admobView);
		assertTrue(banner.request.testDevices.contains(AdRequest.DEVICE_ID_EMULATOR));
		// The recorded calls start with loadAd and the resume from setup. Each later pause and
		// resume is forwarded, stop adds no call, and destroy comes last.
		controller.pause().resume().pause().stop().destroy();
		assertEquals(List.of("loadAd", "resume", "pause", "resume", "pause", "destroy"), banner.calls);
	}

	@Test
	public void startReportsToTheCrashService() {
		assertTrue(FirebaseCrash.logs.contains("Start Crash2"));
		assertEquals("Android non-fatal error", FirebaseCrash.reports.get(FirebaseCrash.reports.size() - 1).getMessage());
	}
}
