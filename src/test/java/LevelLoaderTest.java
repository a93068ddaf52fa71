import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class LevelLoaderTest {
	@BeforeClass
	public static void device() {
		org.microemu.app.Headless.main(new String[0]);
	}

	@Test
	public void loadsGroupsAndPointsAndUnloads() throws Exception {
		LevelLoader.load("level.dat");
		try {
			assertEquals(11, LevelLoader.mapWidth);
			assertEquals(13, LevelLoader.mapHeight);
			Slot slot = SpriteCache.find("sprites.dat", "sprites.png");
			assertEquals(2, slot.entries.length);
			Rect frame = slot.entries[1];
			assertEquals(16, frame.x);
			assertEquals(0, frame.y);
			assertEquals(16, frame.width);
			assertEquals(16, frame.height);
			assertEquals(32, slot.image.getWidth());
			// world coordinates, signed
			assertArrayEquals(new int[][] {{40, 60, 1}, {120, -20, 2}}, LevelLoader.getPoints(0));
			// tile coordinates, unsigned bytes times the scale
			assertArrayEquals(new int[][] {{96, 2080, 3}}, LevelLoader.getPoints(1));
		} finally {
			LevelLoader.unload();
		}
		assertNull(SpriteCache.find("sprites.dat", "sprites.png").image);
	}

	@Test
	public void drawsEntitySpritesAtTheirOrigins() throws Exception {
		Image screen = Image.createImage(240, 320);
		LevelLoader.load("level.dat");
		try {
			LevelLoader.viewX = 10;
			LevelLoader.viewY = 20;
			LevelLoader.draw(screen.getGraphics());
		} finally {
			LevelLoader.unload();
		}
		int[] px = new int[1];
		// origin less the view, frame 0 only
		screen.getRGB(px, 0, 1, 30, 40, 1, 1);
		assertEquals(0xFF0000, px[0] & 0xFFFFFF);
		screen.getRGB(px, 0, 1, 101, 135, 1, 1);
		assertEquals(0xFF0000, px[0] & 0xFFFFFF);
		screen.getRGB(px, 0, 1, 46, 40, 1, 1);
		assertEquals(0xFFFFFF, px[0] & 0xFFFFFF);
	}
}
