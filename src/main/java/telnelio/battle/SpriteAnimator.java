package telnelio.battle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import telnelio.GameCanvasMain;
import telnelio.entity.Effect;
import telnelio.entity.Entity;

public class SpriteAnimator extends Painter {
	
	public static final int STATE_INTACT = 0;
	public static final int STATE_BREAKING = 1;
	public static final int STATE_REWARD = 2;
	public static final int STATE_FREE = 3;
	
	public static final int OBJECT_BUCKET = 0;
	public static final int OBJECT_TRUNK = 1;
	
	public static final int REWARD_MONEY = 0;
	public static final int REWARD_LIFE = 1;
	public static final int REWARD_ENERGY = 2;

	public SpriteAnimator(GameCanvasMain game) {
		this.game = game;
	}

	/**
	 * objectKind picks the sheet (OBJECT_BUCKET or OBJECT_TRUNK) and rewardKind the reward image;
	 * x and y are the anchor point. If objectKind is neither, objectImage keeps its earlier value
	 * and must not be null.
	 */
	public void placeSprite(Effect effect, int objectKind, int rewardKind, int amount, int x, int y) {
		effect.objectKind = objectKind;
		effect.rewardKind = rewardKind;
		effect.rewardAmount = amount;
		effect.x = x;
		effect.y = y;
		if(effect.objectKind == OBJECT_BUCKET) {
			effect.objectImage = game.bucketImage;
		} else if(effect.objectKind == OBJECT_TRUNK){
			effect.objectImage = game.trunkImage;
		}
		// The sheet holds four frames side by side
		effect.width = effect.objectImage.getWidth()/4;
		effect.height = effect.objectImage.getHeight();
		// The frame is centred on x and its bottom rests on y. A 64x20 sheet with x 100 and y
		// 80 gives a 16-wide frame drawn at 92, 60.
		effect.left = effect.x - (effect.width/2);
		effect.top = effect.y - effect.height;
		if(effect.rewardKind == REWARD_MONEY) {
			effect.rewardImage = game.moneySackImage;

		} else if(effect.rewardKind == REWARD_LIFE) {
			effect.rewardImage = game.bloodVaseImage;

		} else if(effect.rewardKind == REWARD_ENERGY) {
			effect.rewardImage = game.energyVaseImage;
		}
		// The object starts intact and shows frame 0 until breakObject starts breaking it.
		setIntact(effect);
		game.addSprite(effect);
	}
    
	/**
	 * The free state draws nothing, so draw never reads the nulled images.
	 */
	public void resetSprite(Effect effect)
	{
		effect.subtype = STATE_FREE;
		effect.objectKind      = -1;
		effect.rewardKind      = -1;
		effect.objectImage  = null;
		effect.rewardImage  = null;
		effect.rewardAmount    = 0;
		effect.breakTick    = 0;
		
	}

	public void setIntact(Effect effect) {
		effect.subtype = STATE_INTACT;
	}

	public void startBreaking(Effect effect) {
		effect.subtype = STATE_BREAKING;

	}
	public void showReward(Effect effect) {
		effect.subtype = STATE_REWARD;
	}
	public void setFree(Effect effect) {
		effect.subtype = STATE_FREE;
	}

	public void finishBreaking(Effect effect) {
		if (effect.subtype == STATE_BREAKING) {
			effect.breakTick = 0;
			showReward(effect);
		}
	}
	public void breakObject(Effect effect) {
		if (effect.subtype == STATE_INTACT) {
			startBreaking(effect);
		} else if (effect.subtype == STATE_BREAKING) {
			advanceFrame(effect);
		}
	}

	public void pickUp(Effect effect){
		if(effect.subtype == STATE_REWARD){
			setFree(effect);
		}
	}

	public void advanceFrame(Effect effect) {
		effect.breakTick++;

	}
	public void draw(Graphics g, Entity entity) {
		// entity must be an Effect, or the cast throws.
		Effect effect = (Effect) entity;
		if (effect.subtype == STATE_INTACT) {
			g.drawRegion(effect.objectImage, 0, 0, effect.width, effect.height, 0, effect.left - game.cameraX, effect.top - game.cameraY, Graphics.TOP | Graphics.LEFT);
		}
		else if (effect.subtype == STATE_BREAKING) {
			// Each frame is shown for three ticks
			g.drawRegion(effect.objectImage, ((effect.breakTick / 3) * effect.width), 0, effect.width, effect.height, 0, effect.left - game.cameraX, effect.top - game.cameraY, Graphics.TOP | Graphics.LEFT);
		}
		else if (effect.subtype == STATE_REWARD) {
			// The reward image is placed from the raw anchor with a fixed offset for each reward kind, not
			// from the frame origin. A reward kind that is none of the three draws nothing.
			if (effect.rewardKind == REWARD_MONEY) {
				g.drawImage(effect.rewardImage, effect.x - 10 - game.cameraX, effect.y - 13 - game.cameraY, Graphics.TOP | Graphics.LEFT);
			}else if (effect.rewardKind == REWARD_LIFE) {
				g.drawImage(effect.rewardImage, effect.x - 3 - game.cameraX, effect.y - 15 - game.cameraY, Graphics.TOP | Graphics.LEFT);
			}else if (effect.rewardKind == REWARD_ENERGY) {
				g.drawImage(effect.rewardImage, effect.x - 3 - game.cameraX, effect.y - 16 - game.cameraY, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
	/**
	 * Only the breaking state advances here. At timer 9 the effect switches to the reward state with
	 * the timer reset, so timer/3 stays within 0 to 3 and never reads past the fourth frame.
	 */
	public void update(Entity entity) 
	{
		Effect effect = (Effect) entity;
		if (effect.subtype == STATE_BREAKING) {
			if(effect.breakTick == 9){
				finishBreaking(effect);
			}else{
				breakObject(effect);
			}

		}
	}
}
