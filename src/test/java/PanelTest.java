/*
 * Calls the photo panel's mouse handlers directly and paints it through Page.paint, which records
 * how far each paint panned. Covers dragging, pointer-driven scrolling with its clamps, the scroll
 * switch, and where the caption and the notice appear.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

/** The photo panel of the README's page (380 by 300): panning, caption and notice. */
class PanelTest {
	@Test
	void dragMovesThePictureByThePointersChange() throws Exception {
		EffectCanvas p = new Page().applet.photoPanel;
		int x = p.offsetX, y = p.offsetY;
		p.mouseMove(null, 100, 100);
		// The drag is measured from the last move: a pointer change of +10, -5 moves the offsets
		// by the same amounts.
		p.mouseDrag(null, 110, 95);
		assertEquals(x + 10, p.offsetX);
		assertEquals(y - 5, p.offsetY);
	}

	@Test
	void scrollPansAPixelARepaintWithinTheClamps() throws Exception {
		Page page = new Page();
		EffectCanvas p = page.applet.photoPanel;
		// Doubles 200 by 160 to 400 by 320, larger than the panel, which recentres it at -10, -10
		// and leaves room to pan.
		p.zoom(1);
		p.mouseMove(null, 10, 10);
		// With the pointer near the top left, each paint pans a pixel right and down.
		page.paint();
		assertEquals(1, page.movedX);
		assertEquals(1, page.movedY);
		for (int i = 0; i < 20; i++) page.paint();
		// From -9, another 20 paints would reach 11, but the offsets stop at 0.
		assertEquals(0, p.offsetX);
		assertEquals(0, p.offsetY);
		p.mouseMove(null, 370, 290);
		page.paint();
		assertEquals(-1, page.movedX);
		for (int i = 0; i < 30; i++) page.paint();
		// Moving left from 0, the offsets stop at 380 - 400 = -20 and 300 - 320 = -20.
		assertEquals(p.width - p.imageWidth, p.offsetX);
		assertEquals(p.height - p.imageHeight, p.offsetY);
	}

	@Test
	void scrollOffLeavesThePictureStill() throws Exception {
		Page page = new Page("scroll", "0");
		EffectCanvas p = page.applet.photoPanel;
		int x = p.offsetX, y = p.offsetY;
		p.mouseMove(null, 10, 10);
		page.paint();
		assertEquals(x, p.offsetX);
		assertEquals(y, p.offsetY);
	}

	@Test
	void captionAtItsLocationAndNoticeWhileHoveringUnregistered() throws Exception {
		Page page = new Page("caplocation", "30 50");
		assertFalse(page.applet.registered);
		BufferedImage painted = page.paint();
		int white = Page.count(painted, 0xFFFFFF);
		assertTrue(white > 0);
		// Every white pixel lies in the 50 by 14 box that ends at the caption's y of 50.
		assertEquals(white, Page.count(painted.getSubimage(30, 38, 50, 14), 0xFFFFFF));
		assertEquals(0, Page.count(painted, 0x00FFFF));
		EffectCanvas p = page.applet.photoPanel;
		p.mouseMove(null, 190, 150);
		assertTrue(Page.count(page.paint(), 0x00FFFF) > 0);
		p.mouseDrag(null, 190, 150);
		// A drag hides the notice even when the pointer does not move.
		assertEquals(0, Page.count(page.paint(), 0x00FFFF));
	}
}
