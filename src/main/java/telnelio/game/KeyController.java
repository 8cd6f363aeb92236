/*
 * Turns the key flags held on the shared GameCanvasMain object into screen changes, cursor moves
 * and game actions. handleKey switches on game.state, checks the pressed flags in a fixed order
 * and runs one branch: it either changes a field on the game object or moves to another screen
 * through setState or a direct write to state. The item and goods screens pass their cursor, tab
 * and info-screen work to the helper methods below, which keep the index, top-row and tab fields
 * in range and record itemAction or goodsAction so the info screens know which list to go back to.
 * Many screens return to the game menu while inGame is set and to the main menu otherwise.
 */
package telnelio.game;

import telnelio.GameCanvasMain;

/**
 * Keeps no state of its own besides the game reference; every index, flag and menu position it
 * reads or changes is a field of GameCanvasMain, so any other code holding that object sees the
 * changes.
 */
public class KeyController {
	/**
	 * Shared game object: its key flags are the input, and its state, indexes and settings are
	 * what this class changes.
	 */
	GameCanvasMain game;	
	
	public KeyController(GameCanvasMain game){
		this.game = game;
	}
	
	/*
	 * handles the pressed keys for the current screen state
	 * */
	public void handleKey(){
		// An exception from any handler or call below is caught at the end and printed; fields
		// already changed before the throw stay changed, and the screen change after the failing
		// call does not happen.
		try	{
			// Every branch of every case ends in a return, so no case falls through into the next
			// one, and a state with no case here ignores all keys.
			switch (this.game.state){
			case GameCanvasMain.STATE_TITLE:
				// Every flag this method reads is checked here: all directions, both soft keys,
				// fire, the ten digits, star and pound all leave the title.
				if (this.game.firePressed || this.game.leftSoftPressed || this.game.rightSoftPressed || this.game.upPressed || this.game.downPressed || this.game.leftPressed || this.game.rightPressed || this.game.num0Pressed || this.game.num1Pressed || this.game.num2Pressed || this.game.num3Pressed || this.game.num4Pressed || this.game.num5Pressed || this.game.num6Pressed || this.game.num7Pressed || this.game.num8Pressed || this.game.num9Pressed || this.game.starPressed || this.game.poundPressed) {
					this.game.setState(GameCanvasMain.STATE_LOADING);
					return;
				}
				return;
			case GameCanvasMain.STATE_MAIN_MENU:
				if (this.game.upPressed || this.game.num2Pressed) {
					// Up wraps from row 0 to the last row, bounded by pauseMenuRows.length; with a
					// length of 7, up from 0 gives 6.
					this.game.mainMenuIndex--;
					if (this.game.mainMenuIndex < 0) {
						this.game.mainMenuIndex = this.game.pauseMenuRows.length - 1;
						return;
					}
					return;
				} else if (this.game.downPressed || this.game.num8Pressed) {
					// Down wraps from the last row back to 0, using the same pauseMenuRows length
					// as the up branch.
					this.game.mainMenuIndex++;
					if (this.game.mainMenuIndex == this.game.pauseMenuRows.length) {
						this.game.mainMenuIndex = 0;
						return;
					}
					return;
				} else {
					// Only fire, left soft or 5 confirm a row here; right soft and other keys
					// change nothing on this menu.
					if (this.game.firePressed || this.game.leftSoftPressed || this.game.num5Pressed) {
						if (this.game.mainMenuIndex == 0) {
							this.game.setState(GameCanvasMain.STATE_LEVEL_SELECT);
							return;
						} else if (this.game.mainMenuIndex == 1) {
							this.game.setState(GameCanvasMain.STATE_INTRO);
							return;
						} else if (this.game.mainMenuIndex == 2) {
							this.game.setState(GameCanvasMain.STATE_CREDITS);
							return;
						} else if (this.game.mainMenuIndex == 3) {
							this.game.setState(GameCanvasMain.STATE_SPEED);
							return;
						} else if (this.game.mainMenuIndex == 4) {
							this.game.setState(GameCanvasMain.STATE_LOAD);
							return;
						} else if (this.game.mainMenuIndex == 5) {
							// Exit path: active is cleared and the image, sound and save manager
							// are released before the MIDlet calls destroyApp(false) and
							// notifyDestroyed end the application.
							this.game.active = false;
							this.game.releaseImage("play");
							this.game.releaseSound();
							this.game.saveManager.close();
							this.game.midlet.destroyApp(false);
							this.game.midlet.notifyDestroyed();
							return;
						} else if (this.game.mainMenuIndex != 6) {
							return;
						} else {
							// The demo always starts at level 0 with previousSection 1 and
							// sceneIndex 2, unlike a normal start from state 12.
							this.game.chapterIndex = 0;
							this.game.previousSection = 1;
							this.game.sceneIndex = 2;
							// peaceful is what STATE_TASKS reads to choose state 18 instead of 15,
							// and the right soft branch of case 18 clears it again.
							this.game.peaceful = true;
							this.game.setState(13);
							return;
						}
					} else {
						return;
					}
				}
			case GameCanvasMain.STATE_GAME_MENU:
				// Same wrapping cursor as the main menu, but the bound here is
				// popupMenuRows.length.
				if (this.game.upPressed || this.game.num2Pressed) {
					this.game.gameMenuIndex--;
					if (this.game.gameMenuIndex < 0) {
						this.game.gameMenuIndex = this.game.popupMenuRows.length - 1;
						return;
					}
					return;
				} else if (this.game.downPressed || this.game.num8Pressed) {
					this.game.gameMenuIndex++;
					if (this.game.gameMenuIndex == this.game.popupMenuRows.length) {
						this.game.gameMenuIndex = 0;
						return;
					}
					return;
				} else {
					if (this.game.firePressed || this.game.leftSoftPressed || this.game.num5Pressed) {
						if (this.game.gameMenuIndex == 0) {
							// The confirm flags are cleared before resuming play so this press is
							// not read again in STATE_PLAYING, where left soft would open the info
							// screen.
							this.game.firePressed = false;
							this.game.leftSoftPressed = false;
							this.game.num5Pressed = false;
							this.game.setState(GameCanvasMain.STATE_PLAYING);
							return;
						} else if (this.game.gameMenuIndex == 1) {
							this.game.setState(GameCanvasMain.STATE_INTRO);
							return;
						} else if (this.game.gameMenuIndex == 2) {
							this.game.setState(GameCanvasMain.STATE_LEVEL_SELECT);
							return;
						} else if (this.game.gameMenuIndex == 3) {
							this.game.setState(GameCanvasMain.STATE_CREDITS);
							return;
						} else if (this.game.gameMenuIndex == 4) {
							this.game.setState(GameCanvasMain.STATE_SPEED);
							return;
						} else if (this.game.gameMenuIndex == 5) {
							// The save screen is only entered from this menu, which is why its
							// confirm and back keys always go to the game menu without testing
							// inGame.
							this.game.setState(GameCanvasMain.STATE_SAVE);
							return;
						} else if (this.game.gameMenuIndex == 6) {
							this.game.setState(GameCanvasMain.STATE_LOAD);
							return;
						} else if (this.game.gameMenuIndex != 7) {
							return;
						} else {
							// Quitting from a running game follows the main-menu exit steps, with
							// resetGame added before the save manager is closed.
							this.game.active = false;
							this.game.releaseImage("play");
							this.game.releaseSound();
							this.game.resetGame();
							this.game.saveManager.close();
							this.game.midlet.destroyApp(false);
							this.game.midlet.notifyDestroyed();
							return;
						}
					} else {
						return;
					}
				}
			case GameCanvasMain.STATE_INTRO:
				if (this.game.firePressed || this.game.leftSoftPressed || this.game.rightSoftPressed || this.game.num5Pressed) {
					// Option, help, speed, save, load and level screens return to game menu 6
					// when a game is running, else to main menu 5.
					if (this.game.inGame) {
						this.game.setState(GameCanvasMain.STATE_GAME_MENU);
						return;
					} else {
						this.game.setState(GameCanvasMain.STATE_MAIN_MENU);
						return;
					}
				}
				if (this.game.leftPressed || this.game.num4Pressed) {
					// introPage wraps in both directions; with pageCount 3, left from 0 gives 2
					// and right from 2 gives 0. These intro branches call repaint themselves.
					this.game.introPage--;
					if (this.game.introPage < 0) {
						this.game.introPage = this.game.pageCount - 1;
					}
					this.game.repaint();
					return;
				} else if (this.game.rightPressed || this.game.num6Pressed) {
					this.game.introPage++;
					if (this.game.introPage == this.game.pageCount) {
						this.game.introPage = 0;
					}
					this.game.repaint();
					return;
				} else if (this.game.upPressed || this.game.num2Pressed) {
					// pageScroll keeps a separate scroll offset in column 1 for each page, so
					// every page keeps its own position when the player pages away and back; up
					// stops at 0.
					if (this.game.pageScroll[this.game.introPage][1] > 0) {
						this.game.pageScroll[this.game.introPage][1] = this.game.pageScroll[this.game.introPage][1] - 1;
					}
					this.game.repaint();
					return;
				} else if (this.game.downPressed || this.game.num8Pressed) {
					// The value ranges from 0 to pageScroll[i][0] - visibleRows; with pageScroll[i][0]
					// = 5 and visibleRows 1, down stops at 4. Up lowers the value and down raises
					// it.
					if (this.game.pageScroll[this.game.introPage][1] + this.game.visibleRows < this.game.pageScroll[this.game.introPage][0]) {
						this.game.pageScroll[this.game.introPage][1] = this.game.pageScroll[this.game.introPage][1] + 1;
					}
					this.game.repaint();
					return;
				} else {
					return;
				}
			case GameCanvasMain.STATE_CREDITS:
				// The credits screen takes no other keys; any of the four confirm or back keys
				// leaves it.
				if (this.game.firePressed || this.game.leftSoftPressed || this.game.rightSoftPressed || this.game.num5Pressed) {
					if (this.game.inGame) {
						this.game.setState(GameCanvasMain.STATE_GAME_MENU);
						return;
					} else {
						this.game.setState(GameCanvasMain.STATE_MAIN_MENU);
						return;
					}
				} else {
					return;
				}
			case GameCanvasMain.STATE_SPEED:
				if (this.game.firePressed || this.game.leftSoftPressed || this.game.num5Pressed) {
					// The edited speed reaches frameDelay only on confirm; right soft leaves frameDelay as it
					// was and keeps the unsaved setting.
					this.game.frameDelay = this.game.speedSetting;
					if (this.game.inGame) {
						this.game.setState(GameCanvasMain.STATE_GAME_MENU);
						return;
					} else {
						this.game.setState(GameCanvasMain.STATE_MAIN_MENU);
						return;
					}
				} else if (this.game.rightSoftPressed) {
					if (this.game.inGame) {
						this.game.setState(GameCanvasMain.STATE_GAME_MENU);
						return;
					} else {
						this.game.setState(GameCanvasMain.STATE_MAIN_MENU);
						return;
					}
				} else if (this.game.leftPressed || this.game.num4Pressed) {
					// speedSetting steps by 10 within 10..100, so left from 10 does nothing.
					if (this.game.speedSetting > 10) {
						this.game.speedSetting = this.game.speedSetting - 10;
						return;
					}
					return;
				} else if (this.game.rightPressed || this.game.num6Pressed) {
					// speedSetting stops at 100; from 90, right gives 100 and a further right
					// leaves it there.
					if (this.game.speedSetting < 100) {
						this.game.speedSetting = this.game.speedSetting + 10;
						return;
					}
					return;
				} else {
					return;
				}
			case GameCanvasMain.STATE_SAVE:
				if (this.game.upPressed || this.game.num2Pressed) {
					// saveSlotIndex stops at 0 going up and does not wrap.
					if (this.game.saveSlotIndex > 0) {
						this.game.saveSlotIndex--;
						return;
					}
					return;
				} else if (this.game.downPressed || this.game.num8Pressed) {
					// Allows one slot past the last save so a new one can be written, capped at 4;
					// with savedCount 2 the slots are 0..2, with savedCount 9 they are 0..4.
					if (this.game.saveSlotIndex < Math.min(this.game.savedCount, 4)) {
						this.game.saveSlotIndex++;
						return;
					}
					return;
				} else {
					if (this.game.firePressed || this.game.leftSoftPressed || this.game.num5Pressed) {
						// The game menu is set only after saveRecord returns; if it throws, the
						// catch below prints it and the save screen stays up.
						this.game.saveManager.saveRecord();
						this.game.setState(GameCanvasMain.STATE_GAME_MENU);
						return;
					} else if (this.game.rightSoftPressed) {
						this.game.setState(GameCanvasMain.STATE_GAME_MENU);
						return;
					} else {
						return;
					}
				}
			case GameCanvasMain.STATE_LOAD:
				if (this.game.firePressed || this.game.leftSoftPressed || this.game.num5Pressed) {
					// With no saves there is nothing to load, so confirm just leaves the screen
					// the same way right soft does.
					if (this.game.savedCount == 0) {
						if (this.game.inGame) {
							this.game.setState(GameCanvasMain.STATE_GAME_MENU);
							return;
						} else {
							this.game.setState(GameCanvasMain.STATE_MAIN_MENU);
							return;
						}
					} else {
						// The load call sets state 13 itself, so no state is set here.
						this.game.saveManager.loadSavedGame();
						return;
					}
				} else if (this.game.rightSoftPressed) {
					if (this.game.inGame) {
						this.game.setState(GameCanvasMain.STATE_GAME_MENU);
						return;
					} else {
						this.game.setState(GameCanvasMain.STATE_MAIN_MENU);
						return;
					}
				} else if (this.game.upPressed || this.game.num2Pressed) {
					// loadSlot stops at 0 going up; the down branch below stops it at the last
					// existing save.
					if (this.game.loadSlot > 0) {
						this.game.loadSlot--;
						return;
					}
					return;
				} else if (this.game.downPressed || this.game.num8Pressed) {
					// Load slots run only over existing saves, 0..savedCount-1; with no saves,
					// confirm above only leaves the screen.
					if (this.game.loadSlot < this.game.savedCount - 1) {
						this.game.loadSlot++;
						return;
					}
					return;
				} else {
					return;
				}
			case GameCanvasMain.STATE_LEVEL_SELECT:
				if (this.game.upPressed || this.game.num2Pressed) {
					// selectedLevel runs from 0 to 3 without wrapping, unlike the menu cursors.
					if (this.game.selectedLevel > 0) {
						this.game.selectedLevel--;
						return;
					}
					return;
				} else if (this.game.downPressed || this.game.num8Pressed) {
					if (this.game.selectedLevel < 3) {
						this.game.selectedLevel++;
						return;
					}
					return;
				} else {
					if (this.game.firePressed || this.game.leftSoftPressed || this.game.num5Pressed) {
						// A running game is reset before the new chapter is set. The chosen level
						// then starts with previousSection -1 and sceneIndex 0, values that differ
						// from the ones the demo row sets.
						if (this.game.inGame) {
							this.game.resetGame();
						}
						this.game.chapterIndex = this.game.selectedLevel;
						this.game.previousSection = -1;
						this.game.sceneIndex = 0;
						this.game.setState(GameCanvasMain.STATE_SCENE);
						return;
					} else if (this.game.rightSoftPressed) {
						if (this.game.inGame) {
							this.game.setState(GameCanvasMain.STATE_GAME_MENU);
							return;
						} else {
							this.game.setState(GameCanvasMain.STATE_MAIN_MENU);
							return;
						}
					} else {
						return;
					}
				}
			case GameCanvasMain.STATE_TASKS:
							// All four confirm flags are cleared before the next state is set so
							// the same press is not handled again there; peaceful picks state 18,
							// and otherwise 15 is used.
							if (this.game.leftSoftPressed || this.game.firePressed || this.game.rightSoftPressed || this.game.num5Pressed) {
								{
									this.game.firePressed = false;
									this.game.leftSoftPressed = false;
									this.game.rightSoftPressed = false;
									this.game.num5Pressed = false;
									if (this.game.peaceful) {
										this.game.setState(18);
										return;
									} else {
										this.game.setState(15);
										return;
									}
								}
							} else {
								return;
							}
			case GameCanvasMain.STATE_PLAYING:
							// Keys are checked in the order star, pound, right soft, left soft, 0;
							// when several are held, only the first in that order acts in this
							// call.
							if (this.game.starPressed) {
								{
									this.game.showEnemyLifeBars = !this.game.showEnemyLifeBars;
									return;
								}
							} else if (this.game.poundPressed) {
								{
									if (this.game.panelMode == 0) {
										this.game.panelMode = 1;
									} else {
										if (this.game.panelMode == 1) {
											this.game.panelMode = 2;
										} else if (this.game.panelMode == 2) {
											this.game.panelMode = 3;
										} else if (this.game.panelMode == 3) {
											this.game.panelMode = 0;
										}
									}
									// Pound is cleared so one press moves panelMode one step, 0 to
									// 1 to 2 to 3 and back to 0; any other value is left as it is.
									this.game.poundPressed = false;
									return;
								}
							} else if (this.game.rightSoftPressed) {
								{
									// Right soft and left soft act only while playState is 0 and
									// are ignored otherwise. This branch writes state directly,
									// while left soft goes through setState.
									if (this.game.playState == 0) {
										this.game.state = GameCanvasMain.STATE_GAME_MENU;
										return;
									} else {
										return;
									}
								}
							} else if (this.game.leftSoftPressed) {
								{
									if (this.game.playState == 0) {
										this.game.setState(GameCanvasMain.STATE_INFO);
										return;
									} else {
										return;
									}
								}
							} else if (this.game.num0Pressed) {
								{
									// Sound toggles on 0, and control then reaches the shared
									// return below this chain.
									this.game.soundEnabled = !this.game.soundEnabled;
								}
							}
							return;
			case GameCanvasMain.STATE_ENDING:
							if (this.game.leftSoftPressed || this.game.rightSoftPressed || this.game.firePressed || this.game.num5Pressed) {
								{
									// Clearing inGame makes the later menus go back to the main
									// menu; this path calls no resetGame, unlike the right soft
									// branch of case 19.
									this.game.inGame = false;
									this.game.state = GameCanvasMain.STATE_MAIN_MENU;
									return;
								}
							} else {
								return;
							}
			case 18:
							// Handles star, right soft and 0 as the playing state does, but has no
							// pound or left soft branch.
							if (this.game.starPressed) {
								this.game.showEnemyLifeBars = !this.game.showEnemyLifeBars;
								return;
							} else if (this.game.rightSoftPressed) {
								// Ending the demo resets the game and clears peaceful before the
								// main menu shows.
								if (this.game.playState == 0) {
									this.game.resetGame();
									this.game.peaceful = false;
									this.game.state = 5;
									return;
								} else {
									return;
								}
							} else if (this.game.num0Pressed) {
								this.game.soundEnabled = !this.game.soundEnabled;
							}
							return;
			case 19:
							if (this.game.leftSoftPressed || this.game.firePressed || this.game.num5Pressed) {
								{
									// Continues play: clears the keys, puts the hero back in
									// action state 0, refreshes it in the scene, and recomputes
									// stats[2] from stats[0].
									this.game.firePressed = false;
									this.game.leftSoftPressed = false;
									this.game.num5Pressed = false;
									this.game.state = 15;
									this.game.player.subtype = 0;
									this.game.monsterAi.playFrame(this.game.player);
									this.game.stats[2] = this.game.statCalculator.getTotalLife(this.game.stats[0]);
									return;
								}
							} else if (this.game.rightSoftPressed) {
								{
									// Giving up clears right soft and inGame and resets the game
									// before the main menu, state 5, is set.
									this.game.rightSoftPressed = false;
									this.game.inGame = false;
									this.game.resetGame();
									this.game.setState(5);
									return;
								}
							} else {
								return;
							}
			case GameCanvasMain.STATE_INFO:
							// statusTabIndex wraps within 0..3, matching the four target states
							// below.
							if (this.game.leftPressed || this.game.num4Pressed) {
								if (this.game.statusTabIndex > 0) {
									this.game.statusTabIndex--;
								} else {
									this.game.statusTabIndex = 3;
								}
							} else if (this.game.rightPressed || this.game.num6Pressed) {
								if (this.game.statusTabIndex < 3) {
									this.game.statusTabIndex++;
								} else {
									this.game.statusTabIndex = 0;
								}
							} else if (this.game.leftSoftPressed || this.game.firePressed || this.game.num5Pressed) {
								{
									// Confirm opens one of four screens chosen by statusTabIndex;
									// right soft writes the playing state back directly.
									if (this.game.statusTabIndex == 0) {
										this.game.setState(GameCanvasMain.STATE_USE);
										return;
									} else if (this.game.statusTabIndex == 1) {
										this.game.setState(GameCanvasMain.STATE_USE_LIST);
										return;
									} else if (this.game.statusTabIndex == 2) {
										this.game.setState(GameCanvasMain.STATE_MAP_VIEW);
										return;
									} else if (this.game.statusTabIndex == 3) {
										this.game.setState(GameCanvasMain.STATE_STATUS_TASKS);
										return;
									}
								}
							} else if (this.game.rightSoftPressed) {
								{
									this.game.state = GameCanvasMain.STATE_PLAYING;
									return;
								}
							}
							return;
			case GameCanvasMain.STATE_USE:
							// The use screen moves the cursor over list 1, so itemLists[tabIndex]
							// bounds it, and it cycles tabs with the action "use".
							if (this.game.upPressed || this.game.num2Pressed) {
								{
									moveCursor("up", 1);
									return;
								}
							} else if (this.game.downPressed || this.game.num8Pressed) {
								{
									moveCursor("down", 1);
									return;
								}
							} else if (this.game.leftPressed || this.game.num4Pressed) {
								{
									moveTab("left", "use");
									return;
								}
							} else if (this.game.rightPressed || this.game.num6Pressed) {
								{
									moveTab("right", "use");
									return;
								}
							} else if (this.game.leftSoftPressed || this.game.firePressed) {
								{
									// Left soft or fire equips the selected item, while 5 opens
									// the item info screen through chooseAction.
									this.game.itemManager.equipItem();
									return;
								}
							} else if (this.game.rightSoftPressed) {
								{
									this.game.state = GameCanvasMain.STATE_INFO;
									return;
								}
							} else if (this.game.num5Pressed) {
								{
									chooseAction("use");
									return;
								}
							} else {
								return;
							}
			case GameCanvasMain.STATE_BUY:
							// The buy screen passes list 0, so down is bounded by
							// itemTable[tabIndex].length and not by itemLists.
							if (this.game.upPressed || this.game.num2Pressed) {
								{
									moveCursor("up", 0);
									return;
								}
							} else if (this.game.downPressed || this.game.num8Pressed) {
								{
									moveCursor("down", 0);
									return;
								}
							} else if (this.game.leftPressed || this.game.num4Pressed) {
								{
									moveTab("left", "buy");
									return;
								}
							} else if (this.game.rightPressed || this.game.num6Pressed) {
								{
									moveTab("right", "buy");
									return;
								}
							} else if (this.game.leftSoftPressed || this.game.firePressed) {
								{
									// tryPurchase runs first, then the buy page shows; any confirm
									// or back key on that page returns to STATE_BUY.
									this.game.itemManager.tryPurchase();
									this.game.setState(GameCanvasMain.STATE_BUY_PAGE);
									return;
								}
							} else if (this.game.rightSoftPressed) {
								{
									this.game.state = GameCanvasMain.STATE_PLAYING;
									return;
								}
							} else if (this.game.num5Pressed) {
								{
									chooseAction("buy");
									return;
								}
							} else {
								return;
							}
			case GameCanvasMain.STATE_BUY_PAGE:
							if (this.game.leftSoftPressed || this.game.rightSoftPressed || this.game.firePressed || this.game.num5Pressed) {
								{
									this.game.state = GameCanvasMain.STATE_BUY;
									return;
								}
							} else {
								return;
							}
			case GameCanvasMain.STATE_SALE:
							// The sale screen uses list 1 like the use screen, so the player's
							// itemLists bound the cursor.
							if (this.game.upPressed || this.game.num2Pressed) {
								{
									moveCursor("up", 1);
									return;
								}
							} else if (this.game.downPressed || this.game.num8Pressed) {
								{
									moveCursor("down", 1);
									return;
								}
							} else if (this.game.leftPressed || this.game.num4Pressed) {
								{
									moveTab("left", "sale");
									return;
								}
							} else if (this.game.rightPressed || this.game.num6Pressed) {
								{
									moveTab("right", "sale");
									return;
								}
							} else if (this.game.leftSoftPressed || this.game.firePressed) {
								{
									// sellItem runs first, then the sale page shows; that page
									// returns to STATE_SALE on any confirm or back key.
									this.game.itemManager.sellItem();
									this.game.setState(GameCanvasMain.STATE_SALE_PAGE);
									return;
								}
							} else if (this.game.rightSoftPressed) {
								{
									this.game.state = GameCanvasMain.STATE_PLAYING;
									return;
								}
							} else if (this.game.num5Pressed) {
								{
									chooseAction("sale");
									return;
								}
							} else {
								return;
							}
			case GameCanvasMain.STATE_SALE_PAGE:
							if (this.game.leftSoftPressed || this.game.rightSoftPressed || this.game.firePressed || this.game.num5Pressed) {
								{
									this.game.state = GameCanvasMain.STATE_SALE;
									return;
								}
							} else {
								return;
							}
			case GameCanvasMain.STATE_ITEM_INFO:
							if (this.game.leftSoftPressed || this.game.rightSoftPressed || this.game.firePressed || this.game.num5Pressed) {
								// itemAction, set by chooseAction, decides which list screen to
								// return to. It is reset to "" on every exit; a value other than
								// the three strings leaves the state unchanged but still clears
								// it.
								if (this.game.itemAction.equals("use")) {
									this.game.state = GameCanvasMain.STATE_USE;
								} else if (this.game.itemAction.equals("buy")) {
									this.game.state = GameCanvasMain.STATE_BUY;
								} else if (this.game.itemAction.equals("sale")) {
									this.game.state = GameCanvasMain.STATE_SALE;
								}
								this.game.itemAction = "";
								return;
							} else {
								return;
							}
			case GameCanvasMain.STATE_USE_LIST:
							// The goods screens mirror the item screens, using shopIndex and
							// shopTab; the use list moves over list 1, which is bagItems[shopTab].
							if (this.game.upPressed || this.game.num2Pressed) {
								{
									moveGoodsCursor("up", 1);
									return;
								}
							} else if (this.game.downPressed || this.game.num8Pressed) {
								{
									moveGoodsCursor("down", 1);
									return;
								}
							} else if (this.game.leftPressed || this.game.num4Pressed) {
								{
									moveGoodsTab("left", "use");
									return;
								}
							} else if (this.game.rightPressed || this.game.num6Pressed) {
								{
									moveGoodsTab("right", "use");
									return;
								}
							} else if (this.game.leftSoftPressed || this.game.firePressed) {
								{
									// Confirm opens the use choice only on shopTab 0 and only when
									// bagItems[0] has entries; on tab 1 or with an empty bag it
									// does nothing.
									if (this.game.shopTab == 0 && this.game.bagItems[0]
											.size() > 0) {
										this.game.setState(GameCanvasMain.STATE_USE_CHOICE);
									}
									return;
								}
							} else if (this.game.rightSoftPressed) {
								{
									this.game.state = GameCanvasMain.STATE_INFO;
									return;
								}
							} else if (this.game.num5Pressed) {
								{
									chooseGoodsAction("use");
									return;
								}
							} else {
								return;
							}
			case GameCanvasMain.STATE_BUY_LIST:
							if (this.game.upPressed || this.game.num2Pressed) {
								{
									moveGoodsCursor("up", 0);
									return;
								}
							} else if (this.game.downPressed || this.game.num8Pressed) {
								{
									moveGoodsCursor("down", 0);
									return;
								}
							} else if (this.game.leftPressed || this.game.num4Pressed) {
								{
									moveGoodsTab("left", "buy");
									return;
								}
							} else if (this.game.rightPressed || this.game.num6Pressed) {
								{
									moveGoodsTab("right", "buy");
									return;
								}
							} else if (this.game.leftSoftPressed || this.game.firePressed) {
								{
									// Only tab 0 opens the count screen; nothing here checks for
									// an empty list, since list 0 is bounded by shopTable.
									if (this.game.shopTab == 0) {
										this.game.setState(GameCanvasMain.STATE_BUY_COUNT);
									}
									return;
								}
							} else if (this.game.rightSoftPressed) {
								{
									this.game.state = GameCanvasMain.STATE_PLAYING;
									return;
								}
							} else if (this.game.num5Pressed) {
								{
									chooseGoodsAction("buy");
									return;
								}
							} else {
								return;
							}
			case GameCanvasMain.STATE_BUY_COUNT:
							if (this.game.upPressed || this.game.num2Pressed) {
								{
									// buyCount stays within 1..10; up at 10 and down at 1 leave it
									// unchanged.
									if (this.game.buyCount < 10) {
										this.game.buyCount++;
									}
									return;
								}
							} else if (this.game.downPressed || this.game.num8Pressed) {
								{
									if (this.game.buyCount > 1) {
										this.game.buyCount--;
									}
									return;
								}
							} else if (this.game.leftSoftPressed || this.game.firePressed || this.game.num5Pressed) {
								{
									// buyShopItem runs, then the result screen shows; that screen
									// returns to the buy list on any confirm or back key.
									this.game.itemManager.buyShopItem();
									this.game.setState(GameCanvasMain.STATE_BUY_RESULT);
									return;
								}
							} else if (this.game.rightSoftPressed) {
								{
									this.game.state = GameCanvasMain.STATE_BUY_LIST;
									return;
								}
							} else {
								return;
							}
			case GameCanvasMain.STATE_BUY_RESULT:
							if (this.game.leftSoftPressed || this.game.rightSoftPressed || this.game.firePressed || this.game.num5Pressed) {
								{
									this.game.state = GameCanvasMain.STATE_BUY_LIST;
									return;
								}
							} else {
								return;
							}
			case GameCanvasMain.STATE_SALE_LIST:
							if (this.game.upPressed || this.game.num2Pressed) {
								{
									moveGoodsCursor("up", 1);
									return;
								}
							} else if (this.game.downPressed || this.game.num8Pressed) {
								{
									moveGoodsCursor("down", 1);
									return;
								}
							} else if (this.game.leftPressed || this.game.num4Pressed) {
								{
									moveGoodsTab("left", "sale");
									return;
								}
							} else if (this.game.rightPressed || this.game.num6Pressed) {
								{
									moveGoodsTab("right", "sale");
									return;
								}
							} else if (this.game.leftSoftPressed || this.game.firePressed) {
								{
									// Unlike the use list, selling works on either tab, but only
									// when the bag for the current tab has entries.
									if (this.game.bagItems[this.game.shopTab].size() > 0) {
										this.game.setState(GameCanvasMain.STATE_SALE_COUNT);
									}
									return;
								}
							} else if (this.game.rightSoftPressed) {
								{
									this.game.state = GameCanvasMain.STATE_PLAYING;
									return;
								}
							} else if (this.game.num5Pressed) {
								{
									chooseGoodsAction("sale");
									return;
								}
							} else {
								return;
							}
			case GameCanvasMain.STATE_SALE_COUNT:
							if (this.game.upPressed || this.game.num2Pressed) {
								{
									// The upper bound is the owned count of the selected goods,
									// looked up again on each up press; if 3 are owned, sellCount
									// stops at 3, and the down branch stops it at 1.
									String goodsName = this.game.itemManager.getSelectedGoodsName("sale");
									int ownedCount = this.game.itemManager.getOwnedCount(this.game.shopTab, goodsName);
									if (this.game.sellCount < ownedCount) {
										this.game.sellCount++;
										return;
									}
									return;
								}
							} else if (this.game.downPressed || this.game.num8Pressed) {
								{
									if (this.game.sellCount > 1) {
										this.game.sellCount--;
									}
									return;
								}
							} else if (this.game.leftSoftPressed || this.game.firePressed || this.game.num5Pressed) {
								{
									this.game.itemManager.sellShopItem();
									this.game.setState(GameCanvasMain.STATE_SALE_RESULT);
									return;
								}
							} else if (this.game.rightSoftPressed) {
								{
									this.game.state = GameCanvasMain.STATE_SALE_LIST;
									return;
								}
							} else {
								return;
							}
			case GameCanvasMain.STATE_SALE_RESULT:
							if (this.game.leftSoftPressed || this.game.rightSoftPressed || this.game.firePressed || this.game.num5Pressed) {
								{
									this.game.state = GameCanvasMain.STATE_SALE_LIST;
									return;
								}
							} else {
								return;
							}
			case GameCanvasMain.STATE_GOODS_INFO:
							if (this.game.leftSoftPressed || this.game.rightSoftPressed || this.game.firePressed || this.game.num5Pressed) {
								// goodsAction is set by chooseGoodsAction and picks the list
								// screen to return to; as with itemAction, it is always reset to
								// "".
								if (this.game.goodsAction.equals("use")) {
									this.game.state = GameCanvasMain.STATE_USE_LIST;
								} else if (this.game.goodsAction.equals("buy")) {
									this.game.state = GameCanvasMain.STATE_BUY_LIST;
								} else if (this.game.goodsAction.equals("sale")) {
									this.game.state = GameCanvasMain.STATE_SALE_LIST;
								}
								this.game.goodsAction = "";
								return;
							} else {
								return;
							}
			case GameCanvasMain.STATE_USE_CHOICE:
							if (this.game.leftPressed || this.game.num4Pressed) {
								// useChoice has two values, 0 and 1, and left and right each flip
								// between them.
								if (this.game.useChoice > 0) {
									this.game.useChoice--;
								} else {
									this.game.useChoice = 1;
								}
							} else if (this.game.rightPressed || this.game.num6Pressed) {
								if (this.game.useChoice < 1) {
									this.game.useChoice++;
								} else {
									this.game.useChoice = 0;
								}
							} else if (this.game.leftSoftPressed || this.game.firePressed || this.game.num5Pressed) {
								{
									if (this.game.useChoice == 0) {
										// Choice 0 uses the item: a findShopIndex result on tab 0
										// of at most 2 passes 0 to useItem, and a higher one
										// passes 1. For example, index 1 calls useItem(0, name)
										// and index 4 calls useItem(1, name).
										String goodsName = this.game.itemManager.getSelectedGoodsName("use");
										if (this.game.itemManager.findShopIndex(0, goodsName) <= 2) {
											this.game.useItem(0, goodsName);
										} else {
											this.game.useItem(1, goodsName);
										}
										this.game.state = GameCanvasMain.STATE_USE_LIST;
										return;
									} else {
										String goodsName = this.game.itemManager.getSelectedGoodsName("use");
										if (this.game.itemManager.findShopIndex(0, goodsName) <= 2) {
											// Choice 1 stores the goods as a shortcut, using the
											// same index test: at most 2 goes to the heal shortcut
											// and above 2 to the energy one. The count saved is
											// the owned count at this moment.
											this.game.healShortcutName = goodsName;
											this.game.healShortcutCount = this.game.itemManager.getOwnedCount(0, goodsName);
										} else {
											this.game.energyShortcutName = goodsName;
											this.game.energyShortcutCount = this.game.itemManager.getOwnedCount(0, goodsName);
										}
										this.game.state = GameCanvasMain.STATE_USE_LIST;
										return;
									}
								}
							} else if (this.game.rightSoftPressed) {
								{
									this.game.state = GameCanvasMain.STATE_USE_LIST;
									return;
								}
							} else {
								return;
							}
			case GameCanvasMain.STATE_MAP_VIEW:
							// The map view only returns to the info screen.
							if (this.game.leftSoftPressed || this.game.rightSoftPressed || this.game.firePressed || this.game.num5Pressed) {
								{
									this.game.state = GameCanvasMain.STATE_INFO;
									return;
								}
							} else {
								return;
							}
			case GameCanvasMain.STATE_STATUS_TASKS:
							// Confirm opens task progress, which returns here on any confirm or
							// back key; right soft goes back to the info screen.
							if (this.game.leftSoftPressed || this.game.firePressed || this.game.num5Pressed) {
								{
									this.game.state = GameCanvasMain.STATE_TASK_PROGRESS;
									return;
								}
							} else if (this.game.rightSoftPressed) {
								{
									this.game.state = GameCanvasMain.STATE_INFO;
									return;
								}
							} else {
								return;
							}
			case GameCanvasMain.STATE_TASK_PROGRESS:
							if (this.game.leftSoftPressed || this.game.rightSoftPressed || this.game.firePressed || this.game.num5Pressed) {
								{
									this.game.state = GameCanvasMain.STATE_STATUS_TASKS;
									return;
								}
							} else {
								return;
							}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	/*
	 * switch item tab, used by states 21, 22, 24
	 * */
	public void moveTab(String direction, String action) {
		// tabIndex cycles over three tabs, 0..2; left from 0 gives 2 and right from 2 gives 0.
		// resetCursor(action) runs after every tab change, and a direction other than "left" or
		// "right" changes nothing.
		if (direction.equals("left")) {
			if (this.game.tabIndex > 0) {
				this.game.tabIndex--;
			} else {
				this.game.tabIndex = 2;
			}
			this.game.itemManager.resetCursor(action);
		}
		else if (direction.equals("right")) {
			if (this.game.tabIndex < 2) {
				this.game.tabIndex++;
			} else {
				this.game.tabIndex = 0;
			}
			this.game.itemManager.resetCursor(action);
		}
	}
	
	/*
	 * move item cursor, used by states 21, 22, 24
	 * */
	public void moveCursor(String direction, int list) {
		// itemIndex moves inside a four-row window that starts at itemTopIndex. For example, with
		// itemTopIndex 2, up from 2 gives index 1, and the window start follows it down to 1.
		if (direction.equals("up")) {
			if (this.game.itemIndex > 0) {
				this.game.itemIndex--;
			}
			if (this.game.itemIndex < this.game.itemTopIndex) {
				this.game.itemTopIndex--;
			}
		}
		else if (direction.equals("down")) {
			// list 0 bounds down by itemTable[tabIndex].length and list 1 by
			// itemLists[tabIndex].size(); an empty list gives a bound of -1, so the index never
			// rises.
			if (list == 0) {
				if (this.game.itemIndex < this.game.itemTable[this.game.tabIndex].length - 1) {
					this.game.itemIndex++;
				}
			} 
			else if (list == 1) {
				if (this.game.itemIndex < this.game.itemLists[this.game.tabIndex].size() - 1) {
					this.game.itemIndex++;
				}
			}
			
			// The window check runs after every down press, even when the index did not move; with
			// itemTopIndex 2, moving to index 6 makes it 3, keeping rows 3..6 in view.
			if (this.game.itemIndex >= this.game.itemTopIndex + 4) {
				this.game.itemTopIndex++;
			}
		}
	}
	
	/*
	 * choose item action, used by states 21, 22, 24
	 * */
	public void chooseAction(String action) {
		// Info opens only when narrowItemPage is set and itemIndex is not -1; the action string is
		// kept so the info screen can return to the list it came from.
		if (this.game.narrowItemPage && this.game.itemIndex != -1) {
			this.game.itemAction = action;
			this.game.setState(GameCanvasMain.STATE_ITEM_INFO);
		}
	}
	
	/*
	 * move goods cursor, used by states 30, 31, 34
	 * */
	public void moveGoodsCursor(String direction, int list) {
		// Same four-row window logic as moveCursor, applied to shopIndex and shopTopIndex; list 0
		// is bounded by shopTable[shopTab] and list 1 by bagItems[shopTab].
		if (direction.equals("up")) {
			if (this.game.shopIndex > 0) {
				this.game.shopIndex--;
			}
			if (this.game.shopIndex < this.game.shopTopIndex) {
				this.game.shopTopIndex--;
			}
		}
		else if (direction.equals("down")) {
			if (list == 0) {
				if (this.game.shopIndex < this.game.shopTable[this.game.shopTab].length - 1) {
					this.game.shopIndex++;
				}
			} else if (list == 1) {
				if (this.game.shopIndex < this.game.bagItems[this.game.shopTab].size() - 1) {
					this.game.shopIndex++;
				}
			}
			
			if (this.game.shopIndex >= this.game.shopTopIndex + 4) {
				this.game.shopTopIndex++;
			}
		}
	}
	
	/*
	 * switch goods tab, used by states 30, 31, 34
	 * */
	public void moveGoodsTab(String direction, String action) {
		// There are only two goods tabs, so each direction toggles shopTab between 0 and 1;
		// resetShopCursor(action) runs after each change.
		if (direction.equals("left")) {
			if (this.game.shopTab > 0) {
				this.game.shopTab--;
			} else {
				this.game.shopTab = 1;
			}
			this.game.itemManager.resetShopCursor(action);
		}
		else if (direction.equals("right")) {
			if (this.game.shopTab < 1) {
				this.game.shopTab++;
			} else {
				this.game.shopTab = 0;
			}
			this.game.itemManager.resetShopCursor(action);
		}
	}
	
	/*
	 * choose goods action, used by states 30, 31, 34
	 * */
	public void chooseGoodsAction(String action) {
		// Goods info opens only when narrowShop is set and shopIndex is not -1; goodsAction is
		// read back by STATE_GOODS_INFO to pick the list to return to.
		if (this.game.narrowShop && this.game.shopIndex != -1) {
			this.game.goodsAction = action;
			this.game.setState(GameCanvasMain.STATE_GOODS_INFO);
		}
	}
}
