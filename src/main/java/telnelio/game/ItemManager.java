/*
 * Manages the player's equipment and shop goods, using tables and state held on the shared game
 * object. Item rows keep a name in column 0 and text in column 1. Stat rows keep life, energy,
 * attack and defense in columns 0 to 3, cost in column 4 and a zero-based level requirement in
 * column 5. Equipment is owned at most once per tab in itemLists, while goods sit once per name in
 * bagItems with quantities in goodsCounts at catalog positions. Results are reported through
 * itemBuyResult, saleResult and shopResult. initDescriptions and initShopLists must run before the
 * description lookups, which return the vectors they build.
 */
package telnelio.game;

import java.util.Vector;

import telnelio.GameCanvasMain;

public class ItemManager {
	GameCanvasMain game;

	public ItemManager(GameCanvasMain game) {
		this.game = game;
	}

	/**
	 * Builds, for each item, the wrapped text lines followed by stat lines and a level line. At
	 * width 176 or less, each positive stat gets its own line. On wider screens, positive stats
	 * are joined into one line, which is added even when empty. The level line shows column 5 plus
	 * 1, so a stored 2 displays as 3.
	 */
	public void initDescriptions() {
		String desc = "";
		int tabCount = game.itemTable.length;
		game.itemDescriptions = new Vector[tabCount][];
		for (int tab = 0; tab < tabCount; tab++) {
			int itemCount = game.itemTable[tab].length;
			game.itemDescriptions[tab] = new Vector[itemCount];
			for (int i = 0; i < itemCount; i++) {
				game.itemDescriptions[tab][i] = new Vector();
				game.splitText(game.itemTable[tab][i][1],
						game.itemDescriptions[tab][i]);

				if (game.screenWidth <= 176) {
					int hp = game.itemStats[tab][i][0];
					if (hp > 0) {
						desc = "\u751f\u547d+" + (short) hp;
						game.itemDescriptions[tab][i].addElement(desc);
					}
					int energy = game.itemStats[tab][i][1];
					if (energy > 0) {
						desc = "\u771f\u6c14+" + energy;
						game.itemDescriptions[tab][i].addElement(desc);
					}
					int atk = game.itemStats[tab][i][2];
					if (atk > 0) {
						desc = "\u653b\u51fb+" + atk;
						game.itemDescriptions[tab][i].addElement(desc);
					}
					int def = game.itemStats[tab][i][3];
					if (def > 0) {
						desc = "\u9632\u5fa1+" + def;
						game.itemDescriptions[tab][i].addElement(desc);
					}
				} else {
					desc = "";
					int hp = game.itemStats[tab][i][0];
					if (hp > 0) {
						desc = desc + "\u751f\u547d+" + (short) hp;
					}
					int energy = game.itemStats[tab][i][1];
					if (energy > 0) {
						desc = desc + " \u771f\u6c14+" + energy;
					}
					int atk = game.itemStats[tab][i][2];
					if (atk > 0) {
						desc = desc + " \u653b\u51fb+" + atk;
					}
					int def = game.itemStats[tab][i][3];
					if (def > 0) {
						desc = desc + " \u9632\u5fa1+" + def;
					}
					game.itemDescriptions[tab][i].addElement(desc);
				}

				desc = "\u7b49\u7ea7\u8981\u6c42\uff1a"
						+ (game.itemStats[tab][i][5] + 1);
				game.itemDescriptions[tab][i].addElement(desc);
			}
		}
	}

	/**
	 * "buy" browses the catalog, so the cursor starts at 0. Any other mode browses owned items and
	 * uses -1 for both indexes when that list is empty.
	 */
	public void resetCursor(String mode) {
		if (mode.equals("buy")) {
			game.itemIndex = 0;
			game.itemTopIndex = 0;
		} else if (game.itemLists[game.tabIndex].size() > 0) {
			game.itemIndex = 0;
			game.itemTopIndex = 0;
		} else {
			game.itemIndex = -1;
			game.itemTopIndex = -1;
		}
	}

	/**
	 * In "buy" mode the name comes from the catalog; otherwise it comes from the owned list.
	 * itemIndex must be a valid position, not -1.
	 */
	public String getSelectedName(String mode) {
		String name = "";
		if (mode.equals("buy")) {
			name = game.itemTable[game.tabIndex][game.itemIndex][0];
		} else {
			name = (String) game.itemLists[game.tabIndex]
					.elementAt(game.itemIndex);
		}
		return name;
	}

	/**
	 * Linear search by name that returns 0 when the name is absent, so an unknown name resolves to
	 * the first row of the tab.
	 */
	public int findItemIndex(int tab, String itemName) {
		int index = 0;
		int count = game.itemTable[tab].length;
		for (int i = 0; i < count; i++) {
			if (game.itemTable[tab][i][0].equals(itemName)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Returns 0 when the name is not in the tab.
	 */
	public int getItemCost(int tab, String itemName) {
		int cost = 0;
		int count = game.itemTable[tab].length;
		for (int i = 0; i < count; i++) {
			if (game.itemTable[tab][i][0].equals(itemName)) {
				cost = game.itemStats[tab][i][4];
				break;
			}
		}
		return cost;
	}

	/**
	 * Returns null when the name is not in the tab.
	 */
	public Vector getItemDescriptions(int tab, String itemName) {
		Vector result = null;
		int count = game.itemTable[tab].length;
		for (int i = 0; i < count; i++) {
			if (game.itemTable[tab][i][0].equals(itemName)) {
				result = game.itemDescriptions[tab][i];
				break;
			}
		}
		return result;
	}

	/**
	 * Does nothing if the selected item is already equipped in any slot.
	 */
	public void equipItem() {
		try {
			String currentItem = game.equipped[game.tabIndex];
			String newItem = getSelectedName("use");
			if (!isEquipped(newItem)) {
				if (game.tabIndex == 0) {
					// the third character of a weapon name tells its kind
					char currentType = currentItem.charAt(2);
					char newType = newItem.charAt(2);
					// Only these two kind changes trigger a switch; any other pair of kinds equips
					// without one.
					if (currentType == '\u67aa' && newType == '\u5200') {
						game.switchSpearToKnife();
					} else if (currentType == '\u5200' && newType == '\u67aa') {
						game.switchKnifeToSpear();
					}
				}
				// The slot is updated before the totals are recomputed, so attack and defense
				// include the new item. For example, replacing a life-10 item with a life-25 one
				// adds 15 life, still capped at 200.
				game.equipped[game.tabIndex] = newItem;
				int hpDiff = game.statCalculator.getLifeChange(game.tabIndex,
						currentItem, newItem);
				game.statCalculator.changeLife(hpDiff, false);
				int energyDiff = game.statCalculator.getEnergyChange(
						game.tabIndex, currentItem, newItem);
				game.statCalculator.changeEnergy(energyDiff, false);
				game.stats[4] = game.statCalculator.getTotalAttack(game.stats[0]);
				game.stats[5] = game.statCalculator.getTotalDefense(game.stats[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			game.errorTag = "switchEquip";
		}
	}

	/**
	 * Checks in order: level too low gives 2, too little gold (stats[1]) gives 3, already owned
	 * gives 4, success gives 1.
	 */
	public void tryPurchase() {
		if (game.stats[0] < game.itemStats[game.tabIndex][game.itemIndex][5]) {
			game.itemBuyResult = 2;
		} else if (game.stats[1] < game.itemStats[game.tabIndex][game.itemIndex][4]) {
			game.itemBuyResult = 3;
		} else if (game.itemLists[game.tabIndex]
				.contains(game.itemTable[game.tabIndex][game.itemIndex][0])) {
			game.itemBuyResult = 4;
		} else {
			game.stats[1] -= game.itemStats[game.tabIndex][game.itemIndex][4];
			game.itemLists[game.tabIndex]
					.addElement(game.itemTable[game.tabIndex][game.itemIndex][0]);
			game.itemBuyResult = 1;
		}
	}

	/**
	 * Equipped items are refused with result 2. Otherwise the sale refunds half the cost by
	 * integer division, so a cost of 75 returns 37.
	 */
	public void sellItem() {
		String itemName = getSelectedName("sale");
		if (isEquipped(itemName)) {
			game.saleResult = 2;
		} else {
			int cost = getItemCost(game.tabIndex, itemName);
			game.stats[1] += cost / 2;
			game.itemLists[game.tabIndex].removeElement(itemName);
			resetSaleCursor();
			game.saleResult = 1;
		}
	}

	public void resetSaleCursor() {
		if (game.itemLists[game.tabIndex].size() > 0) {
			game.itemTopIndex = 0;
			game.itemIndex = 0;
		} else {
			game.itemTopIndex = -1;
			game.itemIndex = -1;
		}
	}

	public boolean isEquipped(String itemName) {
		boolean result = false;
		for (int i = 0; i < game.equipped.length; i++) {
			if (game.equipped[i].equals(itemName)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Same wrapping as for items, but goods get no stat or level lines.
	 */
	public void initShopLists() {
		int tabs = game.shopTable.length;
		game.shopDescriptions = new Vector[tabs][];
		for (int i = 0; i < tabs; i++) {
			int items = game.shopTable[i].length;
			game.shopDescriptions[i] = new Vector[items];
			for (int j = 0; j < items; j++) {
				game.shopDescriptions[i][j] = new Vector();
				game.splitText(game.shopTable[i][j][1],
						game.shopDescriptions[i][j]);
			}
		}
	}

	/**
	 * Mirrors resetCursor, but for the shop indexes and bagItems of shopTab.
	 */
	public void resetShopCursor(String mode) {
		if (mode.equals("buy")) {
			game.shopIndex = 0;
			game.shopTopIndex = 0;
		} else if (game.bagItems[game.shopTab].size() > 0) {
			game.shopIndex = 0;
			game.shopTopIndex = 0;
		} else {
			game.shopIndex = -1;
			game.shopTopIndex = -1;
		}
	}

	public String getSelectedGoodsName(String mode) {
		String name = "";
		if (mode.equals("buy")) {
			name = game.shopTable[game.shopTab][game.shopIndex][0];
		} else {
			name = (String) game.bagItems[game.shopTab]
					.elementAt(game.shopIndex);
		}
		return name;
	}

	/**
	 * Returns column 2 of the catalog row, or an empty string when the name is absent.
	 */
	public String getShopUnit(int tab, String itemName) {
		String info = "";
		int count = game.shopTable[tab].length;
		for (int i = 0; i < count; i++) {
			if (game.shopTable[tab][i][0].equals(itemName)) {
				info = game.shopTable[tab][i][2];
				break;
			}
		}
		return info;
	}

	public int getShopPrice(int tab, String itemName) {
		int price = 0;
		int count = game.shopTable[tab].length;
		for (int i = 0; i < count; i++) {
			if (game.shopTable[tab][i][0].equals(itemName)) {
				price = game.shopStats[tab][i][2];
				break;
			}
		}
		return price;
	}

	public int findShopIndex(int tab, String itemName) {
		int index = 0;
		int count = game.shopTable[tab].length;
		for (int i = 0; i < count; i++) {
			if (game.shopTable[tab][i][0].equals(itemName)) {
				index = i;
				break;
			}
		}
		return index;
	}

	public Vector getShopDescriptions(int tab, String itemName) {
		Vector result = null;
		int count = game.shopTable[tab].length;
		for (int i = 0; i < count; i++) {
			if (game.shopTable[tab][i][0].equals(itemName)) {
				result = game.shopDescriptions[tab][i];
				break;
			}
		}
		return result;
	}

	/**
	 * Reads the quantity by catalog position, so it works whether or not the name is in the bag.
	 */
	public int getOwnedCount(int tab, String itemName) {
		int count = 0;
		int total = game.shopTable[tab].length;
		for (int i = 0; i < total; i++) {
			if (game.shopTable[tab][i][0].equals(itemName)) {
				count = game.goodsCounts[tab][i];
				break;
			}
		}
		return count;
	}

	/**
	 * The bag holds each name once; its quantity lives in goodsCounts. A name is added only when
	 * its count was 0. Price 30 times quantity 3 costs 90.
	 */
	public void buyShopItem() {
		String itemName = getSelectedGoodsName("buy");
		int index = findShopIndex(game.shopTab, itemName);
		int price = getShopPrice(game.shopTab, itemName);
		int totalCost = price * game.buyCount;
		if (game.stats[1] < totalCost) {
			game.shopResult = 3;
		} else {
			game.stats[1] -= totalCost;
			if (game.goodsCounts[game.shopTab][index] == 0) {
				game.bagItems[game.shopTab].addElement(itemName);
			}
			game.goodsCounts[game.shopTab][index] += game.buyCount;
			game.shopResult = 1;
		}
	}

	/**
	 * Goods in tab 0 sell at half price and others at full price. For example, a tab-0 price of 30
	 * sold 3 at a time gains 15 * 3 = 45.
	 */
	public void sellShopItem() {
		String itemName = getSelectedGoodsName("sale");
		int index = findShopIndex(game.shopTab, itemName);
		int price = 0;
		if (game.shopTab == 0) {
			price = getShopPrice(game.shopTab, itemName) / 2;
		} else {
			price = getShopPrice(game.shopTab, itemName);
		}
		int totalGain = price * game.sellCount;
		game.stats[1] += totalGain;
		game.goodsCounts[game.shopTab][index] -= game.sellCount;
		// The name leaves the bag only when its count reaches exactly 0.
		if (game.goodsCounts[game.shopTab][index] == 0) {
			game.bagItems[game.shopTab].removeElement(itemName);
		}
		updateShopCursor();
		game.shopResult = 1;
	}

	public void updateShopCursor() {
		if (game.bagItems[game.shopTab].size() > 0) {
			game.shopTopIndex = 0;
			game.shopIndex = 0;
		} else {
			game.shopTopIndex = -1;
			game.shopIndex = -1;
		}
	}
}
