package telnelio.game;

import javax.microedition.lcdui.Image;

import app.game.ArrayUtil;
import telnelio.GameCanvasMain;
import telnelio.StageInfo;
import telnelio.entity.Item;

/**
 * This class loads one map section in eleven steps, one step per advance() call. releaseSection() tears the
 * section down again.
 */
public class SectionLoader
{
    GameCanvasMain world;

    /**
     * Each category's position selects its row in tileNames and packOffsets, so all three must keep
     * the same order. The category name also names the image file "<category>.bin", and
     * StageInfo.category must match one of these names.
     */
    String[] tileCategories =
    {
        "baihutang", "branch", "builder0", "builder1", "flag",
        "fodder", "grass", "ground", "other", "stone",
        "tree"
    };

    /**
     * Rows follow the tileCategories order. A name's position in its row selects the entry at the
     * same position in packOffsets.
     */
    String[][] tileNames =
    {
        { // 白虎堂
            "armor", "base", "beam", "chair0", "chair1",
            "door", "flowerpot0", "flowerpot1", "hangingL", "hangingR",
            "lamp", "pillar", "plaque", "sand", "screen",
            "shelf", "vase0", "vase1", "weapons0", "weapons1"
        },
        { // 树枝
            "branch0", "branch1", "branch2", "branch3"
        },
        {
            "ceil0", "ceil1", "ceil2", "ceilCorner0", "ceilCorner1",
            "doorA", "doorB", "doorB1", "wallA0", "wallB0",
            "wallB1"
        },
        {
            "cantina0", "cantina1", "door", "fence0", "fence1",
            "fence2", "house0", "house1", "house2", "house3",
            "house4", "ladder", "noticeBoard", "raft", "tample",
            "tower"
        },
        { // 旗帜
            "flag0", "flag1", "flag2",
        },
        { // 草料
            "fodder0", "fodder1", "fodder2", "fodder3", "sacks"
        },
        {
            "grass0", "grass1", "grass10", "grass2", "grass3",
            "grass4", "grass5", "grass6", "grass7", "grass8",
            "grass9"
        },
        { // 地表
            "ground0", "ground1", "ground2", "ground3", "ground4",
            "ground5"
        },
        {
            "bridge", "cencer", "censer1", "deskChair", "lion",
            "rail0", "rail1", "rail2", "well"
        },
        { // 雕石
            "stoneA0", "stoneA1", "stoneA2", "stoneA3", "stoneA5",
            "stoneA6", "stoneB0", "stoneB1", "stoneB2", "stoneB3",
            "stoneB4", "stoneC0", "stoneC1", "stoneC2", "stoneD1",
            "stoneD3", "stoneE0", "stoneE1", "stoneE2", "stoneE3",
            "stoneE4", "stoneE5"
        },
        {
            "tree0", "tree1", "tree10", "tree11", "tree12",
            "tree2", "tree3", "tree4", "tree5", "tree6",
            "tree7", "tree8", "tree9"
        }
    };

    /**
     * packOffsets[c][i] belongs to tileNames[c][i], and each row has the same length as its name row.
     * The value is the image's byte offset in the category file, passed to readPackedImage.
     */
    int[][] packOffsets =
    {
        {
            26125, 0, 23248, 16405, 15563,
            18717, 25397, 24439, 19461, 21038,
            17243, 22606, 23420, 12179, 8228,
            15031, 27284, 7548, 17936, 17531
        },
        {
            1259, 0, 4138, 2630
        },
        {
            3261, 2877, 2528, 2201, 6546,
            0, 5395, 6105, 863, 4308,
            3557
        },
        {
            7566, 983, 25118, 28609, 28281,
            0, 48778, 44219, 38188, 19200,
            53575, 19044, 26662, 291, 32240,
            29010
        },
        {
            1961, 984, 0
        },
        {
            5076, 3089, 1432, 7682, 0
        },
        {
            9514, 8977, 0, 532, 10355,
            2564, 900, 5629, 4022, 7464,
            263
        },
        {
            1582, 28604, 3739, 13015, 18768,
            0
        },
        {
            3992, 0, 3030, 1957, 1442,
            1101, 905, 743, 3448
        },
        {
            14176, 12404, 10507, 9036, 6928,
            16488, 6320, 5891, 5408, 4832,
            4068, 3736, 3243, 2553, 19713,
            18956, 1807, 1252, 520, 0,
            21541, 21044
        },
        {
            21908, 20372, 5552, 15102, 12711,
            18651, 0, 3077, 11775, 10752,
            9901, 8677, 8105
        }
    };

    public SectionLoader(GameCanvasMain world)
    {
        this.world = world;
    }

    public void advance(int entrance)
    {
        try
        {
            // Each call runs one step and then increments loadStage. A step that throws leaves
            // loadStage unchanged, so the next call repeats it. The helper methods catch their own
            // exceptions and set their own errorTag, so a failure inside them does not stop
            // the steps.
            if (world.loadStage == 0)
            {
                world.resourceLoader.loadMap(world.sceneNames[world.chapterIndex][world.sceneIndex]);
                // The pixel size comes from the tile counts: 40 columns of 16-pixel tiles give a
                // width of 640. Steps 4 and 6 halve these values to size their indexes.
                world.mapWidth = world.mapCols * world.tileSize;
                world.mapHeight = world.mapRows * world.tileSize;
                world.loadStage++;
            }
            else if (world.loadStage == 1)
            {
                // 更新地表tile
                loadGroundImage();
                world.loadStage++;
            }
            else if (world.loadStage == 2)
            {
                // 更新地表物件tile
                loadSceneImages();
                world.loadStage++;
            }
            else if (world.loadStage == 3)
            {
                // 更新地表物件
                initBarriers();
                world.loadStage++;
            }
            else if (world.loadStage == 4)
            {
                // 取得部分地表物件属性
                buildBarrierIndex();
                world.loadStage++;
            }
            else if (world.loadStage == 5)
            {
                // 取得地表物件的侧墙属性
                buildWalls();
                world.loadStage++;
            }
            else if (world.loadStage == 6)
            {
                // 取得部分地表侧墙属性
                buildWallIndexes();
                world.loadStage++;
            }
            else if (world.loadStage == 7)
            {
                clearScreen();
                buildPixelTable();
                world.loadImage("NPC");
                world.loadStage++;
            }
            else if (world.loadStage == 8)
            {
                world.loadImage("enemy");
                world.loadStage++;
            }
            else if (world.loadStage == 9)
            {
                // 设定各角色的显示坐标
                if (entrance == -1)
                {
                    world.killCount = 0;
                    world.assassinKills = 0;
                    world.hasDocument = false;
                    world.luqianKilled = false;
                }
                world.entry(entrance);
                world.refreshView();
                world.initAttackDivisor();
                world.sceneTimer = 0;
                world.bossEnemy = null;
                if (!world.peaceful)
                {
                    world.productNPC();
                    world.produceEffect();
                }
                world.loadStage++;
            }
            else if (world.loadStage == 10)
            {
                world.playState = GameCanvasMain.PLAY_FREE;
                // A game loaded from a save restores its slot and refreshes the view.
                // Otherwise the enemies are spawned.
                if (world.saveLoaded)
                {
                    world.saveManager.unpackSave(world.saveSlots[world.loadSlot]);
                    world.refreshView();
                    world.initAttackDivisor();
                    world.saveLoaded = false;
                }
                else
                {
                    world.produceEnemy();
                }
                // loadStage goes back to 0 so the next section load starts again from the map.
                world.loadStage = 0;
                if (entrance == -1)
                {
                    world.setState(GameCanvasMain.STATE_TASKS);
                }
                else if (world.peaceful)
                {
                    world.setState(18);
                }
                else
                {
                    world.setState(GameCanvasMain.STATE_PLAYING);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // For example, the message reads "initialSection:3" when step 3 threw.
            world.errorTag = "initialSection:" + world.loadStage;
        }
    }


    public void releaseSection()
    {
        try
        {
            world.cameraX = world.cameraY = 0;
            world.scrollCellX = world.scrollCellY = 0;
            world.bossEnemy = null;
            world.releaseImage("NPC");

            for (int k = 0; k < 4; k++)
                world.enemySpriteNames[k] = null;

            world.enemySpawns = null;
            world.releaseImage("enemy");
            // Every drawn bound is set to -99, the same value clearScreen() sets.
            world.lastLeftTile = world.lastTopTile = -99;
            world.lastRightTile = world.lastBottomTile = -99;
            world.lastOffsetX = world.lastOffsetY = -99;
            world.groundTileName = "";
            // 清除砖块底图
            world.tileSheet = null;
            world.groundCols = 0;
            world.groundRows = 0;
            world.tileSheetOffsets = null;
            world.mapCols = world.mapRows = 0;
            world.mapWidth = world.mapHeight = 0;

            // 重置碰撞侦测格索引
            for (int k = 0; k < world.tileRows; k++)
            {
                for (int j = 0; j < world.tileCols; j++)
                    world.tileMap[k][j] = 0;
            }

            // 清除地表物件
            if (world.sceneImages != null)
            {
                int length = world.sceneImages.length;
                for (int k = 0; k < length; k++)
                    world.sceneImages[k] = null;
                world.sceneImages = null;
            }

            // Every slot up to capacity is cleared, not just the ones in use, so each slot must
            // already exist.
            for (int k = 0; k < world.stageCapacity; k++)
            {
                world.stageInfos[k].imageName = null;
                world.stageInfos[k].category = null;
                world.stageInfos[k].wallType = 0;
                world.stageInfos[k].boxOffsetX = 0;
                world.stageInfos[k].boxHalfWidth = world.stageInfos[k].boxOffsetY = 0;
                world.stageInfos[k].boxHalfDepth = 0;
            }
            for (int k = 0; k < world.barrierCapacity; k++)
                world.itemPainter.resetItem(world.barrierItems[k]);

            // 清除碰撞墙壁
            for (int k = 0; k < world.barrierIndexSize; k++)
                world.barrierIndex[k][1] = world.barrierIndex[k][0] = -1;

            for (int k = 0; k < world.wallCapacity; k++)
            {
                world.frontWalls[k][3] = world.frontWalls[k][2] = world.frontWalls[k][1] = world.frontWalls[k][0] = 0;
                world.backWalls[k][3] = world.backWalls[k][2] = world.backWalls[k][1] = world.backWalls[k][0] = 0;
                world.leftWalls[k][3] = world.leftWalls[k][2] = world.leftWalls[k][1] = world.leftWalls[k][0] = 0;
                world.rightWalls[k][3] = world.rightWalls[k][2] = world.rightWalls[k][1] = world.rightWalls[k][0] = 0;
            }

            // The counts are zeroed here because buildWalls only adds to them.
            world.frontWallCount = 0;
            world.rightWallCount = world.leftWallCount = world.backWallCount = 0;

            // Y轴排序指针
            for (int k = 0; k < world.pointCapacity; k++)
                world.backWallRows[k][1] = world.frontWallRows[k][1] = world.backWallRows[k][0] = world.frontWallRows[k][0] = -1;

            for (int k = 0; k < world.pointCapacityB; k++)
                world.rightWallCols[k][1] = world.leftWallCols[k][1] = world.rightWallCols[k][0] = world.leftWallCols[k][0] = -1;

            world.wallColCount = world.wallRowCount = 0;

            // 清除地面物件
            for (int k = world.spriteCount - 1; k >= 0; k--)
                world.sprites[k] = null;
            world.spriteCount = 0;
            // 清除半空物件
            for (int k = world.visibleCount - 1; k >= 0; k--)
                world.spriteKinds[k] = world.spriteOrder[k] = -1;
            world.visibleCount = 0;

            // 清除各类角色列表
            for (int k = 0; k < 35; k++)
            {
                world.monsterAi.resetState(world.enemyScenes[k]);
                world.monsterAi.resetStatsAndDrop(world.enemyScenes[k]);
                world.monsterAi.resetCounters(world.enemyScenes[k]);
                world.monsterAi.resetAiState(world.enemyScenes[k]);
            }
            for (int k = 0; k < 12; k++)
                world.projectileManager.reset(world.projectiles[k]);
            for (int k = 0; k < 4; k++)
                world.spriteAnimator.resetSprite(world.mapObjects[k]);
            for (int k = 0; k < 3; k++)
                world.npcPainter.resetNpc(world.npcs[k]);

            world.activeEvent = null;
            world.activeEventId = -1;
            world.activeEventData = null;
            // 调用垃圾收集程序，释放内存
            System.gc();
            // A short pause follows the collection.
            world.pause(100);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            world.errorTag = "finishSection";
        }
    }


    public void loadGroundImage()
    {
        try
        {
            int categoryIndex = ArrayUtil.indexOfString(tileCategories, "ground");

            // Only the part after the first '/' is kept. With no '/', indexOf gives -1 and the
            // whole name is used. For example, "ground/ground3" gives "ground3".
            int pos = world.groundTileName.indexOf('/');
            String tileName = world.groundTileName.substring(pos + 1);
            int index = ArrayUtil.indexOfString(tileNames[categoryIndex], tileName);

            int offset = packOffsets[categoryIndex][index];
            // The image loads only when none is held. releaseSection() nulls tileSheet so the next
            // section loads its own.
            if (world.tileSheet == null)
                world.tileSheet = world.readPackedImage(world.scenePath + "ground.bin", offset);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            world.errorTag = "managerImageOfGroundTile";
        }
    }


    public void loadSceneImages()
    {
        try
        {
            // The array is allocated only when absent, with one slot per stage info. releaseSection() drops
            // it so each section gets an array of its own size.
            if (world.sceneImages == null)
                world.sceneImages = new Image[world.stageInfoCount];
            for (int j = 0; j < world.stageInfoCount; j++)
            {
                StageInfo stage = world.stageInfos[j];

                String name = stage.imageName;
                String category = stage.category;
                int categoryIndex = ArrayUtil.indexOfString(tileCategories, category);

                int index = ArrayUtil.indexOfString(tileNames[categoryIndex], name);
                int offset = packOffsets[categoryIndex][index];

                if (world.sceneImages[j] == null)
                    world.sceneImages[j] = world.readPackedImage(new StringBuffer().append(world.scenePath).append(category).append(".bin").toString(), offset);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            world.errorTag = "loadSceneImage";
        }
    }


    public void initBarriers()
    {
        Item item = null;
        try
        {
            for (int j = 0; j < world.barrierCount; j++)
            {
                item = world.barrierItems[j];
                int index = indexOfName(item.label);
                // stageInfoIndex keeps the stageInfos index for buildWalls. A label with no matching
                // imageName gives -1, and the array access throws into the catch that prints the
                // label.
                item.stageInfoIndex = index;
                item.image = world.sceneImages[index];
                item.width = world.sceneImages[index].getWidth();
                item.height = world.sceneImages[index].getHeight();

                item.left = item.x;
                // For example, y 200, z 8 and an image height of 48 give a top of 144.
                item.top = item.y - item.z - item.height;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println(item.label);
            world.errorTag = "managerBarrier";
        }
    }

    // 按名称查找场景图片的索引，找不到时返回 -1
    public int indexOfName(String name)
    {
        int result = -1;
        for (int j = 0; j < world.stageInfoCount; j++)
        {
            // Every imageName among the first stageInfoCount entries must be non-null. When names
            // repeat, the first match wins.
            if (world.stageInfos[j].imageName.equals(name))
            {
                result = j;
                break;
            }
        }
        return result;
    }


    public void buildBarrierIndex()
    {
        // There is one index row per 2 pixels, plus one spare row. A mapHeight of 480 gives 241
        // rows. Step 0 must already have set mapHeight.
        world.barrierRowCount = (world.mapHeight / 2) + 1;
        int k = 0;
        try
        {
            // 每行第一个物件的索引
            for (int j = 0; j < world.barrierCount; j++)
            {
                Item item = world.barrierItems[j];
                // Row r (2 pixels tall) starts at the first item whose y/2 exceeds r. k only
                // moves past rows it fills, so this needs releaseSection() to have left every barrierIndex
                // entry at -1, and it needs items in ascending y order. For example, items
                // with y 10 and 30 give rows 0-4 a start of 0 and rows 5-14 a start of 1. A
                // y beyond the last row fills up to barrierRowCount.
                int endRow = item.y > (world.barrierRowCount - 1) * 2 ? world.barrierRowCount : item.y / 2;
                for (int i2 = k; i2 < endRow; i2++)
                {
                    if (world.barrierIndex[i2][0] == -1)
                    {
                        world.barrierIndex[i2][0] = (short)j;
                        k++;
                    }
                }
            }

            // 每行最后一个物件的索引
            for (int j = world.barrierRowCount - 1; j >= 0; j--)
            {
                for (int k2 = world.barrierCount - 1; k2 >= 0 ; k2--)
                {
                    // Row j ends at the last item whose top is at or above j*2. Rows that no item
                    // top reaches stay at -1.
                    if (world.barrierItems[k2].top <= j * 2)
                    {
                        world.barrierIndex[j][1] = (short)k2;
                        break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    public void buildWalls()
    {
        try
        {
            // The counts are added to, not assigned. releaseSection() must zero them first, or a second run
            // doubles them, and the sorts and row indexes then read past the filled rows.
            for (int i = 0; i < world.barrierCount; i++)
            {
                Item item = world.barrierItems[i];
                // stageInfoIndex holds the stageInfos index set by initBarriers, so step 3 must run
                // before this one.
                StageInfo stage = world.stageInfos[item.stageInfoIndex];

                if (stage.boxHalfWidth > 0)
                {
                    world.frontWallCount++;
                    world.backWallCount++;
                }
                if (stage.boxHalfDepth > 0)
                {
                    world.rightWallCount++;
                    world.leftWallCount++;
                }
            }

            // 接下来 循环 处理 侦测矩形的值
            int k = 0, j = 0;
            for (int i = 0; i < world.barrierCount; i++)
            {
                Item item = world.barrierItems[i];
                StageInfo stage = world.stageInfos[item.stageInfoIndex];

                if (stage.boxHalfWidth > 0)
                {
                    // Each box is centred at (x + boxOffsetX, y - boxOffsetY), with half-width boxHalfWidth
                    // and half-depth boxHalfDepth. For example, x 100, boxOffsetX 10, boxHalfWidth 20, y 200,
                    // boxOffsetY 5 and boxHalfDepth 8 put the front wall at y 203 and the
                    // back wall at y 187, both spanning x 90 to 130. Results are cast to short, so
                    // values outside -32768..32767 wrap.
                    world.frontWalls[k][0] = (short)(item.y - stage.boxOffsetY + stage.boxHalfDepth);
                    world.frontWalls[k][1] = (short)(item.x + stage.boxOffsetX - stage.boxHalfWidth);
                    world.frontWalls[k][2] = (short)(item.x + stage.boxOffsetX + stage.boxHalfWidth);
                    world.frontWalls[k][3] = (short)stage.wallType;

                    world.backWalls[k][0] = (short)(item.y - stage.boxOffsetY - stage.boxHalfDepth);
                    world.backWalls[k][1] = (short)(item.x + stage.boxOffsetX - stage.boxHalfWidth);
                    world.backWalls[k][2] = (short)(item.x + stage.boxOffsetX + stage.boxHalfWidth);
                    world.backWalls[k][3] = (short)stage.wallType;
                    k++;
                }
                if (stage.boxHalfDepth > 0)
                {
                    // This is the same box: in the example above, the right wall is at x 130 and
                    // the left wall at x 90, both spanning y 187 to 203.
                    world.leftWalls[j][0] = (short)(item.x + stage.boxOffsetX + stage.boxHalfWidth);
                    world.leftWalls[j][1] = (short)(item.y - stage.boxOffsetY - stage.boxHalfDepth);
                    world.leftWalls[j][2] = (short)(item.y - stage.boxOffsetY + stage.boxHalfDepth);
                    world.leftWalls[j][3] = (short)stage.wallType;

                    world.rightWalls[j][0] = (short)(item.x + stage.boxOffsetX - stage.boxHalfWidth);
                    world.rightWalls[j][1] = (short)(item.y - stage.boxOffsetY - stage.boxHalfDepth);
                    world.rightWalls[j][2] = (short)(item.y - stage.boxOffsetY + stage.boxHalfDepth);
                    world.rightWalls[j][3] = (short)stage.wallType;
                    j++;
                }
            }
            sortWalls(world.frontWalls, world.frontWallCount);
            sortWalls(world.backWalls, world.backWallCount);
            sortWalls(world.leftWalls, world.rightWallCount);
            sortWalls(world.rightWalls, world.leftWallCount);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            world.errorTag = "managerWall";
        }
    }

    // 按第一列的值做插入排序
    public void sortWalls(short[][] walls, int count)
    {
        // Only the first count rows are sorted. Rows from count onward are left untouched.
        try
        {
            for (int k = 0; k < count; k++)
            {
                for (int j = 0; j < k; j++)
                {
                    // The strict < keeps equal keys in their original order. All four columns move
                    // together, so each wall's data stays in one row.
                    if (walls[k][0] < walls[j][0])
                    {
                        // 值换位
                        short temp0 = walls[k][0];
                        short temp1 = walls[k][1];
                        short temp2 = walls[k][2];
                        short temp3 = walls[k][3];
                        for (int h = k - 1; h >= j; h--)
                        {
                            walls[h + 1][0] = walls[h][0];
                            walls[h + 1][1] = walls[h][1];
                            walls[h + 1][2] = walls[h][2];
                            walls[h + 1][3] = walls[h][3];
                        }
                        walls[j][0] = temp0;
                        walls[j][1] = temp1;
                        walls[j][2] = temp2;
                        walls[j][3] = temp3;
                        break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            world.errorTag = "wallSort";
        }
    }



    public void buildWallIndexes()
    {
        // There is one row or column per 2 pixels, without the spare row that buildBarrierIndex
        // adds. A mapHeight of 480 gives 240 rows.
        world.wallRowCount = world.mapHeight / 2;
        indexWallsA(world.wallRowCount);
        indexWallsB(world.wallRowCount);

        world.wallColCount = world.mapWidth / 2;
        indexWallsC(world.wallColCount);
        indexWallsD(world.wallColCount);
    }

    public void indexWallsA(int rowCount)
    {
        // 重置Y轴排序指针
        for (int k = 0; k < rowCount; k++)
            world.frontWallRows[k][1] = world.frontWallRows[k][0] = -1;

        int k = 0;
        try
        {
            int j;
            // 记录每行第一个墙壁的索引
            for (int t = 0; t < world.frontWallCount; t++)
            {
                // This uses the same scheme as the item rows: row r starts at the first wall whose
                // y/2 exceeds r. That only holds because buildWalls sorted the walls by column 0.
                // With rowCount 240 and a wall at y 203, that wall starts every row up to 100 not already
                // taken.
                j = world.frontWalls[t][0] > rowCount * 2 ? rowCount : world.frontWalls[t][0] / 2;
                for (int i2 = k; i2 < j; i2++)
                {
                    if (world.frontWallRows[i2][0] == -1)
                    {
                        world.frontWallRows[i2][0] = (short)t;
                        k++;
                    }
                }
            }

            for (int t = rowCount - 1; t >= 0; t--)
            {
                for (int k2 = world.frontWallCount - 1; k2 >= 0; k2--)
                {
                    // Row t ends at the last wall with y at most 2t. Rows above every wall keep
                    // -1.
                    if (world.frontWalls[k2][0] < t * 2 + 1)
                    {
                        world.frontWallRows[t][1] = (short)k2;
                        break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            // A failure here is only printed. errorTag is left as it is, and advance() still
            // moves to the next step.
            e.printStackTrace();
        }
    }


    public void indexWallsB(int rowCount)
    {
        // 重置Y轴排序指针
        for (int k = 0; k < rowCount; k++)
            world.backWallRows[k][1] = world.backWallRows[k][0] = -1;

        int k = 0;
        try
        {
            int j;
            // 记录每行第一个墙壁的索引
            for (int t = 0; t < world.backWallCount; t++)
            {
                j = world.backWalls[t][0] > rowCount * 2 ? rowCount : world.backWalls[t][0] / 2;
                for (int i2 = k; i2 < j; i2++)
                {
                    if (world.backWallRows[i2][0] == -1)
                    {
                        world.backWallRows[i2][0] = (short)t;
                        k++;
                    }
                }
            }

            for (int t = rowCount - 1; t >= 0; t--)
            {
                for (int k2 = world.backWallCount - 1; k2 >= 0; k2--)
                {
                    if (world.backWalls[k2][0] < t * 2 + 1)
                    {
                        world.backWallRows[t][1] = (short)k2;
                        break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void indexWallsC(int colCount)
    {
        // 重置X轴排序指针
        for (int k = 0; k < colCount; k++)
            world.rightWallCols[k][1] = world.rightWallCols[k][0] = -1;

        int k = 0;
        try
        {
            int j;
            // 记录每列第一个墙壁的索引
            for (int t = 0; t < world.rightWallCount; t++)
            {
                j = world.leftWalls[t][0] > colCount * 2 ? colCount : world.leftWalls[t][0] / 2;
                for (int i2 = k; i2 < j; i2++)
                {
                    if (world.rightWallCols[i2][0] == -1)
                    {
                        world.rightWallCols[i2][0] = (short)t;
                        k++;
                    }
                }
            }

            for (int t = colCount - 1; t >= 0; t--)
            {
                for (int k2 = world.rightWallCount - 1; k2 >= 0; k2--)
                {
                    if (world.leftWalls[k2][0] < t * 2 + 1)
                    {
                        world.rightWallCols[t][1] = (short)k2;
                        break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    public void indexWallsD(int colCount)
    {
        // 重置X轴排序指针
        for (int k = 0; k < colCount; k++)
            world.leftWallCols[k][1] = world.leftWallCols[k][0] = -1;

        int k = 0;
        try
        {
            int j;
            // 记录每列第一个墙壁的索引
            for (int t = 0; t < world.leftWallCount; t++)
            {
                j = world.rightWalls[t][0] > colCount * 2 ? colCount : world.rightWalls[t][0] / 2;
                for (int i2 = k; i2 < j; i2++)
                {
                    if (world.leftWallCols[i2][0] == -1)
                    {
                        world.leftWallCols[i2][0] = (short)t;
                        k++;
                    }
                }
            }

            for (int t = colCount - 1; t >= 0; t--)
            {
                for (int k2 = world.leftWallCount - 1; k2 >= 0; k2--)
                {
                    if (world.rightWalls[k2][0] < t * 2 + 1)
                    {
                        world.leftWallCols[t][1] = (short)k2;
                        break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    public void clearScreen()
    {
        world.lastLeftTile = world.lastTopTile = -99;
        world.lastRightTile = world.lastBottomTile = -99;
        world.lastOffsetX = world.lastOffsetY = -99;
        // The back buffer is filled only when double buffering is on. The screen is always filled.
        if (world.doubleBuffered)
        {
            world.backGraphics.setColor(world.panelColor);
            world.backGraphics.fillRect(0, 0, world.screenWidth, world.screenHeight);
        }
        world.screenGraphics.setColor(world.panelColor);
        world.screenGraphics.fillRect(0, 0, world.screenWidth, world.screenHeight);
    }



    public void buildPixelTable()
    {
        // Integer division drops any partial tile at the edge. A 160x96 image with 16-pixel tiles
        // gives 10 x 6 tiles and a table of 180 ints. This needs tileSheet from step 1; if it is
        // null, step 7 throws and is repeated.
        world.groundCols = world.tileSheet.getWidth() / world.tileSize;
        world.groundRows = world.tileSheet.getHeight() / world.tileSize;
        int tileCount = world.groundCols * world.groundRows;
        world.tileSheetOffsets = new int[tileCount * 3];

        int k = 0;

        // 每个砖块占3项：编号、x、y
        for (int row = 0; row < world.groundRows; row++)
        {
            for (int col = 0; col < world.groundCols; col++)
            {
                k = (row * world.groundCols + col) * 3;
                world.tileSheetOffsets[k] = row * world.groundCols + col;
                // These two entries are the tile's pixel origin inside the ground image.
                world.tileSheetOffsets[k + 1] = col * world.tileSize;
                world.tileSheetOffsets[k + 2] = row * world.tileSize;
            }
        }
    }
}
