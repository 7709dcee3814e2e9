/*
 * Calls HoverButton's mouse handlers directly and checks what it paints and whether a press zooms
 * the panel, then checks that a click closes a PreviewFrame.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Event;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

class HoverButtonTest {
	/**
	 * Paints the button into a 40 by 30 image and counts pure cyan pixels, which the test expects
	 * only while the label shows.
	 */
	static int cyan(HoverButton button) {
		BufferedImage out = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		button.paint(out.getGraphics());
		return Page.count(out, 0x00FFFF);
	}

	@Test
	void labelShowsWhileHovered() throws Exception {
		HoverButton button = new Page().applet.brightnessUp;
		button.mouseEnter(null, 5, 5);
		assertTrue(cyan(button) > 0);
		button.mouseExit(null, 5, 5);
		assertEquals(0, cyan(button));
	}

	@Test
	void onlyAPressReleasedInsideFiresTheAction() throws Exception {
		Page page = new Page();
		HoverButton zoomUp = page.applet.zoomUp;
		Event up = new Event(zoomUp, Event.MOUSE_UP, null);
		zoomUp.mouseDown(up, 5, 5);
		// Released at x 100, outside the button, so the width must stay at 200.
		zoomUp.mouseUp(up, 100, 5);
		assertEquals(200, page.applet.photoPanel.imageWidth);
		zoomUp.mouseDown(up, 5, 5);
		zoomUp.mouseUp(up, 5, 5);
		assertEquals(220, page.applet.photoPanel.imageWidth);
	}

	@Test
	void previewClosesOnAClick() throws Exception {
		Page page = new Page();
		PreviewFrame preview = new PreviewFrame("Sample", page.applet.background,
				new ImageCanvas(page.applet.photoPanel.image, 200, 160));
		preview.mouseDown(null, 10, 10);
		// The click must dispose the window, so it is no longer displayable.
		assertFalse(preview.isDisplayable());
	}
}
