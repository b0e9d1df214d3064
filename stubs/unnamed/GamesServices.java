/*
 * Stand-in for the games services (sign-in, leaderboards, events), which can't be had here.
 * Sign-in on request succeeds, and the client keeps the scores and event counts it was sent.
 */
package unnamed;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class GamesServices {

	public static final String ACTION_SHOW_LEADERBOARD = "unnamed.GamesServices.SHOW_LEADERBOARD";
	public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";

	public static class ApiClient {

		private boolean connected;
		public final Map<String, Long> scores = new HashMap<String, Long>();
		public final Map<String, Integer> events = new HashMap<String, Integer>();

		public void connect() {
			connected = true;
		}

		public boolean isConnected() {
			return connected;
		}
	}

	public static class Leaderboards {

		public static void submitScore(ApiClient client, String leaderboardId, long score) {
			client.scores.put(leaderboardId, score);
		}

		public static Intent getLeaderboardIntent(ApiClient client, String leaderboardId) {
			return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
		}
	}

	public static class Events {

		public static void increment(ApiClient client, String eventId, int amount) {
			Integer count = client.events.get(eventId);
			client.events.put(eventId, (count == null ? 0 : count) + amount);
		}
	}
}
