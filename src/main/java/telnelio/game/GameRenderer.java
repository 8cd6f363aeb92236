/*
 * Draws the game's screens onto a MIDP Graphics, reading all game state from the shared
 * GameCanvasMain and keeping nothing of its own but the screen size. Most full-screen pages are
 * built in layers: drawFrame paints the mirrored background, drawPanel adds the border, then page
 * content goes on top, and drawSoftKeyLabels adds the key captions. Result and count dialogs first
 * redraw the page beneath them, then overlay drawDialogBackground and their message, so the list
 * stays visible behind the box. Item and shop pages share one layout, chosen by a mode string of
 * "buy", "sale" or "use".
 */
package telnelio.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.game.Renderer;
import telnelio.GameCanvasMain;

public class GameRenderer extends Renderer {
   /**
    * Source of every value drawn here: images, fonts metrics, cursor indexes, stats and the item
    * manager. Nothing is cached, so each call reflects the current game state.
    */
   GameCanvasMain game;
   /**
    * Screen width and height start at 0 by Java default and must be assigned before any draw call,
    * because every centred layout is computed from them.
    */
   public int width;
   public int height;

   public GameRenderer(GameCanvasMain game) {
      this.game = game;
   }

   /**
    * Clears the whole screen to white, then centres the image. A 40x20 image on a 176x208 screen
    * lands at 68,94.
    */
   public void drawSplash(Graphics graphics, Image image) {
      graphics.setColor(16777215);
      graphics.fillRect(0, 0, this.width, this.height);
      graphics.drawImage(image, this.width / 2 - image.getWidth() / 2, this.height / 2 - image.getHeight() / 2, this.anchor);
   }

   /**
    * The prompt x is centre minus 3 charWidth, which centres its six characters when each is
    * charWidth wide. It sits two font heights above promptY.
    */
   public void drawStartPrompt(Graphics graphics) {
      this.drawFrame(graphics);
      int imageWidth = this.game.startBanner.getWidth();
      int imageHeight = this.game.startBanner.getHeight();
      graphics.drawImage(this.game.startBanner, this.width / 2 - imageWidth / 2, this.height / 2 - imageHeight / 2, this.anchor);
      graphics.setColor(0);
      graphics.drawString("按任意键开始", this.width / 2 - 3 * this.game.charWidth, this.game.promptY - 2 * this.game.fontHeight, this.anchor);
   }

   /**
    * Combines the scrolled text window with the page counter drawn by drawPageNav.
    */
   public void drawIntroPage(Graphics graphics) {
      this.drawFrame(graphics);
      this.drawPanel(graphics, 0, 0, this.width, this.height);
      // Shows lines from the scroll offset up to visibleRows of them, capped at the list size so
      // that a short last window never indexes past the end.
      this.drawStringList(graphics, 0, this.game.pageLines[this.game.introPage], this.game.pageScroll[this.game.introPage][1], Math.min(this.game.pageLines[this.game.introPage].size(), this.game.pageScroll[this.game.introPage][1] + this.game.visibleRows), this.game.textX, this.game.textY, 0);
      this.drawPageNav(graphics);
   }

   /**
    * Each credit line starts 5 charWidth left of centre, and lines are spread around the vertical
    * centre. With 4 lines, (line - 2) gives offsets -2, -1, 0 and 1 times fontHeight + 3.
    */
   public void drawCredits(Graphics graphics) {
      this.drawFrame(graphics);
      this.drawPanel(graphics, 0, 0, this.width, this.height);
      graphics.setColor(0);

      for(int line = 0; line < this.game.makerCredits.length; ++line) {
         graphics.drawString(this.game.makerCredits[line], this.width / 2 - 5 * this.game.charWidth, this.height / 2 + (line - this.game.makerCredits.length / 2) * (this.game.fontHeight + 3), this.anchor);
      }

      this.drawSoftKeyLabels(graphics, "", "返回");
   }

   /**
    * Draws a 100-pixel slider line a third of the way down, with a 10x10 knob whose place follows
    * speedSetting.
    */
   public void drawSpeedSetting(Graphics graphics) {
      this.drawFrame(graphics);
      this.drawPanel(graphics, 0, 0, this.width, this.height);
      graphics.setColor(0);
      graphics.drawLine(this.width / 2 - 50, this.height / 3, this.width / 2 + 49, this.height / 3);
      // The knob's left edge is the line start plus speedSetting minus 10. A speedSetting of 10 puts
      // the knob flush with the left end, and 100 puts its right edge on the last line pixel.
      graphics.fillRect(this.width / 2 - 50 + (this.game.speedSetting - 10), this.height / 3 - 5, 10, 10);
      graphics.drawString("游戏速度", this.width / 2 - 2 * this.game.charWidth, this.height / 3 + 10, this.anchor);
      // A 128-pixel-wide screen gets its two end labels 20 pixels above the line and 40 from
      // centre; other widths put them 8 above and 56 from centre.
      if (this.width == 128) {
         graphics.drawString("快", this.width / 2 - 40 - 14, this.height / 3 - 20, this.anchor);
         graphics.drawString("慢", this.width / 2 + 40, this.height / 3 - 20, this.anchor);
      } else {
         graphics.drawString("快", this.width / 2 - 56 - 14, this.height / 3 - 8, this.anchor);
         graphics.drawString("慢", this.width / 2 + 56, this.height / 3 - 8, this.anchor);
      }

      this.drawSoftKeyLabels(graphics, "确定", "返回");
   }

   /**
    * Draws five save rows and the cursor image beside row saveSlotIndex, whether or not that slot
    * holds a record.
    */
   public void drawSaveSlots(Graphics graphics) {
      this.drawFrame(graphics);
      this.drawPanel(graphics, 0, 0, this.width, this.height);
      graphics.setColor(0);

      // Always five rows. (slot - 2) centres them on the screen, with slot 2 on the middle line.
      // Slots at or past savedCount show the empty placeholder.
      for(int slot = 0; slot < 5; ++slot) {
         if (slot < this.game.savedCount) {
            // Bytes 4 and 5 of a record index mapNames. Bytes 0 to 3 are printed as "a-b c:d"
            // after the name.
            byte chapter = this.game.saveSlots[slot][4];
            byte scene = this.game.saveSlots[slot][5];
            graphics.drawString(new StringBuffer().append(this.game.mapNames[chapter][scene]).append(" ").append(this.game.saveSlots[slot][0]).append("-").append(this.game.saveSlots[slot][1]).append(" ").append(this.game.saveSlots[slot][2]).append(":").append(this.game.saveSlots[slot][3]).toString(), this.width / 2 - 55, this.height / 2 + (slot - 2) * (this.game.fontHeight + 3), this.anchor);
         } else {
            graphics.drawString("-------", this.width / 2 - 55, this.height / 2 + (slot - 2) * (this.game.fontHeight + 3), this.anchor);
         }
      }

      // The cursor uses the same (index - 2) row offset as the text, 15 pixels further left.
      graphics.drawImage(this.game.spearHeadImage, this.width / 2 - 70, this.height / 2 + (this.game.saveSlotIndex - 2) * (this.game.fontHeight + 3), this.anchor);
   }

   /**
    * Same row layout as drawSaveSlots, but the cursor follows loadSlot.
    */
   public void drawLoadSlots(Graphics graphics) {
      this.drawFrame(graphics);
      this.drawPanel(graphics, 0, 0, this.width, this.height);
      graphics.setColor(0);

      for(int slot = 0; slot < 5; ++slot) {
         // Here a slot counts as empty when its first byte is 0, not by savedCount. The cursor is
         // drawn only once at least one record exists.
         if (this.game.saveSlots[slot][0] == 0) {
            graphics.drawString("-------", this.width / 2 - 55, this.height / 2 + (slot - 2) * (this.game.fontHeight + 3), this.anchor);
         } else {
            byte chapter = this.game.saveSlots[slot][4];
            byte scene = this.game.saveSlots[slot][5];
            graphics.drawString(new StringBuffer().append(this.game.mapNames[chapter][scene]).append(" ").append(this.game.saveSlots[slot][0]).append("-").append(this.game.saveSlots[slot][1]).append(" ").append(this.game.saveSlots[slot][2]).append(":").append(this.game.saveSlots[slot][3]).toString(), this.width / 2 - 55, this.height / 2 + (slot - 2) * (this.game.fontHeight + 3), this.anchor);
         }
      }

      if (this.game.savedCount > 0) {
         graphics.drawImage(this.game.spearHeadImage, this.width / 2 - 70, this.height / 2 + (this.game.loadSlot - 2) * (this.game.fontHeight + 3), this.anchor);
      }

   }

   /**
    * Lists every entry of levelNames with the cursor beside selectedLevel.
    */
   public void drawLevelSelect(Graphics graphics) {
      this.drawFrame(graphics);
      this.drawPanel(graphics, 0, 0, this.width, this.height);
      graphics.setColor(0);
      int count = this.game.levelNames.length;

      for(int item = 0; item < count; ++item) {
         // Rows are stepped by fontHeight + 5 around height/2 - 10, with item 3 on that line. The
         // cursor below uses the same offset so that it lines up with row selectedLevel.
         graphics.drawString(this.game.levelNames[item], this.width / 2 - 2 * this.game.charWidth, this.height / 2 - 10 + (item - 3) * (this.game.fontHeight + 5), this.anchor);
      }

      graphics.drawImage(this.game.spearHeadImage, this.width / 2 - 50, this.height / 2 - 10 + (this.game.selectedLevel - 3) * (this.game.fontHeight + 5), this.anchor);
   }

   /**
    * Draws the loading screen and a progress bar sized by loadStage.
    */
   public void drawLoading(Graphics graphics) {
      this.drawFrame(graphics);
      this.drawPanel(graphics, 0, 0, this.width, this.height);
      // loadStage runs 0 to 10 and maps onto the 80-pixel bar. A loadStage of 5 fills 40 pixels.
      this.drawFrame(graphics, this.width / 2 - 40, this.game.promptY - 30, 80, this.game.loadStage * 80 / 10);
   }

   /**
    * Draws every tile row of the current chapter's map, then frames the row at sceneIndex. Row
    * positions come from mapTileOffsets as offsets from the screen centre, and rows with no tiles
    * are skipped.
    */
   public void drawTiles(Graphics graphics) {
      this.drawFrame(graphics);
      this.drawPanel(graphics, 0, 0, this.width, this.height);
      int rowCount = this.game.mapTileIds[this.game.chapterIndex].length;

      for(int row = 0; row < rowCount; ++row) {
         if (this.game.mapTileIds[this.game.chapterIndex][row].length > 0) {
            this.drawTileRow(graphics, this.game.mapTileIds[this.game.chapterIndex][row], this.width / 2 + this.game.mapTileOffsets[this.game.chapterIndex][row][0], this.height / 2 + this.game.mapTileOffsets[this.game.chapterIndex][row][1]);
         }
      }

      this.drawSelector(graphics);
   }

   /**
    * Draws one row of 16-pixel tiles left to right starting at x, all on the same y.
    */
   public void drawTileRow(Graphics graphics, byte[] tiles, int x, int y) {
      int count = tiles.length;

      // tiles are 16x15 cells laid out three per row in the tile sheet
      for(int tile = 0; tile < count; ++tile) {
         // A tile id picks column id % 3 and row id / 3 in the sheet. Id 7 gives column 1 and row
         // 2, so the source region starts at 16,30.
         graphics.drawRegion(this.game.wordImage, tiles[tile] % 3 * 16, tiles[tile] / 3 * 15, 16, 15, 0, x + tile * 16, y, this.anchor);
      }

   }

   /**
    * Frames the row at sceneIndex using that row's own offset and tile count. The frame starts 7
    * left and 5 above the row and is tileCount * 16 + 12 wide by 24 tall, so three tiles (48
    * pixels) give a 60-wide frame ending 5 pixels past the last tile.
    */
   public void drawSelector(Graphics graphics) {
      int x = this.width / 2 + this.game.mapTileOffsets[this.game.chapterIndex][this.game.sceneIndex][0];
      int y = this.height / 2 + this.game.mapTileOffsets[this.game.chapterIndex][this.game.sceneIndex][1];
      int tileCount = this.game.mapTileIds[this.game.chapterIndex][this.game.sceneIndex].length;
      this.drawImageCorners(graphics, this.game.borderImage, x - 7, y - 5, tileCount * 16 + 12, 24);
   }

   /**
    * Lists every quest line of the current chapter from the panel's top-left area, drawn with the
    * spaced-text style.
    */
   public void drawTasks(Graphics graphics) {
      this.drawFrame(graphics);
      this.drawPanel(graphics, 0, 0, this.width, this.height);
      this.drawStringList(graphics, 0, this.game.questLines[this.game.chapterIndex], 0, this.game.questLines[this.game.chapterIndex].size(), 16, 20, 0);
      // The soft key captions appear only in the STATE_STATUS_TASKS state; other states calling
      // this page show the list alone.
      if (this.game.state == GameCanvasMain.STATE_STATUS_TASKS) {
         this.drawSoftKeyLabels(graphics, "任务完成情况", "返回");
      }

   }

   /**
    * Each chapter draws its lines at y = 20 + n * (fontHeight + 5), so the kill count always ends
    * up on the last line of that chapter's layout.
    */
   public void drawTaskProgress(Graphics graphics) {
      this.drawFrame(graphics);
      this.drawPanel(graphics, 0, 0, this.width, this.height);
      graphics.setColor(0);
      if (this.game.chapterIndex == 0) {
         // stats[0] is stored zero-based, so the level shown is one higher. Chapters 0 to 3
         // each have their own layout, and any other chapter shows only the frame.
         graphics.drawString(new StringBuffer().append("等级为").append(this.game.stats[0] + 1).toString(), 16, 20, this.anchor);
         graphics.drawString("当前等级下杀死敌人:", 16, 20 + (this.game.fontHeight + 5), this.anchor);
         graphics.drawString(new StringBuffer().append("").append(this.game.killCount).append("名").toString(), 16, 20 + (this.game.fontHeight + 5) * 2, this.anchor);
      } else if (this.game.chapterIndex == 1) {
         graphics.drawString(new StringBuffer().append("等级为").append(this.game.stats[0] + 1).toString(), 16, 20, this.anchor);
         graphics.drawString(new StringBuffer().append("杀死刺客").append(this.game.assassinKills).append("名").toString(), 16, 20 + (this.game.fontHeight + 5), this.anchor);
         graphics.drawString("当前等级下杀死敌人:", 16, 20 + (this.game.fontHeight + 5) * 2, this.anchor);
         graphics.drawString(new StringBuffer().append("").append(this.game.killCount).append("名").toString(), 16, 20 + (this.game.fontHeight + 5) * 3, this.anchor);
      } else if (this.game.chapterIndex == 2) {
         graphics.drawString(new StringBuffer().append("等级为").append(this.game.stats[0] + 1).toString(), 16, 20, this.anchor);
         graphics.drawString(new StringBuffer().append("杀死刺客").append(this.game.assassinKills).append("名").toString(), 16, 20 + (this.game.fontHeight + 5), this.anchor);
         // Chapter 2 adds a line whose text depends on hasDocument.
         if (this.game.hasDocument) {
            graphics.drawString("已获得公文", 16, 20 + (this.game.fontHeight + 5) * 2, this.anchor);
         } else {
            graphics.drawString("未获得公文", 16, 20 + (this.game.fontHeight + 5) * 2, this.anchor);
         }

         graphics.drawString("当前等级下杀死敌人:", 16, 20 + (this.game.fontHeight + 5) * 3, this.anchor);
         graphics.drawString(new StringBuffer().append("").append(this.game.killCount).append("名").toString(), 16, 20 + (this.game.fontHeight + 5) * 4, this.anchor);
      } else if (this.game.chapterIndex == 3) {
         graphics.drawString(new StringBuffer().append("等级为").append(this.game.stats[0] + 1).toString(), 16, 20, this.anchor);
         // Chapter 3 swaps the assassin line for one whose text depends on luqianKilled.
         if (this.game.luqianKilled) {
            graphics.drawString("陆谦已杀死", 16, 20 + (this.game.fontHeight + 5), this.anchor);
         } else {
            graphics.drawString("陆谦未杀死", 16, 20 + (this.game.fontHeight + 5), this.anchor);
         }

         graphics.drawString("当前等级下杀死敌人:", 16, 20 + (this.game.fontHeight + 5) * 2, this.anchor);
         graphics.drawString(new StringBuffer().append("").append(this.game.killCount).append("名").toString(), 16, 20 + (this.game.fontHeight + 5) * 3, this.anchor);
      }

   }

   /**
    * Asks a yes/no question with the two answers as soft key captions.
    */
   public void drawReviveConfirm(Graphics graphics) {
      this.drawFrame(graphics);
      this.drawPanel(graphics, 0, 0, this.width, this.height);
      graphics.setColor(0);
      graphics.drawString("要让林冲复活吗？", this.game.textX, this.game.textY, this.anchor);
      this.drawSoftKeyLabels(graphics, "是", "否");
   }

   /**
    * Draws the player portrait and two stacked 50-pixel bars inside one white outline: health on
    * top, mana below, split by a line at barY + 4.
    */
   public void drawStatusBar(Graphics graphics) {
      graphics.drawImage(this.game.telnelioHeadImage, 5, 5, this.anchor);
      int barX = 21;
      int barY = 13;
      int barWidth = 50;
      graphics.setColor(255, 255, 255);
      graphics.drawRect(barX, barY, barWidth + 1, 8);
      graphics.drawLine(barX, barY + 4, barX + barWidth, barY + 4);
      // Each point of stat a quarter pixel: stats[2] of 100 fills 25 pixels of health, and 200 or
      // more fills the whole bar.
      int healthWidth = this.game.stats[2] / 4;
      int manaWidth = this.game.stats[3] / 4;
      // The coloured part is drawn only when at least one pixel wide, so a value of 0 to 3 shows
      // an all-black bar.
      if (healthWidth > 0) {
         graphics.setColor(255, 0, 0);
         graphics.fillRect(barX + 1, barY + 1, healthWidth, 3);
      }

      if (manaWidth > 0) {
         graphics.setColor(0, 0, 255);
         graphics.fillRect(barX + 1, barY + 5, manaWidth, 3);
      }

      // Paints the unused right part of each bar black, starting just after the coloured fill, so
      // old frames do not show through.
      graphics.setColor(0, 0, 0);
      graphics.fillRect(barX + 1 + healthWidth, barY + 1, barWidth - healthWidth, 3);
      graphics.fillRect(barX + 1 + manaWidth, barY + 5, barWidth - manaWidth, 3);
   }

   /**
    * Draws the boss portrait at the top-right and a single 50-pixel, 7-pixel-tall life bar to its
    * left.
    */
   public void drawBossLife(Graphics graphics) {
      graphics.drawImage(this.game.luqianHeadImage, this.width - 5 - 17, 5, this.anchor);
      int barX = this.width - 5 - 17 - 51;
      int barY = 13;
      int barWidth = 50;
      graphics.setColor(255, 255, 255);
      graphics.drawRect(barX, barY, barWidth + 1, 8);
      // Life shrinks from the left: the black part fills the left side and the red part is
      // right-aligned. A life of 120 gives 30 red pixels after 20 black ones.
      int healthWidth = this.game.bossEnemy.life / 4;
      graphics.setColor(0, 0, 0);
      graphics.fillRect(barX + 1, barY + 1, barWidth - healthWidth, 7);
      if (healthWidth > 0) {
         graphics.setColor(255, 0, 0);
         graphics.fillRect(barX + 1 + barWidth - healthWidth, barY + 1, healthWidth, 7);
      }

   }

   /**
    * Draws a 40x20 box in the bottom-left corner, split by a vertical line at x 25 into a left
    * heal slot and a right energy slot.
    */
   public void drawShortcuts(Graphics graphics) {
      graphics.setColor(100, 140, 20);
      graphics.fillRect(5, this.height - 25, 40, 20);
      graphics.setColor(16777215);
      graphics.drawRect(5, this.height - 25, 40, 20);
      graphics.drawLine(25, this.height - 25, 25, this.height - 5);
      // A slot shows its image and count only while its shortcut name is set, so an unassigned
      // slot stays empty.
      if (this.game.healShortcutName != null) {
         graphics.drawImage(this.game.bloodVaseImage, 10, this.height - 21, this.anchor);
         this.drawNumber(graphics, this.game.digitOneImage, 7, 10, this.game.healShortcutCount, 24, this.height - 16, 'L');
      }

      if (this.game.energyShortcutName != null) {
         graphics.drawImage(this.game.energyVaseImage, 30, this.height - 22, this.anchor);
         this.drawNumber(graphics, this.game.digitOneImage, 7, 10, this.game.energyShortcutCount, 44, this.height - 16, 'L');
      }

   }

   public void drawHintLeft(Graphics graphics) {
      this.drawFrame(graphics);
      this.drawPanel(graphics, 0, 0, this.width, this.height);
      this.drawRowIcon(graphics, 9, this.height / 2 + 3 * (this.game.rowHeight + 3));
   }

   public void drawEndScreen(Graphics graphics) {
      this.drawFrame(graphics);
      this.drawPanel(graphics, 0, 0, this.width, this.height);
      this.drawRowIcon(graphics, 10, this.height / 2 + 3 * (this.game.rowHeight + 3));
   }

   /**
    * Shows the current talk page of the active NPC as white text on a filled panel over the bottom
    * area.
    */
   public void drawNpcTalk(Graphics graphics) {
      this.drawFilledPanel(graphics, 0, this.game.bottomAreaY, this.width, this.game.bottomAreaHeight);
      // talkIndex picks one page; every line of it is drawn, so the page must fit within the
      // bottom area.
      Vector lines = this.game.currentNpc.talkPages[this.game.currentNpc.talkIndex];
      this.drawStringList(graphics, 16777215, lines, 0, lines.size(), 10, this.game.bottomAreaY + 10, 0);
   }

   /**
    * Uses the same bottom panel as drawNpcTalk, with options stepped by fontHeight + lineSpacing.
    */
   public void drawNpcChoice(Graphics graphics) {
      this.drawFilledPanel(graphics, 0, this.game.bottomAreaY, this.width, this.game.bottomAreaHeight);

      // Always four options. The one equal to currentNpc.choice is drawn red and the rest white.
      for(int option = 0; option < 4; ++option) {
         if (option == this.game.currentNpc.choice) {
            graphics.setColor(16711680);
         } else {
            graphics.setColor(16777215);
         }

         graphics.drawString(this.game.currentNpc.menuOptions[option], 10, this.game.bottomAreaY + 10 + (this.game.fontHeight + this.game.lineSpacing) * option, this.anchor);
      }

   }

   /**
    * Draws the standing portrait, six stat names with their values, and four menu tabs.
    */
   public void drawStatusPage(Graphics graphics) {
      this.drawFrame(graphics);
      this.drawPanel(graphics, 0, 0, this.width, this.height);
      graphics.drawImage(this.game.telnelioStandImage, 40, 20, this.anchor);
      graphics.setColor(0);

      for(int stat = 0; stat < 6; ++stat) {
         graphics.drawString(this.game.statNames[stat], this.game.statPositions[stat][0], this.game.statPositions[stat][1], this.anchor);
         // Stat 0 is stored zero-based like in drawTaskProgress, so 1 is added before it is shown;
         // the other five are shown as stored.
         if (stat == 0) {
            this.drawNumber(graphics, this.game.digitsImage, 7, 10, this.game.stats[stat] + 1, this.game.statPositions[stat][2], this.game.statPositions[stat][3], 'M');
         } else {
            this.drawNumber(graphics, this.game.digitsImage, 7, 10, this.game.stats[stat], this.game.statPositions[stat][2], this.game.statPositions[stat][3], 'M');
         }
      }

      // The tab at statusTabIndex is drawn red and the others black.
      for(int option = 0; option < 4; ++option) {
         if (option == this.game.statusTabIndex) {
            graphics.setColor(16711680);
         } else {
            graphics.setColor(0);
         }

         graphics.drawString(this.game.menuTabNames[option], this.game.statusTabPositions[option][0], this.game.statusTabPositions[option][1], this.anchor);
      }

      this.drawSoftKeyLabels(graphics, "确定", "返回");
   }

   /**
    * Draws the level and money line shared by the item and shop pages, using stats[0] + 1 and
    * stats[1].
    */
   public void drawLevelGoldHeader(Graphics graphics) {
      graphics.setColor(0);
      graphics.drawString("等级", this.width / 2 - 4 * this.game.charWidth, 20, this.anchor);
      this.drawNumber(graphics, this.game.digitsImage, 7, 10, this.game.stats[0] + 1, this.width / 2 - 2 * this.game.charWidth, 22, 'M');
      graphics.drawString("金钱", this.width / 2 + this.game.charWidth, 20, this.anchor);
      this.drawNumber(graphics, this.game.digitsImage, 7, 10, this.game.stats[1], this.width / 2 + 3 * this.game.charWidth, 22, 'R');
   }

   /**
    * Draws three category tabs, red for tabIndex and black otherwise.
    */
   public void drawItemTabs(Graphics graphics) {
      for(int tab = 0; tab < 3; ++tab) {
         if (tab == this.game.tabIndex) {
            graphics.setColor(16711680);
         } else {
            graphics.setColor(0);
         }

         graphics.drawString(this.game.equipCategories[tab], this.game.equipTabPositions[tab][0], this.game.equipTabPositions[tab][1], this.anchor);
      }

   }

   /**
    * Draws up to four rows of the current tab as a name column and a value column. In "buy" mode
    * the rows come from itemTable (column 0 holds the name); any other mode reads the owned list
    * in itemLists.
    */
   public void drawItemList(Graphics graphics, String mode) {
      String text = "";
      int count;
      if (mode.equals("buy")) {
         count = this.game.itemTable[this.game.tabIndex].length;
      } else {
         count = this.game.itemLists[this.game.tabIndex].size();
      }

      // At most 4 rows are visible, starting at itemTopIndex. A row is highlighted red when its
      // absolute index equals itemIndex, and -1 means no row is selected.
      for(int row = 0; row < Math.min(4, count); ++row) {
         if (row + this.game.itemTopIndex == this.game.itemIndex) {
            graphics.setColor(16711680);
         } else {
            graphics.setColor(0);
         }

         if (mode.equals("buy")) {
            text = this.game.itemTable[this.game.tabIndex][row + this.game.itemTopIndex][0];
         } else {
            text = (String)this.game.itemLists[this.game.tabIndex].elementAt(row + this.game.itemTopIndex);
         }

         // Screens up to 176 pixels wide use a narrower layout: names start 4 charWidth left of
         // centre instead of 6, and values start 1 charWidth right of centre instead of 2.
         if (this.width <= 176) {
            graphics.drawString(text, this.width / 2 - 4 * this.game.charWidth, this.game.itemListY + row * (this.game.fontHeight + this.game.lineSpacing), this.anchor);
         } else {
            graphics.drawString(text, this.width / 2 - 6 * this.game.charWidth, this.game.itemListY + row * (this.game.fontHeight + this.game.lineSpacing), this.anchor);
         }

         // The value column is filled by mode. "sale" shows half the cost with integer division,
         // so a cost of 15 shows 7. "buy" shows the full cost. "use" shows a label only for the
         // equipped item. Any other mode shows the name again.
         if (mode.equals("sale")) {
            int price = this.game.itemManager.getItemCost(this.game.tabIndex, text);
            int salePrice = price / 2;
            text = new StringBuffer().append("").append(salePrice).append("文").toString();
         } else if (mode.equals("buy")) {
            int price = this.game.itemManager.getItemCost(this.game.tabIndex, text);
            text = new StringBuffer().append("").append(price).append("文").toString();
         } else if (mode.equals("use")) {
            if (this.game.itemManager.isEquipped(text)) {
               text = "正在使用";
            } else {
               text = "";
            }
         }

         if (this.width <= 176) {
            graphics.drawString(text, this.width / 2 + this.game.charWidth, this.game.itemListY + row * (this.game.fontHeight + this.game.lineSpacing), this.anchor);
         } else {
            graphics.drawString(text, this.width / 2 + 2 * this.game.charWidth, this.game.itemListY + row * (this.game.fontHeight + this.game.lineSpacing), this.anchor);
         }
      }

      // The region at x 98 is drawn beside the first row while rows are hidden above the window.
      if (this.game.itemTopIndex > 0) {
         graphics.drawRegion(this.game.digitsImage, 98, 0, 7, 10, 0, 18, this.game.itemListY, this.anchor);
      }

      // The region at x 105 is drawn beside the last row while rows remain below. With 6 items and
      // itemTopIndex 1, 1 + 4 < 6 is true.
      if (this.game.itemTopIndex + 4 < count) {
         graphics.drawRegion(this.game.digitsImage, 105, 0, 7, 10, 0, 18, this.game.itemListY + 3 * (this.game.fontHeight + this.game.lineSpacing) + 6, this.anchor);
      }

      // With narrowItemPage set only the prompt is shown. Otherwise the selected item's description is drawn
      // two rows below the list.
      if (this.game.narrowItemPage) {
         if (this.game.itemIndex != -1) {
            graphics.setColor(0);
            graphics.drawString("简介[5]", this.width / 2 - this.game.charWidth, this.game.softKeyY, this.anchor);
         }
      } else if (this.game.itemIndex != -1) {
         String name = this.game.itemManager.getSelectedName(mode);
         Vector description = this.game.itemManager.getItemDescriptions(this.game.tabIndex, name);
         this.drawStringList(graphics, 0, description, 0, description.size(), 16, this.game.itemListY + 5 * (this.game.fontHeight + this.game.lineSpacing), 1);
      }

   }

   /**
    * Builds the full item page: background, panel, level and money header, tabs, list, then
    * captions that depend on mode. A mode other than the three named draws no captions.
    */
   public void drawItemPage(Graphics graphics, String mode) {
      this.drawFrame(graphics);
      this.drawPanel(graphics, 0, 0, this.width, this.height);
      this.drawLevelGoldHeader(graphics);
      this.drawItemTabs(graphics);
      this.drawItemList(graphics, mode);
      if (mode.equals("use")) {
         this.drawSoftKeyLabels(graphics, "使用", "返回");
      } else if (mode.equals("buy")) {
         this.drawSoftKeyLabels(graphics, "购买", "返回");
      } else if (mode.equals("sale")) {
         this.drawSoftKeyLabels(graphics, "出售", "返回");
      }

   }

   /**
    * Shows the full description of the item chosen under itemAction, with only a back caption.
    */
   public void drawItemDetail(Graphics graphics) {
      this.drawFrame(graphics);
      this.drawPanel(graphics, 0, 0, this.width, this.height);
      String name = this.game.itemManager.getSelectedName(this.game.itemAction);
      Vector description = this.game.itemManager.getItemDescriptions(this.game.tabIndex, name);
      this.drawStringList(graphics, 0, description, 0, description.size(), 16, 30, 1);
      this.drawSoftKeyLabels(graphics, "", "返回");
   }

   /**
    * Redraws the buy page and overlays a result box. Codes 1 to 4 each pick a message; any other
    * code leaves the box empty.
    */
   public void drawItemBuyResult(Graphics graphics) {
      this.drawItemPage(graphics, "buy");
      this.drawDialogBackground(graphics, 30, 30);
      graphics.setColor(16777215);
      if (this.game.itemBuyResult == 1) {
         graphics.drawString("购买成功", 40, this.height / 2 - 10, this.anchor);
      } else if (this.game.itemBuyResult == 2) {
         graphics.drawString("等级不够", 40, this.height / 2 - 10, this.anchor);
      } else if (this.game.itemBuyResult == 3) {
         graphics.drawString("金钱不够", 40, this.height / 2 - 10, this.anchor);
      } else if (this.game.itemBuyResult == 4) {
         graphics.drawString("已购买该装备", 40, this.height / 2 - 10, this.anchor);
      }

   }

   /**
    * Like drawItemBuyResult but for selling, with codes 1 and 2 only.
    */
   public void drawItemSaleResult(Graphics graphics) {
      this.drawItemPage(graphics, "sale");
      this.drawDialogBackground(graphics, 30, 30);
      graphics.setColor(16777215);
      if (this.game.saleResult == 1) {
         graphics.drawString("出售成功", 40, this.height / 2 - 10, this.anchor);
      } else if (this.game.saleResult == 2) {
         graphics.drawString("该装备正在使用", 40, this.height / 2 - 10, this.anchor);
      }

   }

   /**
    * Draws the two shop tabs, red for shopTab and black otherwise.
    */
   public void drawGoodsTabs(Graphics graphics) {
      for(int tab = 0; tab < 2; ++tab) {
         if (tab == this.game.shopTab) {
            graphics.setColor(16711680);
         } else {
            graphics.setColor(0);
         }

         graphics.drawString(this.game.shopCategories[tab], this.game.shopTabPositions[tab][0], this.game.shopTabPositions[tab][1], this.anchor);
      }

   }

   /**
    * Mirrors drawItemList for goods. "buy" reads shopTable and shows a price; any other mode reads
    * bagItems and shows the owned amount with its unit. Rows are placed from goodsListY, and the
    * same rule on shopTopIndex applies.
    */
   public void drawGoodsList(Graphics graphics, String mode) {
      String text = "";
      int count;
      if (mode.equals("buy")) {
         count = this.game.shopTable[this.game.shopTab].length;
      } else {
         count = this.game.bagItems[this.game.shopTab].size();
      }

      for(int row = 0; row < Math.min(4, count); ++row) {
         if (row + this.game.shopTopIndex == this.game.shopIndex) {
            graphics.setColor(16711680);
         } else {
            graphics.setColor(0);
         }

         if (mode.equals("buy")) {
            text = this.game.shopTable[this.game.shopTab][row + this.game.shopTopIndex][0];
         } else {
            text = (String)this.game.bagItems[this.game.shopTab].elementAt(row + this.game.shopTopIndex);
         }

         if (this.width <= 176) {
            graphics.drawString(text, this.width / 2 - 4 * this.game.charWidth, this.game.goodsListY + row * (this.game.fontHeight + this.game.lineSpacing), this.anchor);
         } else {
            graphics.drawString(text, this.width / 2 - 6 * this.game.charWidth, this.game.goodsListY + row * (this.game.fontHeight + this.game.lineSpacing), this.anchor);
         }

         if (mode.equals("buy")) {
            int price = this.game.itemManager.getShopPrice(this.game.shopTab, text);
            text = new StringBuffer().append("").append(price).append("文").toString();
         } else {
            int amount = this.game.itemManager.getOwnedCount(this.game.shopTab, text);
            String unit = this.game.itemManager.getShopUnit(this.game.shopTab, text);
            text = new StringBuffer().append("").append(amount).append(unit).toString();
         }

         if (this.width <= 176) {
            graphics.drawString(text, this.width / 2 + this.game.charWidth, this.game.goodsListY + row * (this.game.fontHeight + this.game.lineSpacing), this.anchor);
         } else {
            graphics.drawString(text, this.width / 2 + 2 * this.game.charWidth, this.game.goodsListY + row * (this.game.fontHeight + this.game.lineSpacing), this.anchor);
         }
      }

      if (this.game.shopTopIndex > 0) {
         graphics.drawRegion(this.game.digitsImage, 98, 0, 7, 10, 0, 18, this.game.goodsListY, this.anchor);
      }

      if (this.game.shopTopIndex + 4 < count) {
         graphics.drawRegion(this.game.digitsImage, 105, 0, 7, 10, 0, 18, this.game.goodsListY + 3 * (this.game.fontHeight + this.game.lineSpacing) + 6, this.anchor);
      }

      // With narrowShop set only the prompt is shown; otherwise the selected goods' description is
      // drawn below the list.
      if (this.game.narrowShop) {
         if (this.game.shopIndex != -1) {
            graphics.setColor(0);
            graphics.drawString("简介[5]", this.width / 2 - this.game.charWidth, this.game.softKeyY, this.anchor);
         }
      } else if (this.game.shopIndex != -1) {
         String name = this.game.itemManager.getSelectedGoodsName(mode);
         Vector description = this.game.itemManager.getShopDescriptions(this.game.shopTab, name);
         this.drawStringList(graphics, 0, description, 0, description.size(), 16, this.game.itemListY + 5 * (this.game.fontHeight + this.game.lineSpacing), 1);
      }

   }

   /**
    * Captions depend on mode and tab. "use" offers its action only on tab 0 with items in the bag;
    * "buy" offers it only on tab 0; "sale" offers it whenever the current tab's bag is not empty.
    */
   public void drawShopPage(Graphics graphics, String mode) {
      this.drawFrame(graphics);
      this.drawPanel(graphics, 0, 0, this.width, this.height);
      this.drawLevelGoldHeader(graphics);
      this.drawGoodsTabs(graphics);
      this.drawGoodsList(graphics, mode);
      if (mode.equals("use")) {
         if (this.game.shopTab == 0 && this.game.bagItems[0].size() > 0) {
            this.drawSoftKeyLabels(graphics, "使用", "返回");
         } else {
            this.drawSoftKeyLabels(graphics, "", "返回");
         }
      } else if (mode.equals("buy")) {
         if (this.game.shopTab == 0) {
            this.drawSoftKeyLabels(graphics, "购买", "返回");
         } else {
            this.drawSoftKeyLabels(graphics, "", "返回");
         }
      } else if (mode.equals("sale")) {
         if (this.game.bagItems[this.game.shopTab].size() == 0) {
            this.drawSoftKeyLabels(graphics, "", "返回");
         } else {
            this.drawSoftKeyLabels(graphics, "出售", "返回");
         }
      }

   }

   /**
    * Shows the full description of the goods chosen under goodsAction.
    */
   public void drawGoodsDetail(Graphics graphics) {
      this.drawFrame(graphics);
      this.drawPanel(graphics, 0, 0, this.width, this.height);
      String name = this.game.itemManager.getSelectedGoodsName(this.game.goodsAction);
      Vector description = this.game.itemManager.getShopDescriptions(this.game.shopTab, name);
      this.drawStringList(graphics, 0, description, 0, description.size(), 16, 30, 1);
      this.drawSoftKeyLabels(graphics, "", "返回");
   }

   /**
    * Redraws the buy page, then shows a quantity box: the count between two markers, the unit, and
    * the total cost.
    */
   public void drawBuyCount(Graphics graphics) {
      this.drawShopPage(graphics, "buy");
      this.drawDialogBackground(graphics, 30, 30);
      String name = this.game.itemManager.getSelectedGoodsName("buy");
      graphics.setColor(16777215);
      graphics.drawRegion(this.game.digitsImage, 98, 0, 7, 10, 0, 50, this.height / 2 - 20, this.anchor);
      graphics.drawRegion(this.game.digitsImage, 105, 0, 7, 10, 0, 50, this.height / 2 + 15, this.anchor);
      this.drawNumber(graphics, this.game.digitsImage, 7, 10, this.game.buyCount, 50, this.height / 2 - 5, 'M');
      graphics.drawString(this.game.itemManager.getShopUnit(this.game.shopTab, name), this.width / 2 - 20, this.height / 2 - 10, this.anchor);
      int price = this.game.itemManager.getShopPrice(this.game.shopTab, name);
      // The total is unit price times buyCount. A price of 12 and a count of 3 show 36.
      int total = price * this.game.buyCount;
      this.drawNumber(graphics, this.game.digitsImage, 7, 10, total, this.width / 2 + 20, this.height / 2 - 5, 'M');
      graphics.drawString("文", this.width / 2 + 40, this.height / 2 - 10, this.anchor);
   }

   public void drawBuyResultMessage(Graphics graphics) {
      this.drawShopPage(graphics, "buy");
      this.drawDialogBackground(graphics, 30, 30);
      graphics.setColor(16777215);
      if (this.game.shopResult == 1) {
         graphics.drawString("购买成功", 40, this.height / 2 - 10, this.anchor);
      } else if (this.game.shopResult == 3) {
         graphics.drawString("金钱不够", 40, this.height / 2 - 10, this.anchor);
      }

   }

   /**
    * Same box as drawBuyCount, with the count and markers placed 30 pixels left of centre.
    */
   public void drawSaleCount(Graphics graphics) {
      this.drawShopPage(graphics, "sale");
      this.drawDialogBackground(graphics, 30, 30);
      String name = this.game.itemManager.getSelectedGoodsName("sale");
      graphics.setColor(16777215);
      graphics.drawRegion(this.game.digitsImage, 98, 0, 7, 10, 0, this.width / 2 - 30, this.height / 2 - 20, this.anchor);
      graphics.drawRegion(this.game.digitsImage, 105, 0, 7, 10, 0, this.width / 2 - 30, this.height / 2 + 15, this.anchor);
      this.drawNumber(graphics, this.game.digitsImage, 7, 10, this.game.sellCount, this.width / 2 - 30, this.height / 2 - 5, 'M');
      graphics.drawString(this.game.itemManager.getShopUnit(this.game.shopTab, name), this.width / 2 - 20, this.height / 2 - 10, this.anchor);
      int price;
      // Tab 0 goods sell for half price with integer division; other tabs sell at full price. A
      // tab 0 price of 25 gives 12, and 3 of them give 36.
      if (this.game.shopTab == 0) {
         price = this.game.itemManager.getShopPrice(this.game.shopTab, name) / 2;
      } else {
         price = this.game.itemManager.getShopPrice(this.game.shopTab, name);
      }

      int total = price * this.game.sellCount;
      this.drawNumber(graphics, this.game.digitsImage, 7, 10, total, this.width / 2 + 20, this.height / 2 - 5, 'M');
      graphics.drawString("文", this.width / 2 + 40, this.height / 2 - 10, this.anchor);
   }

   /**
    * Redraws the sale page with a success message; no result code is checked here.
    */
   public void drawSaleResult(Graphics graphics) {
      this.drawShopPage(graphics, "sale");
      this.drawDialogBackground(graphics, 30, 30);
      graphics.setColor(16777215);
      graphics.drawString("出售成功", 40, this.height / 2 - 10, this.anchor);
   }

   /**
    * Redraws the "use" page and overlays a three-choice bar. useChoice 0 and 1 turn the first and
    * second choices red, and the last choice stays white.
    */
   public void drawUseChoice(Graphics graphics) {
      this.drawShopPage(graphics, "use");
      this.drawDialogBackground(graphics, 20, 30);
      graphics.setColor(16777215);
      String name = this.game.itemManager.getSelectedGoodsName("use");
      // The goods' index in tab 0 picks the shortcut label: indexes up to 2 get the first label
      // and any later index gets the second.
      int goodsType = this.game.itemManager.findShopIndex(0, name);
      if (this.game.useChoice == 0) {
         graphics.setColor(16711680);
      } else {
         graphics.setColor(16777215);
      }

      graphics.drawString("吃掉", 28, this.height / 2 + 30 - 6 - this.game.fontHeight, this.anchor);
      if (this.game.useChoice == 1) {
         graphics.setColor(16711680);
      } else {
         graphics.setColor(16777215);
      }

      if (goodsType <= 2) {
         graphics.drawString("快捷键1", 28 + this.game.charWidth * 2, this.height / 2 + 30 - 6 - this.game.fontHeight, this.anchor);
      } else {
         graphics.drawString("快捷键3", 28 + this.game.charWidth * 2, this.height / 2 + 30 - 6 - this.game.fontHeight, this.anchor);
      }

      graphics.setColor(16777215);
      graphics.drawString("返回", this.width - 20 - 8 - 2 * this.game.charWidth, this.height / 2 + 30 - 6 - this.game.fontHeight, this.anchor);
   }

   // the background image is one quarter; it is mirrored into the other three
   public void drawFrame(Graphics graphics) {
      int quarterWidth = this.game.backgroundImage.getWidth();
      int quarterHeight = this.game.backgroundImage.getHeight();
      graphics.drawImage(this.game.backgroundImage, this.width / 2 - quarterWidth, this.height / 2 - quarterHeight, this.anchor);
      graphics.drawRegion(this.game.backgroundImage, 0, 0, quarterWidth, quarterHeight, 2, this.width / 2, this.height / 2 - quarterHeight, this.anchor);
      graphics.drawRegion(this.game.backgroundImage, 0, 0, quarterWidth, quarterHeight, 1, this.width / 2 - quarterWidth, this.height / 2, this.anchor);
      graphics.drawRegion(this.game.backgroundImage, 0, 0, quarterWidth, quarterHeight, 3, this.width / 2, this.height / 2, this.anchor);
      int logoWidth = this.game.bgDesign.getWidth();
      int logoHeight = this.game.bgDesign.getHeight();
      graphics.drawImage(this.game.bgDesign, this.width / 2 - logoWidth / 2, this.height / 2 - logoHeight / 2, this.anchor);
   }

   public void drawPanel(Graphics graphics, int x, int y, int panelWidth, int panelHeight) {
      // The border image is inset by 5 pixels on every side. A second border is drawn at the full
      // size only when cornerBig is set.
      this.drawImageCorners(graphics, this.game.borderImage, x + 5, y + 5, panelWidth - 10, panelHeight - 10);
      if (this.game.cornerBig != null) {
         this.drawImageCorners(graphics, this.game.cornerBig, x, y, panelWidth, panelHeight);
      }

   }

   /**
    * Fills the panel colour inset by 2 pixels, then draws the border over that same inset area,
    * and the outer border at full size when cornerBig is set.
    */
   public void drawFilledPanel(Graphics graphics, int x, int y, int panelWidth, int panelHeight) {
      graphics.setColor(this.game.panelColor);
      graphics.fillRect(x + 2, y + 2, panelWidth - 4, panelHeight - 4);
      this.drawImageCorners(graphics, this.game.borderImage, x + 2, y + 2, panelWidth - 4, panelHeight - 4);
      if (this.game.cornerBig != null) {
         this.drawImageCorners(graphics, this.game.cornerBig, x, y, panelWidth, panelHeight);
      }

   }

   /**
    * Fills and borders a box centred vertically that spans the full width minus margin on each
    * side. With margin 30 and halfHeight 30 on a 176x208 screen, it covers x 30 to 146 and y 74 to
    * 134.
    */
   public void drawDialogBackground(Graphics graphics, int margin, int halfHeight) {
      graphics.setColor(this.game.panelColor);
      graphics.fillRect(margin, this.height / 2 - halfHeight, this.width - 2 * margin, halfHeight * 2);
      this.drawImageCorners(graphics, this.game.borderImage, margin, this.height / 2 - halfHeight, this.width - margin * 2, halfHeight * 2);
   }

   /**
    * The box is one row taller than the menu has rows. Rows are placed by (row - 4), so with
    * rowHeight 15 row 0 sits at height/2 - 72, level with the box top.
    */
   public void drawMenuBox(Graphics graphics) {
      graphics.setColor(this.game.panelColor);
      graphics.fillRect(this.width / 2 - 50, this.height / 2 - 72, 100, (this.game.rowHeight + 3) * (this.game.pauseMenuRows.length + 1));
      this.drawImageCorners(graphics, this.game.borderImage, this.width / 2 - 50, this.height / 2 - 72, 100, (this.game.rowHeight + 3) * (this.game.pauseMenuRows.length + 1));
      int count = this.game.pauseMenuRows.length;

      for(int row = 0; row < count; ++row) {
         this.drawRowIcon(graphics, this.game.pauseMenuRows[row], this.height / 2 + (row - 4) * (this.game.rowHeight + 3));
      }

      // The cursor is drawn 3 pixels above the row at mainMenuIndex, 8 pixels right of the box's
      // left edge.
      graphics.drawImage(this.game.spearHeadImage, this.width / 2 - 42, this.height / 2 + (this.game.mainMenuIndex - 4) * (this.game.rowHeight + 3) - 3, this.anchor);
   }

   /**
    * Same as drawMenuBox for the popup rows, but the box starts at height/2 - 87 and rows are
    * placed by (row - 5), with the cursor at gameMenuIndex.
    */
   public void drawPopupBox(Graphics graphics) {
      graphics.setColor(this.game.panelColor);
      graphics.fillRect(this.width / 2 - 50, this.height / 2 - 87, 100, (this.game.rowHeight + 3) * (this.game.popupMenuRows.length + 1));
      this.drawImageCorners(graphics, this.game.borderImage, this.width / 2 - 50, this.height / 2 - 87, 100, (this.game.rowHeight + 3) * (this.game.popupMenuRows.length + 1));
      int count = this.game.popupMenuRows.length;

      for(int row = 0; row < count; ++row) {
         this.drawRowIcon(graphics, this.game.popupMenuRows[row], this.height / 2 + (row - 5) * (this.game.rowHeight + 3));
      }

      graphics.drawImage(this.game.spearHeadImage, this.width / 2 - 42, this.height / 2 + (this.game.gameMenuIndex - 5) * (this.game.rowHeight + 3) - 3, this.anchor);
   }

   public void drawRowIcon(Graphics graphics, int row, int y) {
      // Each entry is one horizontal strip, rowHeight tall, of menuImage. It is centred on
      // game.screenWidth rather than on this renderer's width.
      graphics.drawRegion(this.game.menuImage, 0, row * this.game.rowHeight, this.game.menuTextWidth, this.game.rowHeight, 0, this.game.screenWidth / 2 - this.game.menuTextWidth / 2, y, this.anchor);
   }

   /**
    * Draws lines from index from up to but not including to, the first of them at y and each later
    * one fontHeight + lineSpacing lower. Style 0 uses spaced text, style 1 plain drawString, and
    * any other style draws nothing.
    */
   public void drawStringList(Graphics graphics, int color, Vector lines, int from, int to, int x, int y, int style) {
      graphics.setColor(color);

      for(int line = from; line < to; ++line) {
         if (style == 0) {
            this.drawSpacedText(graphics, color, this.game.charWidth, (String)lines.elementAt(line), x, y + (line - from) * (this.game.fontHeight + this.game.lineSpacing));
         } else if (style == 1) {
            graphics.drawString((String)lines.elementAt(line), x, y + (line - from) * (this.game.fontHeight + this.game.lineSpacing), this.anchor);
         }
      }

   }

   /**
    * The right caption is right-aligned by assuming each character is charWidth wide: a
    * two-character caption starts at width - 16 - 2 * charWidth. The left caption always starts at
    * x 16.
    */
   public void drawSoftKeyLabels(Graphics graphics, String left, String right) {
      graphics.setColor(0);
      int rightLength = right.length();
      graphics.drawString(left, 16, this.game.softKeyY, this.anchor);
      graphics.drawString(right, this.width - 16 - rightLength * this.game.charWidth, this.game.softKeyY, this.anchor);
   }

   /**
    * Draws the page counter: introPage + 1 left of centre, pageCount right of it, and the region
    * at digitWidth * 10 centred between them. Two fixed regions sit 30 pixels either side of
    * centre.
    */
   public void drawPageNav(Graphics graphics) {
      this.drawNumber(graphics, this.game.digitsImage, this.game.digitWidth, this.game.digitHeight, this.game.introPage + 1, this.width / 2 - this.game.digitWidth, this.game.pageIndicatorY, 'L');
      this.drawNumber(graphics, this.game.digitsImage, this.game.digitWidth, this.game.digitHeight, this.game.pageCount, this.width / 2 + this.game.digitWidth, this.game.pageIndicatorY, 'R');
      graphics.drawRegion(this.game.digitsImage, this.game.digitWidth * 10, 0, this.game.digitWidth, this.game.digitHeight, 0, this.width / 2 - this.game.digitWidth / 2, this.game.pageIndicatorY, this.anchor);
      graphics.drawRegion(this.game.digitsImage, 84, 0, 7, 10, 0, this.width / 2 - 30, this.game.pageIndicatorY, this.anchor);
      graphics.drawRegion(this.game.digitsImage, 77, 0, 7, 10, 0, this.width / 2 + 30 - this.game.digitWidth, this.game.pageIndicatorY, this.anchor);
      // This region is drawn while the page is scrolled past its first line.
      if (this.game.pageScroll[this.game.introPage][1] > 0) {
         graphics.drawRegion(this.game.digitsImage, 98, 0, 7, 10, 0, this.width / 2 - 60, this.game.pageIndicatorY, this.anchor);
      }

      // pageScroll[page][0] holds the line count of the page and [1] holds the first visible line.
      // The marker here appears only while lines remain below the window that drawIntroPage
      // shows.
      if (this.game.pageScroll[this.game.introPage][1] + this.game.visibleRows < this.game.pageScroll[this.game.introPage][0]) {
         graphics.drawRegion(this.game.digitsImage, 105, 0, 7, 10, 0, this.width / 2 + 60 - this.game.digitWidth, this.game.pageIndicatorY, this.anchor);
      }

   }
}
