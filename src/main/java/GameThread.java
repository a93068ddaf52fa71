import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

// the game screen and its loop: level, music and repainting until stop()
final class GameThread extends Canvas implements Runnable {
	/**
	 * static so pause, resume and stop reach the one game without an instance; volatile so the
	 * loop thread sees writes from others
	 */
	private static volatile boolean running, paused, stopped;
	private final Midlet midlet;

	GameThread(Midlet midlet) {
		this.midlet = midlet;
		// a new game starts without the flags of the last one
		stopped = false;
		paused = false;
	}

	public void run() {
		running = true;
		try {
			LevelLoader.load("level.dat");
			SoundPlayer.allocate(1);
			SoundPlayer.addTrack("music", 0, -1);
			SoundPlayer.play(0);
			Display.getDisplay(midlet).setCurrent(this);
			while (!stopped) {
				// while paused the loop keeps sleeping but draws nothing
				if (!paused) repaint();
				Thread.sleep(50);
			}
		} catch (Exception e) { e.printStackTrace(); }
		// reached after the loop ends or any Exception, so music and level are released either way
		SoundPlayer.stop();
		LevelLoader.unload();
		// cleared last, so isRunning() going false means the level is already unloaded
		running = false;
	}

	protected void paint(Graphics g) {
		// clear the screen, then draw the level
		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());
		LevelLoader.draw(g);
	}

	static final void pause() {
		paused = true;
		SoundPlayer.stop();
	}

	static final void resume() {
		paused = false;
		SoundPlayer.play(0);
	}

	static final void stop() {
		stopped = true;
	}

	static final boolean isRunning() {
		return running;
	}
}
