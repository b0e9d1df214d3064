package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The game's activity base: the sign-in to the games services, whose client the leaderboard and
 * event calls take, and the interstitial ad. It hears SoundManager's loads.
 */
public class BaseGameActivity extends Activity implements SoundListener {

	private final GamesServices.ApiClient apiClient = new GamesServices.ApiClient();
	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		interstitial = new InterstitialAd(this);
		interstitial.loadAd(new AdRequest.Builder().build());
	}

	public boolean isSignedIn() {
		return apiClient.isConnected();
	}

	public GamesServices.ApiClient getApiClient() {
		return apiClient;
	}

	public void beginUserInitiatedSignIn() {
		apiClient.connect();
	}

	/**
	 * Shows the loaded interstitial and loads the next one.
	 */
	public void showInterstitial() {
		interstitial.show();
		interstitial.loadAd(new AdRequest.Builder().build());
	}

	@Override
	public void onSoundLoaded() {
		Log.d("slot", "sound loaded");
	}
}
