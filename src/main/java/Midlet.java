/*
 * The MIDlet lifecycle hooks drive one GameThread. startApp starts it on the first call and
 * resumes it after that, and pauseApp pauses it. destroyApp stops it, polls every 200 ms until it
 * is no longer running, and then reports destruction.
 */
import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet {
	private static GameThread game;
	private static Thread gameThread;

	// Application Functions ////////////////////////////////////////////////

	public Midlet() {
		super();
		game = new GameThread(this);
	}

	protected void startApp() {
		if (gameThread == null) {
			game = new GameThread(this);
			gameThread = new Thread(game);
			gameThread.start();
		}
		else GameThread.resume();
	}

	protected final void pauseApp() {
		if (gameThread != null) GameThread.pause();
	}

	protected final void destroyApp(boolean unconditional) {
  	if (gameThread != null) {
  	  try
  	  {
  	    GameThread.stop();
  	    while (GameThread.isRunning()) Thread.sleep(200);
  	    gameThread = null;
  	    game = null;
  	  } catch (Exception ex){}
  	}
  	notifyDestroyed();
	}
	
	//////////////////////////////////////////////////////////////////////////
}
