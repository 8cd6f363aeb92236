package telnelio.battle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import telnelio.GameCanvasMain;
import telnelio.entity.Effect;
import telnelio.entity.Entity;

public class SpriteAnimator extends Painter {
	
	public static final int POSE_STAND = 0;
	public static final int POSE_WALK = 1;
	public static final int POSE_ATTACK = 2;
	public static final int POSE_DEAD = 3;
	
	public static final int DIR_LEFT = 0;
	public static final int DIR_RIGHT = 1;
	
	public static final int LAYER_BACK = 0;
	public static final int LAYER_FRONT = 1;
	public static final int LAYER_TOP = 2;

	public SpriteAnimator(GameCanvasMain game) {
		this.game = game;
	}

	/**
	 * chib picks the sheet (DIR_LEFT or DIR_RIGHT) and selChib the hit layer; srY and x are the
	 * anchor point. If chib is neither direction, effectImage keeps its earlier value and must not
	 * be null.
	 */
	public void placeSprite(Effect effect, int chib, int selChib, int srX, int srY, int x) {
		effect.objectKind = chib;
		effect.rewardKind = selChib;
		effect.rewardAmount = srX;
		effect.x = srY;
		effect.y = x;
		if(effect.objectKind == DIR_LEFT) {
			effect.objectImage = game.bucketImage;
		} else if(effect.objectKind == DIR_RIGHT){
			effect.objectImage = game.trunkImage;
		}
		// The sheet holds four frames side by side
		effect.width = effect.objectImage.getWidth()/4;
		effect.height = effect.objectImage.getHeight();
		// The frame is centred on srY and its bottom rests on x. A 64x20 sheet with srY 100 and x
		// 80 gives a 16-wide frame drawn at 92, 60.
		effect.left = effect.x - (effect.width/2);
		effect.top = effect.y - effect.height;
		if(effect.rewardKind == LAYER_BACK) {
			effect.rewardImage = game.moneySackImage;

		} else if(effect.rewardKind == LAYER_FRONT) {
			effect.rewardImage = game.bloodVaseImage;

		} else if(effect.rewardKind == LAYER_TOP) {
			effect.rewardImage = game.energyVaseImage;
		}
		// The effect starts standing and shows frame 0 until updateState moves it to walking.
		setIdle(effect);
		game.addSprite(effect);
	}
    
	/**
	 * The dead pose draws nothing, so draw never reads the nulled images.
	 */
	public void resetSprite(Effect effect)
	{
		effect.subtype = POSE_DEAD;
		effect.objectKind      = -1;
		effect.rewardKind      = -1;
		effect.objectImage  = null;
		effect.rewardImage  = null;
		effect.rewardAmount    = 0;
		effect.breakTick    = 0;
		
	}

	public void setIdle(Effect effect) {
		effect.subtype = POSE_STAND;
	}

	public void setWalking(Effect effect) {
		effect.subtype = POSE_WALK;

	}
	public void setAttacking(Effect effect) {
		effect.subtype = POSE_ATTACK;
	}
	public void setDead(Effect effect) {
		effect.subtype = POSE_DEAD;
	}

	public void restartWalk(Effect effect) {
		if (effect.subtype == POSE_WALK) {
			effect.breakTick = 0;
			setAttacking(effect);
		}
	}
	public void updateState(Effect effect) {
		if (effect.subtype == POSE_STAND) {
			setWalking(effect);
		} else if (effect.subtype == POSE_WALK) {
			advanceFrame(effect);
		}
	}

	public void updateAttack(Effect effect){
		if(effect.subtype == POSE_ATTACK){
			setDead(effect);
		}
	}

	public void advanceFrame(Effect effect) {
		effect.breakTick++;

	}
	public void draw(Graphics g, Entity entity) {
		// entity must be an Effect, or the cast throws.
		Effect effect = (Effect) entity;
		if (effect.subtype == POSE_STAND) {
			g.drawRegion(effect.objectImage, 0, 0, effect.width, effect.height, 0, effect.left - game.cameraX, effect.top - game.cameraY, Graphics.TOP | Graphics.LEFT);
		}
		else if (effect.subtype == POSE_WALK) {
			// Each frame is shown for three ticks
			g.drawRegion(effect.objectImage, ((effect.breakTick / 3) * effect.width), 0, effect.width, effect.height, 0, effect.left - game.cameraX, effect.top - game.cameraY, Graphics.TOP | Graphics.LEFT);
		}
		else if (effect.subtype == POSE_ATTACK) {
			// The hit image is placed from the raw anchor with a fixed offset for each layer, not
			// from the frame origin. A layer that is none of the three draws nothing.
			if (effect.rewardKind == LAYER_BACK) {
				g.drawImage(effect.rewardImage, (effect.x-(0+10))-(game.cameraX), (effect.y-(0+13))-game.cameraY, Graphics.TOP | Graphics.LEFT);
			}else if (effect.rewardKind == LAYER_FRONT) {
				g.drawImage(effect.rewardImage, (effect.x-(0+3))-(game.cameraX), (effect.y-(0+15))-game.cameraY, Graphics.TOP | Graphics.LEFT);
			}else if (effect.rewardKind == LAYER_TOP) {
				g.drawImage(effect.rewardImage, (effect.x-(0+3))-(game.cameraX), (effect.y-(0+16))-game.cameraY, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
	/**
	 * Only the walking pose advances here. At timer 9 the effect switches to the attack pose with
	 * the timer reset, so timer/3 stays within 0 to 3 and never reads past the fourth frame.
	 */
	public void update(Entity entity) 
	{
		Effect effect = (Effect) entity;
		if (effect.subtype == POSE_WALK) {
			if(effect.breakTick == 9){
				restartWalk(effect);
			}else{
				updateState(effect);
			}

		}
	}
}
