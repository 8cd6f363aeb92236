package app.game;

import java.io.DataInputStream;
import java.io.InputStream;

public class LineReader {

	public InputStream stream;
    public DataInputStream input;
    public int length;
    public byte buffer[];
    public int end;

    public LineReader() {
        // A line longer than 512 bytes throws inside readLine, so this size caps line length.
        this.buffer = new byte[512]; // Read this many characters on each line.
    }

	//  '#'로 시작되는 라인으로 이동한다.
    public void skipToHeader() {
        try {
        	int c;
        	// The end of the stream (-1) also ends the search, and readLine then reads it as '$'.
        	while ((c = this.input.read()) != '#' && c != -1) {} // '#' -> (Header) Start && '#' 바로 다음 위치에서 멈춰있게 된다.

            // This expects '#' to end its line, with a CR LF pair right after it.
            this.input.read(); // '\r' (return)  -> [ '\r' = 13 ]
            this.input.read(); // '\n' (new line)  -> [ '\n' = 10 ]
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void readLine() {
        try {
            this.length = 0;
            
            int bufferSize = buffer.length;
            for (int i = 0; i < bufferSize; i++) {
            	this.buffer[i] = 0;
            }
            
            int c;
            while (true) {
            	c = this.input.read();
            	if (c == -1) c = '$'; // The end of the stream ends the data as '$' does.
            	                
            	// '$' is stored and counted in length. A CR is not stored, and the read below
            	// drops the LF after it.
            	if (c == '$') {
					this.buffer[this.length] = (byte)c;
					this.length++;
					
            		break; // '$' 는 데이터의 끝이므로 '$'까지 버퍼에 넣고 멈춘다.
            	}
            	if (c == '\r') {
					this.input.read();
					
            		break; // '\r' (return) -> [ '\r' = 13 ]
            	}

                this.buffer[this.length] = (byte)c;
                this.length++;
            }

            // This is skipped if a read throws, so end keeps the previous line's value.
            this.end = this.length; // 라인의 끝을 대입한다.            
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	// 주어진 시작위치에서 부터 한 찾고지 하는 문자의 개수를 반환한다.
    public int countChar(char c, int start) {
    	int count = 0;
    	
    	for (int index = start; index < this.end; index++) {
        	if (this.buffer[index] == c) {
        		count++;        		
        	}    		
    	}
    	
    	return count;
    }

	// 주어진 시작위치에서 부터 한 찾고지 하는 문자의 첫번째 위치를 반환한다.
    public int indexOfChar(char c, int start) {
    	int length = this.buffer.length;
    	for (int index = start; index < length; index++) {
        	if (this.buffer[index] == c) {
        		return index;        		
        	}    		
    	}
    	
    	return -1;
    }

	// 주어진 시작위치에서 부터 거꾸로 찾고자 하는 문자의 위치를 반환한다.
    public int lastIndexOfChar(char c, int start) {
    	
    	// start must be below the buffer length. Running back past position 0 returns -1.
    	int index = start;
    	
    	for (; index >= 0; index--) {    		
        	if (this.buffer[index] == c) {
        		return index;        		
        	}    		
    	}
    	
    	return -1;
    }

    // startIndex ~ endIndex에 생성된 문자열을 숫자(int)로 만들어 반환한다.
    public int parseNumber(int startIndex, int endIndex) {
    	// endIndex is inclusive, and every byte after an optional '-' is taken as a digit
    	// unchecked. "-42" at 0..2 gives -(4*10+2) = -42. Values past int range wrap.
    	int result = 0;

    	
    	if(this.buffer[startIndex] == '-') {
    		for(int index = (startIndex+1) ; index <= endIndex; index++) {
    			result += this.timesPowerOf10((this.buffer[index] - '0'), endIndex - index); // '0' == 48
        	}
            result = -result; // 음수로 만들어 준다.        		
    	} else {
    		for(int index = startIndex ; index <= endIndex; index++) {
    			result += this.timesPowerOf10((this.buffer[index] - '0'), endIndex - index); // '0' == 48
        	}
    	}
    	
        return result;
    }
    
    public int timesPowerOf10(int _number, int _power) {
        int result = _number;
        
        // timesPowerOf10(3, 2) is 300. A power of 0 or less returns the number unchanged.
        for (int i = 0; i < _power; i++) {
        	result *= 10;
        }
        
        return result;
    }

}
