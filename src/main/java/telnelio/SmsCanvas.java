/*
 * Adds the help pages, the paid level, revive and coin screens, their result screen and a status
 * screen with a coin-exchange entry to the game canvas, all switched by the shared state field.
 * keyPressed and paint test that field and pass any state they do not handle to keyHandler or
 * super.paint. In a purchase, a prompt state records payMode and creates a ResultDialog,
 * setBuyResult stores the outcome and its text, and entering state 105 through setState wraps that
 * text for display. loadTexts fills the help pages and paginate splits them into lines that the
 * key handler scrolls. Exceptions in key handling, painting and setBuyResult are caught and their
 * tag is drawn in red by paint.
 */
package telnelio;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import static app.game.Renderer.anchor;

/**
 * Handles the help pages, the level purchase, revive and coin exchange screens. States not matched
 * here go to super.paint or keyHandler.
 */
public class SmsCanvas extends GameCanvasMain {
    /**
     * State codes for the screens this class adds; the methods below test the same values as
     * literals.
     */
    final int STATE_MAIN = 100;
    final int STATE_SENDING = 101;
    final int STATE_BUY_PROMPT = 102;
    final int STATE_SEND_PROMPT = 103;
    final int STATE_EXCHANGE_PROMPT = 104;
    final int STATE_RESULT = 105;
    /**
     * Values for payMode, which tells the result screen which kind of purchase the last
     * ResultDialog was made for.
     */
    final int MODE_LEVEL = 0;
    final int MODE_REVIVE = 1;
    final int MODE_COINS = 2;
    int payMode;
    /**
     * On screen 20, 0 puts focus on the four status tabs and 1 on the exchange entry; left or
     * right toggles it.
     */
    int menuFocus;
    String smsAddress;
    DataInputStream dataIn;
    InputStream inputStream;
    int readPos, readLen;
    byte[] buffer;
    /**
     * pages[i] holds the paragraphs of help page i; paginate joins them into the line list
     * pageLines[i].
     */
    String[][] pages;
    int pageCount, pageIndex;
    Vector[] pageLines;
    /**
     * pageScroll[i][0] is the line count of page i and pageScroll[i][1] the index of its top
     * visible line.
     */
    int[][] pageScroll;
    boolean buyOk;
    String successText, failText;
    Vector resultLines;
    /**
     * Same layout as pageScroll, for resultLines: [0] is the count and [1] the top line.
     */
    int[] resultScroll;
    /**
     * Creating a ResultDialog is the only step this class takes to start a purchase; the reference
     * is dropped on the result screen.
     */
    ResultDialog dialog;
    String introText, noticeText, footerText;

    public SmsCanvas(MyMIDlet midlet) {
        super(midlet);
        smsAddress = "sms://10000000";
        buffer = new byte[50];
        // Both texts start empty, so the result screen can be built before setBuyResult has run.
        successText = "";
        failText = "";
        resultLines = new Vector();
        resultScroll = new int[2];
    }

    public void init() {
        super.init();
    }

    public void loadResources() {
        // At load stage 10 the texts are loaded after the parent's resources; every other stage
        // runs only the parent's work.
        if (loadStage == 10) {
            super.loadResources();
            loadTexts();
        } else {
            super.loadResources();
        }
    }

    public void loadTexts() {
        introText = "";
        noticeText = "";
        footerText = "";
        makerCredits = new String[]{"制作：示例工作室"};
        // Five pages of one paragraph each; paginate must run after these are set, because it
        // sizes pageLines and pageScroll from pages.
        pages = new String[5][1];
        pages[0][0] = "  游戏共4局。每局需要发送两条短信(2元)；";
        pages[1][0] = "  每个游戏都有一些使用功能权限上的限制，如互联网访问权限、发送接收短信权限、自动启动权限等。索爱手机在<更多--权限>菜单中，诺基亚手机在<程序管理--选项--设置>中；";
        pages[2][0] = "  有的手机发送短信前可能会提示是否允许应用程序发送接收短信，请选择‘是’。在索爱的手机中，如果选择‘否’会关闭本游戏发送短信的权限，再次尝试发送购买短信时无法出现提示信息。此时请退出游戏，在<更多--权限--信息功能>菜单项中选择‘每次询问’，其它手机也可能会出现类似情况，请您自行设置；";
        pages[3][0] = "  如果无法打开游戏发送短信的权限，也可以将游戏删除后重新安装；";
        pages[4][0] = "  关卡只需购买一次，成功付费后如果将游戏删除再安装则需要重新购买；";
        // Both row lists end with 12, and keyPressed treats choosing the last row of either menu
        // as opening the help pages.
        pauseMenuRows = new int[]{0, 1, 2, 3, 8, 4, 11, 12};
        popupMenuRows = new int[]{5, 1, 6, 2, 3, 7, 8, 4, 12};
        paginate();
    }

    /**
     * The parent's transition runs first. Entering the help screen then returns to page 0 with
     * every page scrolled to the top, and entering the result screen rebuilds its lines from
     * buyOk.
     */
    public void setState(int newState) {
        super.setState(newState);
        if (state == 100) {
            pageIndex = 0;
            for (int i = 0; i < pageCount; i++) {
                pageScroll[i][1] = 0;
            }
        } else if (state == 105) {
            buildResultLines();
            // a successful revive purchase returns straight to play
            if (payMode == 1 && buyOk) {
                // The state is assigned directly, so the parent's setState does not run for state
                // 15; hitCount is cleared so the revive check in paint no longer matches right
                // away.
                state = 15;
                player.hitCount = 0;
                monsterAi.idle(player);
                // Life and energy are refilled to the totals that statCalculator gives for
                // stats[0].
                stats[2] = statCalculator.getTotalLife(stats[0]);
                stats[3] = statCalculator.getTotalEnergy(stats[0]);
            }
        }
    }

    // Splits each help page into lines of wrapChars characters.
    public void paginate() {
        // With wrapChars 10, a 25-character page gives lines of 10, 10 and 5, and a
        // 20-character page gives exactly two. An empty page gives none.
        pageCount = pages.length;
        // Both arrays are rebuilt on each call, so any earlier scroll position is lost.
        pageLines = new Vector[pageCount];
        pageScroll = new int[pageCount][2];
        for (int i = 0; i < pageCount; i++) {
            pageLines[i] = new Vector();
            for (int j = 0; j < pages[i].length; j++) {
                // wrapChars must be positive, or this division throws.
                int fullLines = pages[i][j].length() / wrapChars;
                for (int k = 0; k < fullLines; k++) {
                    pageLines[i].addElement(pages[i][j].substring(k * wrapChars, (k + 1) * wrapChars));
                }
                if (pages[i][j].length() % wrapChars != 0) {
                    pageLines[i].addElement(pages[i][j].substring(fullLines * wrapChars, pages[i][j].length()));
                }
            }
            // The line count stored here is what the scroll keys and the down marker in
            // drawPageNav compare against.
            pageScroll[i][0] = pageLines[i].size();
        }
    }

    /**
     * Chooses successText or failText by buyOk, splits it into resultLines with the inherited
     * splitText and scrolls back to the top.
     */
    public void buildResultLines() {
        resultLines.removeAllElements();
        String text = "";
        text = buyOk ? successText : failText;
        splitText(text, resultLines);
        resultScroll[0] = resultLines.size();
        resultScroll[1] = 0;
    }

    /**
     * Scans levels 3 down to 0 and returns the highest one whose send count is 2, the count the
     * buy prompt treats as complete, or -1 if none. With levels 0 and 1 bought it returns 1.
     */
    public int findLastPurchased() {
        int result = -1;
        for (int i = 3; i >= 0; i--) {
            if (levelSmsSent[i] == 2) {
                result = i;
                break;
            }
        }
        return result;
    }

    public void keyPressed(int keyCode) {
        // keyMap sets the pressed flags that every branch below reads.
        keyMap.keyPressed(keyCode);
        try {
            if (state == 5 && (firePressed || leftSoftPressed || num5Pressed) && mainMenuIndex == pauseMenuRows.length - 1 || state == 6 && (firePressed || leftSoftPressed || num5Pressed) && gameMenuIndex == popupMenuRows.length - 1) {
                setState(100);
            } else if (state == 100) {
                if (firePressed || leftSoftPressed || rightSoftPressed || num5Pressed) {
                    // Any confirm or soft key leaves help for the popup menu when a game is
                    // running, otherwise for the pause menu.
                    setState(inGame ? 6 : 5);
                } else if (upPressed || num2Pressed) {
                    // Up and down change page with wraparound: from page 0, up goes to page
                    // pageCount - 1. Left and right scroll lines within the page.
                    pageIndex--;
                    if (pageIndex < 0) {
                        pageIndex = pageCount - 1;
                    }
                    repaint();
                } else if (downPressed || this.num8Pressed) {
                    pageIndex++;
                    if (pageIndex == pageCount) {
                        pageIndex = 0;
                    }
                    repaint();
                } else if (leftPressed || num4Pressed) {
                    if (pageScroll[pageIndex][1] > 0) {
                        pageScroll[pageIndex][1]--;
                    }
                    repaint();
                } else if (rightPressed || num6Pressed) {
                    // Scrolling stops once the last line is in view. With 12 lines and
                    // visibleRows 5, the top line can reach 7.
                    if (pageScroll[pageIndex][1] + visibleRows < pageScroll[pageIndex][0]) {
                        pageScroll[pageIndex][1]++;
                    }
                    repaint();
                }
            } else if (state == 12) {
                if (leftPressed || num4Pressed) {
                    if (selectedLevel > 0) {
                        selectedLevel--;
                    }
                } else if (rightPressed || num6Pressed) {
                    // Right stops one level past the highest bought level and never past 3. With
                    // only level 0 bought, idx is 0 and selectedLevel can reach 1; with none
                    // bought, idx is -1 and it stays at 0.
                    int idx = findLastPurchased();
                    if (selectedLevel < Math.min(idx + 1, 3)) {
                        selectedLevel++;
                    }
                } else if (firePressed || leftSoftPressed || num5Pressed) {
                    // A bought level starts from scene 0, resetting a running game first; a level
                    // that is not yet bought opens the buy prompt.
                    if (levelSmsSent[selectedLevel] == 2) {
                        if (inGame) {
                            resetGame();
                        }
                        chapterIndex = selectedLevel;
                        previousSection = -1;
                        sceneIndex = 0;
                        setState(13);
                    } else {
                        setState(102);
                    }
                } else if (rightSoftPressed) {
                    setState(inGame ? 6 : 5);
                }
            } else if (state == 102) {
                if (firePressed || leftSoftPressed || num5Pressed) {
                    // The confirm flags are cleared first, so a later check of them does not see
                    // this press, then the purchase kind is recorded and a new dialog is created
                    // with this canvas.
                    num5Pressed = false;
                    leftSoftPressed = false;
                    firePressed = false;
                    payMode = 0;
                    dialog = null;
                    dialog = new ResultDialog(this);
                } else if (rightSoftPressed) {
                    setState(12);
                }
            } else if (state == 103) {
                if (firePressed || leftSoftPressed || num5Pressed) {
                    num5Pressed = false;
                    leftSoftPressed = false;
                    firePressed = false;
                    payMode = 1;
                    dialog = null;
                    dialog = new ResultDialog(this);
                } else if (rightSoftPressed) {
                    // Declining the revive ends the run: the game is reset and the pause menu is
                    // shown.
                    rightSoftPressed = false;
                    inGame = false;
                    resetGame();
                    setState(5);
                }
            } else if (state == 104) {
                if (leftSoftPressed || firePressed || num5Pressed) {
                    num5Pressed = false;
                    leftSoftPressed = false;
                    firePressed = false;
                    payMode = 2;
                    dialog = null;
                    dialog = new ResultDialog(this);
                } else if (rightSoftPressed) {
                    rightSoftPressed = false;
                    // Declining the exchange returns to screen 20 by direct assignment, skipping
                    // setState.
                    state = 20;
                }
            } else if (state == 105) {
                // Every key press on the result screen first drops the dialog and runs a
                // collection and a pause of 50, before payMode decides where to go.
                dialog = null;
                System.gc();
                pause(50);
                if (payMode == 0) {
                    if (firePressed || leftSoftPressed || num5Pressed) {
                        num5Pressed = false;
                        leftSoftPressed = false;
                        firePressed = false;
                        // Confirm starts the level only if its count has now reached 2; otherwise
                        // it, like the right soft key, returns to level select.
                        if (levelSmsSent[selectedLevel] == 2) {
                            if (inGame) {
                                resetGame();
                            }
                            chapterIndex = selectedLevel;
                            previousSection = -1;
                            sceneIndex = 0;
                            setState(13);
                        } else {
                            setState(12);
                        }
                    } else if (rightSoftPressed) {
                        rightSoftPressed = false;
                        setState(12);
                    }
                } else if (payMode == 1) {
                    // Through setState this screen stays up for a revive only when it failed, so
                    // any key here ends the run and shows the pause menu.
                    if (firePressed || leftSoftPressed || num5Pressed || rightSoftPressed) {
                        num5Pressed = false;
                        leftSoftPressed = false;
                        firePressed = false;
                        rightSoftPressed = false;
                        inGame = false;
                        resetGame();
                        setState(5);
                    }
                } else if (payMode == 2) {
                    // After a coin purchase, any key returns to screen 20.
                    if (firePressed || leftSoftPressed || num5Pressed || rightSoftPressed) {
                        num5Pressed = false;
                        leftSoftPressed = false;
                        firePressed = false;
                        rightSoftPressed = false;
                        state = 20;
                    }
                }
            } else if (state == 20) {
                if (leftPressed || num4Pressed || rightPressed || num6Pressed) {
                    if (menuFocus == 0) {
                        menuFocus = 1;
                    } else {
                        menuFocus = 0;
                    }
                } else if (upPressed || num2Pressed) {
                    // Up and down move between tabs only while focus is on the tabs; with focus on
                    // the exchange entry they do nothing.
                    if (menuFocus == 0) {
                        // statusTabIndex wraps within 0 to 3 in both directions.
                        if (statusTabIndex > 0) {
                            statusTabIndex--;
                        } else {
                            statusTabIndex = 3;
                        }
                    }
                } else if (downPressed || this.num8Pressed) {
                    if (menuFocus == 0) {
                        if (statusTabIndex < 3) {
                            statusTabIndex++;
                        } else {
                            statusTabIndex = 0;
                        }
                    }
                } else if (firePressed || leftSoftPressed || num5Pressed) {
                    // Confirm opens the screen of the selected tab, tabs 0 to 3 in the order
                    // below, or the coin prompt when the exchange entry has focus.
                    if (menuFocus == 0) {
                        if (statusTabIndex == 0) {
                            setState(STATE_USE);
                        } else if (statusTabIndex == 1) {
                            setState(STATE_USE_LIST);
                        } else if (statusTabIndex == 2) {
                            setState(STATE_MAP_VIEW);
                        } else if (statusTabIndex == 3) {
                            setState(STATE_STATUS_TASKS);
                        }
                    } else {
                        setState(104);
                    }
                } else if (rightSoftPressed) {
                    // The right soft key returns to play by direct assignment.
                    state = STATE_PLAYING;
                }
            } else {
                // Any other state goes to the shared key handler.
                keyHandler.handleKey();
            }
        } catch (Exception e) {
            // An exception is not rethrown; it is reported on screen through errorTag.
            e.printStackTrace();
            errorTag = "keyPressed";
        }
    }

    public void keyReleased(int keyCode) {
        keyMap.keyReleased(keyCode);
    }

    public void paint(Graphics g) {
        // Small font and black are set before any branch. After every branch that does not return
        // early, a non-empty errorTag is drawn in red.
        g.setFont(smallFont);
        g.setColor(0);
        try {
            if (state == 15) {
                // Action 42 at frame 36 opens the revive prompt. Otherwise, if managerPlayAction
                // returns true, the error text below is not drawn for this frame.
                if (player.subtype == 42 && player.hitCount == 36) {
                    // When the prompt opens, this branch draws nothing more on that frame; the
                    // prompt is drawn by the next paint.
                    setState(103);
                } else {
                    if (managerPlayAction(g)) {
                        return;
                    }
                }
            } else if (state == 100) {
                drawPage(g);
            } else if (state == 101) {
                // Sending screen: the frame, a full-screen panel and a please-wait line at the
                // text origin.
                panelManager.drawFrame(g);
                panelManager.drawPanel(g, 0, 0, screenWidth, screenHeight);
                g.setColor(0);
                g.drawString("正在发送，请稍等...", textX, textY, anchor);
            } else if (state == 102) {
                drawBuyPrompt(g);
            } else if (state == 103) {
                drawSendPrompt(g);
            } else if (state == 104) {
                drawExchangePrompt(g);
            } else if (state == 105) {
                panelManager.drawFrame(g);
                panelManager.drawPanel(g, 0, 0, screenWidth, screenHeight);
                g.setColor(0);
                // Draws from the top index up to visibleRows lines, clamped to the number of
                // lines.
                panelManager.drawStringList(g, 0, resultLines, resultScroll[1], Math.min(resultLines.size(), resultScroll[1] + visibleRows), textX, textY, 0);
                panelManager.drawSoftKeyLabels(g, "确定", "返回");
            } else if (state == 20) {
                drawExchangeScreen(g);
            } else {
                super.paint(g);
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorTag = "SMSCanvas paint";
        }
        g.setColor(0xff0000);
        if (!errorTag.equals("")) {
            g.drawString("Error:" + errorTag, 10, 30, anchor);
        }
    }

    /**
     * Draws the portrait, six stats, the four tabs and the exchange entry. Red marks the focused
     * item: the tab at statusTabIndex when menuFocus is 0, otherwise the exchange entry.
     */
    public void drawExchangeScreen(Graphics g) {
        panelManager.drawFrame(g);
        panelManager.drawPanel(g, 0, 0, screenWidth, screenHeight);
        g.drawImage(telnelioStandImage, 40, 20, anchor);
        g.setColor(0);
        for (int i = 0; i < 6; i++) {
            g.drawString(statNames[i], statPositions[i][0], statPositions[i][1], anchor);
            if (i == 0) {
                // stats[0] is shown one higher than it is stored, so a stored 0 appears as 1.
                panelManager.drawNumber(g, digitsImage, 7, 10, stats[i] + 1, statPositions[i][2], statPositions[i][3], 'M');
            } else {
                panelManager.drawNumber(g, digitsImage, 7, 10, stats[i], statPositions[i][2], statPositions[i][3], 'M');
            }
        }
        for (int i = 0; i < 4; i++) {
            if (menuFocus == 0 && i == statusTabIndex) {
                g.setColor(0xff0000);
            } else {
                g.setColor(0);
            }
            g.drawString(menuTabNames[i], statusTabPositions[i][0], statusTabPositions[i][1], anchor);
        }
        if (menuFocus == 0) {
            g.setColor(0);
        } else {
            g.setColor(0xff0000);
        }
        // The label is four characters wide and starts two character widths left of centre. Its y
        // is 16 + (charWidth + 8) * 5 + 6; with charWidth 12 that is 16 + 100 + 6 = 122.
        g.drawString("兑换银两", screenWidth / 2 - 2 * charWidth, 16 + (charWidth + 8) * 5 + 6, anchor);
        g.setColor(0);
        // A box ten characters wide and centred on the screen, starting half a line above the
        // first tab and three lines plus 8 pixels tall.
        g.drawRect(screenWidth / 2 - 5 * charWidth, statusTabPositions[0][1] - fontHeight / 2, 10 * charWidth, 3 * fontHeight + 8);
        panelManager.drawSoftKeyLabels(g, "确定", "返回");
    }

    public void drawPage(Graphics g) {
        panelManager.drawFrame(g);
        panelManager.drawPanel(g, 0, 0, screenWidth, screenHeight);
        // The end index is capped at the page's size, so a page shorter than visibleRows draws
        // only its own lines.
        panelManager.drawStringList(g, 0, pageLines[pageIndex], pageScroll[pageIndex][1], Math.min(pageLines[pageIndex].size(), pageScroll[pageIndex][1] + visibleRows), textX, textY, 0);
        drawPageNav(g);
    }

    /**
     * The current page number is drawn left of centre and the page count right of centre, with a
     * region of digitsImage between them. The other regions sit at fixed x offsets in the same
     * image strip.
     */
    public void drawPageNav(Graphics g) {
        panelManager.drawNumber(g, digitsImage, digitWidth, digitHeight, pageIndex + 1, screenWidth / 2 - digitWidth, pageIndicatorY, 'L');
        panelManager.drawNumber(g, digitsImage, digitWidth, digitHeight, pageCount, screenWidth / 2 + digitWidth, pageIndicatorY, 'R');
        g.drawRegion(digitsImage, digitWidth * 10, 0, digitWidth, digitHeight, 0, screenWidth / 2 - digitWidth / 2, pageIndicatorY, anchor);
        g.drawRegion(digitsImage, 8 * 10 + 4, 0, 7, 10, 0, screenWidth / 2 - 30, pageIndicatorY, anchor);
        g.drawRegion(digitsImage, 7 * 10 + 7, 0, 7, 10, 0, screenWidth / 2 + 30 - digitWidth, pageIndicatorY, anchor);
        // The outer regions 60 pixels from centre appear only when the page can scroll back or
        // further, by the same tests the left and right keys use.
        if (pageScroll[pageIndex][1] > 0) {
            g.drawRegion(digitsImage, 9 * 10 + 8, 0, 7, 10, 0, screenWidth / 2 - 60, pageIndicatorY, anchor);
        }
        if (pageScroll[pageIndex][1] + visibleRows < pageScroll[pageIndex][0]) {
            g.drawRegion(digitsImage, 10 * 10 + 5, 0, 7, 10, 0, screenWidth / 2 + 60 - digitWidth, pageIndicatorY, anchor);
        }
    }

    public void drawBuyPrompt(Graphics g) {
        panelManager.drawFrame(g);
        panelManager.drawPanel(g, 0, 0, screenWidth, screenHeight);
        g.setColor(0);
        // Lines are spaced fontHeight + 5 apart. The remaining count is 2 minus the sent count, so
        // with one sent it shows one sent and one still to send.
        g.drawString("购买关卡:" + levelNames[selectedLevel], textX, textY, anchor);
        g.drawString("需要发送短信2条(2元)", textX, textY + (fontHeight + 5), anchor);
        g.drawString("您已经发送" + levelSmsSent[selectedLevel] + "条", textX, textY + (fontHeight + 5) * 2, anchor);
        g.drawString("还需要发送" + (2 - levelSmsSent[selectedLevel]) + "条", textX, textY + (fontHeight + 5) * 3, anchor);
        panelManager.drawSoftKeyLabels(g, "购买", "返回");
    }

    public void drawSendPrompt(Graphics g) {
        panelManager.drawFrame(g);
        panelManager.drawPanel(g, 0, 0, screenWidth, screenHeight);
        g.setColor(0);
        g.drawString("发送一条短信(1元)", textX, 20, anchor);
        g.drawString("可以使林冲复活", textX, 40, anchor);
        g.drawString("您需要发送吗？", textX, 60, anchor);
        panelManager.drawSoftKeyLabels(g, "确定", "返回");
    }

    public void drawExchangePrompt(Graphics g) {
        panelManager.drawFrame(g);
        panelManager.drawPanel(g, 0, 0, screenWidth, screenHeight);
        g.setColor(0);
        g.drawString("发送一条短信(1元)", 20, 20, anchor);
        g.drawString("可以兑换2000文", 20, 40, anchor);
        g.drawString("您需要发送吗？", 20, 60, anchor);
        panelManager.drawSoftKeyLabels(g, "确定", "返回");
    }

    // Stores the message for the purchase result screen; a coin purchase also adds 2000 to stats[1].
    public void setBuyResult(boolean success) {
        try {
            buyOk = success;
            if (success) {
                if (payMode == 0) {
                    // The text depends on the count after this send: 2 gives the unlocked message
                    // and 1 the one-more message. Any other count leaves successText as it was.
                    if (levelSmsSent[selectedLevel] == 2) {
                        successText = "[游戏已由Example激活]成功购买，您可以玩到关卡" + levelNames[selectedLevel] + "感谢您对我们产品的认可与支持。本次操作成功，欢迎使用。1元/条，不含通信费。客服电话：000-00000000";
                    } else if (levelSmsSent[selectedLevel] == 1) {
                        successText = "关卡" + levelNames[selectedLevel] + "需要发送2条短信，您已经成功发送1条，还需再发送一条, 感谢您对我们产品的认可与支持。本次操作成功，欢迎使用。1元/条，不含通信费。客服电话：000-00000000";
                    }
                } else if (payMode == 1) {
                    successText = "成功购买，您可以复活, 感谢您对我们产品的认可与支持。本次操作成功，欢迎使用。1元/条，不含通信费。客服电话：000-00000000";
                } else if (payMode == 2) {
                    successText = "成功购买，金钱增加2000文, 感谢您对我们产品的认可与支持。本次操作成功，欢迎使用。1元/条，不含通信费。客服电话：000-00000000";
                    stats[1] += 2000;
                }
            } else {
                // Only failText is replaced on failure, and buyOk, set above, makes
                // buildResultLines choose it.
                failText = "未能成功购买，本次操作失败，请您稍候再试。本条免费。客服000-00000000，失败原因：1.非中国移动用户;2.电话卡已经过期;3.余额不足;4.网络故障；5.用户取消;6.发送短信权限被关闭;7.其它";
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorTag = "setBuyResult";
        }
    }

    public void run() {
        super.run();
    }
}
