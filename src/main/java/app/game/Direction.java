/*
 * Classifies a point into one of eight direction codes around a centre, and picks a random grid
 * coordinate inside the band that such a code names. Both methods use the same code-to-offset
 * table listed above randomCoordinate, so a code from directionCode can drive randomCoordinate
 * directly. Each call to randomCoordinate yields one axis only, chosen by mode.
 */
package app.game;

import java.util.Random;

public class Direction {
	
	public static byte directionCode(byte code,
		int x0, int y0, int x, int y, int boundary) {
		
		// A square of half-side boundary around (x0,y0) forms a dead zone, and x and y are each
		// classed as above, inside or below it. With x0 and y0 of 0, boundary 5, x 10 and y -10,
		// the result is code 5.
		if (x > (x0 + boundary)) {
			
			if (y > (y0 + boundary)) {
				code = 7; // (+1,+1)
			}
			else if ( (y >= (y0 - boundary)) && (y <= (y0 + boundary)) ) {
				code = 3; // (+1,0)
			}
			else if (y < (y0 - boundary)) {
				code = 5; // (+1,-1)
			}
		}
		else if ( (x >= (x0 - boundary)) && (x <= (x0 + boundary)) ) {
			
			if (y > (y0 + boundary)) {
				code = 1; // (0,+1)
			}
			else if (y < (y0 - boundary)) {
				code = 0; // (0,-1)
			}
		}
		else if (x < (x0 - boundary)) {
			
			if (y > (y0 + boundary)) {
				code = 6; // (-1,+1)
			}
			 else if ( (y >= (y0 - boundary)) && (y <= (y0 + boundary)) ) {
				code = 2; // (-1,0)
			 }
			 else if (y < (y0 - boundary)) {
				 code = 4; // (-1,-1)
			 }
		 }
		
		// When the point lies inside the square on both axes, no branch assigns a value, so the
		// caller's code comes back unchanged.
		return code;
	}
	
	//	code가 0이면 (0,-1)
	//	code가 1이면 (0,+1)
	//	code가 2이면 (-1,0)
	//	code가 3이면 (+1,0)
	//	code가 4이면 (-1,-1)
	//	code가 5이면 (+1,-1)
	//	code가 6이면 (-1,+1)
	//	code가 7이면 (+1,+1)
	public static int randomCoordinate(char mode, int x0, int y0, int boundary, int boundaryOppose, int step, int code, 
		Random random) {
		
		// p stays -1 when code is outside 0..7 or mode is neither 'X' nor 'Y'.
		int p = -1;
		
		// An axis with offset ±1 draws from the band between boundary and boundaryOppose on that
		// side, and an axis with offset 0 draws from -boundary to +boundary around the centre.
		// With code 3, x0 100, boundary 10, boundaryOppose 50 and step 10, X is one of 110, 120,
		// 130 or 140. A band narrower than step gives a zero divisor in randomGridValue, which
		// throws ArithmeticException.
		switch (code) {
			case 0:  // (0,-1)
			if (mode == 'X') {
				p = RandomUtil.randomGridValue((x0 - boundary), (x0 + boundary), step, random) ;
			}
			else if (mode == 'Y'){
				p = RandomUtil.randomGridValue((y0 - boundaryOppose), (y0 - boundary), step, random) ;
			}
			break;
			
			case 1:  // (0,+1)
			if (mode == 'X') {
				p = RandomUtil.randomGridValue((x0 - boundary), (x0 + boundary), step, random) ;
			}
			else if (mode == 'Y') {
				p = RandomUtil.randomGridValue((y0 + boundary), (y0 + boundaryOppose), step, random) ;
			}
			break;
			
			case 2:  // (-1,0)
			if (mode == 'X') {
				p = RandomUtil.randomGridValue((x0 - boundaryOppose), (x0 - boundary), step, random) ;
			}
			else if (mode == 'Y') {
				p = RandomUtil.randomGridValue((y0 - boundary), (y0 + boundary), step, random) ;
			}
			break;
			
			case 3:  // (+1,0)
			if (mode == 'X') {
				p = RandomUtil.randomGridValue((x0 + boundary), (x0 + boundaryOppose), step, random) ;
			}
			else if (mode == 'Y') {
				p = RandomUtil.randomGridValue((y0 - boundary), (y0 + boundary), step, random) ;
			}
			break;
			
			case 4:  // (-1,-1)
			if (mode == 'X') {
				p = RandomUtil.randomGridValue((x0 - boundaryOppose), (x0 - boundary), step, random) ;
			}
			else if (mode == 'Y') {
				p = RandomUtil.randomGridValue((y0 - boundaryOppose), (y0 - boundary), step, random) ;
			}
			break;
			
			case 5:  // (+1,-1)
			if (mode == 'X') {
				p = RandomUtil.randomGridValue((x0 + boundary), (x0 + boundaryOppose), step, random) ;
			}
			else if (mode == 'Y') {
				p = RandomUtil.randomGridValue((y0 - boundaryOppose), (y0 - boundary), step, random) ;
			}
			break;
			
			case 6:  // (-1,+1)
			if (mode == 'X') {
				p = RandomUtil.randomGridValue((x0 - boundaryOppose), (x0 - boundary), step, random) ;
			}
			else if (mode == 'Y') {
				p = RandomUtil.randomGridValue((y0 + boundary), (y0 + boundaryOppose), step, random) ;
			}
			break;
			
			case 7:  // (+1,+1)
			if (mode == 'X') {
				p = RandomUtil.randomGridValue((x0 + boundary), (x0 + boundaryOppose), step, random) ;
			}
			else if (mode == 'Y') {
				p = RandomUtil.randomGridValue((y0 + boundary), (y0 + boundaryOppose), step, random) ;
			}
			break;
		}
		
		return p;
	}
	
}
