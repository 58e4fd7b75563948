/*
 * Checks that loginScreen() ends on a LoginDialog, then draws that activity's window decor view
 * through a Canvas into an ARGB_8888 bitmap and writes the bitmap out as a PNG.
 */
package com.renrator.news.p5w;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.renrator.news.p5w.ui.LoginDialog;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app from its launcher against the stand-in, prints the screen it reaches and saves
 * a picture of it as target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity screen = loginScreen();
		assertTrue(screen instanceof LoginDialog);
		System.out.println("Reached screen: " + screen.getClass().getSimpleName());
		View root = screen.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so a zero width or height here would
		// make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws if the target
		// folder does not exist.
		File file = new File("target/start-screen.png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen saved: " + file.getPath());
	}
}
