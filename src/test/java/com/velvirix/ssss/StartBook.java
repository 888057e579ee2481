/*
 * A single JUnit test used as a launcher. It builds ActBook under Robolectric with the book path
 * and title read from -D system properties, draws the window's decor view into a bitmap and writes
 * it as a PNG under target, then prints where.
 */
package com.velvirix.ssss;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's start: it does the Android host's part under Robolectric, starting ActBook with the
 * book from -Dpath and its title from -Dname, then writes what the screen shows to
 * target/screen.png. Run: mvn test -Dtest=StartBook -Dpath=/full/path/book.txt -Dname=Title
 */
@RunWith(RobolectricTestRunner.class)
public class StartBook {
	@Test
	public void start() throws IOException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActBook.class)
				.putExtra("path", System.getProperty("path")).putExtra("name", System.getProperty("name"));
		ActBook activity = Robolectric.buildActivity(ActBook.class, intent).setup().get();
		View screen = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// setup() has already measured and laid out the window, so this draws the finished screen
		// at once.
		screen.draw(new Canvas(shot));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value 100 has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The screen is in " + png.getAbsolutePath());
	}
}
