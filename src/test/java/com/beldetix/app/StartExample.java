/*
 * Drives a first start through the screens the way a user would. MainActivity, with firstIn set,
 * hands off to GuideActivity. The guide's last page hands back to a new MainActivity, which is
 * waited on until its home content shows, then printed and drawn. Each screen is built from the
 * intent the one before it started, so the steps only work in this order.
 */
package com.beldetix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.beldetix.app.activity.GuideActivity;
import com.beldetix.app.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app in Robolectric against the backend stand-in as a user starts it, prints what
 * the screen shows and writes a picture of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTestBase {

	@Test
	public void start() throws Exception {
		com.util.PreferencesUtils.putBoolean(org.robolectric.RuntimeEnvironment.getApplication(), "firstIn", true);
		// Though named guide, this is the first MainActivity; with firstIn set, it only starts the
		// guide.
		Activity guide = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(guide).getNextStartedActivity();
		System.out.println("first start opens: " + next.getComponent().getShortClassName());
		// the user swipes to the guide's last page and taps it: the main screen opens
		Activity guideScreen = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) guideScreen.findViewById(R.id.viewpager);
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		// ViewPager children are not kept in page order, so every child is tapped; only the last
		// page's tap starts MainActivity.
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
		}
		Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(guideScreen).getNextStartedActivity())
				.setup().get();
		// The text comes with the home data from the server, so the picture is taken only once the
		// loaded content is on screen.
		waitFor(() -> screen(main).contains("课程时长"));
		System.out.println("--- main screen ---\n" + screen(main));
		View root = main.getWindow().getDecorView();
		// setup() has laid out the decor view, so its size is the window's; NATIVE graphics mode
		// makes draw() paint real pixels into the bitmap.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws if target
		// does not exist; PNG ignores the quality of 100.
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: " + png.getAbsolutePath());
	}
}
