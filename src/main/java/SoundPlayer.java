import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

final class SoundPlayer {
  private static boolean musicEnabled = true;
  private static Player currentPlayer; // Now playing
  private static int currentIndex = 0; // Current song index
  private static int count = 0; // Total number of songs
  private static String[] tracks; // Total list of songs
  private static int[] trackTypes; // Format of each song
  private static int[] trackLoops; // Loop count
  
  /**
   * Must run before addTrack. Adding more than size tracks overflows the arrays.
   */
  static final void allocate(int size) {
  	tracks = new String[size];
    trackTypes = new int[size];
    trackLoops = new int[size];
  }
  
  static final void addTrack(String filename, int soundFormat, int loop) {
    // The .mid extension is appended here, so callers pass bare names.
    tracks[count] = filename+".mid";
    trackTypes[count] = 0;
    trackLoops[count] = loop;
    count++;
  }

  /**
   * Returns null when the file cannot be opened, the format is not listed, or any step throws.
   */
  private static Player createPlayer(String fullpath, int soundFormat, int loop) {
    Player player = null;
    // Load the track
    InputStream is = null;
    if ((is = StreamUtil.open(fullpath)) != null) {
      // Create player
      try {
      	if (soundFormat == 0 ) {
          // synthesized music data in type 0 standard MIDI file format
          player = Manager.createPlayer(is,"audio/midi");
        } else if (soundFormat == 1) {
          // synthesized music data in type 1 standard MIDI file format
          player = Manager.createPlayer(is,"audio/midi");
        } else if (soundFormat == 2) {
          // synthesized music data in SP-MIDI format
          player = Manager.createPlayer(is,"audio/sp-midi");
        } else if (soundFormat == 3) {
          // uncompressed pulse code modulated digital audio in a RIFF WAVE file format
          player = Manager.createPlayer(is,"audio/x-wav");
        } else if (soundFormat == 10) {
          // mp3 data in MPEG, Layer III format
          player = Manager.createPlayer(is,"audio/mp3");
        } else if (soundFormat == 4) {
          // adaptive multi-rate audio data
          player = Manager.createPlayer(is,"audio/amr");
        }
        if (player != null) {
          player.realize();
          // The loop count is set before start, since a started player rejects this call.
          player.setLoopCount(loop);
          player.prefetch();
        }
      }catch (Exception e) { player = null; }       
      // The stream is closed whether or not a player was built.
      try {is.close();}catch (Exception e) {}
    }
    return player;
  }

	static final void play(int index) {
	  // While disabled, the request is dropped and currentIndex keeps its old value.
	  if (!musicEnabled) return;
		try {
			currentIndex = index;
			// Stop current track & clean up
		  if (currentPlayer != null) {
				  // Stop the current player
				  if (currentPlayer.getState() != Player.CLOSED) {
						  currentPlayer.stop();
						  currentPlayer.deallocate();
						  currentPlayer.close();
				  }
				  currentPlayer = null;
		  } 
		  // Create and play current track
		  currentPlayer = createPlayer(tracks[currentIndex],trackTypes[currentIndex],trackLoops[currentIndex]);
      // If createPlayer returned null, start throws, and the outer catch leaves no track playing.
      try{
				  // Start the current player
			  currentPlayer.start();
	      try{Thread.sleep(100);} catch (Exception e) { return; }
	  } catch(MediaException e){}
		} catch(Exception e){}
	}

	static final void stop() {
		// If stop or close throws, currentPlayer stays set.
		if (currentPlayer != null) {
			try {
				// Stop it & tidy up
				currentPlayer.stop();
				currentPlayer.deallocate();
				currentPlayer.close();
				currentPlayer = null;
			}
			catch (Exception e) { e.printStackTrace(); }
		}
	}

	static final void setEnabled(boolean enable) {
			// Turning music off does not stop a track already playing.
			musicEnabled = enable;
	}

	static final boolean isEnabled() {
			return musicEnabled;
	}
}
