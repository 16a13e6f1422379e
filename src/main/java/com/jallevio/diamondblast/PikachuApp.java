/*
 * Runs a libGDX game on a 640x960 virtual screen that is scaled and letterboxed into the real
 * window. create records launch data in preferences, builds the camera and batch, loads a hand
 * cursor image off Android, registers three named states and requests the splash state. Each
 * render frame draws the current state's background across the whole window, then updates and
 * draws the state and cursor inside the viewport from resize, and finally unloads a replaced state
 * and applies any requested switch. The remaining public methods pass calls on to the platform
 * request handler.
 */
package com.jallevio.diamondblast;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.HashMap;

public class PikachuApp implements ApplicationListener {

	public enum Platform {
		Desktop, Android, Web
	}

	/**
	 * Read by both create and render, so set it before create runs; the two must agree on whether
	 * the cursor texture exists and is drawn.
	 */
	public static Platform platform = Platform.Desktop;

	public static final int VIRTUAL_WIDTH = 640;
	public static final int VIRTUAL_HEIGHT = 960;

	/**
	 * Close to 640/960 (about 0.667); resize compares the window's aspect against it to choose
	 * where to letterbox.
	 */
	private final static float ASPECT_RATIO = 0.67F;

	private HashMap<String, State> _states = null;
	private State _currentState = null;
	private State _nextState = null;
	/**
	 * Holds the state replaced by the last switch until the next frame's unloading pass releases
	 * it.
	 */
	private State _oldState = null;

	private AssetManager _assetManager = null;
	private SpriteBatch _batch = null;
	private OrthographicCamera _camera = null;
	private Rectangle _viewport = null;

	private TextureRegion _imgMouse = null;

	private Vector3 _mousePos = null;

	private IActivityRequestHandler myRequestHandler;

	public PikachuApp(IActivityRequestHandler handler) {
		myRequestHandler = handler;
	}

	private Preferences prefs;
	public static String PRE_EMAIL = "pikachu_";
	public static int MAX_DAY = 1;
	public static int LAUNCH_COUNT = 3;

	@Override
	public void create() {
		prefs = Gdx.app.getPreferences("Settings");
		// A stored 0 means no first-launch time yet, so the timestamp is written only once.
		if (prefs.getLong("FirstLaunch", 0) == 0)
			prefs.putLong("FirstLaunch",TimeUtils.millis());
		
		int launch_count= prefs.getInteger("LaunchCount", 0);
		prefs.putInteger("LaunchCount",launch_count+1);
		
		// Without the flush, neither the first-launch time nor the new launch count is persisted.
		prefs.flush();

		_mousePos = new Vector3();
		_assetManager = new AssetManager();
		_states = new HashMap<String, State>();

		Animation.init();

		if (platform != Platform.Android) {
			_assetManager.load("handCursor.png", Texture.class);
			_assetManager.finishLoading();

			_imgMouse = new TextureRegion(_assetManager.get("handCursor.png", Texture.class));
			// Flipped because the camera below is y-down, which would otherwise draw the image
			// upside down.
			_imgMouse.flip(false, true);
		}
		_batch = new SpriteBatch();

		_camera = new OrthographicCamera(VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
		// Passing true puts the origin at the top-left, the same direction as window input
		// coordinates.
		_camera.setToOrtho(true, VIRTUAL_WIDTH, VIRTUAL_HEIGHT);

		Gdx.input.setCursorCatched(true);


		_states.put("StateSplash", new StateSplash(this));
		_states.put("StateGame", new StateGame(this));
		_states.put("StateMenu", new StateMenu(this));


		// Only queues the splash state; it becomes current at the end of the first render.
		changeState("StateSplash");
	}

	@Override
	public void dispose() {
		_assetManager.dispose();
	}

	@Override
	public void pause() {
	}

	@Override
	public void render() {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// first we draw a background that extends beyond the unproject viewport
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		_batch.begin();
		// draw background
		_batch.disableBlending();
		// Blending is off for this pass, so the image is drawn opaque across the whole window
		// before the letterboxed area is drawn over it.
		if ((_currentState != null) && (_currentState._trMainBg != null))
			_batch.draw(_currentState._trMainBg, 0, 0, VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
		_batch.end();

		// Relies on resize having set _viewport before the first render.
		Gdx.gl.glViewport((int) _viewport.x, (int) _viewport.y, (int) _viewport.width, (int) _viewport.height);

		_camera.update();
		_batch.setProjectionMatrix(_camera.combined);

		_batch.begin();
		// draw here !

		_batch.enableBlending();
		if (_currentState != null) {
			_currentState.update(Gdx.graphics.getDeltaTime());
			_currentState.render();
		}

		if (platform != Platform.Android) {
			// draw mouse
			_mousePos.x = Gdx.input.getX();
			_mousePos.y = Gdx.input.getY();
			// Turns window pixels into virtual coordinates through the letterboxed viewport, so
			// the cursor lines up with game content.
			unproject(_mousePos);
			_batch.draw(_imgMouse, _mousePos.x, _mousePos.y);
		}
		_batch.end();

		// check if anything's to unload, plus pending switch
		performPendingAssetsUnloading();
		// Unloading runs first, so a state replaced this frame stays loaded until the end of the
		// next frame.
		performPendingStateChange();
	}

	@Override
	public void resize(int width, int height) {
		// A 1080x1920 window gives 0.5625, so scale is 1080/640 = 1.6875, h = 1620 and crop.y =
		// 300; a 1280x960 window gives scale 1 and crop.x = (1280-640)/2 = 320.
		float aspectRatio = (float) width / height;

		Vector2 crop = new Vector2(0f, 0f);
		float scale = 1f;
		if (aspectRatio > ASPECT_RATIO) {
			scale = (float) height / VIRTUAL_HEIGHT;
			crop.x = (width - (VIRTUAL_WIDTH * scale)) / 2f;
		} else if (aspectRatio < ASPECT_RATIO) {
			scale = (float) width / VIRTUAL_WIDTH;
			crop.y = (height - (VIRTUAL_HEIGHT * scale));
		} else {
			scale = (float) width / VIRTUAL_WIDTH;
		}

		float w = VIRTUAL_WIDTH * scale;
		float h = VIRTUAL_HEIGHT * scale;

		_viewport = new Rectangle(crop.x, crop.y, w, h);
	}

	@Override
	public void resume() {
	}

	/**
	 * A name that is not registered sets _nextState to null, which cancels any switch still
	 * pending, and returns false; "StateQuit" asks the app to exit and then takes the same lookup.
	 */
	public boolean changeState(String stateName) {
		if (stateName.equals("StateQuit")) {
			Gdx.app.exit();
		}
		_nextState = _states.get(stateName);
		return (_nextState != null);
	}

	public AssetManager getAssetManager() {
		return _assetManager;
	}

	public SpriteBatch getSpriteBatch() {
		return _batch;
	}

	public OrthographicCamera getCamera() {
		return _camera;
	}

	public void unproject(Vector3 mousePos) {
		_camera.unproject(mousePos, _viewport.x, _viewport.y, _viewport.width, _viewport.height);
	}

	private void performPendingStateChange() {
		if (_nextState != null) {
			if (_currentState != null) {
				_currentState.pause();
			}

			// Clearing the processor here stops the outgoing state from still getting input after
			// the switch.
			Gdx.input.setInputProcessor(null);

			_oldState = _currentState;
			_currentState = _nextState;

			// load comes before resume, so the new state's assets are ready before it resumes.
			_currentState.load();

			_nextState = null;

			_currentState.resume();
			Gdx.input.setCatchBackKey(true);

		}
	}

	private void performPendingAssetsUnloading() {
		if ((_oldState != null) && (_oldState != _currentState)) {
			_oldState.unload();
			_oldState = null;
		}
	}

	/**
	 * This and the methods below pass calls straight to the handler given to the constructor; none
	 * of them checks it for null.
	 */
	public void showAdv() {
		myRequestHandler.showAds(true);

	}

	public void hideAdv() {
		myRequestHandler.showAds(false);
	}

	public void gotoApp() {
		myRequestHandler.gotoApp();
	}

	public void moreApp() {
		myRequestHandler.moreApp();
	}

	public void submitScore(int score, int mode) {
		myRequestHandler.submitScore(score, mode);
	}

	public void showOkDialog(IConfirmHandler handler, int msgid) {
		myRequestHandler.showOkDialog(handler, msgid);

	}

	public void showRateDialog() {
		myRequestHandler.showRateDialog();
	}

	public void showStartApp() {
		myRequestHandler.showStartApp();
	}

	public void showStartAppHome() {
		myRequestHandler.showStartAppHome();
	}

	public String readUpdateLevel(int level) {
		return myRequestHandler.readUpdateLevel(level);
	}


	public void submitWin(int level, int move, int score, int fail) {
		myRequestHandler.submitWin(level, move, score, fail);
	}


	public void submitFail(int level, int item) {

		myRequestHandler.submitFail(level, item);
	}

	public void startUI() {
		myRequestHandler.startUI();
	}

	public void postOnFacebook(int score, int mode, int level) {
		myRequestHandler.postOnFacebook(score, mode, level);
	}
}
