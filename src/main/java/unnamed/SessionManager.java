package unnamed;

import android.content.Context;

/**
 * The one session of the game in this process, bound to the application context.
 */
public class SessionManager {

	private static SessionManager instance;

	private final Context context;

	private SessionManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized SessionManager getInstance(Context context) {
		if (instance == null) {
			instance = new SessionManager(context);
		}
		return instance;
	}
}
