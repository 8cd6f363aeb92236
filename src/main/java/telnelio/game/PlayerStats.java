/*
 * Derives the player's totals from per-level base rows plus the bonuses of the item equipped in
 * each of tabs 0 to 2, and applies changes to game.stats. Slot 0 is a zero-based level, slot 1
 * gold, slots 2 and 3 current life and energy, and slots 4 and 5 attack and defense. Item rows are
 * located through the item manager's name lookup, so an unknown equipped name counts as that tab's
 * first item.
 */
package telnelio.game;

import telnelio.GameCanvasMain;

public class PlayerStats {
	GameCanvasMain game;

	public PlayerStats(GameCanvasMain game) {
		this.game = game;
	}

	/**
	 * For example, a base life of 100 with equipped bonuses of 0, 20 and 5 gives 125.
	 */
	public int getTotalLife(int level) {
		int total = game.baseStats[level][0];
		for (int tab = 0; tab < 3; tab++) {
			int index = game.itemManager.findItemIndex(tab,
					game.equipped[tab]);
			total += game.itemStats[tab][index][0];
		}
		return total;
	}

	public int getTotalEnergy(int level) {
		int total = game.baseStats[level][1];
		for (int tab = 0; tab < 3; tab++) {
			int index = game.itemManager.findItemIndex(tab,
					game.equipped[tab]);
			total += game.itemStats[tab][index][1];
		}
		return total;
	}

	public int getTotalAttack(int level) {
		int total = game.baseStats[level][2];
		for (int tab = 0; tab < 3; tab++) {
			int index = game.itemManager.findItemIndex(tab,
					game.equipped[tab]);
			total += game.itemStats[tab][index][2];
		}
		return total;
	}

	public int getTotalDefense(int level) {
		int total = game.baseStats[level][3];
		for (int tab = 0; tab < 3; tab++) {
			int index = game.itemManager.findItemIndex(tab,
					game.equipped[tab]);
			total += game.itemStats[tab][index][3];
		}
		return total;
	}

	/**
	 * Equipment is the same on both sides, so this equals the change in base life between the two
	 * levels.
	 */
	public int getLifeDifference(int fromLevel, int toLevel) {
		int currentLife = getTotalLife(fromLevel);
		int newLife = getTotalLife(toLevel);
		return newLife - currentLife;
	}

	public int getEnergyDifference(int fromLevel, int toLevel) {
		int currentEnergy = getTotalEnergy(fromLevel);
		int newEnergy = getTotalEnergy(toLevel);
		return newEnergy - currentEnergy;
	}

	public int getItemLife(int tab, String itemName) {
		int index = game.itemManager.findItemIndex(tab, itemName);
		return game.itemStats[tab][index][0];
	}

	public int getItemEnergy(int tab, String itemName) {
		int index = game.itemManager.findItemIndex(tab, itemName);
		return game.itemStats[tab][index][1];
	}

	public int getItemAttack(int tab, String itemName) {
		int index = game.itemManager.findItemIndex(tab, itemName);
		return game.itemStats[tab][index][2];
	}

	public int getItemDefense(int tab, String itemName) {
		int index = game.itemManager.findItemIndex(tab, itemName);
		return game.itemStats[tab][index][3];
	}

	public int getLifeChange(int tab, String oldItem, String newItem) {
		int oldLife = getItemLife(tab, oldItem);
		int newLife = getItemLife(tab, newItem);
		return newLife - oldLife;
	}

	public int getEnergyChange(int tab, String oldItem, String newItem) {
		int oldEnergy = getItemEnergy(tab, oldItem);
		int newEnergy = getItemEnergy(tab, newItem);
		return newEnergy - oldEnergy;
	}

	/**
	 * Level index stops at 9, so baseStats needs rows 0 to 9. The differences use the old level,
	 * so they run before the increment. They are added without changeLife's 200 cap. The message
	 * shows the new level plus 1.
	 */
	public void levelUp() {
		if (game.stats[0] < 9) {
			game.stats[2] += getLifeDifference(game.stats[0],
					game.stats[0] + 1);
			game.stats[3] += getEnergyDifference(game.stats[0],
					game.stats[0] + 1);
			game.stats[0]++;
			game.stats[4] = getTotalAttack(game.stats[0]);
			game.stats[5] = getTotalDefense(game.stats[0]);
			game.showMessage("\u7b49\u7ea7\u5347\u4e3a\uff1a"
					+ (game.stats[0] + 1));
		}
	}

	/**
	 * No bound is applied, and a negative amount subtracts.
	 */
	public void addGold(int amount, boolean showMsg) {
		game.stats[1] += amount;
		if (showMsg) {
			game.showMessage("\u91d1\u94b1+" + amount);
		}
	}

	/**
	 * Clamps life to 0..200, so 190 plus 25 becomes 200. The message still shows the requested
	 * amount.
	 */
	public void changeLife(int amount, boolean showMsg) {
		game.stats[2] += amount;
		if (game.stats[2] > 200) {
			game.stats[2] = 200;
		}
		if (game.stats[2] < 0) {
			game.stats[2] = 0;
		}
		if (showMsg) {
			game.showMessage("\u751f\u547d+" + amount);
		}
	}

	public void changeEnergy(int amount, boolean showMsg) {
		game.stats[3] += amount;
		if (game.stats[3] > 200) {
			game.stats[3] = 200;
		}
		if (game.stats[3] < 0) {
			game.stats[3] = 0;
		}
		if (showMsg) {
			game.showMessage("\u771f\u6c14+" + amount);
		}
	}

	/**
	 * Always adds to goods tab 1, checking the bag list rather than the count. A new name starts
	 * with count 1.
	 */
	public void addItem(String itemName) {
		boolean exists = false;
		int count = game.bagItems[1].size();
		for (int i = 0; i < count; i++) {
			if (((String) game.bagItems[1].elementAt(i))
					.equals(itemName)) {
				exists = true;
				break;
			}
		}
		int index = game.itemManager.findShopIndex(1, itemName);
		if (exists) {
			game.goodsCounts[1][index]++;
		} else {
			game.bagItems[1].addElement(itemName);
			game.goodsCounts[1][index] = 1;
		}
		game.showMessage("\u83b7\u5f97:" + itemName + "1\u5757");
	}

	public void receiveNotice() {
		game.hasDocument = true;
		game.showMessage("\u83b7\u5f97\u516c\u6587");
	}
}
