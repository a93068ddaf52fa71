/*
 * Collects the Canvas key codes for keypad keys 1, 3, 7 and 9.
 */
import javax.microedition.lcdui.Canvas;

public interface KeyCodes {
	public static final int[] keys = new int[] {
		Canvas.KEY_NUM1,
		Canvas.KEY_NUM3,
		Canvas.KEY_NUM7,
		Canvas.KEY_NUM9
	};
}
