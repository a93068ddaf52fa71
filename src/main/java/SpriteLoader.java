import java.util.Hashtable;

final class SpriteLoader {
	private static Hashtable sheets = new Hashtable(4);

	// load a sprite sheet image and keep it
	static final void load(String name) {
		// loads only on the first request; later calls keep the first image
		if (sheets.get(name) == null) sheets.put(name, SpriteCache.loadImage(name + ".png"));
	}

	// drop a sprite sheet image
	static final void unload(String name) {
		sheets.remove(name);
	}
}
