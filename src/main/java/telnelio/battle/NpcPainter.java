package telnelio.battle;

import javax.microedition.lcdui.Graphics;

import telnelio.GameCanvasMain;
import telnelio.entity.Creature;
import telnelio.entity.Entity;

public class NpcPainter extends Painter {

	public static final int STATE_ACTIVE = 0;

	public static final int STATE_FREE = 1;

	public static final byte NPC_GAO_QIU = 0;

	public static final byte NPC_SU_YUANJING = 1;

	public static final byte NPC_ZHU_GUI = 2;

	public static final byte NPC_DOCTOR = 3;

	public static final byte NPC_DOCTOR_ALT = 4;

	public static final byte NPC_ELDER = 5;

	public static final byte NPC_SMITH = 6;

	public static final byte MENU_INQUIRE = 0;

	public static final byte MENU_BUY = 1;

	public static final byte MENU_SELL = 2;

	public static final byte MENU_BROWSE = 3;

	public String[] escapeDialog = { "林冲:宿太尉救我！",
			"宿元景:适才园子里打打杀杀，发生了何事？", "高俅:林冲擅入白虎节堂，妄图刺杀本官，该当死罪。",
			"宿元景:原因尚未查明，不宜判死，不如将其发配沧州，令其改过自新。", "高俅:就依太尉所言，饶其死罪。", };

	public String[] firstDialog = { "高俅:林冲，你又无使唤，安敢进入白虎节堂？手里拿着凶器，莫非来刺杀本官？",
			"林冲:恰才蒙两个承局传话，说太尉要看林冲刚买的宝刀。", "高俅:承局在哪里？", "林冲:他两个已投堂里去了。",
			"高俅:胡说，什么承局敢进我府堂里去，左右与我拿下！" };

	public String[] recruitDialog = { "林冲:在下是东京八十万禁军教头林冲，遭高太尉陷害，刺配沧州，",
			"前日大火烧了草料场，争奈杀死多人，无处安身，蒙柴大官人举荐，上梁山入伙。",
			"朱贵:久仰大名，如雷贯耳，今日一见，果然名不虚传。", "林冲:头领过奖了。",
			"朱贵:我即刻便调船送你上梁山，共图大业。", "林冲:有劳朱头领。", };

	public String[] skillHelpText = { "将军找老夫有何贵干？", "我想打听一下等级与武功方面的事情。",
			"等级共分为10级，每杀死20名敌人升一级，", "每升一级攻击力+2，防御力+2，", "生命值和真气值也会有一定数量的提升。",
			"使用数字键7可以释放武功，但会消耗一定数量的真气，", "真气数值过低时无法使用武功。", "使用数字键9可以使用飞镖，每一局有8枚，",
			"杀死敌人后可能会获得宝石、金钱，生命和真气也可能会有一定数量的提升。",
			"在每一局的入口附近可以找到医生或铁匠，可以向他们购买装备或物品。",
			"注意：切忌被敌人围攻，要善于通过跑动将敌人分散开以便各个击破。", "一旦被围攻，可以释放武功将敌人打倒以脱身。", };

	public String[] equipHelpText = { "将军想买些什么装备？", "",
			"装备有三种：武器、盔甲、靴子。每种装备对属性值都有不同的影响，", "且购买时有一定的等级要求。",
			"武器可以增强你的攻击力，盔甲可以增强你的防御力，", "靴子对攻击力和防御力都可能有影响。",
			"如果有些装备暂时用不上可以出售给我以换取金钱购买其它装备或物品。", };

	public String[] equipMenuItems = { "1.我想打听装备的事情", "2.我想购买几件装备", "3.我想出售几件装备",
			"4.我来随便看一看", };

	public String[] itemHelpText = { "将军想买些什么？", "",
			"物品有两种：分为药剂和宝石，每种药剂可以补充一定数量的生命值或真气值。",
			"药剂在我这里购买，宝石不可以购买，但可以在杀死敌人后获得。",
			"药剂在使用时有两种方式：一种是在菜单界面中使用，", "一种是定义在快捷键上使用，方便在战斗中补充生命或真气。",
			"金创药、甘草丸、华佗散可以定义在快捷键1上，", "小还丹、大还丹、强心丸可以定义在快捷键3上。",
			"药剂和宝石都可以出售给我以换取金钱购买其它装备或物品。", };

	public String[] itemMenuItems = { "1.我想打听物品的事情", "2.我想购买一点药品", "3.我想出售几件物品",
			"4.我来随便看一看", };

	public NpcPainter(GameCanvasMain game) {
		this.game = game;
	}

	/**
	 * Places the NPC so its image is centred horizontally on posX with its bottom edge on posY.
	 * For example, an image 30 by 40 at (100, 200) gets left 85 and top 160. Any
	 * exception only logs and sets errorTag, so the NPC is then not added.
	 */
	public void setupNpc(Creature npcObj, byte npcType, int posX, int posY) {
		try {
			npcObj.npcType = npcType;
			npcObj.x = posX;
			npcObj.y = posY;
			npcObj.z = 0;
			// npcType doubles as the index into npcImages, so the NPC_ constants must match
			// that array's order.
			npcObj.image = game.npcImages[npcType];
			npcObj.shadowImage = game.shadowImages[0];
			npcObj.width = npcObj.image.getWidth();
			npcObj.height = npcObj.image.getHeight();
			npcObj.left = npcObj.x - npcObj.width / 2;
			npcObj.top = npcObj.y - npcObj.height;
			// 高俅 shows the accusation dialog in the first stage and shares the escape dialog with
			// 宿元景 afterwards.
			if (npcType == NPC_GAO_QIU) {
				// 高俅
				if (game.sceneIndex == 0) { // first stage
					npcObj.talkResult = 1;
					npcObj.talkLines = firstDialog;
				} else {
					npcObj.talkResult = 2;
					npcObj.talkLines = escapeDialog;
				}
			} else if (npcType == NPC_SU_YUANJING) {
				// 宿元景
				npcObj.talkResult = 2;
				npcObj.talkLines = escapeDialog;
			} else if (npcType == NPC_ZHU_GUI) {
				// 朱贵
				npcObj.talkResult = 3;
				npcObj.talkLines = recruitDialog;
			} else if (npcType == NPC_ELDER) {
				// npc help in level and skill
				npcObj.talkResult = 0;
				npcObj.talkLines = skillHelpText;
			} else if (npcType == NPC_SMITH) {
				// npc help in equipments|choose and sell equipments
				npcObj.talkResult = 0;
				npcObj.talkLines = equipHelpText;
				npcObj.menuOptions = equipMenuItems;
			} else if (npcType == NPC_DOCTOR
					|| npcType == NPC_DOCTOR_ALT) {
				// npc help in items|buy and sell items
				npcObj.talkResult = 0;
				npcObj.talkLines = itemHelpText;
				npcObj.menuOptions = itemMenuItems;
			}
			// This must run after talkLines is chosen, because talkPages is built from that
			// dialog.
			npcObj.talkPages = game.splitTexts(npcObj.talkLines);
			npcObj.talkIndex = 0;
			npcObj.choice = 0;
			npcObj.subtype = STATE_ACTIVE; // indicate this npc is on
													// scene
			game.addSprite(npcObj);
		} catch (Exception e) {
			e.printStackTrace();
			game.errorTag = "modifyNPC";
		}
	}

	public void resetNpc(Creature npcObj) {
		npcObj.subtype = STATE_FREE; // indicate this npc is removed
		// npcType and talkResult are -1 so a cleared NPC matches no NPC type. Position fields are
		// left unchanged.
		npcObj.npcType = -1;
		npcObj.image = null;
		npcObj.shadowImage = null;
		npcObj.talkResult = -1;
		npcObj.talkLines = null;
		npcObj.talkIndex = 0;
		npcObj.talkPages = null;
		npcObj.menuOptions = null;
		npcObj.choice = 0;
	}

	public void draw(Graphics g, Entity entity) {
		try {
			Creature npcObj = (Creature) entity;
			// The shadow image is drawn first, so the character image lands on top of it.
			// Anchor 20 is Graphics.TOP | LEFT. World coordinates minus the camera give screen
			// coordinates.
			g.drawImage(npcObj.shadowImage, npcObj.x - 15 - game.cameraX, npcObj.y
					- 5 - game.cameraY, 20);
			// These are the same left and top values that setupNpc stores in left and
			// top.
			g.drawImage(npcObj.image, npcObj.x - npcObj.width / 2 - game.cameraX,
					npcObj.y - npcObj.height- game.cameraY, 20);
		} catch (Exception e) {
			e.printStackTrace();
			game.errorTag = "drawToScreen";
		}
	}

}
