/*
 * Loads the bundled level and a generated one through the static LevelLoader, then checks map
 * size, sprite groups and frames, entity points and drawn pixels. Each test pairs load with unload
 * in a finally block, because the loader and SpriteCache keep their state in static fields that
 * the next test would otherwise inherit.
 */
import static org.junit.Assert.*;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class LevelLoaderTest {
	@BeforeClass
	public static void device() {
		// Starts a MicroEmulator device without a window, so lcdui classes such as Image work
		// under JUnit.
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
			// The sheet is 32 pixels wide and holds two 16-pixel frames side by side, so frame 1
			// starts at x 16.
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
		// The slot outlives the level, but unloading drops its image.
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
		// (46,40) lies one 16-pixel frame to the right of (30,40), so a white pixel there shows
		// that only one frame was drawn.
		screen.getRGB(px, 0, 1, 101, 135, 1, 1);
		assertEquals(0xFF0000, px[0] & 0xFFFFFF);
		screen.getRGB(px, 0, 1, 46, 40, 1, 1);
		assertEquals(0xFFFFFF, px[0] & 0xFFFFFF);
	}

	@Test
	public void readsMoreThan127GroupsAndEntities() throws Exception {
		// written beside this class, where the loader finds resources
		File file = new File(new File(LevelLoaderTest.class.getResource("LevelLoaderTest.class").toURI()).getParentFile(), "many.dat");
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		// The last byte is 128, the group count, which would read as -128 if taken as signed; 128
		// name pairs follow.
		out.write(new byte[] {0, 0, 1, 0, 1, (byte)128});
		for (int i = 0; i < 128; i++) {
			out.writeUTF("sprites.dat");
			out.writeUTF("sprites.png");
		}
		// 128 entities follow, again a count that only fits a byte when read unsigned.
		out.write(new byte[] {0, (byte)128});
		// only the last entity has a sprite, of the last group, and a point
		for (int i = 0; i < 128; i++) {
			// A group byte of -1 leaves an entity without a sprite, and 127, the last of the 128
			// groups, gives the one drawn sprite.
			out.write(new byte[] {1, 0, (byte)(i == 127 ? 127 : -1), 0, 0, 50, 0, 60, 0});
			// The other entities get three zero bytes instead of point data.
			out.write(i == 127 ? new byte[] {7, 0, 0, 7, 0, 8, 0, 9, 0, 0} : new byte[3]);
		}
		out.close();
		Image screen = Image.createImage(240, 320);
		LevelLoader.load("many.dat");
		try {
			assertArrayEquals(new int[][] {{7, 8, 9}}, LevelLoader.getPoints(127));
			LevelLoader.viewX = LevelLoader.viewY = 0;
			LevelLoader.draw(screen.getGraphics());
		} finally {
			LevelLoader.unload();
		}
		int[] px = new int[1];
		// With the view at 0,0, the sprite lands exactly at its origin, 50,60.
		screen.getRGB(px, 0, 1, 50, 60, 1, 1);
		assertEquals(0xFF0000, px[0] & 0xFFFFFF);
	}
}
