package telnelio.battle;

import javax.microedition.lcdui.Graphics;

import telnelio.GameCanvasMain;
import telnelio.entity.Entity;
import telnelio.entity.Hero;
import telnelio.entity.Scene;

/**
 * Drives pooled shot entities. Hero.subtype holds the state: 0 active, 1 exploding, 2 done,
 * matching the STATE constants. x is the x position, y the ground y position, and
 * z a height the sprite is drawn above it.
 */
public class ProjectileBehavior extends Painter {
   public static final byte STATE_ACTIVE = 0;
   public static final byte STATE_EXPLODING = 1;
   public static final byte STATE_DONE = 2;
   public static final int KIND_PRIMARY = 0;
   public static final int KIND_SECONDARY = 1;
   public static final int KIND_TERTIARY = 2;

   public ProjectileBehavior(GameCanvasMain game) {
      this.game = game;
   }

   /**
    * pose picks the sprite: 0 enemy shot, 1 hero shot, 2 special hero shot. Any other pose keeps
    * the previous bodyImage, which is null after reset, so getWidth would throw a
    * NullPointerException.
    */
   public void launch(Hero shot, byte pose, int x, int y, int z, byte facing, Scene shooter, int targetId) {
      shot.shotKind = pose;
      shot.x = x;
      shot.y = y;
      shot.z = z;
      shot.facing = facing;
      shot.shooter = shooter;
      shot.shotSlot = targetId;
      if(shot.shotKind == 0) {
         shot.bodyImage = this.game.arrowImage;
      } else if(shot.shotKind == 1) {
         shot.bodyImage = this.game.dartImage;
      } else if(shot.shotKind == 2) {
         shot.bodyImage = this.game.personSheetB;
      }

      shot.width = shot.bodyImage.getWidth();
      shot.height = shot.bodyImage.getHeight();
      shot.explosionImage = this.game.flyWeaponEffectImage;
      // The shot is made active before it is added, so its first update already sees state 0.
      this.activate(shot);
      this.game.addSprite(shot);
   }

   /**
    * facing, shotKind and shotSlot go to -1 so no direction or kind branch matches. subtype 2 makes
    * update and draw do nothing.
    */
   public void reset(Hero shot) {
      shot.subtype = STATE_DONE;
      shot.shooter = null;
      shot.facing = -1;
      shot.shotKind = -1;
      shot.z = 0;
      shot.y = 0;
      shot.x = 0;
      shot.height = 0;
      shot.width = 0;
      shot.flightTick = 0;
      shot.explosionFrame = 0;
      shot.bodyImage = null;
      shot.explosionImage = null;
      shot.hitHeight = 0;
      shot.hitWidth = 0;
      shot.hitY = 0;
      shot.hitX = 0;
      shot.shotSlot = -1;
   }

   public void activate(Hero shot) {
      shot.subtype = STATE_ACTIVE;
      shot.flightTick = 0;
   }

   public void startExplosion(Hero shot) {
      shot.subtype = STATE_EXPLODING;
      shot.explosionFrame = 0;
   }

   public void finish(Hero shot) {
      shot.subtype = STATE_DONE;
      this.returnToPool(shot);
   }

   /**
    * A shot already in state 2 is left alone. This keeps returnToPool from running twice, since
    * that method clears shooter.
    */
   public void stop(Hero shot) {
      if(shot.subtype == STATE_ACTIVE) {
         shot.flightTick = 0;
         this.finish(shot);
      } else if(shot.subtype == STATE_EXPLODING) {
         shot.explosionFrame = 0;
         this.finish(shot);
      }

   }

   public void move(Hero shot) {
      this.step(shot);
   }

   /**
    * Runs once per hit. The first hit starts the explosion; any further hit, in the same or a
    * later step, advances the explosion by one frame, up to its last.
    */
   public void onHit(Hero shot) {
      if(shot.subtype == STATE_ACTIVE) {
         shot.flightTick = 0;
         this.startExplosion(shot);
      } else if(shot.subtype == STATE_EXPLODING) {
         this.nextFrame(shot);
      }

   }

   /**
    * The position moves before the bounds are recomputed, so the hit test uses the new place. Hit
    * tests ignore z: they work at ground level while the sprite is drawn raised.
    */
   public void step(Hero shot) {
      if(shot.facing == MonsterAi.DIR_UP) {
         shot.y -= shot.moveSpeed;
      } else if(shot.facing == MonsterAi.DIR_DOWN) {
         shot.y += shot.moveSpeed;
      } else if(shot.facing == MonsterAi.DIR_LEFT) {
         shot.x -= shot.moveSpeed;
      } else if(shot.facing == MonsterAi.DIR_RIGHT) {
         shot.x += shot.moveSpeed;
      }

      shot.left = shot.x - shot.width / 2;
      shot.top = shot.y - shot.height / 2;
      this.updateBounds(shot);
      if(shot.shotKind == 0) {
         this.checkTarget(shot);
      } else if(shot.shotKind == 1 || shot.shotKind == 2) {
         this.checkHits(shot);
      }

      ++shot.flightTick;
      // after 8 steps the shot starts to drop
      if(shot.shotKind == 0 && shot.flightTick > 8) {
         // Example: z 20 falls to 16, 12, 8, 4, 0 over steps 9 to 13. update then sees
         // z not above 0 and stops the shot.
         shot.z -= 4;
      }

   }

   public void nextFrame(Hero shot) {
      // The sheet has frames 0 to 2, so hits beyond that in one step leave the last frame.
      if(shot.explosionFrame < 2) {
         ++shot.explosionFrame;
      }
   }

   public void returnToPool(Hero shot) {
      // Needs a non-null shooter and a valid shotSlot. The slot is freed before shooter is cleared.
      shot.shooter.shots[shot.shotSlot] = null;
      shot.shooter = null;
      this.game.removeSprite(shot);
   }

   public void checkHits(Hero shot) {
      // Every overlapping kind-2 entity is hit in one pass, because the loop keeps checking after
      // the first hit.
      for(int i = this.game.visibleCount - 1; i >= 0; --i) {
         if(this.game.spriteKinds[i] == 2) {
            Entity entity = this.game.sprites[this.game.spriteOrder[i]];
            if(entity != null) {
               Scene target = (Scene)entity;
               if(target.bodyWidth != 0 && this.game.intersects(shot.hitX, shot.hitY, shot.hitWidth, shot.hitHeight, target.bodyX, target.bodyY, target.bodyWidth, target.bodyHeight)) {
                  if(shot.shotKind == 0) {
                     this.game.monsterAi.tryHit(target, shot.shooter, shot.facing);
                  } else {
                     this.game.monsterAi.tryKnockback(target, shot.facing);
                  }

                  this.onHit(shot);
               }
            }
         }
      }

   }

   public void checkTarget(Hero shot) {
      Scene target = this.game.player;
      if(target.bodyWidth != 0 && this.game.intersects(shot.hitX, shot.hitY, shot.hitWidth, shot.hitHeight, target.bodyX, target.bodyY, target.bodyWidth, target.bodyHeight)) {
         this.game.monsterAi.tryHit(target, shot.shooter, shot.facing);
         this.onHit(shot);
      }

   }

   public void updateBounds(Hero shot) {
      // hit box is widened by 2 pixels on each side along the travel axis
      if(shot.facing != MonsterAi.DIR_UP && shot.facing != MonsterAi.DIR_DOWN) {
         if(shot.facing == MonsterAi.DIR_LEFT || shot.facing == MonsterAi.DIR_RIGHT) {
            shot.hitX = shot.x - shot.height / 2;
            shot.hitY = shot.y - shot.width / 2 - 2;
            shot.hitWidth = shot.height;
            shot.hitHeight = shot.width + 4;
         }
      } else {
         shot.hitX = shot.x - shot.width / 2 - 2;
         shot.hitY = shot.y - shot.height / 2;
         shot.hitWidth = shot.width + 4;
         shot.hitHeight = shot.height;
      }

   }

   /**
    * Only facing 0 checks all four edges, and facing 3 checks only the right edge. A facing
    * outside 0..3 is never out. For sideways travel, height serves as the half-width because the
    * sprite is drawn rotated.
    */
   public boolean isOutOfBounds(Hero shot) {
      boolean out = false;
      // cases fall through, so the later bounds are checked as well
      switch(shot.facing) {
      case MonsterAi.DIR_UP:
         if(shot.y - shot.z + shot.height / 2 < this.game.cameraY) {
            out = true;
         }
      case MonsterAi.DIR_DOWN:
         if(shot.y - shot.z - shot.height / 2 > this.game.cameraY + this.game.screenHeight) {
            out = true;
         }
      case MonsterAi.DIR_LEFT:
         if(shot.x + shot.height / 2 < this.game.cameraX) {
            out = true;
         }
      case MonsterAi.DIR_RIGHT:
         if(shot.x - shot.height / 2 > this.game.cameraX + this.game.screenWidth) {
            out = true;
         }
      default:
         return out;
      }
   }

   /**
    * Walls are grouped in rows or columns 2 pixels wide, and -1 marks an empty entry. The scan
    * covers every row the shot crosses this step. For example, moving up from y 20 at speed 4
    * checks rows 7 to 9. A wall blocks only when its [3] is 0 and the shot's other coordinate lies
    * within [1]..[2].
    */
   public boolean isBlocked(Hero shot, byte direction) {
      boolean blocked = false;
      switch(direction) {
      case MonsterAi.DIR_UP:
         if((shot.y - shot.moveSpeed - 1) / 2 >= 0 && (shot.y - 1) / 2 >= 0 && this.game.frontWallRows[(shot.y - shot.moveSpeed - 1) / 2][0] != -1 && this.game.frontWallRows[(shot.y - 1) / 2][1] != -1) {
            for(int wall = this.game.frontWallRows[(shot.y - shot.moveSpeed - 1) / 2][0]; wall <= this.game.frontWallRows[(shot.y - 1) / 2][1]; ++wall) {
               short from = this.game.frontWalls[wall][1];
               short to = this.game.frontWalls[wall][2];
               if(shot.x >= from && shot.x <= to && this.game.frontWalls[wall][3] == 0) {
                  blocked = true;
                  break;
               }
            }
         }

         return blocked;
      case MonsterAi.DIR_DOWN:
         if((shot.y - 1) / 2 < this.game.backWallRows.length && (shot.y + shot.moveSpeed - 1) / 2 < this.game.backWallRows.length && this.game.backWallRows[(shot.y - 1) / 2][0] != -1 && this.game.backWallRows[(shot.y + shot.moveSpeed - 1) / 2][1] != -1) {
            for(int wall = this.game.backWallRows[(shot.y - 1) / 2][0]; wall <= this.game.backWallRows[(shot.y + shot.moveSpeed - 1) / 2][1]; ++wall) {
               short from = this.game.backWalls[wall][1];
               short to = this.game.backWalls[wall][2];
               if(shot.x >= from && shot.x <= to && this.game.backWalls[wall][3] == 0) {
                  blocked = true;
                  break;
               }
            }
         }

         return blocked;
      case MonsterAi.DIR_LEFT:
         if((shot.x - shot.moveSpeed - 1) / 2 >= 0 && (shot.x - 1) / 2 >= 0 && this.game.rightWallCols[(shot.x - shot.moveSpeed - 1) / 2][0] != -1 && this.game.rightWallCols[(shot.x - 1) / 2][1] != -1) {
            for(int wall = this.game.rightWallCols[(shot.x - shot.moveSpeed - 1) / 2][0]; wall <= this.game.rightWallCols[(shot.x - 1) / 2][1]; ++wall) {
               short from = this.game.leftWalls[wall][1];
               short to = this.game.leftWalls[wall][2];
               if(shot.y >= from && shot.y <= to && this.game.leftWalls[wall][3] == 0) {
                  blocked = true;
                  break;
               }
            }
         }

         return blocked;
      case MonsterAi.DIR_RIGHT:
         if((shot.x - 1) / 2 < this.game.leftWallCols.length && (shot.x + shot.moveSpeed - 1) / 2 < this.game.leftWallCols.length && this.game.leftWallCols[(shot.x - 1) / 2][0] != -1 && this.game.leftWallCols[(shot.x + shot.moveSpeed - 1) / 2][1] != -1) {
            for(int wall = this.game.leftWallCols[(shot.x - 1) / 2][0]; wall <= this.game.leftWallCols[(shot.x + shot.moveSpeed - 1) / 2][1]; ++wall) {
               short from = this.game.rightWalls[wall][1];
               short to = this.game.rightWalls[wall][2];
               if(shot.y >= from && shot.y <= to && this.game.rightWalls[wall][3] == 0) {
                  blocked = true;
                  break;
               }
            }
         }

         return blocked;
      default:
         return blocked;
      }
   }

   public void draw(Graphics g, Entity entity) {
      Hero shot = (Hero)entity;
      if(shot.subtype == STATE_ACTIVE) {
         if(shot.facing == MonsterAi.DIR_UP) {
            g.drawRegion(shot.bodyImage, 0, 0, shot.width, shot.height, 0, shot.x - shot.width / 2 - this.game.cameraX, shot.y - shot.z - shot.height / 2 - this.game.cameraY, this.game.panelManager.anchor);
         } else if(shot.facing == MonsterAi.DIR_DOWN) {
            g.drawRegion(shot.bodyImage, 0, 0, shot.width, shot.height, 1, shot.x - shot.width / 2 - this.game.cameraX, shot.y - shot.z - shot.height / 2 - this.game.cameraY, this.game.panelManager.anchor);
         } else if(shot.facing == MonsterAi.DIR_LEFT) {
            g.drawRegion(shot.bodyImage, 0, 0, shot.width, shot.height, 6, shot.x - shot.height / 2 - this.game.cameraX, shot.y - shot.z - shot.width / 2 - this.game.cameraY, this.game.panelManager.anchor);
         } else if(shot.facing == MonsterAi.DIR_RIGHT) {
            g.drawRegion(shot.bodyImage, 0, 0, shot.width, shot.height, 5, shot.x - shot.height / 2 - this.game.cameraX, shot.y - shot.z - shot.width / 2 - this.game.cameraY, this.game.panelManager.anchor);
         }
      } else if(shot.subtype == STATE_EXPLODING) {
         // Frames are 20x20 cells laid side by side, centred on the shot's raised position. Frame
         // n is read from x = 20 * n.
         g.drawRegion(shot.explosionImage, shot.explosionFrame * 20, 0, 20, 20, 0, shot.x - 10 - this.game.cameraX, shot.y - shot.z - 10 - this.game.cameraY, this.game.panelManager.anchor);
      }

   }

   /**
    * shotKind 2 shots ignore walls and height and end only off screen. Other shots end off screen or
    * when z runs out, and explode on a wall.
    */
   public void update(Entity entity) {
      Hero shot = (Hero)entity;
      if(shot.subtype == STATE_ACTIVE) {
         if(shot.shotKind == 2) {
            if(this.isOutOfBounds(shot)) {
               this.stop(shot);
            } else {
               this.move(shot);
            }
         } else if(!this.isOutOfBounds(shot) && shot.z > 0) {
            if(this.isBlocked(shot, shot.facing)) {
               this.onHit(shot);
            } else {
               this.move(shot);
            }
         } else {
            this.stop(shot);
         }
      } else if(shot.subtype == STATE_EXPLODING) {
         // The explosion shows frames 0, 1 and 2 for one update each, then returns the shot to the
         // pool.
         if(shot.explosionFrame == 2) {
            this.stop(shot);
         } else {
            this.onHit(shot);
         }
      }

   }
}
