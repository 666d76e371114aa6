/*
 * Tests drive ImageRenderer's asynchronous rendering of bitmaps, resources and URLs into
 * ImageViews, then read back the bitmap that was shown. Each test sets bounds, starts a render
 * with completion callbacks, and polls with waitFor, which sleeps and idles the main looper so
 * work posted from background threads runs. In the expected sizes, the image is scaled to fit the
 * height bound and keeps its aspect ratio. An image that already fits stays the identical object,
 * width priority fits the width instead, and a failed URL leaves the placeholder and runs only the
 * fail callback.
 */
package cog.android.ui.image;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageRendererTest {
	private static final int PLACEHOLDER = android.R.drawable.star_big_on;
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final ImageRenderer renderer = new ImageRenderer(activity);
	private final ImageView target = new ImageView(activity);

	/** Idles the main looper until the renderer's threads have finished. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls at most 100 times at 50 ms, about five seconds, before the final assertion fails.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			// Idling after each sleep runs callbacks that the renderer's threads posted to the
			// main looper, which would otherwise never run in the test thread.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private Bitmap shown() {
		// Throws ClassCastException if the view holds anything other than a BitmapDrawable, or
		// NullPointerException if it holds nothing.
		return ((BitmapDrawable) target.getDrawable()).getBitmap();
	}

	@Test
	public void bitmapsAndResourcesAreScaledToTheBoundsByPriority() throws Exception {
		AtomicBoolean finished = new AtomicBoolean();
		renderer.setBounds(50, 50);
		// 200x100 into 50x50: the height is fitted to 50, so the width becomes 100 and exceeds the
		// width bound.
		renderer.renderFromBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), target, () -> finished.set(true));
		waitFor(finished::get);
		assertEquals(100, shown().getWidth());
		assertEquals(50, shown().getHeight());

		Bitmap resource = BitmapFactory.decodeResource(activity.getResources(), PLACEHOLDER);
		finished.set(false);
		// The height bound of 1000 is far too large to matter, so with width priority the result
		// must be exactly half the resource's width.
		renderer.setBounds(resource.getWidth() / 2, 1000);
		renderer.useBoundPriority(ImageRenderer.PRIORITY_WIDTH);
		renderer.renderFromResource(PLACEHOLDER, target, () -> finished.set(true));
		waitFor(finished::get);
		assertEquals(resource.getWidth() / 2, shown().getWidth());
	}

	@Test
	public void twoRendersOnOneRendererEachFillTheirOwnView() throws Exception {
		AtomicInteger finished = new AtomicInteger();
		ImageView other = new ImageView(activity);
		Bitmap first = Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888);
		Bitmap second = Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888);
		renderer.setBounds(100, 100);
		renderer.renderFromBitmap(first, target, finished::incrementAndGet);
		renderer.renderFromBitmap(second, other, finished::incrementAndGet);
		// Both renders share one renderer; the count of 2 shows each callback ran once.
		waitFor(() -> finished.get() == 2);
		// A 30x10 bitmap fits inside 100x100, so the same Bitmap object is expected back unscaled.
		assertSame(first, shown());
		assertSame(second, ((BitmapDrawable) other.getDrawable()).getBitmap());
	}

	/** Serves a small PNG, made here, at /picture.png on 127.0.0.1. */
	private static HttpServer server() throws Exception {
		// An 80x40 RGB image encoded as PNG in memory, so no file or network beyond loopback is
		// needed.
		BufferedImage image = new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		// Port 0 lets the system choose a free port, which the tests read back from getAddress().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/picture.png", exchange -> {
			// The declared length matches the PNG byte count exactly, so the client reads the
			// whole image.
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		server.start();
		return server;
	}

	@Test
	public void urlsLoadFromALocalServer() throws Exception {
		HttpServer server = server();
		try {
			AtomicBoolean finished = new AtomicBoolean();
			renderer.setBounds(20, 20);
			renderer.renderFromUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/picture.png", target,
					PLACEHOLDER, () -> finished.set(true), null);
			waitFor(finished::get);
			// 80x40 into 20x20 follows the same rule as the first test: the height is fitted to
			// 20, giving a width of 40.
			assertEquals(40, shown().getWidth());
			assertEquals(20, shown().getHeight());
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void aFailedUrlShowsThePlaceholderAndRunsOnFail() throws Exception {
		HttpServer server = server();
		try {
			AtomicBoolean finished = new AtomicBoolean();
			AtomicBoolean failed = new AtomicBoolean();
			renderer.setBounds(1000, 1000);
			// No context is registered for /missing.png, so the server answers 404.
			renderer.renderFromUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/missing.png", target,
					PLACEHOLDER, () -> finished.set(true), () -> failed.set(true));
			// Waits for both the fail callback and a drawable on the view.
			waitFor(() -> failed.get() && target.getDrawable() != null);
			assertFalse(finished.get());
			Bitmap placeholder = BitmapFactory.decodeResource(activity.getResources(), PLACEHOLDER);
			// The placeholder is expected at the decoded resource's width despite the 1000x1000
			// bounds.
			assertEquals(placeholder.getWidth(), shown().getWidth());
		} finally {
			server.stop(0);
		}
	}
}
