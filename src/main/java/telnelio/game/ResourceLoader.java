/*
 * Parses the game's text resources into fields of the shared GameCanvasMain: device settings, a
 * map's tiles, obstacles and enemies, a unit's block and frame tables, and per-frame rectangle
 * pairs. Each loader opens a classpath resource, wraps it in the input inherited from LineReader,
 * then calls readLine in a loop until a line starting with '$', where it closes the stream and
 * returns. A line starting with '[' names a section, a count between braces on that header bounds
 * its data lines, and other lines are ignored. An exception stops the load part-way, prints its
 * trace and sets game.errorTag; arrays not allocated here must already be sized by the caller.
 */
package telnelio.game;

import java.io.DataInputStream;

import app.game.ArrayUtil;
import app.game.LineReader;
import telnelio.GameCanvasMain;
import telnelio.StageInfo;
import telnelio.entity.Item;

public class ResourceLoader extends LineReader {
	/**
	 * Canvas that every loader reads its resource paths from and writes its results into.
	 */
	GameCanvasMain game;
	
	public ResourceLoader(GameCanvasMain canvas){
		// 构造函数，取得GameCanvasMain对象的引用 
		game = canvas;
	}

	//一.读取机型文件，取出游戏机型和画布相关参数
	public void loadPhoneTypes(){
		//打开游戏机型文件流，init input stream
		stream = this.getClass().getResourceAsStream(game.rootPath + "phoneType.txt");
		//封装为数据输入流.
		input = new DataInputStream(stream);
		
		skipToHeader();
		try {
			//循环读取游戏机型文件，根据[]标识，读取不同的内容
			while(true){
				// Lines that start with neither '$' nor '[' fall through both branches, so stray
				// text between sections is skipped.
				readLine();
				//读到文件结束标识，关闭文件，退出读取.
				if(buffer[0] == '$'){
					input.close();
					input = null;
					stream = null;
					System.gc();
					return;
				} else if(buffer[0] == '['){
					//查找第一个[位置
					int left = indexOfChar('[', 0);
					//查找第一个]位置
					int right = indexOfChar(']', 0);
					//取出项目名称
					String sectionName = new String(buffer, left + 1, right - left - 1, "UTF-8");
					//手机名称
					if(sectionName.equals("Type")){
						readLine();
						// Unlike the numeric values below, which stop at end-1, the name takes all
						// end characters of the line.
						game.deviceModel = new String(buffer, 0, end);
					//画布宽度
					} else if(sectionName.equals("wCanvas")){
						readLine();
						// Each value sits alone on the line after its header, and parseNumber is
						// given the inclusive range 0..end-1.
						game.screenWidth = parseNumber(0, end-1);
					//画布高度
					} else if(sectionName.equals("hCanvas")){
						readLine();
						// end 为取得的字符串长度， end-1表示减掉回车键
						game.screenHeight = parseNumber(0, end-1);
					//游戏速度	
					} else if(sectionName.equals("GameSpeed")){
						readLine();
						game.frameDelay = parseNumber(0, end-1);
					//是否需要离屏
					} else if(sectionName.equals("NeedOffScreen")){
						readLine();
						//0为不需要离屏 其他为需要离屏
						if(parseNumber(0, end-1) == 0)
							game.doubleBuffered = false;
						else
							game.doubleBuffered = true;
					//短信
					} else if(sectionName.equals("sms")){
						readLine();
						game.sms = new String(buffer, 0, end);
					}
				}
			}
		} catch (Exception e) {
			//对调用栈的跟踪输出
			e.printStackTrace();
			game.errorTag = "managerPhoneTypeFile";
		}
	}

	//二.读取地图文件，初始化地图数据.
	public void loadMap(String mapName){
		int i;
		
		//回收内存
		System.gc();
		//打开地图文件
		stream = this.getClass().getResourceAsStream(game.mapPath + mapName + ".map");
		input = new DataInputStream(stream);
		
		skipToHeader();
		try {
			while(true){
				readLine();
				if(buffer[0] == '$'){
					input.close();
					input = null;
					stream = null;
					//回收内存
					System.gc();
					return;
				} else if(buffer[0] == '['){
					int left = indexOfChar('[', 0);
					int right = indexOfChar(']', 0);
					String sectionName = new String(buffer, left + 1, right - left - 1, "UTF-8");
					//图片根目录，跳过其内容
					if(sectionName.equals("图片根目录")){
						// The root path value is read and discarded so that the next readLine
						// lands on a section header.
						readLine();
					//地面图片名
					}else if(sectionName.equals("地面图片名")){
						readLine();
						String s = new String(buffer, 0, end);
						//统一路径分隔符
						game.groundTileName = s.replace('\\', '/');
					//障碍物图片名
					}else if(sectionName.equals("障碍物图片名")){
						//{}内为障碍物图片数目
						game.stageInfoCount = parseNumber(indexOfChar('{', 0) + 1, indexOfChar('}', 0) - 1);
						// The count between braces bounds the loop, so a header ending in {3}
						// reads at most three entries.
						for(i = 0; i < game.stageInfoCount; i ++){
							readLine();
							if(length == 0) break;
							//逗号前面即为名称
							int p1 = indexOfChar(',', 0);
							String imageName = new String(buffer, 0, p1);
							
							// Fields are separated by a comma and one space, so each search starts
							// two past the previous comma and each number ends one before the
							// next; for "rock, 3, 4, 8, 6, <a>, (1)" p1 is 4, p2 is 7 and
							// boxOffsetX parses index 6..6, giving 3.
							int p2 = indexOfChar(',', p1+2);
							int boxOffsetX = parseNumber(p1 + 2, p2 - 1);
							int p3 = indexOfChar(',', p2+2);
							int boxOffsetY = parseNumber(p2 + 2, p3 - 1);
							int p4 = indexOfChar(',', p3+2);
							int halfWidth = parseNumber(p3 + 2, p4 - 1);
							int p5 = indexOfChar(',', p4+2);
							int halfDepth = parseNumber(p4 + 2, p5 - 1);
							//尖括号内的字符串
							int p6 = indexOfChar('<', 0);
							int p7 = indexOfChar('>', 0);
							String category = new String(buffer, p6 + 1, p7 - p6 - 1);
							
							//圆括号内的数值
							int wallFlag = parseNumber(indexOfChar('(', 0) + 1, indexOfChar(')', 0) - 1);
							
							// stageInfos is not allocated here and must hold at least the
							// header count. A blank line ends the list early but keeps that count.
							game.stageInfos[i] = new StageInfo(imageName, boxOffsetX, boxOffsetY, halfWidth, halfDepth, category, wallFlag);

						}
					//障碍物位置
					}else if(sectionName.equals("障碍物位置")){
						//{}内为障碍物数目
						game.barrierCount = parseNumber(indexOfChar('{', 0) + 1, indexOfChar('}', 0) - 1);
						for(i = 0; i < game.barrierCount; i ++){
							readLine();
							if(length == 0) break;
							//逗号前面即为名称
							int p1 = indexOfChar(',', 0);
							String barrierName = new String(buffer, 0, p1);
							
							int p2 = indexOfChar(',', p1+2);
							int itemX = parseNumber(p1+2, p2-1);
							
							int p3 = indexOfChar(',', p2+2);
							int itemY = parseNumber(p2+2, p3-1);
							
							// z is the last field, so it runs from two past the third comma to
							// end-1; the line "tree, 40, 60, 0" gives x 40, y 60 and z 0.
							int itemZ = parseNumber(p3+2, end-1);
							
							// barrierItems must be preallocated. The last field runs to the end of
							// the line.
							game.barrierItems[i] = new Item(game.itemPainter, barrierName, itemX, itemY, itemZ);
						}
					//敌人图片名
					}else if(sectionName.equals("敌人图片名")){
						int n = parseNumber(indexOfChar('{', 0) + 1, indexOfChar('}', 0) - 1);
						if(n > 0){
							for(i = 0; i < n; i ++){
								readLine();
								if(length == 0) break;
								// Each line is one whole sprite name; the array must be
								// preallocated, and a count of zero leaves it untouched.
								game.enemySpriteNames[i] = new String(buffer, 0, end);
							}
						}
					//敌人位置
					}else if(sectionName.equals("敌人位置")){
						int n = parseNumber(indexOfChar('{', 0) + 1, indexOfChar('}', 0) - 1);
						//没有敌人时不建数组
						if(n == 0) game.enemySpawns = null;
						else {
							// A fresh array is built for each map with spawns, so rows from a
							// previous map never carry over.
							game.enemySpawns = new short[n][3];
							for(i = 0; i < n; i ++){
								readLine();
								if(length == 0) break;
								int p1 = indexOfChar(',', 0);
								String enemyName = new String(buffer, 0, p1);
								
								int p2 = indexOfChar(',', p1+2);
								int enemyX = parseNumber(p1+2, p2-1);
								
								// y is the final field and runs to end-1; "wolf, 120, 80" yields
								// the row [index of wolf, 120, 80], and values outside the short
								// range wrap.
								int enemyY = parseNumber(p2+2, end-1);

								// spriteNames is a fixed table. Each row is [spriteNames
								// index, x, y] as shorts, and rows after an early blank line stay
								// zero.
								int index = ArrayUtil.indexOfString(game.spriteNames, enemyName);
								game.enemySpawns[i][0] = (short)index;
								game.enemySpawns[i][1] = (short)enemyX;
								game.enemySpawns[i][2] = (short)enemyY;
							}
						}
					//地图格子属性的宽度
					}else if(sectionName.equals("MapTileWidth")){
						readLine();
						game.mapCols = parseNumber(0, end-1);
					//地图格子属性的高度
					}else if(sectionName.equals("MapTileHeight")){
						readLine();
						game.mapRows = parseNumber(0, end-1);
					//地图格子属性{ , }
					}else if(sectionName.equals("MapTilesValue")){
						//取出宽高，构成网格.
						int w = game.mapCols;
						int h = game.mapRows;
						int start = 0;

						int index;

						int comma;
						// Each of the h following lines holds w values separated by a bare comma;
						// tileMap must already be at least h rows by w columns.
						for(int r = 0; r < h; r ++){
							readLine();
							start = 0;
							index = 0;
							for(int c = 0;c < w; c ++){
						    //如果不是最后一列，就是从起点到下一个逗号前的位置
								if(c != w - 1){
									// For w = 3 and the line "1,0,2", column 0 parses 0..0 giving
									// 1 and moves start to 2, column 1 parses 2..2 giving 0, and
									// the last column parses 4..end-1 giving 2.
									comma = indexOfChar(',', start);
									
									game.tileMap[r][index ++] = (byte)parseNumber(start, comma - 1);	
									//重置起点
									start = comma + 1;
								//如果是最后一列，就只是读到结束
								}else{
									// Tile values are cast to byte, so anything outside -128..127
									// wraps.
									game.tileMap[r][index ++] = (byte)parseNumber(start, end - 1);
								}
							}	
						}
					}
				}
			}
		} catch (Exception e) {
			game.errorTag = "managerMapFile";
			e.printStackTrace();
		}
	}

	
	//三.根据名称读取人物或影子的碎片坐标和帧信息.(person/shadow)
	public void loadUnit(String fileName, String unitType, int spriteKind){
		int f, n, k;
		int i,j;
		short[][] blocks = null;
		short[][][][] frames = null;
		//根据类型选择目标数组和文件流
		if(unitType.equals("person")){
			blocks = game.unitShapeA;
			frames = game.unitFramesA;
			//getResourceAsStream(name);获取相对目录下name文件的输入数据流
			stream = this.getClass().getResourceAsStream(game.personPath + fileName + ".txt");
		}else if(unitType.equals("shadow")){
			blocks = game.unitShapeB;
			frames = game.unitFramesB;
			//getResourceAsStream(name);获取相对目录下name文件的输入数据流
			stream = this.getClass().getResourceAsStream(game.shadowPath + fileName + ".txt");
		}
		input = new DataInputStream(stream);
		skipToHeader();
		
		try {
			//循环读取文件，根据[]标识，读取不同的内容
			while(true){
				
				readLine();
				//读到文件结束标识,退出读取
				if(buffer[0] == '$'){
					input.close();
					input = null;
					stream = null;
					System.gc();
					return;
				} else if(buffer[0] == '['){
					//查找第一个[位置
					int p1 = indexOfChar('[', 0);
					//查找第一个]位置
					int p2 = indexOfChar(']', 0);
					//取出项目名称
					String sectionName = new String(buffer, p1 + 1, p2 - p1 - 1, "UTF-8");
					//碎片坐标
					if(sectionName.equals("碎片坐标")){
						//碎片数目.
						int blockCount = parseNumber(indexOfChar('{', 0) + 1, indexOfChar('}', 0) - 1);
						// Each block takes four shorts, so the array is sized from the header
						// count; k keeps counting across every data line of the section, and more
						// groups than the count throw into the catch block.
						blocks[spriteKind] = new short[blockCount * 4];
						k = 0;
						while(true){
							//一行一行读
							readLine();
							//读空行结束本项
							if(length == 0) break;
							//跳过注释行.
							if(buffer[0] == '/') continue;
							
							int start = 0;
							i = 0;
							f = -1;
							while(true){
								p1 = indexOfChar('(', start);
								p2 = indexOfChar(')', start);

								// A group reads as "(i, j, f, n)": the first value runs from after
								// '(' to before the first comma, the next two start two past each
								// comma, and the fourth ends one before ')'.
								n = indexOfChar(',', p1);
								i = parseNumber(p1 + 1, n-1);
								
								p1 = n + 2;
								n = indexOfChar(',', p1);
								j = parseNumber(p1, n - 1);
								
								p1 = n + 2;
								n = indexOfChar(',', p1);
								f = parseNumber(p1, n - 1);
								
								n = parseNumber(n + 2, p2 - 1);
								//装数组
								blocks[spriteKind][k * 4] = (short)i;
								blocks[spriteKind][k * 4 + 1] = (short)j;
								blocks[spriteKind][k * 4 + 2] = (short)f;
								blocks[spriteKind][k * 4 + 3] = (short)n;
								
								k++;

								//右括号在行尾时本行结束
								if(p2 == end - 1) {
									break;
								}
								//下一组从右括号后第三个字符开始查找
								start = p2 + 3;
							}
						}
					}

					//帧信息
					else if(sectionName.equals("帧信息")){
						n = parseNumber(indexOfChar('{', 0) + 1, indexOfChar('}', 0) - 1);
						// There is one data line per frame with no blank-line check, so the header
						// count alone fixes the number of frames read.
						frames[spriteKind] = new short[n][][];
						for(f = 0; f < n; f ++){
							readLine();

							//本行的块数即左括号的个数
							k = countChar('(', 0);
							// Each frame gets exactly as many [block, dx, dy] triples as its line
							// has '(' characters, so frames can differ in length.
							frames[spriteKind][f] = new short[k][3];
							p1 = 0;
							i = 0;
							for(j = 0; j < k; j ++){
								int left = indexOfChar('(', p1);
								p2 = indexOfChar(')', p1);

								//取块编号
								int comma = indexOfChar(',', left);
								i = parseNumber(left + 1, comma - 1);

								//取X轴位移
								int pos = comma + 2;
								comma = indexOfChar(',', pos);
								int offsetX = parseNumber(pos, comma - 1);

								//取Y轴位移
								int offsetY = parseNumber(comma + 2, p2 - 1);

								//对结果数组赋值
								frames[spriteKind][f][j][0] = (short)i;
								frames[spriteKind][f][j][1] = (short)offsetX;
								frames[spriteKind][f][j][2] = (short)offsetY;

								//下一步应从p2 + 1开始查找
								p1 = p2 + 1;
							}
						}
					}

				}

			}
		} catch (Exception e) {
			game.errorTag = "managerUniteFile";
			e.printStackTrace();
			// The stream is closed on this path too.
			try {
				input.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	//四.根据名称读取矩形数据文件.
	public void loadRects(String fileName, int spriteKind){
		int k, n;
		int i,j;
		
		stream = this.getClass().getResourceAsStream(game.rectPath + fileName + ".txt");
		input = new DataInputStream(stream);
		
		skipToHeader();
		try {
			
			while(true){
				readLine();
				if(buffer[0] == '$'){
					input.close();
					input = null;
					stream = null;
					System.gc();
					return;
				} else if(buffer[0] == '['){
					int p1 = indexOfChar('[', 0);
					int p2 = indexOfChar(']', 0);
					
					String sectionName = new String(buffer, p1 + 1, p2 - p1 - 1, "UTF-8");
					
					if(sectionName.equals("rect")){
						int count = parseNumber(indexOfChar('{', 0) + 1, indexOfChar('}', 0) - 1);
						// Both tables get one four-byte row per frame; a blank line ends the
						// section early and leaves the later rows zero.
						game.firstRects[spriteKind] = new byte[count][4];
						game.secondRects[spriteKind] = new byte[count][4];
						int frame, g, c;
						for(frame = 0; frame < count; frame ++){
							readLine();
							if(length == 0) break;
							p1 = 0;
							i = 0;
							g = -1;
							
							//第一个矩形
							int left = indexOfChar('(', p1);
							p2 = indexOfChar(')', p1);
							n = indexOfChar(',', left);
							i = parseNumber(left+1,n-1);
							
							// Numbers in the rect section are separated by a bare comma, so each
							// search resumes one past the previous comma instead of two.
							int pos = n+1;
							n = indexOfChar(',', pos);
							j = parseNumber(pos,n-1);
							
							pos = n+1;
							n = indexOfChar(',', pos);
							k = parseNumber(pos,n-1);
							
							// The fourth value ends one before ')'; the line
							// "(1,2,30,40)(5,6,20,10)" gives the first row [1,2,30,40] and the
							// second row [5,6,20,10].
							n = parseNumber(n+1,p2-1);
							
							game.firstRects[spriteKind][frame][0] = (byte)i;
							game.firstRects[spriteKind][frame][1] = (byte)j;
							game.firstRects[spriteKind][frame][2] = (byte)k;
							// Rectangle values are cast to byte, so 200 would be stored as -56.
							game.firstRects[spriteKind][frame][3] = (byte)n;
							
							//第二个矩形
							p1 = p2+1;
							// The second rectangle is searched from just past the first ')'.
							left = indexOfChar('(', p1);
							p2 = indexOfChar(')', p1);
							n = indexOfChar(',', left);
							c = parseNumber(left+1, n-1);
							
							pos = n+1;
							n = indexOfChar(',', pos);
							g = parseNumber(pos, n-1);
							
							pos = n+1;
							n = indexOfChar(',', pos);
							k = parseNumber(pos, n-1);
							
							n = parseNumber(n+1, p2-1);
							
							game.secondRects[spriteKind][frame][0] = (byte)c;
							game.secondRects[spriteKind][frame][1] = (byte)g;
							game.secondRects[spriteKind][frame][2] = (byte)k;
							game.secondRects[spriteKind][frame][3] = (byte)n;
						}
					}
				}
			}
		} catch (Exception e) {
			game.errorTag = "managerRectFile";
			e.printStackTrace();
		}
	}

	
}
