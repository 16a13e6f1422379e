/*
 * Shows the splash screen while the game's assets load in the background, then switches to the
 * menu state. The constructor blocks only long enough to load the logo atlas that the splash
 * itself draws. `load()` queues every other atlas, sound, music track, background texture and font
 * without waiting for them. `update()` then polls the asset manager once per frame, while
 * `render()` draws a progress bar that grows with elapsed time. The state moves from `Loading` to
 * `Active` when the queue is done, and changes to `"StateMenu"` once at least `_animTotalTime`
 * seconds have passed.
 */
package com.jallevio.diamondblast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class StateSplash extends com.jallevio.diamondblast.State {
    private TextureRegion _imgBackground;
    private TextureRegion _loadingBg;
    private TextureRegion _loadingActive;
    /**
     * Top-left corner where the splash image is drawn, centred horizontally and fixed at y = 200.
     */
    private Vector2 _loadingImage;
    /**
     * Seconds elapsed in the splash animation, compared against `_animTotalTime` both for the bar
     * width and for leaving the splash.
     */
    private double _animTime;
    private double _animTotalTime;
    private enum State {Loading, Active}
    /**
     * `Loading` while queued assets are still arriving; `Active` once the queue has finished and
     * the splash is only waiting for its minimum display time.
     */
    private State _state;

    /**
     * The logo atlas must be ready before the first `render()`, which is why it is loaded here
     * with `finishLoading()` instead of being queued in `load()`.
     */
    public StateSplash(PikachuApp mainApp) {
        super(mainApp);
        AssetManager assetManager = _parent.getAssetManager();
        TextureAtlasLoader.TextureAtlasParameter atPara = new TextureAtlasLoader.TextureAtlasParameter();
        // Atlas regions are loaded flipped vertically; the other atlases in `load()` and the fonts
        // use the same flip so they all draw in one orientation.
        atPara.flip = true;
        assetManager.load("logo.pak", TextureAtlas.class, atPara);
        assetManager.finishLoading();
        TextureAtlas atLogo = assetManager.get("logo.pak", TextureAtlas.class);

        _imgBackground = atLogo.findRegion("splash");
        _loadingBg = atLogo.findRegion("loading_bg");
        _loadingActive = atLogo.findRegion("loading_fg");
        // Centres the splash image horizontally, e.g. a virtual width of 640 and a 500 px region
        // give x = 70.
        _loadingImage = new Vector2((PikachuApp.VIRTUAL_WIDTH - _imgBackground.getRegionWidth()) / 2, 200);
        _animTime = 0;
        // The splash lasts at least 3 seconds, and the bar takes that long to fill.
        _animTotalTime = 3;
        _state = State.Loading;
    }

    /**
     * Only queues work; nothing here is loaded until `update()` keeps calling the asset manager's
     * `update()`, so these assets cannot be fetched until the queue reports done.
     */
    @Override
    public void load() {
        AssetManager assetManager = _parent.getAssetManager();
        TextureAtlasLoader.TextureAtlasParameter atPara = new TextureAtlasLoader.TextureAtlasParameter();
        atPara.flip = true;

        assetManager.load("icon.pak", TextureAtlas.class, atPara);
        assetManager.load("all.pak", TextureAtlas.class, atPara);
        assetManager.load("sprite.pak", TextureAtlas.class, atPara);
        // load music and sound effects
        assetManager.load("sounds/background.ogg", Music.class);
        assetManager.load("sounds/menu_background.ogg", Music.class);
        assetManager.load("sounds/fail.ogg", Sound.class);
        assetManager.load("sounds/win.ogg", Sound.class);
        assetManager.load("sounds/select.ogg", Sound.class);
        assetManager.load("sounds/click.ogg", Sound.class);
        assetManager.load("sounds/thunder.ogg", Sound.class);
        assetManager.load("sounds/explosion.ogg", Sound.class);
        assetManager.load("sounds/fall.ogg", Sound.class);
        assetManager.load("sounds/complete.ogg", Sound.class);
        assetManager.load("sounds/let_go.ogg", Sound.class);
        assetManager.load("sounds/break.ogg", Sound.class);
        assetManager.load("sounds/electric.ogg", Sound.class);
        assetManager.load("sounds/coin.ogg", Sound.class);

        // Linear filtering for both minification and magnification smooths backgrounds and fonts
        // when the virtual screen is scaled.
        Texture.TextureFilter minfilter = Texture.TextureFilter.Linear;
        Texture.TextureFilter  maxfilter = Texture.TextureFilter.Linear;
        TextureLoader.TextureParameter textureParameters = new TextureLoader.TextureParameter();
        textureParameters.minFilter = minfilter;
        textureParameters.magFilter = maxfilter;

        assetManager.load("background/home.jpg", Texture.class, textureParameters);
        assetManager.load("background/play_bg.jpg", Texture.class, textureParameters);
        assetManager.load("background/board.png", Texture.class, textureParameters);

        BitmapFontLoader.BitmapFontParameter fontParameters = new BitmapFontLoader.BitmapFontParameter();
        fontParameters.flip = true;
        fontParameters.minFilter = minfilter;
        fontParameters.maxFilter = maxfilter;
        assetManager.load("fonts/score2.fnt", BitmapFont.class, fontParameters);
        assetManager.load("fonts/score3.fnt", BitmapFont.class, fontParameters);
        assetManager.load("fonts/score4.fnt", BitmapFont.class, fontParameters);
        assetManager.load("fonts/level.fnt", BitmapFont.class, fontParameters);
        assetManager.load("fonts/combo.fnt", BitmapFont.class, fontParameters);
        assetManager.load("fonts/Type1.fnt", BitmapFont.class, fontParameters);
        assetManager.load("fonts/Type2.fnt", BitmapFont.class, fontParameters);
        assetManager.load("fonts/Type3.fnt", BitmapFont.class, fontParameters);
        assetManager.load("fonts/Type4.fnt", BitmapFont.class, fontParameters);
        assetManager.load("fonts/Type5.fnt", BitmapFont.class, fontParameters);
    }

    /**
     * Releases only the logo atlas; the assets queued in `load()` stay in the shared manager for
     * the other states.
     */
    @Override
    public void unload() {
        _imgBackground = null;
        _loadingBg = null;
        _loadingActive = null;
        _parent.getAssetManager().unload("logo.pak");
    }

    @Override
    public void assignResources() {
        // Makes this state receive input only after every asset has loaded.
        Gdx.input.setInputProcessor(this);
    }

    @Override
    public void update(double deltaT) {
        if (_state == State.Loading) {
            _animTime += deltaT;
            // Clamping keeps the bar fraction in `render()` at or below 1 if loading takes longer
            // than 3 seconds.
            if (_animTime >= _animTotalTime) {
                _animTime = _animTotalTime;
            }
            // waiting loading data...
            if (_parent.getAssetManager().update()) {
                assignResources();
                _state = State.Active;
                // Restores the fill region to its full 390 px width, since `render()` keeps
                // cropping it while loading.
                _loadingActive.setRegionWidth(390);
            }
        } else if (_state == State.Active) {
            _animTime += deltaT;
            // leave the splash once the animation has finished
            if (_animTime >= _animTotalTime) {
                // If loading took 3 seconds or more, `_animTime` is already 3, so this fires on
                // the first `Active` frame; otherwise it waits for the remaining time.
                _parent.changeState("StateMenu");
            }
        }
    }

    @Override
    public void render() {
        SpriteBatch batch = _parent.getSpriteBatch();
        Gdx.gl.glClearColor(1, 1, 1, 1);
        if (_state == State.Loading) {
            batch.draw(_imgBackground, _loadingImage.x, _loadingImage.y);
            // The bar shows elapsed time, not loading progress: after 1.5 of 3 seconds it is 0.5 ×
            // 390 = 195 px wide.
            double rate_w = _animTime / _animTotalTime;
            batch.draw(_loadingBg, 125, 600, 390, 26);
            // Crops the fill region from its left edge, keeping its place in the atlas and its
            // flip, rather than stretching it, so the texture keeps its scale as the bar grows.
            _loadingActive.setRegionWidth((int)(390 * rate_w));
            batch.draw(_loadingActive, 125, 600, (int)(390 * rate_w), 26);
        } else {
            batch.draw(_imgBackground, _loadingImage.x, _loadingImage.y);
            batch.draw(_loadingBg, 125, 600, 390, 26);
            batch.draw(_loadingActive, 125, 600, 390, 26);
        }
    }

    /**
     * Touch and key handlers return false so the splash consumes no input events.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    /**
     * Resuming puts the state back to polling the asset manager; `_animTime` is not reset.
     */
    @Override
    public void resume() {
        _state = State.Loading;
    }
}
