/*
 * Loads a level from a binary stream under a reference count. load reads the header, the resource
 * group name pairs and the sprite sheet names, and acquires those resources through SpriteLoader
 * and SpriteCache. It then reads one record per entity. unload returns the resources when the
 * count drops back to zero. getPoints decodes an entity's point bytes, and draw renders the active
 * entities relative to the view.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelLoader {
	private static Animation[] entities;
	private static boolean[] entityActive;
  private static byte layoutType; // layout type
  private static Animation playerEntity;
  static short mapWidth,mapHeight; // map tuples, tiles etc
  private static int tileW,tileH; // tile pixel width/height
  static int viewX,viewY;
  private static int selected;
  private static int frame;
  private static boolean loaded; // true when level file loaded
	private static String[] groupNames;
	private static String[] sheetNames;
	private static Slot[] sheets;
  private static Image backgroundImage,tileImage,fontImage,iconImage;
  private static byte refCount = 0;
  private static boolean ready = true;
  
  static {
  	unload();
    sheets = null;
  }
  	static final public void unload() {
    	if (refCount == 0) return;
    	--refCount;
    	// Only the unload that matches the first load clears the level; earlier calls just lower
    	// the count.
    	if (refCount != 0) return;
      loaded = false;
      entities = null;
      layoutType = -1;
      mapHeight = -1;
      mapWidth = -1;
      frame = -1;
      selected = -1;
      viewY = -1;
      viewX = -1;
      iconImage = null;
      fontImage = null;
      tileImage = null;
      backgroundImage = null;
      playerEntity = null;
		  for (int i=0; i < sheetNames.length; i++) {
		 		SpriteLoader.unload(sheetNames[i]);
		  }
		  // Names are stored as pairs, so g walks half the array: g = 1 releases entries 2 and 3.
		  for (int g=0; g < groupNames.length >> 1; g++) {
		  	SpriteCache.release(groupNames[g << 1], groupNames[(g << 1) + 1]);
		  }
		  sheets = null;
		  sheetNames = null;
		  groupNames = null;
    }
    
    static final public void load(String level) throws IOException {
    	// Only the first load reads the file; later calls raise the count and return, and each
    	// call needs a matching unload.
    	if (refCount++ != 0) return;
    	// attempt to load the level file
    	DataInputStream dis = StreamUtil.open(level);
    	if (dis == null) throw new IOException();
    	// file loaded, read properties
      layoutType = dis.readByte();
      mapWidth = StreamUtil.readShort(dis);
      mapHeight = StreamUtil.readShort(dis);
      // Tile size bytes appear only for layout types above 1; otherwise the previous tile size
      // stays.
      if (layoutType > 1) {
        tileW = StreamUtil.toUnsigned(dis.readByte());
        tileH = StreamUtil.toUnsigned(dis.readByte());
      }
      // read resource group names
      int cnt = 0;
      // Each group is a key and a label, so a count of 3 gives a six-slot array with the keys at
      // even indices.
      groupNames = new String[(cnt = StreamUtil.toUnsigned(dis.readByte())) << 1];
      for (int i=0; i<cnt; i++) {
      	groupNames[i << 1] = StreamUtil.readString(dis);
        groupNames[(i << 1) + 1] = StreamUtil.readString(dis);		
      }
      // read sprite sheet names
      sheetNames = new String[cnt = StreamUtil.readUnsignedByte(dis)];
      for (int i=0; i<cnt; i++) {
      	sheetNames[i] = StreamUtil.readString(dis);
      	// replace the last character of the name with "3"
      	sheetNames[i] = sheetNames[i].substring(0,sheetNames[i].length()-1) + "3";
      }
      // load images required for other stuff
		  // get each sprite sheet
		  for (int i=0; i < sheetNames.length; i++) {
		 	  SpriteLoader.load(sheetNames[i]);
		  }
		  // retrieve item resources from resource cache
		  for (int i=0; i < groupNames.length; i+=2) {
			  // A pair not yet cached causes its whole group, named by the key, to be loaded, and
			  // acquire then adds a reference that unload releases. This must happen before the
			  // entities are read, because their sprite lookups need these entries.
			  if (SpriteCache.find(groupNames[i],groupNames[i+1]) == null) {
  				SpriteCache.loadGroup(groupNames[i]);
			  }
			  SpriteCache.acquire(groupNames[i],groupNames[i+1]);
		  }		  
      // read entity descriptors
      entityActive = new boolean[(entities = new Animation[cnt = StreamUtil.toUnsigned(dis.readByte())]).length];
      sheets = new Slot[entities.length];
      Animation obj;
      for (int i=0; i<cnt; i++)
      {
      	entityActive[i] = true;
        obj = entities[i] = new Animation();
        // Record layout is scale, type, group index and subtype bytes, then origin x and y shorts,
        // a player flag, and three byte arrays each led by an unsigned length byte.
        obj.scale = dis.readByte();
        obj.type = dis.readByte();
        obj.groupIndex = dis.readByte();
        obj.subtype = dis.readByte();
        obj.originX = StreamUtil.readShort(dis);
        obj.originY = StreamUtil.readShort(dis);      
        // A negative group index leaves the sheet null, and draw skips that entity.
        if (obj.groupIndex >= 0) sheets[i] = SpriteCache.find(groupNames[obj.groupIndex << 1],groupNames[(obj.groupIndex << 1) + 1]);
        // If several records carry the flag, the last one becomes the player entity.
        if (dis.readBoolean()) playerEntity = obj;        
        int intcnt = StreamUtil.readUnsignedByte(dis);
        obj.points = new byte[intcnt];
        for (int j=0; j != intcnt; ) {
          // read may return fewer bytes than asked for, so the loop repeats until intcnt bytes are
          // in.
          j += dis.read(obj.points, j, intcnt - j);
        }
        intcnt = StreamUtil.readUnsignedByte(dis);
        obj.pathData = new byte[intcnt];
        for (int j=0; j != intcnt; ) {
          j += dis.read(obj.pathData, j, intcnt - j);
        }
        intcnt = StreamUtil.readUnsignedByte(dis);
        obj.eventData = new byte[intcnt];
        for (int j=0; j != intcnt; ) {
          j += dis.read(obj.eventData, j, intcnt - j);
        }
      }
    	// destroy input stream
    	dis.close();
      // level file successfully loaded
      loaded = true;
    }
   
    static final int[][] getPoints(int index) {
    	Animation obj = entities[index];
    	byte[] data = obj.points;
    	// Records are 7 bytes with scale 1 and 5 bytes otherwise, and the first byte of each is
    	// skipped; each row holds x, y and state.
    	int[][] out = new int[(obj.scale == 1) ? (data.length / 7) : (data.length / 5)][3];
      for (int i=0,j=0,x,y; i < data.length; j++) {
      	i++;
      	if (obj.scale == 1) {
      		// world coordinates
      		x = StreamUtil.getShort(data, i);
      		i+=2;
          y = StreamUtil.getShort(data, i);
          i+=2;
      	} else {
      		// tile coordinates
          int tx = data[i++],ty = data[i++];
          // Java bytes are signed, so 0xFF reads as -1 and becomes 255; with scale 2 that gives
          // 510.
          if (tx < 0) tx += 0x100;
          if (ty < 0) ty += 0x100;
      		x = obj.scale * tx;
          y = obj.scale * ty;
      	}
        int state = StreamUtil.getShort(data, i);
        i+=2;
        out[j][0] = x;
        out[j][1] = y;
        out[j][2] = state;
      }
    	return out;
    }

    // draw each active entity that has a sprite, less the view
    static final void draw(Graphics g) {
      if (!loaded) return;
      for (int i=0; i < entities.length; i++) {
        // Frame 0 is drawn at the origin less the view, so origin 100 with viewX 40 lands at x 60.
        if (entityActive[i] && sheets[i] != null) SpriteCache.drawFrame(g, sheets[i], 0, false, entities[i].originX - viewX, entities[i].originY - viewY);
      }
    }
}
