/*
 * Runs an AndEngine live wallpaper in which a LindwormBot moves through a Box2D world and goes
 * after star bodies that spawn on a two-second timer or appear where the user taps. The engine
 * lifecycle hooks build things in stages: onLoadEngine sets up the camera and scale factors,
 * onLoadResources reads the preferences, onLoadScene creates the textures, the sprites and the
 * saved score, and onLoadComplete adds the walls, the bot and two update handlers. Touch,
 * accelerometer and preference callbacks only set fields or queue work with runOnUpdateThread, and
 * the per-frame gameLoop consumes the touched and increment flags. The bot shares targetList with
 * this class, preferences choose the fillings, colors and background motive, and the
 * collected-star score is kept in a private serialized file.
 */
package com.garvovan.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.garvovan.util.BodyData;
import com.garvovan.util.OffsetsListener;
import com.garvovan.util.Savegame;
import com.garvovan.util.SmoothPhysicsWorld;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.LimitedFPSEngine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.EngineOptions.ScreenOrientation;
import org.anddev.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.Scene.IOnSceneTouchListener;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.util.Vector2Pool;
import org.anddev.andengine.extension.ui.livewallpaper.BaseLiveWallpaperService;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.sensor.accelerometer.AccelerometerData;
import org.anddev.andengine.sensor.accelerometer.IAccelerometerListener;

/**
 * Serves as the wallpaper service and also as the preference, accelerometer, scene-touch and
 * offsets listener, so every callback lands on this one object and works on the same fields.
 */
public class WallpaperBaseFrame extends BaseLiveWallpaperService implements OnSharedPreferenceChangeListener, 
							IAccelerometerListener, IOnSceneTouchListener, OffsetsListener 
{
	/** Nested parent class which exists for the purpose of converting this dynamic wallpaper into a scrollable one */
	protected class ScrollableWallpaperGLEngine extends BaseWallpaperGLEngine
	{
		/**
		 * Receives each offset change after the base engine has handled it; when it is null, only
		 * the base handling happens.
		 */
		OffsetsListener offsetsListener;
		
		/** Creates the engine and stores the listener that is notified about offset changes */
		public ScrollableWallpaperGLEngine(OffsetsListener offsetsChangedListener) 
		{ this.offsetsListener = offsetsChangedListener;}

		/** Updates the camera parameters when one scrolls on the wallpaper */
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
										float xOffsetStep, float yOffsetStep,
										int xPixelOffset, int yPixelOffset) 
		{
			// The base engine sees the offsets first, and the listener is told afterwards with the
			// same six values.
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
			if(this.offsetsListener != null)
				this.offsetsListener.offsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
		}
	}
	
	/** This class contains and sets up all parameters for the contained structure. */
	
	// Camera resolutions for use depending on screen orientation
	private static final int CAMERA_WIDTH = 480;
	/**
	 * These are the portrait dimensions; handleOrientation swaps them for landscape, which gives
	 * an 800 by 480 camera.
	 */
	private static final int CAMERA_HEIGHT = 800;
	
	// Preference management
	private SharedPreferences preferences;
	/**
	 * Name of the private preferences file that onLoadResources opens and that setTheme and
	 * setThemeColors write back into.
	 */
	public static final String PREFERENCES_NAME = "lindwormPreferences";
	
	// The camera of the Andengine
	private Camera camera;
	
	// The physicsworld 
	private SmoothPhysicsWorld physicsWorld;
	
	// Filtering stuff
	static final short CATEGORY_WALL = 1;
	static final short CATEGORY_WORM = 2;
	static final short CATEGORY_STAR = 4;
	static final short MASK_WALL = CATEGORY_WALL | CATEGORY_WORM | CATEGORY_STAR;
	/**
	 * Box2D lets two fixtures touch only when each one's category bit is in the other's mask. Worm
	 * against worm: 2 & MASK_WORM (1|4 = 5) is 0, so bot parts pass through each other. Worm
	 * against star: 2 & 7 and 4 & 5 are both nonzero, so they collide.
	 */
	static final short MASK_WORM = CATEGORY_WALL | CATEGORY_STAR;
	static final short MASK_STAR = CATEGORY_WALL | CATEGORY_WORM | CATEGORY_STAR;
	/**
	 * The arguments are density, elasticity, friction, sensor flag, category, mask and group
	 * index. Group 0 leaves the decision to the category and mask bits, and density 0 suits the
	 * static wall bodies built in onLoadComplete.
	 */
	static final FixtureDef WALL_FIXTURE_DEF = PhysicsFactory.createFixtureDef(
			0.0f, 0.5f, 0.5f, false, CATEGORY_WALL, MASK_WALL, (short)0);
	/**
	 * Worm and star fixtures have the same density, elasticity and friction and differ only in
	 * their filter bits.
	 */
	static final FixtureDef WORM_FIXTURE_DEF = PhysicsFactory.createFixtureDef(
			5.0f, 0.5f, 0.5f, false, CATEGORY_WORM, MASK_WORM, (short)0);
	static final FixtureDef STAR_FIXTURE_DEF = PhysicsFactory.createFixtureDef(
			5.0f, 0.5f, 0.5f, false, CATEGORY_STAR, MASK_STAR, (short)0);
	
	// Graphical elements
	private Texture wallTexture, standardItemTexture, userItemTexture;
	private TextureRegion standardItemTextureRegion, userItemTextureRegion;
	private Sprite wall;
	private Texture buttonTexture;
	private TextureRegion buttonRegion;
	private Sprite resetButton;
	private Font font;
	private Texture fontTexture;
	private ChangeableText counterText;
	/**
	 * Layout size divided by display size, set in calculateRescalingData; for example, 480 / 720
	 * gives 0.667 on a 720-pixel-wide display.
	 */
	private float ratioWidth, ratioHeight;
	/**
	 * Scale applied to the wall sprite. The axis whose ratio is larger gets a factor above 1 and
	 * the other axis stays at 1.
	 */
	private Vector2 rescaleVector;
	
	// Button-stuff
	private boolean touched = false;
	/**
	 * Scene coordinates of the latest touch-down. The object is reused, and gameLoop reads it only
	 * while touched is true.
	 */
	private Vector2 touchPoint = new Vector2();
	
	/**
	 * Created in onLoadComplete and given the same targetList. A user tap makes the new star its
	 * target.
	 */
	private LindwormBot lindworm;
	/**
	 * Star bodies in the world: tapped stars go to the front and spawned stars to the back. The
	 * reset button, setFillings and setColors all walk this list.
	 */
	private LinkedList<Body> targetList = new LinkedList<Body>();
	
	private Random randomGen = new Random();
	/**
	 * Per-frame flag. When it is true, gameLoop calls incrementStarCounter once and then clears
	 * it.
	 */
	boolean increment = false;
	private int lindwormColor, motiveColor, skyColor;
	private boolean randomStars = false;
	private boolean gravityOn = false;
	private boolean randomBot = false;
	private boolean scaleStarFace = false;
	private boolean useStarGen = true;
	private boolean lindwormActive = true;
	/**
	 * Stars placed since the last reset, minus those counted by incrementStarCounter; the spawn
	 * timer compares it with maxStars.
	 */
	private int stars = 0;
	/**
	 * Filling index 1 to 4 set by setFillings and read by setBackgroundMotive, so setFillings has
	 * to run first for a new choice to show.
	 */
	private int backgroundChoice = 1;
	private WallpaperBaseFrame baseFrame;
	private int botLength = 7;
	private int starColor = Color.BLACK;
	/**
	 * Spawn ceiling. The timer drops it to 0 to pause spawning and restores STAR_LIMIT once stars
	 * is back to 0; the reset button restores it as well.
	 */
	private int maxStars = STAR_LIMIT;

	// Save-game stuff
	private Savegame savegame = new Savegame();
	private static final int STAR_LIMIT = 30;
	/**
	 * Total number of stars collected. It is restored from the save file in onLoadScene and saved
	 * again on every increment.
	 */
	public static int starCounter = 0;
	/**
	 * Set to this service in onLoadEngine and passed as the asset context whenever a texture is
	 * refilled.
	 */
	private Context context;

	/**
	 * Runs before the other load hooks. The camera and rescaleVector must exist here because
	 * onLoadScene scales the wall with rescaleVector. The engine is limited to 60 frames per
	 * second.
	 */
	@Override
	public LimitedFPSEngine onLoadEngine() 
	{
		// The camera with which the graphical actions are rendered
		this.camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		this.rescaleVector = this.calculateRescalingData();
		this.context = this;
		
		return new LimitedFPSEngine(new EngineOptions(true, ScreenOrientation.PORTRAIT, 
				new FillResolutionPolicy(), camera), 60);
	}
	
	/**
	 * Sets gfx/ as the asset folder so that every later createFromAsset file name resolves there.
	 * It then subscribes to preference changes and applies the current values once.
	 */
	@Override
	public void onLoadResources() 
	{
		TextureRegionFactory.setAssetBasePath("gfx/");
		
		this.preferences = this.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		this.preferences.registerOnSharedPreferenceChangeListener(this);
		// A null key is fine because the listener never reads the key and always rereads every
		// option.
		onSharedPreferenceChanged(preferences, null);
		
		// This registers that the accelerometer should be used in this lifecycle interval of the wallpaper
		this.enableAccelerometerSensor(this);
	}
	
	/**
	 * Builds the single-layer scene, the physics world, every texture, the control sprites and the
	 * counter, and restores the saved score. Attaching the sprites and adding the first star are
	 * queued onto the update thread.
	 */
	@Override
	public Scene onLoadScene() {
		
		// Create Scene
		Scene scene = new Scene(1);
		scene.setOnSceneTouchListener(this);
		scene.setOnAreaTouchTraversalFrontToBack();
		// With binding on, the moves and the up event that follow a touch-down on the reset button
		// go to that button.
		scene.setTouchAreaBindingEnabled(true);
		
		// Create PhysicsWorld in the scene
		this.physicsWorld = new SmoothPhysicsWorld(30, 5, new Vector2(0, 0), true, 8, 8);
		// Registering the world as an update handler steps the physics once per frame.
		scene.registerUpdateHandler(physicsWorld);
		
		this.wallTexture = new Texture(1024,1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		TextureRegion wallTextureRegion = TextureRegionFactory.createFromAsset(this.wallTexture, this, "line1Transparent.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.wallTexture);
		
		this.standardItemTexture = new Texture(64,64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.standardItemTextureRegion = TextureRegionFactory.createFromAsset(this.standardItemTexture, this, "starFilled.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.standardItemTexture);
		
		// Spawned and tapped stars each get their own 64x64 texture, and setFillings later fills
		// both with the same image.
		this.userItemTexture = new Texture(64,64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.userItemTextureRegion = TextureRegionFactory.createFromAsset(this.userItemTexture, this, "starFilled.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.userItemTexture);
		
		// Create buttons (sprites) (custom) 
		this.buttonTexture = new Texture(64,64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.buttonRegion = TextureRegionFactory.createFromAsset(this.buttonTexture, this, "reset.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.buttonTexture);
		
		// Erasing all items from the scene by touching button emulates reset
		this.resetButton = new Sprite(-475.0f, 70.0f,this.buttonRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent sceneTouchEvent,
					float touchAreaLocalX, float touchAreaLocalY) {
				
				// Only the down action resets; returning true also consumes the rest of the
				// gesture.
				if(sceneTouchEvent.isActionDown())
				{
					Iterator<Body> it = targetList.iterator();
					while(it.hasNext())
						removeFace(((BodyData)it.next().getUserData()).getConnectedFace());
					targetList.clear();
					lindworm.resetBotPosition();
					
					// Zeroing stars and restoring maxStars lets the next timer tick start spawning
					// again.
					stars = 0;
					maxStars = STAR_LIMIT;
				}
				return true;
			}
		};
		this.resetButton.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		scene.registerTouchArea(this.resetButton);
		
		// Create an invisible overlay sprite (first create texture-ref, then embed in sprite)
		Texture warningTexture = new Texture(1024,1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        TextureRegion warningTextureRegion = TextureRegionFactory.createFromAsset(warningTexture, this, "emptyScreen.png", 0, 0);
        this.mEngine.getTextureManager().loadTexture(warningTexture);
        Sprite warning = new Sprite(-480.0f, 0.0f, warningTextureRegion);
        warning.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        warning.setZIndex(3);
        // Alpha 0 and z-index 3 keep this sprite fully transparent above the wall.
        warning.setAlpha(0.0f);
        // Attached directly, while the other control sprites are attached later through the update
        // thread.
        scene.getLastChild().attachChild(warning);
        
		
		// x = -480 lines the wall up with the left end of the scrollable range described at the
		// reset button.
		this.wall =  new Sprite(-CAMERA_WIDTH, 0.0f, wallTextureRegion);
        this.wall.setZIndex(2);
		// Only a portrait start rescales the wall; a landscape or square display leaves it at
		// scale 1.
		if(this.getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT)
			this.rescaleFace(this.wall, 1.f);
		// A white placeholder until setColors installs the sky color.
		scene.setBackground(new ColorBackground(1,1,1));
			
		// Create font texture and load the font
		
		this.fontTexture =  new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		
		// The glyphs are rendered white so that setColor can tint the counter to the motive color.
		this.font = new Font(this.fontTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 18, true, Color.WHITE);
		
		this.mEngine.getTextureManager().loadTexture(this.fontTexture);
		this.mEngine.getFontManager().loadFont(this.font);
		
		// Stars counter
		String pattern = "Stars: " + "XXXXXXXXXXXXXXXXXX";
		// The character capacity is pattern.length(): "Stars: " has 7 characters plus 18 X's, so
		// 25 in total, which leaves room for any int score after the label.
		this.counterText = new ChangeableText(-463.0f, 70.0f-15.0f, this.font, "Stars: ", pattern.length());
		this.counterText.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// Load game
		try {
			// With no save file yet, or one that cannot be read, loadGame returns null: savegame
			// stays new and starCounter keeps its current value.
			Savegame loaded = this.loadGame("savegame.ser");
			if (loaded != null) {
				savegame = loaded;
				starCounter = savegame.getScore();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Shows the restored score, or the current static value when nothing was loaded.
		counterText.setText("Stars: " + starCounter);
			
		// Attaches the reset button, wall and counter and then adds the seed star, all on the
		// update thread; the seed star raises stars to 1.
		this.runOnUpdateThread(new Runnable() 
		{
			@Override
			synchronized public void run() 
			{
				scene.getLastChild().attachChild(WallpaperBaseFrame.this.resetButton);
				scene.getLastChild().attachChild(WallpaperBaseFrame.this.wall);
				scene.getLastChild().attachChild(WallpaperBaseFrame.this.counterText);
				
				
				// Add seed star
				addStandardObject();
			}
		});
		
		return scene;
	}

	/**
	 * Encloses the play area in four static walls, creates the bot, and registers the per-frame
	 * game loop and the star timer.
	 */
	@Override
	public void onLoadComplete() 
	{
		// Create the four box-edges in form of shapes
		Shape ground = new Rectangle(-720, 800, 1440, 10);
		Shape roof = new Rectangle(-720, -400, 1440, 10);
		Shape left = new Rectangle(-720, -400, 10, 1200);
		Shape right = new Rectangle(720, -400, 10, 1210);
		
		// Create the corresponding bodies
		Body groundBody = PhysicsFactory.createBoxBody(this.physicsWorld, ground, BodyType.StaticBody, WALL_FIXTURE_DEF);
		// Wall bodies carry no face; they pass false as the last BodyData argument, where stars
		// pass true.
		groundBody.setUserData(new BodyData(null, 1.0f, false));
		Body roofBody = PhysicsFactory.createBoxBody(this.physicsWorld, roof, BodyType.StaticBody, WALL_FIXTURE_DEF);
		roofBody.setUserData(new BodyData(null, 1.0f, false));
		Body leftBody = PhysicsFactory.createBoxBody(this.physicsWorld, left, BodyType.StaticBody, WALL_FIXTURE_DEF);
		leftBody.setUserData(new BodyData(null, 1.0f, false));
		Body rightBody = PhysicsFactory.createBoxBody(this.physicsWorld, right, BodyType.StaticBody, WALL_FIXTURE_DEF);
		rightBody.setUserData(new BodyData(null, 1.0f, false));
		
		this.baseFrame = this;
		
		// Add the bot
		this.lindworm = new LindwormBot(this.baseFrame, this.physicsWorld, this.targetList, 
				new Vector2(0, 500), this.botLength);

		// Update handler that runs the game loop on every frame
		this.mEngine.getScene().registerUpdateHandler(new IUpdateHandler() {
			
			@Override
			public void reset() {}
			
			@Override
			public void onUpdate(final float pSecondsElapsed) {
				gameLoop(pSecondsElapsed);
			}
		});
        
        // Registriere neuen Star in bestimmten Abstaenden auf Aufruf
        this.mEngine.getScene().registerUpdateHandler(new TimerHandler(2.0f, true, new ITimerCallback()
        {
	        @Override
	        public void onTimePassed(final TimerHandler pTimerHandler)
	        {
	        	// Fires every 2 seconds. Nothing spawns while the star generator preference is
	        	// off.
	        	if(useStarGen)
	        	{	        		
	        		// Example: after stars reaches 30, the next tick sets maxStars to 0. Later
	        		// ticks do nothing while any star is left, since stars < 0 fails. Once stars
	        		// is 0 again, maxStars returns to 30 and spawning resumes in the same tick.
	        		if(maxStars==0){
	        			// if this is not set, the freeze is buggy
	        			if(maxStars==stars) 
	        				maxStars = STAR_LIMIT;
	        		}
	        		// Stars are added while fewer than the limit are on the field; at the limit
	        		// the next tick pauses the generator.
	        		if(stars<maxStars){
	        			addStandardObject();
	        		} else {
	        			maxStars = 0;
	        		}
	        	}
	        }
       }));
		// Applies the z-indices set so far, so the wall at 2 and the overlay at 3 draw in order.
		this.mEngine.getScene().getLastChild().sortChildren();
	}
	
	/**
	 * Replaces the camera to match the new orientation; the scroll position is set again by the
	 * next offsets change.
	 */
	@Override
	public void onConfigurationChanged(Configuration config)
	{
		// Reaction to device orientation
		this.handleOrientation();
	}
	
	@Override
	public void onAccelerometerChanged(AccelerometerData pAccelerometerData) 
	{
		// Readings are divided by 7 and only reach the bot while gravity is enabled. In portrait,
		// x is negated: a reading of (7, 0) gives gravity (-1, 0). In landscape, the axes are
		// swapped without negation.
		if (gravityOn) {
			// handle orientation due to the accelerometer sign convention
			if(this.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE)
				this.lindworm.gravity = (Vector2Pool.obtain(
						pAccelerometerData.getY() / 7.0f,
						pAccelerometerData.getX() / 7.0f
						));
			else
				this.lindworm.gravity = (Vector2Pool.obtain(
						-pAccelerometerData.getX() / 7.0f,
						pAccelerometerData.getY() / 7.0f
						));
		}
	}
	
	/**
	 * Only records the touch-down. The star is created in gameLoop, so several touches within one
	 * frame collapse into the last one.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		if (pSceneTouchEvent.isActionDown())
		{
			touched = true;
			touchPoint.x = pSceneTouchEvent.getX();
			touchPoint.y = pSceneTouchEvent.getY();
		}	
		return true; // We consumed the touch event
	}
		
	/**
	 * Returns the scrollable engine with this service as its listener, so home-screen scrolling
	 * reaches offsetsChanged.
	 */
	@Override
	public WallpaperService.Engine onCreateEngine() {
		// hook this for a scrollable wallpaper
		return new ScrollableWallpaperGLEngine(this);
	}
	
	/**
	 * Does nothing until onLoadEngine has created the camera. It moves only the camera's x centre,
	 * and it also positions the wall.
	 */
	@Override
	public void offsetsChanged(float xOffset, float yOffset,
		float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset)
	{
		// Check if camera was already initialized
		if(camera != null)
		{
			// This method handles the actual scrolling in the wallpaper service activity
			if(this.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE)
			{
				// Landscape: the centre runs from -80 at offset 0 to 80 at offset 1. With an
				// 800-wide camera, the view moves from -480 to 320 over to -320 to 480. The wall
				// is lifted to y -270.
				camera.setCenter(-80.0f
						+ xOffset * 160.0f, camera.getCenterY());
				this.wall.setPosition(-CAMERA_WIDTH, -270.0f);
			}
			else
			{				
				// Portrait: the centre runs from -240 at offset 0 to 240 at offset 1, showing -480
				// to 0 and then 0 to 480.
				camera.setCenter(-CAMERA_WIDTH / 2.0f 
						+ xOffset * CAMERA_WIDTH, camera.getCenterY());
				this.wall.setPosition(-CAMERA_WIDTH, 0.0f);
			}
		}
	}
	
    /**
     * The key is ignored; each call queues a full reapply of every option on the update thread.
     * When setTheme or setThemeColors commits a value that actually changed, this listener fires
     * again and queues one more pass.
     */
    @Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, final String key) 
	{
			this.runOnUpdateThread(new Runnable() 
			{
				@Override
				synchronized public void run() 
				{	
					// read all used options
					useStarGen = preferences.getBoolean("use_star_gen", true);
					gravityOn = preferences.getBoolean("use_gravity", false);
					// Clears the bot's gravity so that turning the option off does not leave the
					// last tilt acting on it.
					if(!gravityOn)
					{
						lindworm.gravity.x = 0.0f;
						lindworm.gravity.y = 0.0f;
					}
					randomStars = preferences.getBoolean("random_stars", false);
					randomBot = preferences.getBoolean("random_bot", false);
					
					// show or hide lindworm depending on option
					if(preferences.getBoolean("show_lindworm", true))
					{
						lindwormActive = true;
					} else
					{
						lindwormActive = false;
					}
					// A visible face uses GL_ONE as its source factor at alpha 1. A hidden face
					// switches to GL_SRC_ALPHA, so alpha 0 multiplies its color to nothing.
					Iterator<Body> it = lindworm.getBotPartList().iterator();
					while(it.hasNext())
					{
						Sprite botFace = ((BodyData) it.next().getUserData()).getConnectedFace();
						if(lindwormActive)
						{
							botFace.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
							botFace.setAlpha(1.0f);
						} else 
						{
							botFace.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
							botFace.setAlpha(0.0f);
						}						
					}
					
					// show or hide star counter
					if(preferences.getBoolean("show_counter", true))
					{
						counterText.setAlpha(1.0f);
					} else 
					{
						counterText.setAlpha(0.0f);
					}
					// show or hide reset button
					if(preferences.getBoolean("show_reset", true))
					{
						resetButton.setAlpha(1.0f);
					} else 
					{
						resetButton.setAlpha(0.0f);
					}				
					
					// Fill bodies and faces accordingly
					setTheme();
					
					setFillings();
					setBackgroundMotive();
	                 
	                // redraw bodies and faces with respective colors
				    lindwormColor = preferences.getInt("lindworm_color", Color.WHITE);
					starColor = preferences.getInt("star_color", Color.WHITE);
					motiveColor = preferences.getInt("motive_color", Color.WHITE);
					skyColor = preferences.getInt("sky_color", Color.BLACK);
					setColors(lindwormColor, starColor, motiveColor, skyColor);
	                 
					// Handle orientation of camera
					handleOrientation();
				}			
			});	
	}
	
    // Reacts to changes in the camera state and lindworm actions
	private void gameLoop(float pSecondsElapsed)
	{
		// The bot is stepped only while the show_lindworm preference is on; otherwise it stays
		// where it is.
		if(this.lindwormActive)
			lindworm.onStep(pSecondsElapsed);
    	// The touch is consumed once, and the user star is created on the frame that follows the
    	// touch.
    	if(this.touched)
    	{
    		this.addUserObject(this.touchPoint.x, this.touchPoint.y);
    		this.touched = false;
    	}
    	if(this.increment)
    	{
    		this.incrementStarCounter();
    		this.increment = false;
    	}
    }
	
	// Handles the viewport orientations for the camera
	private void handleOrientation()
	{
		// Landscape gets an 800x480 camera and portrait a 480x800 one; a square display takes the
		// portrait branch.
		if(this.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE)
        {
	        this.camera = new Camera(0,0,CAMERA_HEIGHT, CAMERA_WIDTH);
        }
        else
        {
	        this.camera = new Camera(0,0,CAMERA_WIDTH, CAMERA_HEIGHT);
        }
		// Assigned straight into the engine's camera field. The new camera starts centred at half
		// its size, for example (240, 400), until offsetsChanged recentres it.
		this.mEngine.mCamera = this.camera;
	}
	
	/**
	 * Each filling preference holds the name of a string resource, and that resource's text is
	 * parsed as an int. The star images map 1 to 4 to transparent, outlined, filled and glow. If
	 * any lookup or parse throws, the catch at the end skips all remaining steps.
	 */
	private void setFillings()
	{
		try{
			String appTag = this.preferences.getString("lindworm_filling", "transparent");
			int fillingLindworm = Integer.parseInt(getResources().getString(
					getResources().getIdentifier(appTag, "string", getPackageName())));
			this.lindworm.setFilling(fillingLindworm);
			
			appTag = this.preferences.getString("star_filling", "transparent");
			int fillingStar = Integer.parseInt(getResources().getString(
					getResources().getIdentifier(appTag, "string", getPackageName())));
			// Clearing the sources and refilling the texture at (0, 0) keeps the existing region
			// and every sprite using it, so those sprites draw the new image. A value outside 1 to
			// 4 leaves the texture without a source.
			this.standardItemTexture.clearTextureSources();
			if(fillingStar == 1)
			{
				TextureRegionFactory.createFromAsset(this.standardItemTexture, this.context, "starTransparent.png", 0, 0);
				this.scaleStarFace = false;
			}
			else if(fillingStar == 2)
			{
				TextureRegionFactory.createFromAsset(this.standardItemTexture, this.context, "starOutlined.png", 0, 0);
				this.scaleStarFace = false;
			}
			else if(fillingStar == 3)
			{
				TextureRegionFactory.createFromAsset(this.standardItemTexture, this.context, "starFilled.png", 0, 0);
				this.scaleStarFace = false;
			}
			else if(fillingStar == 4)
			{
				TextureRegionFactory.createFromAsset(this.standardItemTexture, this.context, "starGlow.png", 0, 0);
				// Only the glow image turns on scaleStarFace, which doubles star sprites in this
				// class.
				this.scaleStarFace = true;
			}
			
			// same filling for the stars placed by the user
			this.userItemTexture.clearTextureSources();
			if(fillingStar == 1)
			{
				TextureRegionFactory.createFromAsset(this.userItemTexture, this.context, "starTransparent.png", 0, 0);
			}
			else if(fillingStar == 2)
			{
				TextureRegionFactory.createFromAsset(this.userItemTexture, this.context, "starOutlined.png", 0, 0);
			}
			else if(fillingStar == 3)
			{
				TextureRegionFactory.createFromAsset(this.userItemTexture, this.context, "starFilled.png", 0, 0);
			}
			else if(fillingStar == 4)
			{
				TextureRegionFactory.createFromAsset(this.userItemTexture, this.context, "starGlow.png", 0, 0);
			}
			
			// In case the scale of the star changed, alter the ones already existing
			Iterator<Body> starIt = this.targetList.iterator();
			while(starIt.hasNext())
			{
				if(this.scaleStarFace)
					((BodyData) starIt.next().getUserData()).getConnectedFace().setScale((0.3f + this.randomGen.nextFloat() * 0.2f) * 2.0f);
				else
					((BodyData) starIt.next().getUserData()).getConnectedFace().setScale(0.3f + this.randomGen.nextFloat() * 0.2f);

			}
			
			// Get the filling of the background motive from the selection
			appTag = this.preferences.getString("motive_filling", "transparent");
			this.backgroundChoice = Integer.parseInt(getResources().getString(
					getResources().getIdentifier(appTag, "string", getPackageName())));

		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Refills the wall texture from the motive number and the filling chosen in setFillings, then
	 * sets the wall's draw order.
	 */
	private void setBackgroundMotive()
	{
		try{
			String appTag = this.preferences.getString("background_motive", "background_1");
			int chosenBackgroundMotive = Integer.parseInt(getResources().getString(
					getResources().getIdentifier(appTag, "string", getPackageName())));

        	// Set background motive and create its texture
        	this.wallTexture.clearTextureSources();
	        // The file name is line<motive><filling>.png for motives 1 to 5. For example, motive 3
	        // with filling 2 loads line3Outlined.png at z-index 2. Transparent and glow put the
	        // wall at -1, behind the stars; outlined and filled put it at 2, in front. Values
	        // outside these ranges leave the texture empty.
	        if(chosenBackgroundMotive == 1)
	        {
	        	if(this.backgroundChoice == 1)
	        	{
	        		TextureRegionFactory.createFromAsset(this.wallTexture, this.context, "line1Transparent.png", 0, 0);
	        		this.wall.setZIndex(-1);
	        	}
				else if(this.backgroundChoice == 2)
	        	{
					TextureRegionFactory.createFromAsset(this.wallTexture, this.context, "line1Outlined.png", 0, 0);
					this.wall.setZIndex(2);
				}
	        	else if(this.backgroundChoice == 3)
	        	{
	        		TextureRegionFactory.createFromAsset(this.wallTexture, this.context, "line1Filled.png", 0, 0);
	        		this.wall.setZIndex(2);
	        	}
	        	else if(this.backgroundChoice == 4)
	        	{
	        		TextureRegionFactory.createFromAsset(this.wallTexture, this.context, "line1Glow.png", 0, 0);
	        		this.wall.setZIndex(-1);
	        	}
	        	
	        }else if(chosenBackgroundMotive == 2)
	        {
                if(this.backgroundChoice == 1)
                {
	        		TextureRegionFactory.createFromAsset(this.wallTexture, this.context, "line2Transparent.png", 0, 0);
	        		this.wall.setZIndex(-1);
	        	}
				else if(this.backgroundChoice == 2)
				{
					TextureRegionFactory.createFromAsset(this.wallTexture, this.context, "line2Outlined.png", 0, 0);
					this.wall.setZIndex(2);
				}
	        	else if(this.backgroundChoice == 3)
	        	{
	        		TextureRegionFactory.createFromAsset(this.wallTexture, this.context, "line2Filled.png", 0, 0);
	        		this.wall.setZIndex(2);
	        	}
	        	else if(this.backgroundChoice == 4)
	        	{
	        		TextureRegionFactory.createFromAsset(this.wallTexture, this.context, "line2Glow.png", 0, 0);
	        		this.wall.setZIndex(-1);
	        	}
	        }else if(chosenBackgroundMotive == 3)
	        {
                if(this.backgroundChoice == 1)
                {
	        		TextureRegionFactory.createFromAsset(this.wallTexture, this.context, "line3Transparent.png", 0, 0);
	        		this.wall.setZIndex(-1);
	        	}
				else if(this.backgroundChoice == 2)
				{
					TextureRegionFactory.createFromAsset(this.wallTexture, this.context, "line3Outlined.png", 0, 0);
					this.wall.setZIndex(2);
				}
	        	else if(this.backgroundChoice == 3)
	        	{
	        		TextureRegionFactory.createFromAsset(this.wallTexture, this.context, "line3Filled.png", 0, 0);
	        		this.wall.setZIndex(2);
	        	}
	        	else if(this.backgroundChoice == 4)
	        	{
	        		TextureRegionFactory.createFromAsset(this.wallTexture, this.context, "line3Glow.png", 0, 0);
	        		this.wall.setZIndex(-1);
	        	}
	        }else if(chosenBackgroundMotive == 4)
	        {	        	
	        	if(this.backgroundChoice == 1)
	        	{
	        		TextureRegionFactory.createFromAsset(this.wallTexture, this.context, "line4Transparent.png", 0, 0);
	        		this.wall.setZIndex(-1);
	        	}
				else if(this.backgroundChoice == 2)
	        	{
					TextureRegionFactory.createFromAsset(this.wallTexture, this.context, "line4Outlined.png", 0, 0);
					this.wall.setZIndex(2);
				}
	        	else if(this.backgroundChoice == 3)
	        	{
	        		TextureRegionFactory.createFromAsset(this.wallTexture, this.context, "line4Filled.png", 0, 0);
	        		this.wall.setZIndex(2);
	        	}
	        	else if(this.backgroundChoice == 4)
	        	{
	        		TextureRegionFactory.createFromAsset(this.wallTexture, this.context, "line4Glow.png", 0, 0);
	        		this.wall.setZIndex(-1);
	        	}
	        }else if(chosenBackgroundMotive == 5)
	        {
                if(this.backgroundChoice == 1)
                {
	        		TextureRegionFactory.createFromAsset(this.wallTexture, this.context, "line5Transparent.png", 0, 0);
	        		this.wall.setZIndex(-1);
	        	}
				else if(this.backgroundChoice == 2)
				{
					TextureRegionFactory.createFromAsset(this.wallTexture, this.context, "line5Outlined.png", 0, 0);
					this.wall.setZIndex(2);
				}
	        	else if(this.backgroundChoice == 3)
	        	{
	        		TextureRegionFactory.createFromAsset(this.wallTexture, this.context, "line5Filled.png", 0, 0);
	        		this.wall.setZIndex(2);
	        	}
	        	else if(this.backgroundChoice == 4)
	        	{
	        		TextureRegionFactory.createFromAsset(this.wallTexture, this.context, "line5Glow.png", 0, 0);
	        		this.wall.setZIndex(-1);
	        	}	        	
	        }

			// Re-sort the layer so the new z-index of the wall takes effect
	        this.mEngine.getScene().getLastChild().sortChildren();
		}catch(Exception e){
			e.printStackTrace();
		}		
	}
	
	/**
	 * Maps the chosen theme to three filling names and four colors and writes them into the
	 * preferences. setThemeColors commits the colors with its own editor before the fillings are
	 * committed at the end. A theme outside 1 to 14 writes nothing.
	 */
	private void setTheme()
	{
		try
		{
			String appTag = this.preferences.getString("color_theme", "theme_2");
			int chosenTheme = Integer.parseInt(getResources().getString(
					getResources().getIdentifier(appTag, "string", getPackageName())));
			SharedPreferences.Editor editor = this.preferences.edit();

			// Themes
			if(chosenTheme == 1)
			{
				// These strings are resource names that setFillings later resolves to the numbers
				// 1 to 4.
				editor.putString("lindworm_filling", "transparent");
				editor.putString("star_filling", "filled");
				editor.putString("motive_filling", "transparent");
				
				setThemeColors(Color.BLACK, Color.BLACK, Color.BLACK, Color.WHITE);
			}
			else if(chosenTheme == 2)
			{
				editor.putString("lindworm_filling", "filled");
				editor.putString("star_filling", "filled");
				editor.putString("motive_filling", "filled");
				
				setThemeColors(Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK);
			}
			else if(chosenTheme == 3)
			{
				editor.putString("lindworm_filling", "outlined");
				editor.putString("star_filling", "outlined");
				editor.putString("motive_filling", "outlined");
				
				setThemeColors(0xffd7ff8a, 0xff9cbc16, 0xff434343, 0xff8d8d8d);
			}
			else if(chosenTheme == 4)
			{
				editor.putString("lindworm_filling", "filled");
				editor.putString("star_filling", "filled");
				editor.putString("motive_filling", "outlined");
				
				setThemeColors(0xfffcac4f, 0xffffb590, 0xff999999, Color.BLACK);
			}
			else if(chosenTheme == 5)
			{
				editor.putString("lindworm_filling", "filled");
				editor.putString("star_filling", "filled");
				editor.putString("motive_filling", "outlined");
				
				setThemeColors(0xff585858, 0xffffcd00, 0xffd1d1d1, 0xff000b36);
			}
			else if(chosenTheme == 6)
			{
				editor.putString("lindworm_filling", "transparent");
				editor.putString("star_filling", "transparent");
				editor.putString("motive_filling", "transparent");
				
				setThemeColors(0xff202d90, 0xff202d90, 0xff202d90, Color.WHITE);
			}
			else if(chosenTheme == 7)
			{
				editor.putString("lindworm_filling", "filled");
				editor.putString("star_filling", "outlined");
				editor.putString("motive_filling", "outlined");
				
				// 0x01000000 is black with almost no alpha; setColors uses only the red, green and
				// blue channels, so the bot is drawn black.
				setThemeColors(0x01000000, Color.WHITE, 0xffffa9cc, 0xffcd1467);
			}
			else if(chosenTheme == 8)
			{
				editor.putString("lindworm_filling", "outlined");
				editor.putString("star_filling", "outlined");
				editor.putString("motive_filling", "outlined");
				
				setThemeColors(0xff54407e, 0xffffdc00, 0xff5d9900, 0xffffc5c5);
			}
			else if(chosenTheme == 9)
			{
				editor.putString("lindworm_filling", "glowing");
				editor.putString("star_filling", "glowing");
				editor.putString("motive_filling", "glowing");
				
				setThemeColors(0xff00fffa, 0xff00fffa, 0xff00fffa, Color.BLACK);
			}
			else if(chosenTheme == 10)
			{
				editor.putString("lindworm_filling", "glowing");
				editor.putString("star_filling", "glowing");
				editor.putString("motive_filling", "glowing");
				
				setThemeColors(0xffff0059, 0xff00fffa, 0xffcffcff, 0xff002e28);
			}
			else if(chosenTheme == 11)
			{
				editor.putString("lindworm_filling", "glowing");
				editor.putString("star_filling", "glowing");
				editor.putString("motive_filling", "glowing");
				
				setThemeColors(0xff42ff00, 0xff42ff00, 0xff42ff00, Color.BLACK);
			}
			else if(chosenTheme == 12)
			{
				editor.putString("lindworm_filling", "glowing");
				editor.putString("star_filling", "glowing");
				editor.putString("motive_filling", "glowing");
				
				setThemeColors(0xff42ff00, 0xffceff00, 0xffe9ffde, Color.BLACK);
			}
			else if(chosenTheme == 13)
			{
				editor.putString("lindworm_filling", "glowing");
				editor.putString("star_filling", "glowing");
				editor.putString("motive_filling", "glowing");
				
				setThemeColors(0xffffa9ef, 0xffffa9ef, 0xffffa9ef, Color.BLACK);
			}
			else if(chosenTheme == 14)
			{
				editor.putString("lindworm_filling", "glowing");
				editor.putString("star_filling", "glowing");
				editor.putString("motive_filling", "glowing");
				
				setThemeColors(0xffb222ff, Color.WHITE, 0xffffa9ef, Color.BLACK);
			}

			editor.commit();
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	// Applies the chosen colors to the bot, the stars, the motive, the sky and the controls
	private void setColors(int lindwormColor, int starColor, int motiveColor, int skyColor)
	{
		try
		{
			Iterator<Body> it = this.lindworm.getBotPartList().iterator();
			while(it.hasNext())
			{
				// In random mode, each part draws a new random color on every call, so any
				// preference change reshuffles the colors.
				if(this.randomBot)
					((BodyData) it.next().getUserData()).getConnectedFace().setColor(
							this.randomGen.nextFloat(), this.randomGen.nextFloat(), this.randomGen.nextFloat());
				else
					((BodyData) it.next().getUserData()).getConnectedFace().setColor(
							Color.red(lindwormColor) / 255.0f, Color.green(lindwormColor) / 255.0f, Color.blue(lindwormColor) / 255.0f);
				}
			Iterator<Body> starIt = this.targetList.iterator();
			while(starIt.hasNext())
			{
				if(this.randomStars )
					((BodyData) starIt.next().getUserData()).getConnectedFace().setColor(
							this.randomGen.nextFloat(), this.randomGen.nextFloat(), this.randomGen.nextFloat());
				else
					((BodyData) starIt.next().getUserData()).getConnectedFace().setColor(
							Color.red(starColor) / 255.0f, Color.green(starColor) / 255.0f, Color.blue(starColor) / 255.0f);
			}
			
			// set the background
			this.wall.setColor(
					Color.red(motiveColor) / 255.0f, Color.green(motiveColor) / 255.0f, Color.blue(motiveColor) / 255.0f);
			
			// set the sky
			this.mEngine.getScene().setBackground(new ColorBackground(
					Color.red(skyColor) / 255.0f, Color.green(skyColor) / 255.0f, Color.blue(skyColor) / 255.0f));
			
			// The counter and reset button share the motive color so they match the wall.
			this.counterText.setColor(
					Color.red(motiveColor) / 255.0f, Color.green(motiveColor) / 255.0f, Color.blue(motiveColor) / 255.0f);		
			this.resetButton.setColor(
					Color.red(motiveColor) / 255.0f, Color.green(motiveColor) / 255.0f, Color.blue(motiveColor) / 255.0f);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the four theme colors, which onSharedPreferenceChanged reads back right after
	 * setTheme returns.
	 */
	private void setThemeColors(int lindwormColor, int starColor, int motiveColor, int skyColor)
	{
		// Set shared preferences
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putInt("lindworm_color", lindwormColor );
		editor.putInt("star_color", starColor);
		editor.putInt("motive_color", motiveColor);
		editor.putInt("sky_color", skyColor );
		editor.commit();		
	}

	// Creates a star at a random position in the scene
	private void addStandardObject()
	{
		// x is drawn uniformly from -480 up to 480, the full scrollable width, and y from 0 up to
		// 550.
		Vector2 dynamicPos = new Vector2();
		dynamicPos.x = -480.0f + this.randomGen.nextFloat() * 480.0f * 2;
		dynamicPos.y = this.randomGen.nextFloat() * 550.0f;

		// The base scale is between 0.3 and 0.5, and this value is stored in BodyData.
		float randomScale = 0.3f + this.randomGen.nextFloat() * 0.2f;

		// create the sprite of the face
		Sprite face = new Sprite(dynamicPos.x, dynamicPos.y, this.standardItemTextureRegion);
		face.setScale(randomScale);
		face.setRotation(this.randomGen.nextFloat() * 360.0f);

		if(this.randomStars)
			face.setColor(this.randomGen.nextFloat(), this.randomGen.nextFloat(), this.randomGen.nextFloat());
		else face.setColor(Color.red(this.starColor) / 255.0f, 
				Color.green(this.starColor) / 255.0f, Color.blue(this.starColor) / 255.0f);
		
		// create the body for the fitting face
		Body body = PhysicsFactory.createCircleBody(this.physicsWorld, face, 
				BodyType.DynamicBody, STAR_FIXTURE_DEF);
		// Damping of 0.8 makes stars slow down and stop spinning after they are pushed.
		body.setLinearDamping(0.8f);
		body.setAngularDamping(0.8f);
		body.setUserData(new BodyData(face, randomScale, true));
		this.targetList.add(body);
		
		// The glow doubling comes after the body has been created from the face.
		if(this.scaleStarFace)
			face.setScale(face.getScaleX() * 2.0f, face.getScaleY() * 2.0f);
		
		this.mEngine.getScene().getLastChild().attachChild(face);
		// Sorting after each attach keeps the new star in its place relative to the wall's
		// z-index.
		this.mEngine.getScene().getLastChild().sortChildren();
		// The connector copies the body's position and rotation onto the face every physics step.
		this.physicsWorld.registerPhysicsConnector(new PhysicsConnector(face, body, true, true));
		
        // Spawned stars count toward the total that the timer checks against maxStars.
        stars++;
	}

	// Creates a new star at the spot the user clicked on
	private void addUserObject(final float pX, final float pY)
	{
		// Same as addStandardObject, except that the touch point is the sprite's position and the
		// user texture is used.
		float randomScale = 0.3f + this.randomGen.nextFloat() * 0.2f;
		
		Sprite face = new Sprite(pX, pY, this.userItemTextureRegion);
		face.setScale(randomScale);
		face.setRotation(this.randomGen.nextFloat() * 360.0f);
		
		if(this.randomStars)
			face.setColor(this.randomGen.nextFloat(), this.randomGen.nextFloat(), this.randomGen.nextFloat());
		else face.setColor(Color.red(this.starColor) / 255.0f, Color.green(this.starColor) / 255.0f, Color.blue(this.starColor) / 255.0f);
		
		Body body = PhysicsFactory.createCircleBody(this.physicsWorld, face, 
				BodyType.DynamicBody, STAR_FIXTURE_DEF);
		body.setLinearDamping(0.8f);
		body.setAngularDamping(0.8f);
		body.setUserData(new BodyData(face, randomScale, true));
		// Putting the star at the front of the list and making it the bot's target sends the bot
		// after what the user just placed.
		this.targetList.addFirst(body);
		this.lindworm.target = body;
		
		if(this.scaleStarFace)
			face.setScale(face.getScaleX() * 2.0f, face.getScaleY() * 2.0f);
		
		this.mEngine.getScene().getLastChild().attachChild(face);
		this.mEngine.getScene().getLastChild().sortChildren();
		this.physicsWorld.registerPhysicsConnector(new PhysicsConnector(face, body, true, true));
		
        // Tapped stars raise the same count, so taps can push stars to maxStars and pause the
        // timer.
        stars++;
	}
	
	// Computes the scale factors that keep the 480x800 layout proportional on the actual display
	private Vector2 calculateRescalingData()
	{
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		ratioWidth = 480.0f / display.getWidth();
		ratioHeight = 800.0f / display.getHeight();
		float resizeWidth = 1.0f, resizeHeight = 1.0f;

		if(ratioWidth > ratioHeight)
		{
			resizeWidth = (ratioWidth / ratioHeight);
		} else if(ratioHeight > ratioWidth)
		{
			resizeHeight = (ratioHeight / ratioWidth);
		}

		return new Vector2(resizeWidth,resizeHeight);
	}

	/**
	 * Multiplies both rescale factors by scaleModifier and replaces the sprite's current scale.
	 */
	private void rescaleFace(final Sprite face, final float scaleModifier)
	{
		face.setScale(this.rescaleVector.x * scaleModifier,
    				this.rescaleVector.y * scaleModifier);
	}

	/**
	 * Queued on the update thread. Each collected star adds one to the score, removes one from the
	 * stars-on-field count, updates the label and rewrites the save file.
	 */
	private void incrementStarCounter()
	{
		this.runOnUpdateThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				starCounter += 1;
				stars--;
				counterText.setText("Stars: " + starCounter);
				
				// Save the game
				savegame.saveScore(starCounter);
				saveGame("savegame.ser", savegame);
			}
		});
		
		
	}
	
	/**
	 * Decides the orientation from the display's width and height rather than the configuration.
	 * Equal sides give ORIENTATION_SQUARE, which every caller here treats as not landscape.
	 */
	@SuppressWarnings("deprecation")
	private int getScreenOrientation()
	{
	    DisplayMetrics metrics = new DisplayMetrics();
	    Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	    display.getMetrics(metrics);
	    
	    int orientation;
	    
	    if(display.getWidth() == display.getHeight()) 
	        orientation = Configuration.ORIENTATION_SQUARE;
	    else {
	        if(display.getWidth() < display.getHeight())
	            orientation = Configuration.ORIENTATION_PORTRAIT;
	        else 
	            orientation = Configuration.ORIENTATION_LANDSCAPE;
	    }
	    return orientation;
	}
	
    /**
     * Serializes the savegame into an app-private file, replacing what was there. Write failures
     * are printed, not thrown.
     */
    public void saveGame(String fileName, Savegame savegame)
    {
       FileOutputStream fileOut = null;
       ObjectOutputStream objectOut = null;
       
       /* Writes the savegame (also a ser-able object class) into a serialized object.ser file. */
       
        try 
        {
           fileOut = openFileOutput(fileName, MODE_PRIVATE);
           objectOut = new ObjectOutputStream(fileOut);
           objectOut.writeObject(savegame);
        }
        catch (Exception e) { e.printStackTrace();}
        finally { 
        	try { 
        		objectOut.close(); 
        		fileOut.close();
        		} 
        	catch (IOException ioe) { ioe.printStackTrace(); } 
        }
    }
    
    /**
     * Returns null when the file is missing or cannot be read as a Savegame; the streams are
     * closed only if they were opened.
     */
    public Savegame loadGame(String fileName) 
    {
        FileInputStream fileIn = null;
        ObjectInputStream objectIn = null;
        Savegame savegame = null;
     
        try 
        {
        	fileIn = openFileInput(fileName);
        	objectIn = new ObjectInputStream(fileIn);
        	savegame = (Savegame) objectIn.readObject();
        } 
        catch (Exception e) { e.printStackTrace();} 
        finally { try { if (objectIn != null) objectIn.close(); 
        if (fileIn != null) fileIn.close();} catch (IOException ioe) { ioe.printStackTrace(); } }
     
        return savegame;
    }
    
	/**
	 * Queued on the update thread. The connector is found through the sprite and unregistered
	 * before its body is destroyed, so nothing reads from that body afterwards; then the sprite
	 * leaves the layer.
	 */
	private void removeFace(final Sprite face)
	{
		this.runOnUpdateThread(new Runnable() 
		{
			@Override
			synchronized public void run() 
			{
				final PhysicsConnector facePhysicsConnector = WallpaperBaseFrame.this
												.physicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(face);

				WallpaperBaseFrame.this.physicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
				WallpaperBaseFrame.this.physicsWorld.destroyBody(facePhysicsConnector.getBody());
				WallpaperBaseFrame.this.mEngine.getScene().getLastChild().detachChild(face);
			}
		});


	}
}
