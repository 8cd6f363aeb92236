/*
 * Drawing helpers for a MIDP Graphics context: image regions under one of eight transforms chosen
 * by a letter, a gauge bar, nested outlines, mirrored corner pieces, a dot pattern chosen by type,
 * fixed-pitch and wrapped text, and numbers cut from a digit strip. drawImageCorners and
 * drawNumber both draw through drawTransformed, so its letter codes are shared. Renderer keeps no
 * state between calls, but every colour set on g stays set for the caller afterwards.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Renderer {
	
	/**
	 * Same value as Graphics.TOP | Graphics.LEFT (16 + 4).
	 */
	public static final int anchor = 20;
	
	public Renderer() {
	}

	/**
	 * Draws the lengthX by lengthY region at (x,y) of buffer with its top-left at (x0,y0); letters
	 * 'A' to 'H' pick the transform, and any other letter draws nothing. Exceptions such as a
	 * region lying outside the image are caught and logged along with the arguments.
	 */
	public void drawTransformed(Graphics g, Image buffer, int x, int y, int lengthX, int lengthY, int x0, int y0, char mode) {
		try {
			if ( mode == 'A' ) {
				g.drawRegion(buffer, x, y, lengthX, lengthY, Sprite.TRANS_NONE, x0, y0, Graphics.TOP | Graphics.LEFT);
			}
			else if ( mode == 'B' ) {
				g.drawRegion(buffer, x, y, lengthX, lengthY, Sprite.TRANS_MIRROR, x0, y0, Graphics.TOP | Graphics.LEFT);
			}
			else if ( mode == 'C' ) {
				g.drawRegion(buffer, x, y, lengthX, lengthY, Sprite.TRANS_MIRROR_ROT180, x0, y0, Graphics.TOP | Graphics.LEFT);
			}
			else if ( mode == 'D' ) {
				g.drawRegion(buffer, x, y, lengthX, lengthY, Sprite.TRANS_ROT180, x0, y0, Graphics.TOP | Graphics.LEFT);
			}
			else if ( mode == 'E' ) {
				// With the 90 and 270 degree transforms ('E' to 'H'), the drawn area is lengthY
				// wide and lengthX tall.
				g.drawRegion(buffer, x, y, lengthX, lengthY, Sprite.TRANS_ROT270, x0, y0, Graphics.TOP | Graphics.LEFT);
			}
			else if ( mode == 'F' ) {
				g.drawRegion(buffer, x, y, lengthX, lengthY, Sprite.TRANS_MIRROR_ROT90, x0, y0, Graphics.TOP | Graphics.LEFT);
			}
			else if ( mode == 'G' ) {
				g.drawRegion(buffer, x, y, lengthX, lengthY, Sprite.TRANS_ROT90, x0, y0, Graphics.TOP | Graphics.LEFT);
			}
			else if ( mode == 'H' ) {
				g.drawRegion(buffer, x, y, lengthX, lengthY, Sprite.TRANS_MIRROR_ROT270, x0, y0, Graphics.TOP | Graphics.LEFT);
			}
		} catch (Exception e) {
			System.out.println("drawImageArea error! x0:"+x0+" y0:"+y0+" x:"+x+" y:"+y+" w:"+lengthX+" h:"+lengthY);
			e.printStackTrace();
		}
	}
	
	public void drawFrame(Graphics g, int x, int y, int lengthX, int fillLength) {
		// This draws a 7-pixel-tall gauge: a white outline one pixel outside x..x+lengthX, filled
		// over rows y+1 to y+5 from x to x+fillLength in three shades. fillLength should stay within
		// 0..lengthX to remain inside the outline.
		g.setColor(0xffffff);
		g.drawLine((x - 1), y, (x + lengthX + 1), y);
		g.drawLine((x - 1), (y + 6), (x + lengthX + 1), (y + 6));
		g.drawLine((x - 1), (y + 1), (x - 1), (y + 5));
		g.drawLine((x + lengthX + 1), (y + 1), (x + lengthX + 1), (y + 5));
		// One bright top row, three mid rows and one dark bottom row; with fillLength 0, each row
		// still draws a single pixel at x.
		g.setColor(0xf8f800);
		g.drawLine(x, (y + 1), (x + fillLength), (y + 1));
		g.setColor(0xe8a800);
		g.drawLine(x, (y + 2), (x + fillLength), (y + 2));
		g.drawLine(x, (y + 3), (x + fillLength), (y + 3));
		g.drawLine(x, (y + 4), (x + fillLength), (y + 4));
		g.setColor(0xc85900);
		g.drawLine(x, (y + 5), (x + fillLength), (y + 5));
	}
	
	/**
	 * Each colour draws one outline inset by its index on every side, so the first colour is
	 * outermost. Width 20 with three colours gives outlines 20, 18 and 16 wide, and drawRect
	 * covers width+1 by height+1 pixels.
	 */
	public void drawNestedRects(Graphics g, int[] colorsInner, int _refX, int _refY, int _width, int _height) {
		
		int lengthColors = colorsInner.length;
		for (int index = 0; index < lengthColors; index++) {
			g.setColor(colorsInner[index]);
			g.drawRect(_refX + index, _refY + index, _width - (2 * index), _height - (2 * index));
		}
	}
	
	public void drawImageCorners(Graphics g, Image buffer, int _refX, int _refY, int _width, int _height) {
		
		int imageWidth = 0;
		int imageHeight = 0;
		
		// One top-left corner image serves all four corners: drawn as is at top-left, mirrored
		// ('B') at top-right, flipped vertically ('C') at bottom-left and rotated 180 ('D') at
		// bottom-right.
		imageWidth = buffer.getWidth();
		imageHeight = buffer.getHeight();
		
		//LT
		this.drawTransformed(g, buffer, 0, 0, imageWidth, imageHeight, _refX, _refY, 'A');
		
		//RT
		this.drawTransformed(g, buffer, 0, 0, imageWidth, imageHeight, _refX+_width-imageWidth, _refY, 'B');
		
		//LB
		this.drawTransformed(g, buffer, 0, 0, imageWidth, imageHeight, _refX, _refY+_height-imageHeight, 'C');
		
		//RB
		this.drawTransformed(g, buffer, 0, 0, imageWidth, imageHeight, _refX+_width-imageWidth, _refY+_height-imageHeight, 'D');
		
	}
	

	public void drawPattern(Graphics g, int type, int width, int height) {
		
		int colorPattern = 0x082868;
		
		g.setColor(colorPattern);
		
		// Types come in pairs that draw alike, except 12. From 0 to 12, dots grow column by column
		// from the left and solid quarter columns fill in until 12 covers the whole area. From 13
		// to 24, the area is uncovered from the left in the same steps, ending with two small dots
		// on the right. Types outside 0..24 only set the colour.
		if ( (type == 0) || (type == 1) ) {
			this.drawDots(g, width, height, 1, 6);
			this.drawDots(g, width, height, 0, 16);
		}
		else if ( (type == 2) || (type == 3) ) {
			this.drawDots(g, width, height, 2, 6);
			this.drawDots(g, width, height, 1, 16);
			this.drawDots(g, width, height, 0, 28);
		}
		else if ( (type == 4) || (type == 5) ) {
			this.drawDots(g, width, height, 3, 6);
			this.drawDots(g, width, height, 2, 16);
			this.drawDots(g, width, height, 1, 28);
			this.drawDots(g, width, height, 0, 40);
		}
		else if ( (type == 6) || (type == 7) ) {
			this.drawDots(g, width, height, 3, 16);
			this.drawDots(g, width, height, 2, 28);
			this.drawDots(g, width, height, 1, 40);
			g.fillRect(0, 0, (width / 4), height);
		}
		else if ( (type == 8) || (type == 9) ) {
			this.drawDots(g, width, height, 3, 28);
			this.drawDots(g, width, height, 2, 40);
			g.fillRect(0, 0, (width / 2), height);
		}
		else if ( (type == 10) || (type == 11) ) {
			this.drawDots(g, width, height, 3, 40);
			g.fillRect(0, 0, (width * 3 / 4), height);
		}
		else if (type == 12) {
			g.fillRect(0, 0, width, height);
		}
		else if ( (type == 13) || (type == 14) ) {
			this.drawDots(g, width, height, 0, 40);
			g.fillRect((width / 4), 0, (width * 3 / 4), height);
		}
		else if ( (type == 15) || (type == 16) ) {
			this.drawDots(g, width, height, 0, 28);
			this.drawDots(g, width, height, 1, 40);
			g.fillRect((width / 2), 0, (width / 2), height);
		}
		else if ( (type == 17) || (type == 18) ) {
			this.drawDots(g, width, height, 0, 16);
			this.drawDots(g, width, height, 1, 28);
			this.drawDots(g, width, height, 2, 40);
			g.fillRect((width * 3 / 4), 0, (width / 4), height);
		}
		else if ( (type == 19) || (type == 20) ) {
			this.drawDots(g, width, height, 0, 6);
			this.drawDots(g, width, height, 1, 16);
			this.drawDots(g, width, height, 2, 28);
			this.drawDots(g, width, height, 3, 40);
		}
		else if ( (type == 21) || (type == 22) ) {
			this.drawDots(g, width, height, 1, 6);
			this.drawDots(g, width, height, 2, 16);
			this.drawDots(g, width, height, 3, 28);
		}
		if ( (type == 23) || (type == 24) ) {
			this.drawDots(g, width, height, 2, 6);
			this.drawDots(g, width, height, 3, 16);
		}
	}
	
	public void drawDots(Graphics g, int width, int height, int ix, int dotSize) {
		// The area is a 4-by-4 grid of width/4 by height/4 cells, and dotSize is the side of a
		// square centered in each cell of column ix. Width and height 160, ix 1 and side 16 give x
		// 52 and y 12, 52, 92, 132.
		int cellWidth = (width / 4);
		int x = (((width * ix) / 4) + ((cellWidth - dotSize) / 2));
		// y is the top offset inside a cell; a dotSize larger than the cell gives a negative
		// offset, and the dots spill past the cell.
		int y = (((height / 4) - dotSize) / 2);
		
		for (int iy = 0; iy < 4; iy++) {
			g.fillRect(x, (y + ((height * iy) / 4)), dotSize, dotSize);
		}	
	}
	
	public int drawWrappedText(Graphics g, int color, int charWidth, int height, int sep, int charsPerRow, String text, int x, int y) {
		g.setColor(color);
		
		// Text is cut every charsPerRow characters, rows are height+sep apart, and the return is the
		// row count. 25 characters with charsPerRow 10 give rows of 10, 10 and 5 and return 3. Empty
		// text returns 0, and charsPerRow 0 throws ArithmeticException.
		int quotient = text.length() / charsPerRow;
		int remainder = text.length() % charsPerRow;
		
		for (int i = 0; i < quotient; i++) {
			this.drawSpacedText(g, color, charWidth, (text.substring(i * charsPerRow, 
				charsPerRow + (i * charsPerRow))), x, (y + (i * (height + sep))));
		}
		
		if (remainder != 0) {
			this.drawSpacedText(g, color, charWidth, 
				(text.substring(quotient * charsPerRow, text.length())), x, 
				(y + (quotient * (height + sep))));

			return (quotient + 1);
		}

		return quotient;
	}
	
	public void drawSpacedText(Graphics g, int color, int charWidth, String text, int x0, int y0) {
		g.setColor(color);
		int size = text.length();

		// Every character advances by charWidth pixels whatever its glyph width.
		for (int i = 0; i < size; i++) {
			g.drawChar(text.charAt(i), (x0 + (i * charWidth)), y0, Graphics.TOP | Graphics.LEFT);
		}
	}
	
	/**
	 * buffer is a strip of digit images, each imageW wide, with digit n starting at x n*imageW.
	 * 'L' ends the number at x0, 'R' starts it at x0, and 'M' shifts left by size/2 whole digits.
	 * With score 305, imageW 8 and x0 100, 'L' draws at 76, 84 and 92, and 'M' draws at 92, 100
	 * and 108. Other modes draw nothing.
	 */
	public void drawNumber(Graphics g, Image buffer, int imageW, int imageH, int score, int x0, int y0, char mode) {
		String numberToText = String.valueOf(score);
		
		int size = numberToText.length();
		char c = ' ';
		
		for (int i = 0; i < size; i++) {
			c = numberToText.substring(i, i + 1).charAt(0);
			// A negative score reaches '-' here, and Integer.parseInt throws
			// NumberFormatException.
			int number = Integer.parseInt(String.valueOf(c));
			
			if ( mode == 'L' ) {
				this.drawTransformed(g, buffer, (number * imageW), 0, imageW, imageH, (x0 - (size * imageW) + (i * imageW)), y0,'A');
			}
			else if ( mode == 'R' ) {
				this.drawTransformed(g, buffer, (number * imageW), 0, imageW, imageH, (x0 + (i * imageW)), y0,'A');
			}
			else if ( mode == 'M' ) {
				this.drawTransformed(g, buffer, (number * imageW), 0, imageW, imageH, (x0 - ((size / 2) * imageW) + (i * imageW)), y0,'A');
			}
		}
	}

}
