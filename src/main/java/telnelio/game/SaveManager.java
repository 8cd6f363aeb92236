/*
 * Keeps save data in a MIDP RecordStore held on the game object: record 1 holds a four-byte
 * per-level counter array, and records 2 to 6 hold five fixed-size save slots. openStore creates
 * these records on first use and otherwise reads them back into game.levelSmsSent and
 * game.saveSlots. saveRecord stamps a slot with the time and the location, fills the rest through
 * packSave and writes it back, while unpackSave applies a slot's bytes to the player, inventory
 * and enemies. Failures are caught and printed, and most of the methods that catch also set
 * game.errorTag.
 */
package telnelio.game;

import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.rms.RecordStore;

import telnelio.GameCanvasMain;
import telnelio.battle.MonsterAi;

public class SaveManager {

	public SaveManager(GameCanvasMain game){
		this.game = game;
	}
	/**
	 * Canvas that holds the record store, the slot buffers and all the state that packSave and
	 * unpackSave copy.
	 */
	GameCanvasMain game;
	
	public void openStore(){
		try {
			game.recordStore = RecordStore.openRecordStore(game.recordStoreName, true);
		
			// RecordStore IDs start at 1 and grow by one per addRecord, so adding the mission
			// record first and the five slots after gives IDs 1 and 2-6, which the other methods
			// hardcode.
			if(game.recordStore.getNumRecords() == 0){
				//creata mission record.
				createMissionRecord();
				//creata empty records.
				createEmptyRecords();
			}else{
				//read mission record.
				readMissionRecord();
				//read all records.
				readAllRecords();
			}
		} catch (Exception e) {
			e.printStackTrace();
			game.errorTag = "OpenDB";
		}
	}
	
	public void close(){
		try {
			game.recordStore.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
			game.errorTag = "CloseDB";
		}
	}
	
	public void createMissionRecord(){
		try {
			// Only the first four bytes of levelSmsSent are written, so the array must hold at
			// least four entries.
			game.recordStore.addRecord(game.levelSmsSent, 0, 4);
		} catch (Exception e) {
			e.printStackTrace();
			game.errorTag = "creataMissionRecord";
		}
	}
	
	public void readMissionRecord(){
		try {
			// getRecord returns a new array, which replaces levelSmsSent as a whole.
			game.levelSmsSent = game.recordStore.getRecord(1);
		} catch (Exception e) {
			e.printStackTrace();
			game.errorTag = "readMissionRecord";
		}
	}
	
	public void saveMissionRecord(){
		try {
			// Each counter is a byte, so incrementing past 127 wraps to -128; all four bytes are
			// rewritten every time.
			game.levelSmsSent[game.selectedLevel] ++;;
			game.recordStore.setRecord(1, game.levelSmsSent, 0, 4);
		} catch (Exception e) {
			e.printStackTrace();
			game.errorTag = "saveMissionRecord";
		}
	}
	
	public void createEmptyRecords(){
		// A zeroed slot reads back with byte 0 equal to 0, which readAllRecords counts as empty.
		byte[] data = new byte[GameCanvasMain.RECORD_SIZE];
		try {
			for(int i = 0; i < 5; i ++){
				game.recordStore.addRecord(data, 0, GameCanvasMain.RECORD_SIZE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void readAllRecords(){
		try {
			game.savedCount = 0;
			for(int i = 0; i < 5; i ++){
				// Slot i lives in record i+2 because record 1 holds the mission counters.
				byte[] data = game.recordStore.getRecord(i+2);
				for(int j = 0; j < GameCanvasMain.RECORD_SIZE; j ++){
					game.saveSlots[i][j] = data[j];
				}
				// Byte 0 holds month+1, which is 1..12 for any written slot, so a positive value
				// marks the slot as used.
				if(game.saveSlots[i][0] > 0)
					game.savedCount ++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void saveRecord() {
		try {
			TimeZone timeZone = TimeZone.getTimeZone("GMT+8:00");
			@SuppressWarnings("deprecation")
			Calendar calendar = Calendar.getInstance(timeZone);
			int day = calendar.get(calendar.DAY_OF_MONTH);
			int month = calendar.get(calendar.MONTH);
			int hour = calendar.get(calendar.HOUR_OF_DAY);
			int minute = calendar.get(calendar.MINUTE);
	
			game.calendar = calendar;
			// Calendar.MONTH is zero-based; storing month+1 keeps byte 0 nonzero so the slot is
			// counted as used when read back.
			game.saveSlots[game.saveSlotIndex][0] = (byte)(month+1);
			game.saveSlots[game.saveSlotIndex][1] = (byte)day;
			game.saveSlots[game.saveSlotIndex][2] = (byte)hour;
			game.saveSlots[game.saveSlotIndex][3] = (byte)minute;
			game.saveSlots[game.saveSlotIndex][4] = (byte)game.chapterIndex;
			game.saveSlots[game.saveSlotIndex][5] = (byte)game.sceneIndex;
			game.saveSlots[game.saveSlotIndex][6] = (byte)game.previousSection;
			
			// packSave fills bytes 7 onward after the header bytes set above, and then the whole
			// slot buffer is written as one record.
			packSave(game.saveSlots[game.saveSlotIndex]);
			
			game.recordStore.setRecord(game.saveSlotIndex+2, game.saveSlots[game.saveSlotIndex], 0, GameCanvasMain.RECORD_SIZE);
			// savedCount grows only when saving at or past its current value: with savedCount 2,
			// saving slot 2 makes it 3, while overwriting slot 0 leaves it at 2.
			if(game.saveSlotIndex >= game.savedCount) game.savedCount ++;
		} catch (Exception e) {
			e.printStackTrace();
			game.errorTag = "saveRecord";
		}
	}
	
	public void loadSavedGame(){
		// resetGame runs before anything is restored; only bytes 4-6 of loadSlot are read here,
		// and saveLoaded is set before the state change.
		game.resetGame();
		game.chapterIndex = game.saveSlots[game.loadSlot][4];
		game.sceneIndex = game.saveSlots[game.loadSlot][5];
		game.previousSection = game.saveSlots[game.loadSlot][6];
		game.saveLoaded = true;
		game.setState(GameCanvasMain.STATE_SCENE);
	}
	
	/**
	 * Byte layout of a 241-byte slot: 0-3 month+1/day/hour/minute, 4-6 chapter/scene/section, 7 stanceId,
	 * 8-11 x and y, 12-18 stats 0-3, 19-21 equipped, 22-41 itemLists (10+5+5), 42-53 bagItems
	 * (6+6), 54-65 goodsCounts, 66-68 kills/plot, 69-70 flags, 71-240 enemyScenes 1..34 at 5 bytes each (71 +
	 * 34*5 = 241).
	 */
	public void packSave(byte[] data){
		data[7] = game.player.stanceId;
		game.writeShort(data, 8, game.player.x);
		game.writeShort(data, 10, game.player.y);
		
		// stats[0] is cast to one byte, so a value above 127 comes back negative from unpackSave.
		data[12] = (byte)game.stats[0];
		game.writeShort(data, 13, game.stats[1]);
		game.writeShort(data, 15, game.stats[2]);
		game.writeShort(data, 17, game.stats[3]);
		
		int i;
		for(i = 0; i < 3; i ++){
			// Each equipped name is stored as its index within the table for that slot, which
			// unpackSave turns back into a name through itemTable.
			data[19+i] = (byte)game.itemManager.findItemIndex(i, game.equipped[i]);
		}
		// Each list is cut to its fixed capacity and padded with -1. unpackSave stops at the first
		// negative byte, and table indices above 127 would wrap negative.
		int size = game.itemLists[0].size();
		for(i = 0; i < 10; i ++){
			if(i < size){
				String n = (String)game.itemLists[0].elementAt(i);
				data[22+i] = (byte)game.itemManager.findItemIndex(0, n);
			}else
				data[22+i] = -1;
		}
		size = game.itemLists[1].size();
		for(i = 0; i < 5; i ++){
			if(i < size){
				String n = (String)game.itemLists[1].elementAt(i);
				data[32+i] = (byte)game.itemManager.findItemIndex(1, n);
			}else
				data[32+i] = -1;
		}
		size = game.itemLists[2].size();
		for(i = 0; i < 5; i ++){
			if(i < size){
				String n = (String)game.itemLists[2].elementAt(i);
				data[37+i] = (byte)game.itemManager.findItemIndex(2, n);
			}else
				data[37+i] = -1;
		}
		size = game.bagItems[0].size();
		for(i = 0; i < 6; i ++){
			if(i < size){
				String n = (String)game.bagItems[0].elementAt(i);
				// Bag entries are indexed against the shop tables rather than the item tables.
				data[42+i] = (byte)game.itemManager.findShopIndex(0, n);
			}else
				data[42+i] = -1;
		}
		size = game.bagItems[1].size();
		for(i = 0; i < 6; i ++){
			if(i < size){
				String n = (String)game.bagItems[1].elementAt(i);
				data[48+i] = (byte)game.itemManager.findShopIndex(1, n);
			}else
				data[48+i] = -1;
		}
		for(i = 0; i < 6; i ++){
			data[54+i] = (byte)game.goodsCounts[0][i];
		}
		for(i = 0; i < 6; i ++){
			data[60+i] = (byte)game.goodsCounts[1][i];
		}
		
		// These counters are single bytes, so a killCount of 200 is stored as -56 and read back as
		// -56.
		data[66] = (byte)game.killCount;
		data[67] = (byte)game.assassinKills;
		data[68] = (byte)game.plotIndex;
		
		if(game.hasDocument) data[69] = 1;
		else data[69] = 0;
		if(game.luqianKilled) data[70] = 1;
		else data[70] = 0;

		//每个角色占5字节：类别、x(2字节)、y(2字节)；43表示空位
		for(i = 1; i < 35; i ++){
			// Enemies in STATE_FINISH are written as -1 with zeroed coordinates; for i = 1 the
			// entry takes bytes 71-75 and for i = 34 bytes 236-240.
			if(game.enemyScenes[i].subtype != MonsterAi.STATE_FINISH){
				data[71 + (i - 1) * 5] = game.enemyScenes[i].stanceId;
				game.writeShort(data, 71 + (i - 1) * 5 + 1, game.enemyScenes[i].homeX);
				game.writeShort(data, 71 + (i - 1) * 5 + 3, game.enemyScenes[i].homeY);
			}else{
				data[71 + (i - 1) * 5] = -1;
				data[71 + (i - 1) * 5 + 1] = 0;
				data[71 + (i - 1) * 5 + 2] = 0;
				data[71 + (i - 1) * 5 + 3] = 0;
				data[71 + (i - 1) * 5 + 4] = 0;
			}
		}
	}
	
	public void unpackSave(byte[] data){
		int i;
		
		// The weapon switch runs only when the saved stance and the current one differ; other
		// stance values leave the current weapon as it is.
		if(game.player.stanceId == 0 && data[7] == 1)
			game.switchSpearToKnife();
		else if(game.player.stanceId == 1 && data[7] == 0)
			game.switchKnifeToSpear();
		
		game.player.x = game.readShort(data, 8);
		game.player.y = game.readShort(data, 10);
		// left and top are recomputed from the restored position, the anchor and z instead of
		// being read from the slot.
		game.player.left = game.player.x-game.player.anchorX;
		game.player.top = game.player.y-game.player.anchorY-game.player.z;
	
		game.stats[0] = data[12];
		game.stats[1] = game.readShort(data, 13);
		game.stats[2] = game.readShort(data, 15);
		game.stats[3] = game.readShort(data, 17);
		
		for(i = 0; i < 3; i ++){
			byte n = data[19+i];
			game.equipped[i] = game.itemTable[i][n][0];
		}
		// stats[4] and stats[5] are not stored in the slot; they are recomputed from stats[0] once
		// equipment is restored.
		game.stats[4] = game.statCalculator.getTotalAttack(game.stats[0]);
		game.stats[5] = game.statCalculator.getTotalDefense(game.stats[0]);
		game.itemLists[0].removeAllElements();
		for(i = 0; i < 10; i ++){
			byte n = data[22+i];
			// The first negative byte ends the list, matching the -1 padding written by packSave.
			if(n < 0) break;
			game.itemLists[0].addElement(game.itemTable[0][n][0]);
		}
		game.itemLists[1].removeAllElements();
		for(i = 0; i < 5; i ++){
			byte n = data[32+i];
			if(n < 0) break;
			game.itemLists[1].addElement(game.itemTable[1][n][0]);
		}
		game.itemLists[2].removeAllElements();
		for(i = 0; i < 5; i ++){
			byte n = data[37+i];
			if(n < 0) break;
			game.itemLists[2].addElement(game.itemTable[2][n][0]);
		}
		game.bagItems[0].removeAllElements();
		for(i = 0; i < 6; i ++){
			byte n = data[42+i];
			if(n < 0) break;
			game.bagItems[0].addElement(game.shopTable[0][n][0]);
		}
		game.bagItems[1].removeAllElements();
		for(i = 0; i < 6; i ++){
			byte n = data[48+i];
			if(n < 0) break;
			game.bagItems[1].addElement(game.shopTable[1][n][0]);
		}
		for(i = 0; i < 6; i ++){
			game.goodsCounts[0][i] = data[54+i];
		}
		for(i = 0; i < 6; i ++){
			game.goodsCounts[1][i] = data[60+i];
		}
		
		game.killCount = data[66];
		game.assassinKills = data[67];
		game.plotIndex = data[68];
		
		if(data[69] == 1) game.hasDocument = true;
		else game.hasDocument = false;
		if(data[70] == 1) game.luqianKilled = true;
		else game.luqianKilled = false;

		for(i = 1; i < 35; i ++){
			// Each saved enemy is spawned at its stored home position, given the life, attack and
			// defense for its kind, and assigned a drop at x+3, y+3.
			if(data[71 + (i - 1) * 5] != -1){
				byte kind = data[71 + (i - 1) * 5];
				int x = game.readShort(data, 71 + (i - 1) * 5 + 1);
				int y = game.readShort(data, 71 + (i - 1) * 5 + 3);
				game.monsterAi.spawn(game.enemyScenes[i], kind, x, y, 0, (byte)0);
				if(kind == 7){
					// If several saved enemies have kind 7, the last one becomes bossEnemy.
					game.bossEnemy = game.enemyScenes[i];
				}
				int life = game.enemyLife(kind);
				int attack = game.enemyAttack(kind);
				int defense = game.enemyDefense(kind);
				game.monsterAi.setStats(game.enemyScenes[i], life, attack, defense);
				game.assignDrop(game.enemyScenes[i], kind, x+3, y+3);
			}else
				game.enemyScenes[i].subtype = MonsterAi.STATE_FINISH;
		}
		
		// Shortcut selections are not part of the slot, so they are cleared after loading.
		game.healShortcutName = null;
		game.energyShortcutName = null;
		game.healShortcutCount = 0;
		game.energyShortcutCount = 0;
	}
}
