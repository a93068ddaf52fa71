/*
 * Checks SpriteCache: reference counting of shared slot images, the JPEG fallback when loading,
 * and drawFrame cutting frames at the edges of a 240 × 320 target and at an optional static clip
 * rectangle. One slot is built in setup with a single 16 × 8 frame whose left 8 columns are red
 * and right 8 blue. After each test the clip is reset, because it is static state that would
 * otherwise carry into the next test.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class SpriteCacheTest {
	private static final int RED = 0xFF0000, BLUE = 0x0000FF, WHITE = 0xFFFFFF;
	private static Slot slot;

	@BeforeClass
	public static void device() {
		org.microemu.app.Headless.main(new String[0]);
		// a frame that is red on its left half and blue on its right
		slot = new Slot(null, new Rect[] {new Rect(8, 0, 16, 8)}, "test", "test");
		slot.image = SpriteCache.loadImage("sprites.png");
	}

	@After
	public void noClip() {
		// Clears any clip a test set, so the tests do not depend on their order.
		SpriteCache.resetClip();
	}

	// a screen larger than the 240 x 320 target shows what is cut at its right and bottom
	private static Image screen() {
		Image image = Image.createImage(260, 340);
		Graphics g = image.getGraphics();
		g.setColor(WHITE);
		g.fillRect(0, 0, 260, 340);
		return image;
	}

	private static int pixel(Image image, int x, int y) {
		int[] px = new int[1];
		image.getRGB(px, 0, 1, x, y, 1, 1);
		return px[0] & 0xFFFFFF;
	}

	private static void assertRect(int x, int y, int w, int h, Rect rect) {
		assertArrayEquals(new int[] {x, y, w, h}, new int[] {rect.x, rect.y, rect.width, rect.height});
	}

	@Test(timeout = 10000)
	public void referencesLoadOnceAndDropWithTheLast() {
		// find only looks a slot up, so before findOrLoad there is none.
		assertNull(SpriteCache.find("pic.dat", "pic.png"));
		Slot pic = SpriteCache.findOrLoad("pic.dat", "pic.png");
		assertNotNull(pic);
		// findOrLoad creates the slot without loading its image; only acquire loads it.
		assertNull(pic.image);
		SpriteCache.acquire(pic);
		Image image = pic.image;
		assertNotNull(image);
		SpriteCache.acquire(pic);
		assertSame(image, pic.image);
		SpriteCache.release(pic);
		assertSame(image, pic.image);
		// Only the release that matches the last acquire drops the image.
		SpriteCache.release(pic);
		assertNull(pic.image);
	}

	@Test(timeout = 10000)
	public void loadImageFallsBackToJpeg() {
		// there is only pic.jpg
		Image image = SpriteCache.loadImage("pic.png");
		assertEquals(4, image.getWidth());
		assertEquals(4, image.getHeight());
	}

	@Test
	public void drawFrameCutsAtScreenEdges() {
		Image image = screen();
		Graphics g = image.getGraphics();
		// At -4,-4 the frame covers -4..11 × -4..3, so (0,0) is frame column 4 and red, (11,3) is
		// column 15 and blue, and x 12 and y 4 are just past the frame.
		SpriteCache.drawFrame(g, slot, 0, false, -4, -4);
		assertEquals(RED, pixel(image, 0, 0));
		assertEquals(BLUE, pixel(image, 11, 3));
		assertEquals(WHITE, pixel(image, 12, 0));
		assertEquals(WHITE, pixel(image, 0, 4));
		SpriteCache.drawFrame(g, slot, 0, false, 232, 316);
		// At 232,316 only frame columns 0..7 and rows 0..3 fall inside 240 × 320, so (239,319) is
		// column 7, the last red one.
		assertEquals(RED, pixel(image, 239, 319));
		assertEquals(WHITE, pixel(image, 240, 319));
		assertEquals(WHITE, pixel(image, 239, 320));
		// wholly off the screen
		SpriteCache.drawFrame(g, slot, 0, false, 240, 100);
		SpriteCache.drawFrame(g, slot, 0, false, 100, 320);
		assertEquals(WHITE, pixel(image, 245, 105));
		assertEquals(WHITE, pixel(image, 105, 325));
	}

	@Test
	public void drawFrameKeepsInsideClipRect() {
		assertNull(SpriteCache.getClip());
		SpriteCache.setClipRect(100, 100, 8, 8);
		// swapping hands back the clip that was there
		assertRect(100, 100, 8, 8, SpriteCache.swapClip(new Rect(0, 0, 50, 50)));
		assertRect(0, 0, 50, 50, SpriteCache.swapClip(new Rect(100, 100, 8, 8)));
		assertRect(100, 100, 8, 8, SpriteCache.getClip());
		Image image = screen();
		// The frame covers 96..111 × 96..103, and the 8 × 8 clip at 100,100 leaves only 100..107 ×
		// 100..103, which are frame columns 4..11, both red and blue.
		SpriteCache.drawFrame(image.getGraphics(), slot, 0, false, 96, 96);
		assertEquals(RED, pixel(image, 100, 100));
		assertEquals(BLUE, pixel(image, 107, 103));
		assertEquals(WHITE, pixel(image, 99, 100));
		assertEquals(WHITE, pixel(image, 100, 99));
		assertEquals(WHITE, pixel(image, 108, 100));
		assertEquals(WHITE, pixel(image, 100, 104));
		// swapping in no clip hands back the last and draws whole frames
		assertRect(100, 100, 8, 8, SpriteCache.swapClip(null));
		assertNull(SpriteCache.getClip());
		SpriteCache.drawFrame(image.getGraphics(), slot, 0, false, 96, 96);
		assertEquals(RED, pixel(image, 96, 96));
		SpriteCache.setClipRect(100, 100, 8, 8);
		SpriteCache.resetClip();
		assertNull(SpriteCache.getClip());
	}

	@Test
	public void drawFrameByRegionUntransformed() {
		Image image = screen();
		// With the flag set, the frame still lands at full size and unturned: 20..35 × 20..27, red
		// on the left and blue on the right.
		SpriteCache.drawFrame(image.getGraphics(), slot, 0, true, 20, 20);
		assertEquals(RED, pixel(image, 20, 20));
		assertEquals(BLUE, pixel(image, 35, 27));
		assertEquals(WHITE, pixel(image, 36, 20));
		assertEquals(WHITE, pixel(image, 20, 28));
	}
}
