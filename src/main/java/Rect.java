/**
 * Holds one rectangle as its left and top corner, width and height.
 */
final class Rect {
	int x, y, width, height;

	Rect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
