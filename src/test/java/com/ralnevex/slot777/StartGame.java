/*
 * Launches the activity that the package's launcher entry resolves to, so the test follows the
 * manifest rather than a fixed class. It then prints three on-screen values and saves the laid-out
 * decor view as a PNG.
 */
package com.ralnevex.slot777;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game under Robolectric as the launcher does: the activity comes from the manifest's
 * MAIN/LAUNCHER entry. It prints the first screen's numbers and draws that screen into
 * target/game.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0).activityInfo.name;
		// setup takes the activity through create, start and resume until it is visible, so its
		// views have sizes before they are drawn.
		Activity game = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch).setup().get();
		System.out.println("Started " + name + ": credits " + text(game, R.id.creditsBox) + ", total bet "
				+ text(game, R.id.betAmount) + ", lines " + text(game, R.id.payLines));
		View screen = game.getWindow().getDecorView();
		// The bitmap takes the decor view's measured size, and ARGB_8888 keeps full colour and
		// alpha for the PNG.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory, and the stream fails to open if the
		// target folder does not exist.
		try (FileOutputStream out = new FileOutputStream("target/game.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The screen is in target/game.png");
	}

	private static CharSequence text(Activity game, int id) {
		return ((android.widget.TextView) game.findViewById(id)).getText();
	}
}
