/*
 * Integer hit tests for axis-aligned rectangles, each given as a corner plus width and height.
 */
package app.game;

public class Collision {
	
	public static boolean isOrigin(int x0, int y0) {
		if ( (x0 == 0) && (y0 == 0) ) {
			return true;
		}
		return false;
	}
	
	public static boolean overlaps(int x0, int y0, int w0, int h0, int x, int y, int w, int h) {
		// Edges compare with >=, so rectangles that only touch count as overlapping; (0,0,10,10)
		// and (10,0,5,5) give true.
		if ( ((x0 + w0) >= x) && ((y0 + h0) >= y) && ((x + w) >= x0) && ((y + h) >= y0) ) {
			return true;
		}
		return false;
	}
	
	public static boolean containsPoint(int x0, int y0, int x, int y, int w, int h) {
		// Both bounds are inclusive, so the point (x+w, y+h) still counts as inside.
		if ( (x0 >= x) && (x0 <= (x + w)) && (y0 >= y) && (y0 <= (y + h)) ) {
			return true;
		}
		return false;
	}
	
}
