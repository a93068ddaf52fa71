import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

final class SpriteCache {
	/**
	 * Counts are keyed by label only, so equal labels in different groups share one count.
	 */
	private static Hashtable refCounts = new Hashtable(20);
	/**
	 * Maps a group key to a table of slots indexed by label.
	 */
	private static Hashtable objectsByGroup = new Hashtable(10); 
	private static int clipX,clipY,clipW,clipH;
	private static boolean clipEnabled = false;

	// Release resources /////////////////////////////////////////////////
	
	static final void release(Slot slot) {
		release(slot.key,slot.label);
	}

	/**
	 * Unknown keys or labels are ignored. Dropping the last reference, or one never counted,
	 * clears the image and sets the count to 0.
	 */
	static final void release(String key, String label) {
		Hashtable groupobj; // table of objects sharing the same key
		Slot obj; // resource
		// lookup group
		if ((groupobj = (Hashtable)objectsByGroup.get(key)) == null) return;
		// lookup resource and release the reference
		if ((obj = (Slot)groupobj.get(label)) != null) {
			Integer refCount = null;
  		if ((refCount = (Integer) refCounts.get(label)) == null || refCount.intValue() == 1) { 
  		  obj.image = null;
  		  refCounts.put(label,new Integer(0));
  		} else refCounts.put(label,new Integer(refCount.intValue()-1));
		}
	}
	
	static final void acquire(Slot slot) {
		acquire(slot.key,slot.label);
	}
	
  /**
   * The image is loaded only on the 0 to 1 transition. A label with no slot is ignored and gets no
   * count.
   */
  static void acquire(String key, String label) {
  	Slot obj;
 	  Integer refCount = null;
	  if ((obj = find(key,label)) != null) {
  		if ((refCount = (Integer) refCounts.get(label)) == null || refCount.intValue() == 0) {
        refCount = new Integer(0);
  		  obj.image = loadImage(label);  			  
  		}
  		refCounts.put(label,new Integer(refCount.intValue()+1));
  	}
  }

	// Load resources /////////////////////////////////////////////////

  static final Slot find(String key, String label) {
  	Hashtable groupobj;
  	Slot obj = null;
  	if ((groupobj = (Hashtable)objectsByGroup.get(key)) != null) {
  		obj = (Slot) groupobj.get(label);
    }
  	return obj;
  }

  /**
   * Reads the group file once on a miss; returns null if the label is still absent afterwards.
   */
  static final Slot findOrLoad(String key, String label) {
    Slot obj;                                                          
    if ((obj = find(key,label)) == null) {
      loadGroup(key);
      obj = find(key,label);
    }
    return obj;
  }

  /**
   * Stream layout: a leading string, then a subgroup count byte. Each subgroup has a label, a
   * frame count byte, and five unsigned bytes per frame (index, x, y, width, height).
   */
  static final void loadGroup(String key) {
 		DataInputStream dis; // resource stream
		try {
			// open the stream and skip its leading string
			StreamUtil.readString(dis = StreamUtil.open(key));
      // get number of subgroups
			int groupCount = StreamUtil.readUnsignedByte(dis);
			Rect rscfrm; // resource frame 
			int maxIndex, frmindx, rectX, rectY, rectW, rectH;
			Vector rscfrms = new Vector(500);
			Vector rsckeys = new Vector(500);
			maxIndex = -1; // highest frame index seen
			Hashtable groupobj; // group table
			Slot rscobj;
			// load each object in subgroup
			for (int i = 0; i != groupCount; i++) {
        // name of the subgroup
				String strGroupLabel = StreamUtil.readString(dis);
				// get total frame count
				int cnt = StreamUtil.readUnsignedByte(dis);
        for (int j = 0; j != cnt; j++) {
					frmindx = StreamUtil.readUnsignedByte(dis); // get frame index
  				rectX = StreamUtil.readUnsignedByte(dis); // get rect upper left corner
  				rectY = StreamUtil.readUnsignedByte(dis); // get rect upper left corner
  				rectW = StreamUtil.readUnsignedByte(dis); // get rect width
  				rectH = StreamUtil.readUnsignedByte(dis); // get rect height
  				if (frmindx > maxIndex) maxIndex = frmindx;
  				// build rect and index vectors
  				rscfrms.addElement(new Rect(rectX, rectY, rectW, rectH));
  				rsckeys.addElement(new Integer(frmindx));
  			}
	      // slice and dice sub-frames
				Rect rscfrmsarr[] = new Rect[maxIndex + 1];
				// The array was sized from this subgroup's highest index, so each subgroup is
				// sized on its own. An empty subgroup gets a zero-length array, indices not listed
				// stay null, and a repeated index keeps the last rect.
				maxIndex = -1;
				// place rects in array, index should match 
				for (int j = 0; j < rscfrms.size(); j++) {
					rscfrm = (Rect)rscfrms.elementAt(j);
					// rects are added by index
					rscfrmsarr[((Integer)rsckeys.elementAt(j)).intValue()] = rscfrm;
				}
				// reset vectors
				rscfrms.removeAllElements();
				rscfrms.ensureCapacity(500);
				rsckeys.removeAllElements();
				rsckeys.ensureCapacity(500);
				// ensure storage object exists
				groupobj = (Hashtable)objectsByGroup.get(key);
				if (groupobj == null) {
			    groupobj = new Hashtable(20);
					objectsByGroup.put(key,groupobj);
				}
				// store object
				if ((rscobj = find(key, strGroupLabel)) == null) {
					// add resource to group
				  rscobj = new Slot(null,rscfrmsarr,key,strGroupLabel);
					// New slots start with no image and a count of 0 until acquired. A label
					// already present keeps its old slot, and the frames just read are discarded.
					refCounts.put(strGroupLabel,new Integer(0));
					groupobj.put(strGroupLabel,rscobj);			  
				}
			}
		} catch (IOException ioe) { // resource data could not be read
			// Read failures surface as an unchecked exception, so callers need not declare
			// IOException.
			throw new IllegalArgumentException();
		}
  }

	// Render sprites  /////////////////////////////////////////////////

	static final void drawFrame(Graphics graphics, Slot slot, int index, boolean clip, int x, int y) {
	  	Rect frm = slot.entries[index];
      Image imgbuf = slot.image;
			// Screen bounds are fixed at 240 by 320.
			int targetWidth = 240;
			int targetHeight = 320;
			// the frame is drawn at the unclipped position
			int drawX = x;
			// drawX and drawY keep the requested origin so the frame lands at its true place,
			// while x, y and the sizes below shrink to the visible part.
			int drawY = y;
      int realWidth = frm.width;
			int realHeight = frm.height;
			int tmp;
			// process x : too far left of screen
			if (x < 0) {
					// Example: x = -10 with a 32-pixel frame leaves 22 visible columns starting at
					// 0. A frame wholly left of the screen is skipped.
					if ((tmp = realWidth + x) <= 0) return;
					realWidth = tmp;
					x = 0;
			}
			// process y : too far up of screen
			if (y < 0) {
					if ((tmp =  realHeight + y) <= 0) return;
					realHeight = tmp;
					y = 0;
			}
			// process y : too far down of screen
			if (realHeight + y >= targetHeight) realHeight = targetHeight - y;
			// process x  : too far right of screen
			if (realWidth + x >= targetWidth) realWidth = targetWidth - x;
			// early out : entirely off screen 
			if (x >= targetWidth || y >= targetHeight) return;

	    // perform clipping
			if (x < 0) { realWidth -= x; x = 0; }
			// process x : advance complex logic
			if (x + realWidth > targetWidth) {
			  realWidth = -targetWidth;
			}
      if (realWidth <= 0) return; // early out : entirely off screen          
			// process y : too far up of screen
			if (y < 0) { realHeight += y; y = 0;}
			// process y	: too far down of screen
			if (y + realHeight > targetHeight) {
			  realHeight = -targetHeight;
			}
      if (realHeight <= 0) return; // early out : entirely off screen    
	      
      // calculate final clipped object
      if (clipEnabled) { 
     		// Intersect with the clip rectangle set by setClipRect.
     		if (x < clipX) {
     			realWidth -= clipX - x;
     			x = clipX;
     		}
     		if (y < clipY) {
     			realHeight -= clipY - y;
     			y = clipY;
     		}      
     		if (x + realWidth > clipX + clipW) {
     			realWidth = (clipX + clipW) - x;
     		}
     		if (y + realHeight > clipY + clipH) {
     			realHeight = (clipY + clipH) - y;
     		}
        }

        // early out : entirely off screen   
    		if (realWidth <= 0 || realHeight <= 0) return;
        
        // render the image
        if (clip) {
        	// drawRegion copies just the frame from the sheet at its true origin, and the clip
        	// trims it to the visible part.
        	graphics.setClip(x,y,realWidth,realHeight);
      	  graphics.drawRegion(imgbuf, frm.x, frm.y, frm.width, frm.height, Sprite.TRANS_NONE, drawX, drawY, Graphics.LEFT | Graphics.TOP);
        } else {
        	// The whole sheet is drawn shifted so the frame's corner lands at drawX, drawY. Only
        	// this clip keeps the rest of the sheet off screen.
        	graphics.setClip(x,y,realWidth,realHeight);
        	graphics.drawImage(imgbuf,drawX - frm.x,drawY - frm.y,Graphics.LEFT | Graphics.TOP);
        }
        
        // restore graphics clipping area
        graphics.setClip(0,0,targetWidth,targetHeight);
	}
  
   /**
    * Returns a copy, or null when clipping is off.
    */
   static final Rect getClip() {
    	if (clipEnabled) {
    	 	return (new Rect(clipX,clipY,clipW,clipH));
    	}
    	return null;
    }
 
    /**
     * Returns the previous clip or null, so passing the result back restores the earlier state.
     * Passing null turns clipping off.
     */
    static final Rect swapClip(Rect rect) {
    	Rect swap = null;
    	if (rect == null) {
        swap = setClipRect(0,0,0,0);
	    	clipEnabled = false;
      } else {
      	swap = setClipRect(rect.x,rect.y,rect.width,rect.height);
	    }
	    return swap;
    }
    
  	/**
  	 * Always enables clipping and returns the clip it replaced, or null if none was active.
  	 */
  	static final Rect setClipRect(int x,int y,int width,int height) {
  		Rect rect = null;
     	if (clipEnabled) { rect = new Rect(clipX,clipY,clipW,clipH);}
      clipX = x;
      clipY = y;
      clipW = width;
      clipH = height;
      clipEnabled = true;
      return rect;
  	}

  	static final void resetClip() {
  		// The stored rectangle is kept; only the flag is cleared.
  		clipEnabled = false;
  	}
  	
    static final Image loadImage(String label) {
      Image img = null; // handle to image
      String strSuffix = "";
      String strResourceName = null;
      // ensure initialized properly
      if (label.charAt(0) != '/') label = '/'+label;
      strResourceName = label;
      // get suffix portion
      StringBuffer swap = new StringBuffer();
      // Scan from the end to split at the last dot. For sprites/a.PNG, the name becomes /sprites/a
      // and the suffix .png.
      for (int i = label.length() - 1; i >= 0; i--) {
        char ch = label.charAt(i);
	      swap.append(ch);
        if (ch == '.') {
	          strResourceName = label.substring(0, i);
            break;
        }
      }
      strSuffix = swap.reverse().toString();
      strSuffix = strSuffix.toLowerCase(); // normalize image type
      // load images and retry on load failure
      while (img == null) {
	      // load first image
	  		if (img == null) {
	  		  try{img = Image.createImage(strResourceName+strSuffix);
	  		  } catch(Exception ex){
	  		    img = null;
	  		    // try the other suffix on load failure
	  		    try {
				      if (strSuffix.equals(".png")) {
				        // load jpeg when the png fails
							  img = Image.createImage(strResourceName+".jpg");
				      }
				      if ((img == null || img.getWidth() == 0 || img.getHeight() == 0) && strSuffix.equals(".jpg")) {
				     	  // load png when the jpeg fails
							  img = Image.createImage(strResourceName+".png");
				      }
	  		    } catch (Exception ex_) {}
	  		  }
	  		}
		    // try to recover from bad images
			  if (img == null || img.getWidth() == 0 || img.getHeight() == 0) {
	        img = null; // repair image
	        try {Thread.sleep(200);} catch (Exception ex_) {} // delay retry
	      }
      }
      return img;
    }

    
}
