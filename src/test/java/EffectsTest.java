/*
 * Tests each effect button by measuring the photo panel's output pixels around presses on a fresh
 * Page, so no press carries over from one test to the next. Most tests use steps to take one
 * measure three times (before, after a button, after its opposite) and expect it to move one way
 * and then back. Tint is checked by hue direction plus a grey point, sharpen by an edge and a flat
 * point, and zoom by the panel's size and offsets rather than its pixels.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.util.function.ToDoubleFunction;
import org.junit.jupiter.api.Test;

/** The effect buttons, pressed on the README's page. Points: red block 33,40, edge to green at 66|67, grey 100,120. */
class EffectsTest {
	/**
	 * Brightness measure: the three channels added, from 0 to 765.
	 */
	static int sum(int[] c) { return c[0] + c[1] + c[2]; }
	/**
	 * Largest channel minus smallest, which is 0 for any grey.
	 */
	static int chroma(int[] c) { return Math.max(c[0], Math.max(c[1], c[2])) - Math.min(c[0], Math.min(c[1], c[2])); }
	/**
	 * Hue as a fraction from 0 to 1, from Color.RGBtoHSB.
	 */
	static float hue(int[] c) { return Color.RGBtoHSB(c[0], c[1], c[2], null)[0]; }

	/** The measure before any press, after the first button's and after the second's. */
	static double[] steps(Page page, ToDoubleFunction<Page> measure, HoverButton first, HoverButton second) {
		// The measure runs on the live panel, so each value must be read before the next press
		// rewrites the pixels.
		double before = measure.applyAsDouble(page);
		page.press(first);
		double between = measure.applyAsDouble(page);
		page.press(second);
		return new double[] {before, between, measure.applyAsDouble(page)};
	}

	@Test
	void brightenAndDarken() throws Exception {
		Page page = new Page();
		double[] m = steps(page, p -> sum(p.rgb(100, 120)), page.applet.brightnessUp, page.applet.brightnessDown);
		assertTrue(m[1] > m[0] && m[2] < m[1]);
	}

	/** The red block's red channel against the red channel's mean over the picture. */
	static double fromMean(Page page) {
		EffectCanvas p = page.applet.photoPanel;
		double mean = 0;
		// Bits 16 to 23 of each output pixel are its red channel.
		for (int v : p.scratchPixels) mean += (v >> 16) & 0xFF;
		mean /= p.scratchPixels.length;
		return Math.abs(page.rgb(33, 40)[0] - mean);
	}

	@Test
	void contrastMovesValuesTowardAndAwayFromTheMean() throws Exception {
		Page page = new Page();
		double[] m = steps(page, EffectsTest::fromMean, page.applet.contrastDown, page.applet.contrastUp);
		// Lowering contrast must bring the red block nearer the mean, and raising it must push it
		// back out.
		assertTrue(m[1] < m[0] && m[2] > m[1]);
	}

	@Test
	void saturateStrengthensAndGreysColours() throws Exception {
		Page page = new Page();
		double[] m = steps(page, p -> chroma(p.rgb(33, 40)), page.applet.saturateUp, page.applet.saturateDown);
		assertTrue(m[1] > m[0] && m[2] < m[1]);
	}

	@Test
	void tintRotatesHuesBothWaysAndKeepsGrey() throws Exception {
		Page page = new Page();
		float before = hue(page.rgb(100, 40));
		page.press(page.applet.tintUp);
		float up = hue(page.rgb(100, 40));
		// Two presses down after one up should leave the hue on the other side of where it
		// started.
		page.press(page.applet.tintDown);
		page.press(page.applet.tintDown);
		float down = hue(page.rgb(100, 40));
		// A negative product means the up and down changes had opposite signs.
		assertTrue((up - before) * (down - before) < 0, before + " " + up + " " + down);
		int[] grey = page.rgb(100, 120);
		// Rotating hue must leave a grey point with equal channels.
		assertTrue(grey[0] == grey[1] && grey[1] == grey[2]);
	}

	@Test
	void sharpenKeepsFlatAreasAndSoftensOrStrengthensEdges() throws Exception {
		Page page = new Page();
		// Read before any press, so the flat block can be compared after both sharpen presses.
		int flat = page.pixel(33, 40);
		// The measure is the step in red across the edge between columns 66 and 67, which
		// softening should shrink.
		double[] m = steps(page, p -> p.rgb(66, 40)[0] - p.rgb(67, 40)[0], page.applet.sharpenDown, page.applet.sharpenUp);
		assertTrue(m[1] < m[0] && m[2] > m[1]);
		assertEquals(flat, page.pixel(33, 40));
	}

	@Test
	void zoomStepsByATenthRecentresAndClamps() throws Exception {
		Page page = new Page();
		EffectCanvas p = page.applet.photoPanel;
		// One press scales 200 by 160 up by a tenth to 220 by 176 and recentres the picture in the
		// panel.
		page.press(page.applet.zoomUp);
		assertEquals(220, p.imageWidth);
		assertEquals(176, p.imageHeight);
		assertEquals((p.width - 220) / 2, p.offsetX);
		assertEquals((p.height - 176) / 2, p.offsetY);
		page.press(page.applet.zoomDown);
		// 220 less two tenths of the starting 200 gives 180, not the 178 that two tenths of the
		// current size would give.
		page.press(page.applet.zoomDown);
		assertEquals(180, p.imageWidth);
		assertEquals(144, p.imageHeight);
		page.press(page.applet.brightnessUp);
		// After another effect, the step is a tenth of the current 180, giving 198.
		page.press(page.applet.zoomUp);
		assertEquals(198, p.imageWidth);
		// The factor adds to 1, so 198 times 11 would be 2178; the width stops at 1500 and the
		// height at 1200.
		p.zoom(10);
		assertEquals(1500, p.imageWidth);
		assertEquals(1200, p.imageHeight);
		// A factor of -20 would give a negative size, so the picture stops at 13 by 10.
		p.zoom(-20);
		assertEquals(13, p.imageWidth);
		assertEquals(10, p.imageHeight);
	}
}
