package com.ralrerix.android.aeroplane_chess_battle_ludo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.admob.android.ads.AdView;
import com.flurry.android.FlurryAgent;
import com.ralrerix.android.aeroplane_chess_battle_ludo.entity.MyMessage;
import com.ralrerix.android.aeroplane_chess_battle_ludo.entity.MySound;
import com.ralrerix.android.aeroplane_chess_battle_ludo.entity.Plane;
import com.ralrerix.android.aeroplane_chess_battle_ludo.entity.Player;
import com.ralrerix.android.aeroplane_chess_battle_ludo.lib.CommonUtil;
import com.ralrerix.android.aeroplane_chess_battle_ludo.lib.GameDataHelper;
import com.ralrerix.android.aeroplane_chess_battle_ludo.lib.GameUtil;
import com.ralrerix.android.aeroplane_chess_battle_ludo.lib.PlaneUtil;
import com.ralrerix.android.aeroplane_chess_battle_ludo.lib.PlayerUtil;

import java.util.ArrayList;
import java.util.Locale;

import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.ui.activity.LayoutGameActivity;
import org.anddev.andengine.util.modifier.IModifier;

public class GameActivity extends LayoutGameActivity {

	private Locale currentLocale;

	/** Screen related **/
	// resolution for android
	// width: 480 and length: 800
	// In order to make the game same in all screen type, it will make the
	// screen width as 480, will adjust the length according to different screen
	// type
	private final int cameraWidth = 480;
	private int cameraHeight = 800;
	private float dpiRatio = 1f;
	private boolean show2Dices = true;
	private Camera camera;

	private int screenWidth = 480;
	private int topHeight = 0;
	private int screenType = RES_WVGA;
	public static final int RES_QVGA = 0;
	public static final int RES_HVGA = 1;
	public static final int RES_WVGA = 2;

	/** Animation Layer related **/
	private static final int LAYER_BACKGROUND = 0;
	private static final int LAYER_EXPLOSION = 1;
	private static final int LAYER_DICE = 2;
	public static final int LAYER_PLANES = 3;
	private static final int LAYER_MESSAGE = 4;

	private GameUtil gameUtil;
	private GameDataHelper gameDataHelper;
	private PlayerUtil playerUtil;
	private PlaneUtil planeUtil;
	private Handler uiHandler;

	/** Game image related **/
	private Texture backgroundTexture;
	private TextureRegion backgroundTextureRegion;
	private Sprite backgroundTop;
	private Texture backgroundTopTexture;
	private TextureRegion backgroundTopTextureRegion;

	private Texture[] planeTextures;
	private TiledTextureRegion[][] planeTextureRegions;

	private Texture diceTexture;
	private TiledTextureRegion diceTextureRegion;

	private Texture diceGlowTexture;
	private TiledTextureRegion diceGlowTextureRegion;

	private Texture[] planeGlowTextures;
	private TiledTextureRegion[] planeGlowTextureRegions;

	// Different icon for player turn
	private Texture[] playerTextures;
	private TextureRegion[] playerTextureRegions;
	private Sprite[] playerSprites;
	private Sprite[] playerSpritesTop;

	private Texture explosionTexture;
	private TiledTextureRegion explosionTextureRegion;

	private Texture audioTexture;
	private TiledTextureRegion audioTextureRegion;

	private Texture msgBonusRollTexture;
	private TextureRegion msgBonusRollTextureRegion;
	private Sprite msgBonusRollSprite;

	private Texture msg36RolledTexture;
	private TextureRegion msg36RolledTextureRegion;
	private Sprite msg36RolledSprite;

	/** Game Sprite **/
	// Plane Glow Sprite
	private AnimatedSprite[] planeGlowSprites;

	private AnimatedSprite explosionSprite;

	// Dice Glow Sprite
	private AnimatedSprite diceGlowSprite;
	private AnimatedSprite diceGlowSpriteTop;

	private AnimatedSprite diceSprite;
	private AnimatedSprite diceSpriteTop;

	// Audio Sprite
	private AnimatedSprite audioSprite;
	private AnimatedSprite audioSpriteTop;

	// Last message sprite
	private Sprite currentMsgSprite;
	private SequenceShapeModifier msgShapeModifier;

	private int[] rollIndexes = new int[9];
	public boolean canRollingDice = true;

	private boolean isContinue = false;

	// This will be set to false when game end
	public boolean shouldSave = true;

	@Override
	protected int getLayoutID() {

		return R.layout.game;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.game_rendersurfaceview;
	}

	public Engine onLoadEngine() {
		Display display = getWindowManager().getDefaultDisplay();

		screenWidth = cameraWidth;

		// The camera width is always 480. Narrower displays get a shorter camera: up to 240 px
		// wide gives 480x640, up to 320 px gives 480x720, and anything wider gives 480x800.
		if (display.getWidth() <= 240) {
			// screen type is QVGA
			screenType = RES_QVGA;
			cameraHeight = 640;
		} else if (display.getWidth() <= 320) {
			// screen type is HVGA
			screenType = RES_HVGA;
			cameraHeight = 720;
		} else {
			// screen type is WVGA
			screenType = RES_WVGA;
		}

		this.camera = new Camera(0, 0, cameraWidth, cameraHeight);
		// RatioResolutionPolicy keeps the camera's aspect ratio (480:800 is 0.6 on WVGA), so the
		// square board keeps its shape on every display.
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.PORTRAIT,
				new RatioResolutionPolicy(cameraWidth, cameraHeight), camera)
				.setNeedsSound(true));
	}

	public void onLoadResources() {

		currentLocale = Locale.getDefault();

		// All asset names below are relative to assets/gfx/.
		TextureRegionFactory.setAssetBasePath("gfx/");

		// Background Resources
		this.backgroundTexture = new Texture(512, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.backgroundTextureRegion = TextureRegionFactory
				.createFromAsset(this.backgroundTexture, this,
						getGameBackgroundFileName(), 0, 0);

		// Top background resource
		this.backgroundTopTexture = new Texture(512, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.backgroundTopTextureRegion = TextureRegionFactory
				.createFromAsset(this.backgroundTopTexture, this,
						"game_bg_top.jpg", 0, 0);

		this.planeTextures = new Texture[4];
		this.planeTextureRegions = new TiledTextureRegion[4][4];

		// Green Plane
		this.planeTextures[0] = new Texture(64, 32,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		for (int i = 0; i < 4; ++i) {
			this.planeTextureRegions[0][i] = TextureRegionFactory
					.createTiledFromAsset(this.planeTextures[0], this,
							"plane_green.png", 0, 0, 2, 1);
		}

		// Red Plane
		this.planeTextures[1] = new Texture(64, 32,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		for (int i = 0; i < 4; ++i) {
			this.planeTextureRegions[1][i] = TextureRegionFactory
					.createTiledFromAsset(this.planeTextures[1], this,
							"plane_red.png", 0, 0, 2, 1);
		}

		// Yellow Plane
		this.planeTextures[2] = new Texture(64, 32,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		for (int i = 0; i < 4; ++i) {
			this.planeTextureRegions[2][i] = TextureRegionFactory
					.createTiledFromAsset(this.planeTextures[2], this,
							"plane_yellow.png", 0, 0, 2, 1);
		}

		// Blue Plane
		this.planeTextures[3] = new Texture(64, 32,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		for (int i = 0; i < 4; ++i) {
			this.planeTextureRegions[3][i] = TextureRegionFactory
					.createTiledFromAsset(this.planeTextures[3], this,
							"plane_blue.png", 0, 0, 2, 1);
		}

		// Dices
		this.diceTexture = new Texture(1024, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// One region serves both diceSprite and diceSpriteTop, so setting a face on the bottom
		// dice also changes the top dice. Tile 0 is the idle face shown after a reset; tiles 1 to
		// 6 are the rolled faces.
		this.diceTextureRegion = TextureRegionFactory.createTiledFromAsset(
				this.diceTexture, this, "dices.png", 0, 0, 7, 1);

		// Player icons
		this.playerTextures = new Texture[4];
		this.playerTextureRegions = new TextureRegion[4];

		// green player icon
		this.playerTextures[0] = new Texture(128, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.playerTextureRegions[0] = TextureRegionFactory.createFromAsset(
				this.playerTextures[0], this, "plane_green_b.png", 0, 0);

		// red player icon
		this.playerTextures[1] = new Texture(128, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.playerTextureRegions[1] = TextureRegionFactory.createFromAsset(
				this.playerTextures[1], this, "plane_red_b.png", 0, 0);

		// yellow player icon
		this.playerTextures[2] = new Texture(128, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.playerTextureRegions[2] = TextureRegionFactory.createFromAsset(
				this.playerTextures[2], this, "plane_yellow_b.png", 0, 0);

		// blue player icon
		this.playerTextures[3] = new Texture(128, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.playerTextureRegions[3] = TextureRegionFactory.createFromAsset(
				this.playerTextures[3], this, "plane_blue_b.png", 0, 0);

		// Explosion
		this.explosionTexture = new Texture(512, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.explosionTextureRegion = TextureRegionFactory
				.createTiledFromAsset(this.explosionTexture, this,
						"explode.png", 0, 0, 7, 1);

		// Audio
		this.audioTexture = new Texture(256, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.audioTextureRegion = TextureRegionFactory.createTiledFromAsset(
				this.audioTexture, this, "audio.png", 0, 0, 2, 1);

		// Dice Glow
		this.diceGlowTexture = new Texture(2048, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.diceGlowTextureRegion = TextureRegionFactory
				.createTiledFromAsset(this.diceGlowTexture, this,
						"dice_glow2.png", 0, 0, 7, 4);

		// Plane Glow
		this.planeGlowTextures = new Texture[4];
		this.planeGlowTextureRegions = new TiledTextureRegion[4];

		for (int i = 0; i < 4; i++) {

			// Plane glow
			this.planeGlowTextures[i] = new Texture(512, 64,
					TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.planeGlowTextureRegions[i] = TextureRegionFactory
					.createTiledFromAsset(this.planeGlowTextures[i], this,
							"plane_glow.png", 0, 0, 7, 1);
		}

		// Message for bonus roll
		this.msgBonusRollTexture = new Texture(256, 32,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.msgBonusRollTextureRegion = TextureRegionFactory.createFromAsset(
				this.msgBonusRollTexture, this,
				getImageFileNameAccLocale("message_bonus_roll", ".png"), 0, 0);

		// Message for three 6's
		this.msg36RolledTexture = new Texture(256, 32,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.msg36RolledTextureRegion = TextureRegionFactory.createFromAsset(
				this.msg36RolledTexture, this,
				getImageFileNameAccLocale("message_three_6s", ".png"), 0, 0);

		// Load the textures
		mEngine.getTextureManager().loadTextures(this.backgroundTexture,
				this.backgroundTopTexture, this.planeTextures[0],
				this.diceTexture, this.planeTextures[0], this.planeTextures[1],
				this.planeTextures[2], this.planeTextures[3],
				this.playerTextures[0], this.playerTextures[1],
				this.playerTextures[2], this.playerTextures[3],
				this.explosionTexture, this.audioTexture, this.diceGlowTexture,
				this.planeGlowTextures[0], this.planeGlowTextures[1],
				this.planeGlowTextures[2], this.planeGlowTextures[3],
				this.msgBonusRollTexture, this.msg36RolledTexture);
	}

	public Scene onLoadScene() {

		this.mEngine.registerUpdateHandler(new FPSLogger());

		// Five layers, drawn in the order of the LAYER_ constants 0 to 4, so messages draw above
		// planes, dice and the background.
		final Scene scene = new Scene(5);

		scene.setBackground(new ColorBackground(150f / 255, 192f / 255, 234f / 255));
		// dpiRatio is always 1.5 here, whatever the display, so 8 * dpiRatio is 12 units.
		dpiRatio = 1.0f * 1.5f;

		/** Background **/
		Sprite background = new Sprite(0, 0, backgroundTextureRegion);
		background.setUpdatePhysics(false);

		backgroundTop = new Sprite(0, 0, backgroundTopTextureRegion);
		backgroundTop.setUpdatePhysics(false);

		gameUtil = new GameUtil();

		initUIHandler();

		gameUtil.uiHandler = uiHandler;

		gameUtil.topHeight = 0;

		if (screenType == RES_QVGA) {
			topHeight = 0;
		} else if (screenType == RES_HVGA) {
			topHeight = 57;
		} else {
			// WVGA gives (int)(82 * 1.5) = 123; the top strip is empty on QVGA.
			topHeight = (int) (82 * dpiRatio);
		}
		gameUtil.topHeight = topHeight;
		gameUtil.screenType = screenType;

		gameDataHelper = new GameDataHelper();

		this.shouldSave = true;

		Bundle extras = getIntent().getExtras();
		gameUtil.planeTextureRegions = planeTextureRegions;

		if (extras != null) {
			isContinue = extras.getBoolean("CONTINUE_GAME", false);

			// A continued game passes the helper and no players, so state comes from the saved
			// data. A new game passes the players and the take-off number, and no helper.
			if (isContinue) {
				gameUtil.initGame(this, scene, screenWidth, null, 0,
						gameDataHelper);

			} else {
				// Passing in the players colour
				String[] players = { extras.getString("PLAYER_RED"),
						extras.getString("PLAYER_YELLOW"),
						extras.getString("PLAYER_BLUE"),
						extras.getString("PLAYER_GREEN") };
				gameUtil.difficulty = extras.getInt("DIFFICULTY");

				int takeOffNum = extras.getInt("TAKE_OFF_NUM");

				gameUtil.initGame(this, scene, screenWidth, players,
						takeOffNum, null);
			}
		}

		playerUtil = gameUtil.getPlayerUtil();
		planeUtil = gameUtil.getPlaneUtil();

		scene.getLayer(LAYER_BACKGROUND).addEntity(background);

		scene.getLayer(LAYER_BACKGROUND).addEntity(backgroundTop);

		// show2Dices must be settled before the create calls below, because they read it. It may
		// only be true on WVGA, the only screen type that creates the top sprites.
		if (isContinue) {
			show2Dices = gameUtil.show2Dices;
		} else {
			if (screenType == RES_WVGA) {

				// The top dice is only shown when more than one human plays
				if (playerUtil.getHumanPlayerCount() > 1) {
					show2Dices = true;
				} else {
					show2Dices = false;
				}
			} else {
				show2Dices = false;
			}

			gameUtil.show2Dices = show2Dices;
		}

		if (!show2Dices) {
			backgroundTop.setVisible(false);
		}

		// This runs first so updatePlayerImage() can show the icon for the currentPlayerColour
		// that initGame() set.
		createPlayerSprites(scene);
		createDice(scene);
		createDiceGlow(scene);
		createPlaneGlow(scene);

		// Explosion Sprite
		this.explosionSprite = new AnimatedSprite(10, 10,
				this.explosionTextureRegion);
		this.explosionSprite.setVisible(false);
		gameUtil.explosionSprite = explosionSprite;
		scene.getLayer(LAYER_EXPLOSION).addEntity(this.explosionSprite);

		// Audio button
		createAudioButton(scene);

		// Message sprite
		createMessageSprites(scene);

		scene.setTouchAreaBindingEnabled(true);

		return scene;
	}

	public void onLoadComplete() {
		// set advertisement banner
		final RelativeLayout rlBanner = (RelativeLayout) findViewById(R.id.rl_banner);
		AdView adsView = new AdView(this);

		rlBanner.addView(adsView);

		// This will make the AI to roll the dice first
		if (playerUtil.isCurrentPlayerAI()) {
			rollDice();
		} else {
			gameUtil.highlightDice(true);
		}
	}

	@Override
	public SoundManager getSoundManager() {
		return mEngine.getSoundManager();
	}

	/**
	 * Load different background image [Localize feature] Return different
	 * filename according to current locale
	 */
	private String getGameBackgroundFileName() {
		// Locale.equals() compares language and country, so only zh_TW and zh_CN match here. QVGA
		// always uses the same ldpi background.
		if (currentLocale.equals(Locale.TRADITIONAL_CHINESE)) {
			return (screenType == RES_QVGA) ? "game_bg_ldpi.jpg"
					: (screenType == RES_HVGA) ? "game_bg_mdpi_cht.jpg"
							: "game_bg_cht.jpg";
		} else if (currentLocale.equals(Locale.SIMPLIFIED_CHINESE)) {
			return (screenType == RES_QVGA) ? "game_bg_ldpi.jpg"
					: (screenType == RES_HVGA) ? "game_bg_mdpi_chs.jpg"
							: "game_bg_chs.jpg";
		} else {
			return (screenType == RES_QVGA) ? "game_bg_ldpi.jpg"
					: (screenType == RES_HVGA) ? "game_bg_mdpi.jpg"
							: "game_bg.jpg";
		}
	}

	/**
	 * Load different message image file name accordingly by locale in device
	 * 
	 * @param strPrefix
	 *            : the prefix of file name
	 * @param strSuffix
	 *            : the suffix of file name
	 * @return the file name for the current locale
	 */
	private String getImageFileNameAccLocale(String strPrefix, String strSuffix) {
		// For example, ("message_bonus_roll", ".png") under zh_TW gives
		// "message_bonus_roll_cht.png".
		if (currentLocale.equals(Locale.TRADITIONAL_CHINESE)) {
			return strPrefix + "_cht" + strSuffix;
		} else if (currentLocale.equals(Locale.SIMPLIFIED_CHINESE)) {
			return strPrefix + "_chs" + strSuffix;
		}
		return strPrefix + strSuffix;
	}

	/**
	 * This will create each player's image
	 * 
	 * @param theScene
	 */
	private void createPlayerSprites(Scene theScene) {

		playerSprites = new Sprite[4];

		// Should add top height + screen width
		float xPos = 8 * dpiRatio;
		// The board is a screenWidth square below the top strip, so the bottom bar starts below
		// it. On WVGA the icon row is at 480 + 123 + 12 = 615.
		float yPos = screenWidth + topHeight + 8 * dpiRatio;

		for (int i = 0; i < 4; i++) {
			playerSprites[i] = new Sprite(xPos, yPos, playerTextureRegions[i]);
			playerSprites[i].setUpdatePhysics(false);
			playerSprites[i].setVisible(false);
			theScene.getLayer(LAYER_DICE).addEntity(playerSprites[i]);
		}

		// For the player at the top
		if (screenType == RES_WVGA) {
			playerSpritesTop = new Sprite[4];
			// The top icon is mirrored to the right side and rotated 180 degrees for a player
			// facing the bottom player across the device.
			xPos = screenWidth - 60 * dpiRatio;
			yPos = 24 * dpiRatio;

			for (int i = 0; i < 4; i++) {
				playerSpritesTop[i] = new Sprite(xPos, yPos,
						playerTextureRegions[i]);
				playerSpritesTop[i].setUpdatePhysics(false);
				playerSpritesTop[i].setVisible(false);
				playerSpritesTop[i].setRotation(180);
				theScene.getLayer(LAYER_DICE).addEntity(playerSpritesTop[i]);
			}
		}

		updatePlayerImage(gameUtil.currentPlayerColour);
	}

	/**
	 * This will create the dice image
	 * 
	 * @param theScene
	 */
	private void createDice(final Scene theScene) {
		// screenWidth / 2 is integer division: 240 - 48 = 192.
		float xPos = screenWidth / 2 - 32 * dpiRatio;

		if (screenType == RES_QVGA) {
			// 2D animation, use tiled texture region
			float yPos = screenWidth + topHeight + 5 * dpiRatio;

			diceSprite = new AnimatedSprite(xPos, yPos, this.diceTextureRegion) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					// Only ACTION_DOWN rolls. Returning true consumes the move and up events too,
					// so a single tap rolls once.
					if (pSceneTouchEvent.getAction() != TouchEvent.ACTION_DOWN) {
						return true;
					}

					// A human tap never rolls for an AI player, whose rolls come from rollDice()
					// calls in code.
					if (!playerUtil.isCurrentPlayerAI()) {
						rollDice();
					}
					return true;
				}
			};

			// Add the dice to the scene
			theScene.getLayer(LAYER_DICE).addEntity(diceSprite);
			theScene.registerTouchArea(diceSprite);
		}

		else if (screenType == RES_HVGA) {
			// same bottom dice as in WVGA, touching it rolls the dice
			float yPos = screenWidth + topHeight + 5 * dpiRatio;

			diceSprite = new AnimatedSprite(xPos, yPos, this.diceTextureRegion) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if (pSceneTouchEvent.getAction() != TouchEvent.ACTION_DOWN) {
						return true;
					}

					if (!playerUtil.isCurrentPlayerAI()) {
						rollDice();
					}

					return true;
				}
			};

			// Add the dice to the scene
			theScene.getLayer(LAYER_DICE).addEntity(diceSprite);
			theScene.registerTouchArea(diceSprite);
		} else {
			float yPos = screenWidth + topHeight + 5 * dpiRatio;

			diceSprite = new AnimatedSprite(xPos, yPos, this.diceTextureRegion) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if (pSceneTouchEvent.getAction() != TouchEvent.ACTION_DOWN) {
						return true;
					}

					if (!playerUtil.isCurrentPlayerAI()) {
						rollDice();
					}

					return true;
				}
			};

			// Add the dice to the scene
			theScene.getLayer(LAYER_DICE).addEntity(diceSprite);
			theScene.registerTouchArea(diceSprite);

			yPos = 10 * dpiRatio;
			diceSpriteTop = new AnimatedSprite(xPos, yPos,
					this.diceTextureRegion) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if (pSceneTouchEvent.getAction() != TouchEvent.ACTION_DOWN) {
						return true;
					}

					// The top dice stays registered as a touch area while hidden, so show2Dices
					// gates it as well.
					if (!playerUtil.isCurrentPlayerAI() && show2Dices) {
						rollDice();
					}

					return true;
				}
			};

			diceSpriteTop.setRotation(180);

			// Add the dice to the scene
			theScene.getLayer(LAYER_DICE).addEntity(diceSpriteTop);
			theScene.registerTouchArea(diceSpriteTop);

			if (!show2Dices) {
				diceSpriteTop.setVisible(false);
			}
		}

		int initialNumber = gameUtil.rolledNumber;
		// A negative rolledNumber means nothing has been rolled yet (resetDice sets it to -1), so
		// the idle tile 0 is shown instead.
		if (initialNumber < 0) {
			initialNumber = 0;
		}
		diceSprite.setCurrentTileIndex(initialNumber);
	}

	/**
	 * This is to create the glow for the dice The glow will be play when player
	 * can roll the dice for their plane
	 * 
	 * @param theScene
	 */
	private void createDiceGlow(final Scene theScene) {

		// The glow frame is larger than the dice, so it starts 32.25 units left of the dice
		// (159.75 vs 192) and 33 units above it on WVGA (577.5 vs 610.5).
		float xPos = screenWidth / 2 - 53.5f * dpiRatio;
		float yPos = screenWidth + topHeight - 17 * dpiRatio;
		float yPosTop = -10.5f * dpiRatio;

		this.diceGlowSprite = new AnimatedSprite(xPos, yPos,
				this.diceGlowTextureRegion);
		gameUtil.diceGlowSprite = diceGlowSprite;
		theScene.getLayer(LAYER_EXPLOSION).addEntity(this.diceGlowSprite);

		if (screenType == RES_WVGA) {
			this.diceGlowSpriteTop = new AnimatedSprite(xPos, yPosTop,
					this.diceGlowTextureRegion);
			gameUtil.diceGlowSpriteTop = diceGlowSpriteTop;
			theScene.getLayer(LAYER_EXPLOSION)
					.addEntity(this.diceGlowSpriteTop);

			if (!show2Dices) {
				this.diceGlowSpriteTop.setVisible(false);
				if (this.diceGlowSpriteTop.isAnimationRunning()) {
					this.diceGlowSpriteTop.stopAnimation();
				}
			}
		}
	}

	/**
	 * This method will create 4 looping plane glow animations, one for each
	 * player colour. They are hidden until shown by GameUtil.
	 * 
	 * @param theScene
	 */
	private void createPlaneGlow(final Scene theScene) {
		planeGlowSprites = new AnimatedSprite[4];

		for (int i = 0; i < 4; i++) {
			// show the associate player's plane glow
			planeGlowSprites[i] = new AnimatedSprite(0, 0,
					this.planeGlowTextureRegions[i]);
			// Seven frames of 100 ms each, except frame 3, which holds for 1500 ms: a 2100 ms loop
			// that stays hidden until GameUtil shows it.
			planeGlowSprites[i].animate(
					new long[] { 100, 100, 100, 1500, 100, 100, 100 }, 0, 6,
					true);
			planeGlowSprites[i].setVisible(false);
			theScene.getLayer(LAYER_EXPLOSION).addEntity(planeGlowSprites[i]);
		}

		gameUtil.planeGlowSprites = planeGlowSprites;
	}

	/**
	 * This will allow to turning off/on game's audio itself, it won't change
	 * the phone audio
	 * 
	 * @param theScene
	 */
	private void createAudioButton(final Scene theScene) {

		float xPos = screenWidth - 60 * dpiRatio;
		float yPos = screenWidth + topHeight + 5 * dpiRatio;

		this.audioSprite = new AnimatedSprite(xPos, yPos,
				this.audioTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					gameUtil.changeAudio();
				}

				return true;
			}
		};

		gameUtil.audioSprite = audioSprite;

		theScene.getLayer(LAYER_DICE).addEntity(this.audioSprite);
		theScene.registerTouchArea(this.audioSprite);

		if (screenType == RES_WVGA) {
			xPos = 8 * dpiRatio;
			yPos = 24 * dpiRatio;

			this.audioSpriteTop = new AnimatedSprite(xPos, yPos,
					this.audioTextureRegion) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
						// The hidden top button is still a touch area, so it only acts while the
						// top dice row is shown.
						if (show2Dices) {
							gameUtil.changeAudio();
						}
					}

					return true;
				}
			};

			this.audioSpriteTop.setRotation(180);

			theScene.getLayer(LAYER_DICE).addEntity(this.audioSpriteTop);
			theScene.registerTouchArea(this.audioSpriteTop);

			if (!show2Dices) {
				this.audioSpriteTop.setVisible(false);
			}
		}

		// Tile 1 is the muted icon. The top button shares this region, so it follows the bottom
		// one.
		if (CommonUtil.isMute) {
			this.audioSprite.setCurrentTileIndex(1);
		}
	}

	/**
	 * This method will create the message to notify player bonus roll or rolled
	 * 3 consecutive 6's
	 * 
	 * @param theScene
	 */
	private void createMessageSprites(Scene theScene) {
		// The message pops in over 0.5 s (alpha 0.5 to 1, scale 1 to 1.5), holds for 1.5 s, then
		// fades over 1 s (scale back to 1), about 3 s in all. The listener hides whatever
		// currentMsgSprite is when it fires.
		msgShapeModifier = new SequenceShapeModifier(
				new IShapeModifier.IShapeModifierListener() {
					@Override
					public void onModifierFinished(
							IModifier<IShape> pShapeModifier, IShape pShape) {
						if (null != currentMsgSprite) {
							currentMsgSprite.setVisible(false);
						}
					}
				}, new ParallelShapeModifier(new AlphaModifier(0.5f, 0.5f, 1f),
						new ScaleModifier(0.5f, 1.0f, 1.5f)),
				new DelayModifier(1.5f),
				new ParallelShapeModifier(new AlphaModifier(1f, 1f, 0f),
						new ScaleModifier(1f, 1.5f, 1.0f)));

		msgShapeModifier.setRemoveWhenFinished(true);

		float xPos = screenWidth * .5f;
		float yPos = topHeight + screenWidth * .5f;

		msgBonusRollSprite = new Sprite(0, 0, msgBonusRollTextureRegion);
		xPos = xPos - msgBonusRollSprite.getWidth() * .5f;
		yPos = yPos - msgBonusRollSprite.getHeight() * .5f;

		msgBonusRollSprite.setPosition(xPos, yPos);
		msgBonusRollSprite.setUpdatePhysics(false);
		msgBonusRollSprite.setVisible(false);

		theScene.getLayer(LAYER_MESSAGE).addEntity(msgBonusRollSprite);

		msg36RolledSprite = new Sprite(0, 0, msg36RolledTextureRegion);
		// This reuses the position centred for the bonus-roll image, so both message images must
		// be the same size (256x32 here) to stay centred.
		msg36RolledSprite.setPosition(xPos, yPos);

		msg36RolledSprite.setUpdatePhysics(false);
		msg36RolledSprite.setVisible(false);

		theScene.getLayer(LAYER_MESSAGE).addEntity(msg36RolledSprite);
	}

	/**
	 * This method will let the dice rolls and call the callback method in
	 * PlayerUtil
	 */
	private void rollDice() {

		// Only one roll is allowed per turn: the flag is cleared inside the roll and set again
		// only by resetDice().
		if (canRollingDice) {
			// init the random index before rolls animation
			int previousIndex = 0;

			for (int i = 0; i < rollIndexes.length; i++) {
				rollIndexes[i] = gameUtil.getARandomIndex(previousIndex);
				previousIndex = rollIndexes[i];
			}

			// play dice roll sound
			gameUtil.playSound(MySound.DICE);

			// run() is called directly, so this body runs on the calling thread. The nine 45 ms
			// sleeps hold that thread for about 405 ms before rolled() gets the value.
			new Runnable() {
				@Override
				public void run() {

					canRollingDice = false;

					for (int i = 0; i < rollIndexes.length; i++) {
						// The tile is the index plus one, so tile 0 stays reserved for the idle
						// face. The value passed to rolled() uses the same plus one.
						diceSprite.setCurrentTileIndex(rollIndexes[i] + 1);
						try {
							Thread.sleep(45);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					// play the last one as the random number
					playerUtil.rolled(rollIndexes[rollIndexes.length - 1] + 1);

					gameUtil.highlightDice(false);
				}
			}.run();
		}
	}

	/**
	 * Reset the dice to initial value, this will also set canRollingDice flag
	 * to true, so that the current user can roll the dice again.
	 */
	public void resetDice() {
		canRollingDice = true;
		diceSprite.setCurrentTileIndex(0);
		gameUtil.rolledNumber = -1;
	}

	/**
	 * update the player image according to current player
	 * 
	 * @param colour
	 */
	public void updatePlayerImage(int colour) {
		for (int i = 0; i < 4; i++) {

			// Any colour outside 0 to 3 hides every icon. playerSpritesTop exists only on WVGA, so
			// show2Dices must stay false on other screens.
			if (i != colour) {
				playerSprites[i].setVisible(false);

				if (show2Dices) {
					playerSpritesTop[i].setVisible(false);
				}
			} else {

				playerSprites[i].setVisible(true);

				if (show2Dices) {
					playerSpritesTop[i].setVisible(true);
				}
			}
		}
	}

	private void initUIHandler() {
		// Created with no Looper argument, so it binds to the thread running onLoadScene, and all
		// the callbacks below run there. It is handed to gameUtil right after, which posts these
		// codes.
		uiHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case MyMessage.MOVEMENT_ENDED:
					// Invoke when movement is finished
					movementEnded();
					break;

				case MyMessage.BONUS_ROLL:
					// Invoke when get a bonus roll
					bonusRoll();
					break;

				case MyMessage.SELECT_CORRECT_PLANE:
					// Invoke when the correct plane was not selected
					selectCorrectPlane();
					break;

				case MyMessage.THREE_CONSECUTIVE_SIX:
					// Invoke when user have rolled 3 consecutive 6's
					threeConsecutiveSix();
					break;

				case MyMessage.PLANE_NOT_TAKEOFF:
					// Invoke when user select a plane which has not taken off
					planeNotYetTakeoff();
					break;

				case MyMessage.PLANE_REACHED_DESTINATION:
					// Invoke when plane is reach destination, so no more move
					// for that plane
					planeReachedDestination();
					break;

				case MyMessage.PLAYER_FINISHED:
					userFinished(msg.getData());
					break;

				case MyMessage.GAME_ENDED:
					gameEnded();
					break;

				case MyMessage.DELAY_MOVE:
					autoMove();
					break;

				case MyMessage.DELAY_CHANGE_PLAYER:
					delayChangePlayer();
					break;

				case MyMessage.DELAY_CRASHED_LANDING_LANE:
					planeCrashedInLandingLane();
					break;
				}
			}

		};
	}

	/**
	 * The following are the callbacks handler
	 */

	/**
	 * Lets the current player make its move automatically
	 */
	private void autoMove() {
		playerUtil.getCurrentPlayer().autoMove();
	}

	/**
	 * Plays the explosion for the planes crashed in the landing lane and
	 * resets their crashed flag
	 */
	private void planeCrashedInLandingLane() {

		ArrayList<Plane> planes = playerUtil.crashedPlanes;

		gameUtil.playSound(MySound.PLANE_FALL);
		// The explosion plays once, at the first crashed plane, so the list must not be empty. All
		// crashed flags are then cleared.
		Plane theCrashedPlane = planes.get(0);

		gameUtil.playExplosionAnimation(theCrashedPlane.getX(),
				theCrashedPlane.getY());

		for (Plane plane : planes) {
			// Updating the plane isCrashed flag as false
			plane.crashed(false);
		}
	}

	private void delayChangePlayer() {
		playerUtil.movementEnded();
	}

	/**
	 * This method is invoked when there is no more moves for current player
	 */
	private void movementEnded() {
		// The order matters here: resetDice() must run before rollDice(), or an AI player's roll
		// would be blocked by the still-cleared canRollingDice flag.
		playerUtil.changePlayer();
		resetDice();

		if (playerUtil.isCurrentPlayerAI()) {
			rollDice();
		} else {
			planeUtil.isPlaneMoving = false;
			gameUtil.highlightDice(true);
		}
	}

	/*
	 * Invoke when the correct plane was not selected
	 */
	private void selectCorrectPlane() {
		Toast.makeText(this,
				getString(R.string.msg_select_correct_plane),
				Toast.LENGTH_SHORT).show();
	}

	/*
	 * Invoke when user select a plane which has not taken off yet
	 */
	private void planeNotYetTakeoff() {
		Toast.makeText(this,
				getString(R.string.msg_plane_not_takeoff),
				Toast.LENGTH_SHORT).show();
	}

	/*
	 * Invoke when plane is reach destination, so no more move for that plane
	 */
	private void planeReachedDestination() {
		Toast.makeText(this,
				getString(R.string.msg_plane_reached_destination),
				Toast.LENGTH_SHORT).show();
	}

	private void threeConsecutiveSix() {
		// currentMsgSprite is set first so the finish listener hides this sprite.
		currentMsgSprite = msg36RolledSprite;
		msg36RolledSprite.setVisible(true);
		// A clone is added each time because a finished modifier is removed from its sprite, while
		// the template stays unused.
		msg36RolledSprite.addShapeModifier(msgShapeModifier.clone());
	}

	private void bonusRoll() {
		currentMsgSprite = msgBonusRollSprite;
		// Only one message shows at a time: a bonus roll hides a three-6s message still on screen.
		if (msg36RolledSprite.isVisible()) {
			msg36RolledSprite.setVisible(false);
		}

		msgBonusRollSprite.setVisible(true);
		msgBonusRollSprite.addShapeModifier(msgShapeModifier.clone());
	}

	private void userFinished(Bundle data) {
		// A message without a bundle is ignored.
		if (data != null) {
			// If this finish ends the game, the ranking replaces the win dialog.
			if (gameUtil.isGameEnded()) {
				gameEnded();
			} else {
				int finishedPlayer = data.getInt("PLAYER_COLOUR");

				WinDialog winDialog = new WinDialog(this, R.style.WinDialogTheme, this, gameUtil, finishedPlayer);
				winDialog.show();

			}
		}
	}

	/**
	 * Logs the result to Flurry, shows the ranking and closes the game
	 */
	private void gameEnded() {
		// Passing the finish player to RankingActivity

		Intent i = new Intent(this, RankingActivity.class);

		final ArrayList<Player> finishedPlayers = playerUtil.finishedPlayers;

		// With no finished players, no ranking is shown and the activity just closes.
		if (null != finishedPlayers && !finishedPlayers.isEmpty()) {
			// need to find the last unfinished player
			for (Player player : playerUtil.players) {
				if (!finishedPlayers.contains(player)) {
					finishedPlayers.add(player);
					break;
				}
			}

			/** Flurry Log Event **/
			if (finishedPlayers.get(0).isHuman) {
				FlurryAgent.onEvent("User Win");
			} else {
				FlurryAgent.onEvent("User Loss");
			}

			ArrayList<Integer> colourList = new ArrayList<Integer>();

			for (Player player : playerUtil.finishedPlayers) {
				colourList.add(player.colour);
			}

			i.putExtra("PLAYER_COLOUR_LIST", colourList);
			startActivity(i);
		}

		// Set even when no ranking was started, so onStop() does not save a finished game.
		this.shouldSave = false;

		finish();
	}

	/**
	 * This assumes the WVGA top sprites exist, as they are only created on that screen type.
	 */
	public void updateShow2Dices(boolean value) {
		show2Dices = value;

		if (show2Dices) {
			backgroundTop.setVisible(true);

			// updating dice
			diceSpriteTop.setVisible(true);

			// updating audio button
			audioSpriteTop.setVisible(true);

			// updating dice glow
			diceGlowSpriteTop.setVisible(true);

			for (int i = 0; i < 4; i++) {
				playerSpritesTop[i].setVisible(true);
			}

			updatePlayerImage(gameUtil.currentPlayerColour);
		} else {
			backgroundTop.setVisible(false);

			// updating dice
			diceSpriteTop.setVisible(false);

			if (diceSpriteTop.isAnimationRunning()) {
				diceSpriteTop.stopAnimation();
			}

			// updating audio button
			audioSpriteTop.setVisible(false);

			// updating dice glow
			diceGlowSpriteTop.setVisible(false);

			for (int i = 0; i < 4; i++) {
				playerSpritesTop[i].setVisible(false);
			}
		}
	}


	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean blResult = false;

		if ((keyCode == KeyEvent.KEYCODE_BACK)
				|| keyCode == KeyEvent.KEYCODE_MENU) {
			// Back and Menu both open the pause dialog and are consumed, so neither one leaves the
			// game directly.
			PauseDialog pauseDialog = new PauseDialog(this,
					R.style.PauseDialogTheme, this, gameUtil);
			pauseDialog.show();
			blResult = true;
		} else {
			blResult = super.onKeyDown(keyCode, event);
		}
		return blResult;
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this,
				"YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		// A game is saved every time the activity stops, unless gameEnded() cleared shouldSave.
		saveGameState();
	}

	public void saveGameState() {
		if (shouldSave) {
			gameDataHelper.saveGameData(this, gameUtil);
		}
	}

}
