/*
 * Starts the applet through Page, with parameter overrides, and checks the first picture, the
 * 'original' preview window, reset, initial settings, the picture-less and missing-picture starts,
 * and parameter parsing. Some tests find the preview through openPreview, which scans all frames,
 * so each test must dispose any preview it opens.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.time.Duration;
import org.junit.jupiter.api.Test;

class PictureRightTest {
	/** The preview window that 'original' left open, or null. */
	static PreviewFrame openPreview() {
		PreviewFrame preview = null;
		for (Frame f : Frame.getFrames())
			if (f instanceof PreviewFrame && f.isDisplayable()) preview = (PreviewFrame) f;
		return preview;
	}

	@Test
	void startShowsThePictureWithItsCaption() throws Exception {
		Page page = new Page();
		EffectCanvas panel = page.applet.photoPanel;
		assertNotNull(panel.image);
		assertEquals(200, panel.imageWidth);
		assertEquals(160, panel.imageHeight);
		assertArrayEquals(Page.filePixels("sample.gif"), panel.pixels);
		assertEquals("Sample", panel.text);
	}

	@Test
	void originalShowsTheFilesPictureAtItsOwnSize() throws Exception {
		Page page = new Page();
		page.press(page.applet.brightnessUp);
		page.press(page.applet.zoomUp);
		assertTrue(page.press(page.applet.showOriginal));
		PreviewFrame preview = openPreview();
		assertNotNull(preview);
		try {
			Insets insets = preview.getInsets();
			// The window's content is 260 by 220, which leaves 60 pixels of each dimension around
			// the 200 by 160 picture.
			assertEquals(260 + insets.left + insets.right, preview.getWidth());
			assertEquals(220 + insets.top + insets.bottom, preview.getHeight());
			assertEquals(200, preview.canvas.width);
			assertEquals(160, preview.canvas.height);
			// The file's pixels, despite the brightness and zoom pressed before.
			assertArrayEquals(Page.filePixels("sample.gif"), preview.canvas.pixels);
		} finally {
			// Disposed even on failure, so a later openPreview does not find this window.
			preview.dispose();
		}
	}

	@Test
	void resetReloadsThePictureAndAppliesTheInitialSettingsOnce() throws Exception {
		Page page = new Page("initbright", "10");
		// Cloned so that the later presses cannot change the snapshot.
		int[] started = page.applet.photoPanel.scratchPixels.clone();
		page.press(page.applet.tintUp);
		page.press(page.applet.brightnessUp);
		page.press(page.applet.zoomUp);
		page.press(page.applet.reset);
		assertEquals(200, page.applet.photoPanel.imageWidth);
		assertEquals(160, page.applet.photoPanel.imageHeight);
		// The start already held initbright 10, so equal pixels mean reset applies the initial
		// settings exactly once.
		assertArrayEquals(started, page.applet.photoPanel.scratchPixels);
	}

	@Test
	void initialSettingsAreAppliedAfterInit() throws Exception {
		Page page = new Page("initbright", "10", "initcontrast", "1.5", "initsaturate", "50",
				"initsharpen", "1", "inittint", "30", "initzoom", "1.5");
		// Applies by hand what the test expects each setting to do: initsharpen 1 as blur(12, 4)
		// and initzoom 1.5 as zoom(0.5F), giving 200 times 1.5 = 300.
		EffectCanvas expected = new Page().applet.photoPanel;
		expected.adjustBrightness(10);
		expected.adjustContrast(1.5F);
		expected.saturate(50);
		expected.blur(12, 4);
		expected.rotateHue(30);
		expected.zoom(0.5F);
		assertEquals(300, page.applet.photoPanel.imageWidth);
		assertArrayEquals(expected.scratchPixels, page.applet.photoPanel.scratchPixels);
	}

	@Test
	void picNoneShowsOnlyBackgroundAndFrame() throws Exception {
		Page page = new Page("pic", "none", "initbright", "10");
		assertNull(page.applet.photoPanel.image);
		// Presses still return true with no picture, but no preview opens.
		assertTrue(page.press(page.applet.brightnessUp));
		assertTrue(page.press(page.applet.showOriginal));
		assertNull(openPreview());
		BufferedImage painted = page.paint();
		// Every painted pixel must be one of these two colours.
		assertEquals(painted.getWidth() * painted.getHeight(),
				Page.count(painted, 0x000000) + Page.count(painted, 0x323232));
	}

	@Test
	void aMissingPictureStillStartsTheApplet() {
		// Stopped after 30 seconds, so a hang while loading fails instead of blocking the run.
		Page page = assertTimeoutPreemptively(Duration.ofSeconds(30), () -> new Page("pic", "missing.gif"));
		assertEquals(-1, page.applet.photoPanel.imageWidth);
		assertEquals(2, page.applet.getComponentCount());
	}

	@Test
	void parametersIgnoreCommentsAndSplitOnBars() throws Exception {
		PictureRight applet = new PictureRight();
		// Text from '#' on is dropped.
		assertArrayEquals(new int[] {255, 128, 0}, applet.parseInts("255 128 0 # note"));
		// Split on '|', and the space before the '#' stays with "World ".
		assertArrayEquals(new String[] {"Hello", "World "}, applet.parseStrings("Hello|World # note"));
	}
}
