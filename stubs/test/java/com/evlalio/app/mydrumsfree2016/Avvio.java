// The start: does the device's part in launching MainActivity (Robolectric at the 800x480
// landscape screen), lets frames be drawn for three seconds, prints the app's log lines and saves
// the window as target/screen.png. Run it with: mvn -B test -Dtest=Avvio
package com.evlalio.app.mydrumsfree2016;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Avvio {

	@Test
	public void avvia() throws Exception {
		ShadowLog.stream = System.out;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		View finestra = activity.getWindow().getDecorView();
		Bitmap schermo = Bitmap.createBitmap(finestra.getWidth(), finestra.getHeight(), Bitmap.Config.ARGB_8888);
		finestra.draw(new Canvas(schermo));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			schermo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/screen.png");
	}
}
