/*
 * Drives the MIDlet through start, pause, resume and destroy, and checks that the game thread and
 * the level image come and go with it.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class MidletTest {
	@BeforeClass
	public static void device() {
		org.microemu.app.Headless.main(new String[0]);
	}

	// the level's group image is held while the level is loaded
	private static boolean levelLoaded() {
		Slot slot = SpriteCache.find("sprites.dat", "sprites.png");
		return slot != null && slot.image != null;
	}

	@Test
	public void startPauseResumeExit() throws Exception {
		Midlet midlet = new Midlet();
		midlet.startApp();
		// The game thread starts and loads the level on its own, so this waits up to 100 × 50 ms
		// for both.
		for (int i = 0; i < 100 && !(GameThread.isRunning() && levelLoaded()); i++) Thread.sleep(50);
		assertTrue(GameThread.isRunning());
		assertTrue(levelLoaded());
		midlet.pauseApp();
		midlet.startApp();
		Thread.sleep(200);
		assertTrue(GameThread.isRunning());
		// The asserts right after this call hold only if destroyApp returns after the game thread
		// has finished and unloaded the level.
		midlet.destroyApp(true);
		assertFalse(GameThread.isRunning());
		assertFalse(levelLoaded());
	}
}
