/*
 * Builds a worm from a chain of dynamic circle bodies, each tied to a sprite, and drives it in a
 * fetch loop. Each onStep call picks the first body in the shared target list whose BodyData marks
 * it as a target and steers the last-created segment (the head, held in botBodyPart) toward it. A
 * contact listener installed on the world flags when the head touches that target. The next step
 * welds the target on, and later steps push the head toward negative y until it crosses y = 0. The
 * target is then destroyed and removed from the shared list. The flags loaded, targetReached and
 * hasTarget select the phase, and removals and resets are queued with runOnUpdateThread.
 */
package com.garvovan.main;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.garvovan.util.BodyData;
import com.garvovan.util.SmoothPhysicsWorld;

import java.util.Iterator;
import java.util.LinkedList;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;

public class LindwormBot
{
  private Iterator<Body> bodyIt;
  private Body botBodyPart;
  private Texture botTexture;
  private TextureRegion botTextureRegion;
  /**
   * Target cached by the scan in onStep and reused by later steps until the flags are cleared.
   */
  Body target;
  private Joint itemJoint;
  private Body targetBody;
  private boolean loaded = false;
  private boolean targetReached = false;
  private boolean hasTarget = false;
  private LinkedList<Body> botPartList = new LinkedList<>();
  private WallpaperBaseFrame baseFrame;
  private SmoothPhysicsWorld physicsWorld;
  /**
   * Force magnitude used both for steering toward a target and for the push while carrying one.
   */
  private float quantifier = 10.0F;
  /**
   * Owned by the caller and shared with it, so the removal in releaseTargetItem changes the
   * caller's list too.
   */
  private LinkedList<Body> targetList;

  public LindwormBot(WallpaperBaseFrame pWallpaperBaseFrame, SmoothPhysicsWorld pSmoothPhysicsWorld, LinkedList<Body> pTargetList, Vector2 spawnPoint, int dots)
  {
    this.baseFrame = pWallpaperBaseFrame;
    this.physicsWorld = pSmoothPhysicsWorld;
    this.targetList = pTargetList;

    createBot(spawnPoint, dots);
  }

  private void createBot(final Vector2 spawnPoint, int dots)
  {
    this.botTexture = new Texture(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    this.botTextureRegion = TextureRegionFactory.createFromAsset(this.botTexture, this.baseFrame, "circleTransparent.png", 0, 0);
    this.baseFrame.getEngine().getTextureManager().loadTexture(this.botTexture);
    Body prevBody = null;
    float scaleMod;
    float posMod;
    // Segments are spaced downward from spawnPoint and grow along the chain, e.g. dots = 5 gives
    // scales 0.15, 0.2375, 0.325, 0.4125, then 0.65 for the head.
    for (int i = 0; i < dots; i++) {
      // The last segment takes this branch even when dots is 1, which keeps the division by dots -
      // 1 below from ever dividing by zero.
      if (i == dots - 1) {
    	  if (i < 10){
    	  scaleMod = 0.65F;
    	  } else {
        	  // Heads at index 10 or more grow with the chain, e.g. dots = 12 gives 0.65 * 11 / 10
        	  // = 0.715.
        	  scaleMod = 0.65F * i / 10.0F;
    	  }
        posMod = 36.0F;
      }
      else {
        scaleMod = 0.15F + 0.35F * i / (dots - 1);
        posMod = 35.0F;
      }

      Sprite face = new Sprite(spawnPoint.x, spawnPoint.y - i * posMod, this.botTextureRegion);
      face.setScale(scaleMod);
      face.setColor(0.5F,0.9F,1.0F);
      face.setColor(0.0F,0.0F,0.0F);
      // Reassigned each pass, so after the loop it refers to the last segment, which is the only
      // one the steering and contact logic use.
      this.botBodyPart = PhysicsFactory.createCircleBody(this.physicsWorld, face, BodyDef.BodyType.DynamicBody, WallpaperBaseFrame.WORM_FIXTURE_DEF);
      this.botBodyPart.setLinearDamping(0.7F);
      this.botBodyPart.setAngularDamping(0.7F);
      this.botBodyPart.setUserData(new BodyData(face, scaleMod, false));

      this.baseFrame.getEngine().getScene().getLastChild().attachChild(face);
      this.physicsWorld.registerPhysicsConnector(new PhysicsConnector(face, this.botBodyPart, true, true));

      if (i > 0) {
        RevoluteJointDef jointDef = new RevoluteJointDef();
        // Joins each new segment to the previous one at the new segment's center and limits the
        // bend to about ±0.3π radians.
        jointDef.initialize(this.botBodyPart, prevBody, this.botBodyPart.getWorldCenter());
        jointDef.lowerAngle = -0.9424778F;
        jointDef.upperAngle = 0.9424778F;
        jointDef.enableLimit = true;
        jointDef.collideConnected = false;
        this.physicsWorld.createJoint(jointDef);
      }
      this.getBotPartList().add(this.botBodyPart);
      prevBody = this.botBodyPart;
    }

    // Replaces any contact listener already on the world. Every body that can touch another must
    // carry BodyData, or the casts below fail.
    this.physicsWorld.setContactListener(new ContactListener() {
      public void beginContact(Contact contact)
      {
        Body bodyA = contact.getFixtureA().getBody();
        Body bodyB = contact.getFixtureB().getBody();

        boolean bodyAIsTarget = ((BodyData)bodyA.getUserData()).isTarget;
        boolean bodyBIsTarget = ((BodyData)bodyB.getUserData()).isTarget;

        // Contacts are ignored while loaded, so touching a second target while carrying one does
        // not replace targetBody.
        if ((LindwormBot.this.botBodyPart.equals(bodyA)) && (bodyBIsTarget) && (!LindwormBot.this.loaded)) {
          LindwormBot.this.targetReached = true;
          LindwormBot.this.targetBody = bodyB;
        } else if ((LindwormBot.this.botBodyPart.equals(bodyB)) && (bodyAIsTarget) && (!LindwormBot.this.loaded)) {
          LindwormBot.this.targetReached = true;
          LindwormBot.this.targetBody = bodyA;
        }
      }

      public void endContact(Contact contact){}
    });
  }

  /**
   * Unregisters each segment's connector before destroying its body, then detaches its sprite;
   * Box2D also destroys the revolute joints attached to those bodies.
   */
  public void destroyBot() {
	  Iterator<Body> bodyIt = botPartList.iterator();
	  while (bodyIt.hasNext()){
		  
          Body actualBody = bodyIt.next();
          Sprite sprite = ((BodyData)actualBody.getUserData()).getConnectedFace();
          PhysicsConnector facePhysicsConnector = this.physicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(sprite);
		  this.physicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
		  physicsWorld.destroyBody(facePhysicsConnector.getBody());
		  baseFrame.getEngine().getScene().getLastChild().detachChild(sprite);
	  }
	  baseFrame.getEngine().getTextureManager().unloadTexture(this.botTexture);
	  
  }
  
  /**
   * Moves only the head to a fixed point and clears all phase flags; it is queued on the update
   * thread so it does not run in the middle of a physics step.
   */
  public void resetBotPosition()
  {
    this.baseFrame.runOnUpdateThread(new Runnable() {
      public void run() {
        LindwormBot.this.botBodyPart.setTransform(new Vector2(-7.5F, 7.8125F), LindwormBot.this.botBodyPart.getAngle());
        LindwormBot.this.loaded = false;
        LindwormBot.this.targetReached = false;
        LindwormBot.this.hasTarget = false;
      }
    });
  }

  /**
   * Force terms add gravity * 32 in every phase, e.g. gravity (0, 0) while loaded gives the head a
   * force of (0, -10).
   */
  void onStep(float pSecondsElapsed) {
    if (this.loaded) {
      Vector2 currentPos = this.botBodyPart.getWorldCenter();
      this.botBodyPart.applyForce(new Vector2(0.0F + gravity.x * 32.0F, -1.0F * this.quantifier + gravity.y * 32.0F), currentPos);

      if (currentPos.y < 0.0F)
        releaseTargetItem();
    }
    else if (this.targetReached) {
      takeTargetItem();
    }
    else if ((!this.targetList.isEmpty()) && (!this.hasTarget)) {
      // Scans from the start of the list and stops at the first flagged body, setting hasTarget so
      // later steps skip the scan.
      this.bodyIt = this.targetList.iterator();

      while (this.bodyIt.hasNext()) {
        this.target = this.bodyIt.next();

        if (((BodyData)this.target.getUserData()).isTarget) {
          this.hasTarget = true;

          chaseTarget(this.target);

          return;
        }
      }
    } else if (this.hasTarget) {
      // Keeps chasing the cached target without checking that it is still in the list.
      chaseTarget(this.target);
    } else {
      // With nothing to chase, only the scaled gravity acts on the head.
      this.botBodyPart.applyForce(new Vector2(gravity.x * 32.0F, gravity.y * 32.0F), this.botBodyPart.getWorldCenter());
    }
  }

  /**
   * Package-visible so other code can set it; it is applied scaled by 32 wherever it is used.
   */
  Vector2 gravity = new Vector2(0.0F, 0.0F);

  /**
   * Normalizing before scaling makes the force independent of distance, e.g. an offset of (3, 4)
   * becomes (0.6, 0.8) and then (6, 8) before the gravity term.
   */
  private void chaseTarget(Body target)
  {
    Vector2 steering = new Vector2(target.getPosition().x - this.botBodyPart.getPosition().x, target.getPosition().y - this.botBodyPart.getPosition().y);
    steering.nor();
    steering.mul(this.quantifier);
    this.botBodyPart.applyForce(new Vector2(steering.x + gravity.x * 32.0F, steering.y + gravity.y * 32.0F), this.botBodyPart.getWorldCenter());
  }

  /**
   * Runs from onStep and not inside beginContact, because Box2D does not allow joints to be
   * created while the world is locked during a contact callback.
   */
  private void takeTargetItem()
  {
    WeldJointDef weldJointDef = new WeldJointDef();
    weldJointDef.initialize(this.botBodyPart, this.targetBody, this.botBodyPart.getWorldCenter());
    this.itemJoint = this.physicsWorld.createJoint(weldJointDef);
    this.loaded = true;
  }

  /**
   * The joint is destroyed and the connector unregistered before the body goes, so no sprite stays
   * linked to a destroyed body; the flags are then cleared and the frame's increment field is set.
   */
  private void releaseTargetItem()
  {
    this.baseFrame.runOnUpdateThread(new Runnable() {
      public void run() {
        Sprite sprite = ((BodyData)LindwormBot.this.targetBody.getUserData()).getConnectedFace();
        PhysicsConnector facePhysicsConnector = LindwormBot.this.physicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(sprite);
        LindwormBot.this.targetList.remove(LindwormBot.this.targetBody);
        LindwormBot.this.physicsWorld.destroyJoint(LindwormBot.this.itemJoint);
        LindwormBot.this.physicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
        LindwormBot.this.physicsWorld.destroyBody(LindwormBot.this.targetBody);
        LindwormBot.this.baseFrame.getEngine().getScene().getLastChild().detachChild(sprite);
        LindwormBot.this.loaded = false;
        LindwormBot.this.targetReached = false;
        LindwormBot.this.hasTarget = false;
        LindwormBot.this.baseFrame.increment = true;
      }
    });
  }
  
  /**
   * Each face is reset to its base scale before the new asset is chosen, so choosing glow (4)
   * again doubles from the base, e.g. 0.65 to 1.3, and does not compound. Codes other than 1–4
   * leave the texture without a source, and any exception is printed and swallowed.
   */
  public void setFilling(int filling){
	  try {
	  this.botTexture.clearTextureSources();
	  
	  Iterator<Body> bodyIt = this.getBotPartList().iterator();
	  while (bodyIt.hasNext()) {
          Body actualBody = bodyIt.next();
          BodyData bodyData = ((BodyData)actualBody.getUserData());
          Sprite face = bodyData.getConnectedFace();
          face.setScale(bodyData.getBaseScale());
	  }
	  
	  if (filling == 1) {
		  botTextureRegion = TextureRegionFactory.createFromAsset(this.botTexture, baseFrame, "circleTransparent.png", 0, 0);
	  } else if (filling == 2){
		  botTextureRegion = TextureRegionFactory.createFromAsset(this.botTexture, baseFrame, "circleOutlined.png", 0, 0);
	  } else if (filling == 3){
		  botTextureRegion = TextureRegionFactory.createFromAsset(this.botTexture, baseFrame, "circleFilled.png", 0, 0);
	  } else if (filling == 4){
		  botTextureRegion = TextureRegionFactory.createFromAsset(this.botTexture, baseFrame, "circleGlow.png", 0, 0);
		  
		  bodyIt = this.getBotPartList().iterator();
		  
		  while (bodyIt.hasNext()) {
	          Body actualBody = bodyIt.next();
	          Sprite face = ((BodyData)actualBody.getUserData()).getConnectedFace();
	          face.setScale(face.getScaleX() * 2, face.getScaleY() * 2);
		  }
	  }
	  
  } catch (Exception e) { e.printStackTrace();}

  }

  /**
   * Returns the live list, so callers see and can change the segments directly.
   */
  public LinkedList<Body> getBotPartList()
  {
    return this.botPartList;
  }
}
