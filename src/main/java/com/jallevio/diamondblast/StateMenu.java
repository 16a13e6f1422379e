/*
 * Runs the game's main menu screen. It waits for the asset manager to finish loading, then binds
 * fonts, sounds, atlas regions and button images, and slides the two mode buttons in with an
 * elastic ease. touchDown only records the pressed button in _clickButton; update acts on it once
 * that button's animation ends; render draws the layers that match _state. The Music, Effect,
 * Mode, CurrentLevel, Point and Best settings are read from and written to the "Settings"
 * preferences. load must run before assignResources, which reads the home atlas that load fetches.
 */
package com.jallevio.diamondblast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.List;

public class StateMenu extends com.jallevio.diamondblast.State {
    /**
     * Phases of the screen: Loading until assets finish, TransitionIn while the mode buttons slide
     * in, Active for normal input, and the three *In values are 0.3 second fades leading into
     * Dialog, Confirm and Help.
     */
    public enum State {
        Loading,
        TransitionIn,
        Active,
        RateGame,
        Help,
        HelpIn,
        Dialog,
        IntroIn,
        ConfirmIn,
        Confirm
    }

    public StateMenu(PikachuApp pikachu) {
        super(pikachu);
    }

    private TextureAtlas _atlasHome;
    private TextureAtlas _atSprite;

    private Music _song;
    private boolean _playSoundEffect;

    private BitmapFont _fntScore;
    private BitmapFont _fntHelp;
    private BitmapFont _fntLevel;

    private Sound _selectSFX;
    private Sound _sfElectric;
    private Preferences prefs;
    private int nMode;
    private int nLevel;

    /**
     * Starting in Loading makes the first update calls poll the asset manager rather than touch
     * unbound resources.
     */
    private State _state = State.Loading;

    private TextureRegion _imgBackground;
    private TextureRegion _trMusic;
    private TextureRegion _trMusicMute;
    private TextureRegion _trSound;
    private TextureRegion _trSoundMute;
    private TextureRegion _trDialogBg;
    private TextureRegion _trConfirmBg;
    private TextureRegion _trBlurBg;
    private TextureRegion _iconTitle;
    private TextureRegion _trJewels;
    private TextureRegion _trBgButton1;
    private TextureRegion _trBgButton2;

    /**
     * Resting x positions of the Action and Endless buttons once the slide-in ends; they start off
     * screen at -319 and at VIRTUAL_WIDTH.
     */
    private int _menuX = 160;
    private int _menuX2 = 138;
    private Button _mnAction = new Button(_parent, -319, 470, 0);
    private Button _mnEndless = new Button(_parent, PikachuApp.VIRTUAL_WIDTH, 594, 0);
    private Button _mnLeaderBoard = new Button(_parent, 7, 777, 0);

    /**
     * Button pressed but not yet acted on; while it is non-null touchDown ignores every touch,
     * until update handles it and clears it.
     */
    private Button _clickButton = null;
    private Button _btnMore = new Button(_parent, 458, 778, 0);
    private Button _btnEffect = new Button(_parent, 520, 776, 0);
    private Button _btnMusic = new Button(_parent, 582, 776, 0);
    private Button _btnHelp = new Button(_parent, 396, 778, 0);

    /**
     * Top-left corner of the continue dialog; its three buttons hang from it 120 pixels apart
     * vertically.
     */
    private Coord _initIntroPos = new Coord(70, 170);
    private Button _btnContinue = new Button(_parent, _initIntroPos.x + 94, _initIntroPos.y + 148, 0);
    private Button _btnNewGame = new Button(_parent, _initIntroPos.x + 94, _initIntroPos.y + 268, 0);
    private Button _btnCancel = new Button(_parent, _initIntroPos.x + 94, _initIntroPos.y + 388, 0);

    /**
     * Top-left corner of the confirm box; Yes and No sit on one row, 220 pixels apart.
     */
    private Coord _initConfirmPos = new Coord(70, 330);
    private Button _btnYes = new Button(_parent, _initConfirmPos.x + 40, _initConfirmPos.y + 100, 0);
    private Button _btnNo = new Button(_parent, _initConfirmPos.x + 260, _initConfirmPos.y + 100, 0);

    private Vector3 _mousePos = new Vector3();

    /**
     * Icon sprites of the help panel, filled by render when the list is empty and pruned as each
     * one reports finished.
     */
    private List<IEffect> _lstEffects = new ArrayList<IEffect>();
    /**
     * Seconds spent in the current timed phase, shared by the slide-in and all three fades and
     * reset to 0 on each phase change.
     */
    private double _animTime = 0;
    private double _animTotalTime = 2.2f;

    private ImageSprite _sprite;

    private List<ParticleEffect> _lstEf;
	
    private FloatingScore _floatingScores;

    /**
     * Crops the home background to its 512x768 area, flips it vertically, keeps it as the
     * inherited main background and fetches both atlases from the asset manager.
     */
    public void load() {

        AssetManager manager = _parent.getAssetManager();

        _imgBackground = loadTexture(manager, "background/home.jpg");
        _imgBackground.setRegion(0, 0, 512, 768);
        _imgBackground.flip(false, true);
        _trMainBg = _imgBackground;


        _atlasHome = manager.get("all.pak", TextureAtlas.class);
        _atSprite = manager.get("sprite.pak", TextureAtlas.class);
    }

    /**
     * Only drops references and clears button images; nothing is disposed here, so the asset
     * manager keeps owning the assets. After this, load must run again before assignResources,
     * since the home atlas reference is null.
     */
    public void unload() {
        _selectSFX = null;
        _song = null;
        _trMusic = null;
        _trMusicMute = null;
        _trSound = null;
        _trSoundMute = null;
        prefs = null;

        _btnEffect.setBackground(null);
        _btnMusic.setBackground(null);
        _btnMore.setBackground(null);
        _btnHelp.setBackground(null);
        _mnAction.setBackground(null);
        _mnEndless.setBackground(null);
		
        _atlasHome = null;

    }

    /**
     * Called from update once the asset manager reports loading done. It resets the slide timer
     * and any pending click, binds every asset the screen uses, applies the saved Music and Effect
     * settings, starts the star particles and the title animation, then routes input here.
     */
    public void assignResources() {
        _animTime = 0;
        _clickButton = null;
        AssetManager assetManager = _parent.getAssetManager();

        _fntLevel = assetManager.get("fonts/level.fnt", BitmapFont.class);
        _fntScore = assetManager.get("fonts/score3.fnt", BitmapFont.class);
        _fntHelp = assetManager.get("fonts/score4.fnt", BitmapFont.class);

        _selectSFX = assetManager.get("sounds/click.ogg", Sound.class);
        _sfElectric = assetManager.get("sounds/electric.ogg", Sound.class);
        _song = assetManager.get("sounds/menu_background.ogg", Music.class);
        prefs = Gdx.app.getPreferences("Settings");

        _trBlurBg = _atlasHome.findRegion("blur");
        _trDialogBg = _atlasHome.findRegion("dialog_bg");
        _trConfirmBg = _atlasHome.findRegion("confirm_bg");
        _trMusic = _atlasHome.findRegion("home-music");
        _trSound = _atlasHome.findRegion("home-sound");
        _trMusicMute = _atlasHome.findRegion("home-music-mute");
        _trSoundMute = _atlasHome.findRegion("home-sound-mute");
        _iconTitle = _atlasHome.findRegion("game-title");
        _trJewels = _atlasHome.findRegion("Jewels");
        _trBgButton1 = _atlasHome.findRegion("mnleader_bg");
        _trBgButton2 = _atlasHome.findRegion("toolbar_bg");

        _sprite = new ImageSprite(_parent, _atlasHome, "thunder", 0, 160, 0.2f);
        _sprite.setSize(PikachuApp.VIRTUAL_WIDTH, 386);

        TextureRegion tempRegion = _atlasHome.findRegion("mnaction");
        _mnAction.setBackground(tempRegion);

        tempRegion = _atlasHome.findRegion("mnendless");
        _mnEndless.setBackground(tempRegion);

        tempRegion = _atlasHome.findRegion("mnleader");
        _mnLeaderBoard.setBackground(tempRegion);

        tempRegion = _atlasHome.findRegion("home-help");
        _btnHelp.setBackground(tempRegion);

        tempRegion = _atlasHome.findRegion("home-more");
        _btnMore.setBackground(tempRegion);

        tempRegion = _atlasHome.findRegion("btn_continue");
        _btnContinue.setBackground(tempRegion);

        tempRegion = _atlasHome.findRegion("btn_newgame");
        _btnNewGame.setBackground(tempRegion);

        tempRegion = _atlasHome.findRegion("btn_cancel");
        _btnCancel.setBackground(tempRegion);

        tempRegion = _atlasHome.findRegion("btn_yes");
        _btnYes.setBackground(tempRegion);

        tempRegion = _atlasHome.findRegion("btn_no");
        _btnNo.setBackground(tempRegion);


        // A missing Music key counts as on; the isPlaying checks keep a song that is already
        // playing from restarting and a stopped one from being stopped twice.
        boolean playMusic = prefs.getBoolean("Music", true);
        if (playMusic) {
            _btnMusic.setBackground(_trMusic);
            if (!_song.isPlaying()) {
                _song.setLooping(true);
                _song.play();
            }
        } else {
            _btnMusic.setBackground(_trMusicMute);
            if (_song.isPlaying()) {
                _song.stop();
            }
        }

        _playSoundEffect = prefs.getBoolean("Effect", true);
        if (_playSoundEffect) {
            // The electric sound loops for as long as effects are on. It is stopped on pause, on
            // the effect toggle and when opening the leaderboard. The loop resume() started is
            // stopped first, so only one plays.
            _sfElectric.stop();
            _sfElectric.loop();
            _btnEffect.setBackground(_trSound);
        } else {
            _btnEffect.setBackground(_trSoundMute);
        }

        // A fresh list is built on each call, so the star effect restarts every time resources are
        // reassigned.
        _lstEf = new ArrayList<ParticleEffect>();

        ParticleEffect efStar = new ParticleEffect();
        efStar.load(Gdx.files.internal("effects/starSky.p"), _atlasHome);
        efStar.setPosition(167, 60);
        efStar.start();
        _lstEf.add(efStar);

		// The title image zooms in and out at 318,142 and is drawn first in render, beneath
		// everything else.
		_floatingScores = new FloatingScore(_parent, _iconTitle, 318, 142, FloatingScore.AnimType.ZoomInOut);	

        // Input is routed here only after sounds, preferences and buttons are bound, since
        // touchDown uses them all.
        Gdx.input.setInputProcessor(this);
        _parent.showAdv();
    }


    /**
     * While Loading, polls the asset manager each frame; otherwise advances the timed phase, the
     * particles and any pending click.
     */
    public void update(double deltaT) {
        if (_state != State.Loading) {
            if (_state == State.TransitionIn) {
                _animTime += deltaT;
                // When the slide ends, the buttons snap to their exact resting x, so the last
                // eased frame can't leave them off by its rounding or overshoot.
                if (_animTime >= _animTotalTime) {
                    _mnAction.setX(_menuX);
                    _mnEndless.setX(_menuX2);
                    _animTime = 0;
                    _state = State.Active;
                } else {
                    // Passes start -319 and change 479 (160 + 319), so over 2.2 seconds the Action
                    // button runs from -319 to its resting x of 160.
                    int dx = (int) Animation.easeInOutElastic(_animTime, -319, _menuX + 319, _animTotalTime);
                    _mnAction.setX(dx);
                    // Endless starts at the right edge with change 138 - VIRTUAL_WIDTH, so it ends
                    // at 138.
                    dx = (int) Animation.easeInOutElastic(_animTime, PikachuApp.VIRTUAL_WIDTH, _menuX2 - PikachuApp.VIRTUAL_WIDTH, _animTotalTime);
                    _mnEndless.setX(dx);
                }
            } else if (_state == State.IntroIn) {
                // render uses _animTime / 0.3 as the overlay alpha during this fade, so at 0.15
                // seconds the dialog is half visible.
                _animTime += deltaT;
                if (_animTime >= 0.3f) {
                    _state = State.Dialog;
                    _animTime = 0;
                }
            } else if (_state == State.ConfirmIn) {
                _animTime += deltaT;
                if (_animTime >= 0.3f) {
                    _state = State.Confirm;
                    _animTime = 0;
                }
            } else if (_state == State.HelpIn) {
                _animTime += deltaT;
                if (_animTime >= 0.3f) {
                    _state = State.Help;
                    _animTime = 0;
                }
            }

            for (ParticleEffect ef : _lstEf) {
                ef.update((float) deltaT);
            }

            // The action waits for the button's press animation to finish, so it plays out before
            // the screen changes.
            if (_clickButton != null) {
                if (_clickButton.isAnimFinish()) {
                    if (_clickButton == _mnAction) {
                        if (_song.isPlaying()) {
                            _song.stop();
                        }
                        // Action saves Mode 0 and starts the game at once, with no continue
                        // dialog.
                        nMode = 0;
                        prefs.putInteger("Mode", nMode);
                        prefs.flush();
                        _parent.changeState("StateGame");
                    } else if (_clickButton == _mnEndless) {
                        if (_song.isPlaying()) {
                            _song.stop();
                        }
                        nMode = 1;
                        prefs.putInteger("Mode", nMode);
                        prefs.flush();
                        // For Endless, checkShowDialog reads the saved level; above level 1 it
                        // opens the continue dialog in place of starting the game.
                        boolean bShow = checkShowDialog(nMode);

                        if (!bShow) {
                            _parent.changeState("StateGame");
                        }

                    } else if (_clickButton == _mnLeaderBoard) {
                        // Stops the electric loop, then submits for modes 0 and 1 the higher of
                        // the last and best scores: Point0 1200 with Best0 900 submits 1200.
                        _sfElectric.stop();
                        for (int i = 0; i <= 1; i++) {
                            int Points = prefs.getInteger("Point" + i, 0);
                            int BestPoints = prefs.getInteger("Best" + i, 0);

                            int nScore = Points;
                            if (Points < BestPoints)
                                nScore = BestPoints;

                            _parent.submitScore(nScore, i);
                        }
                        _parent.startUI();
                    } else if (_clickButton == _btnMore) {
                        _parent.moreApp();
                    } else if (_clickButton == _btnHelp) {
                        _animTime = 0;
                        _state = State.HelpIn;
                    } else if (_clickButton == _btnNewGame) {
                        _animTime = 0;
                        _state = State.ConfirmIn;
                    } else if (_clickButton == _btnContinue) {
                        // Continue starts the game with the saved CurrentLevel left untouched.
                        _parent.changeState("StateGame");
                    } else if (_clickButton == _btnCancel) {
                        // Cancel closes the dialog at once, with no fade, and plays the menu music
                        // that Endless stopped again when Music is on.
                        _state = State.Active;
                        if (prefs.getBoolean("Music", true)) {
                            _song.setLooping(true);
                            _song.play();
                        }
                    } else if (_clickButton == _btnNo) {
                        // No drops straight back to the continue dialog, with no fade.
                        _state = State.Dialog;
                    } else if (_clickButton == _btnYes) {
                        // Yes resets the saved level of the current mode to 1 before starting;
                        // nMode is 1 here, since only Endless opens this dialog.
                        prefs.putInteger("CurrentLevel" + nMode, 1);
                        prefs.flush();
                        _parent.changeState("StateGame");
                    }

                    // Cleared after any handled button so touchDown accepts the next touch.
                    _clickButton = null;
                }
            }
        } else {
            AssetManager assetManager = _parent.getAssetManager();
            if (assetManager.update()) {
                // Resources are bound the frame the asset manager reports done, and the slide-in
                // starts from time 0.
                this.assignResources();
                _animTime = 0;
                _state = State.TransitionIn;
            }
        }
    }

    /**
     * Draws in layers: title, jewel band, thunder animation, toolbar backgrounds and buttons, then
     * the continue and confirm overlays or the help panel as the state asks.
     */
    public void render() {

        SpriteBatch batch = _parent.getSpriteBatch();
		
        Gdx.gl.glClearColor(0, 0, 0, 1);

		if(_state != State.Loading){
			_floatingScores.draw();
			batch.draw(_trJewels, 0, 160, PikachuApp.VIRTUAL_WIDTH, 386);
			_sprite.render();
			batch.draw(_trBgButton1, 0, 768);
			batch.draw(_trBgButton2, 383, 768);
			_mnAction.render();
			_mnEndless.render();
			_mnLeaderBoard.render();
			_btnEffect.render();
			_btnMusic.render();
			_btnMore.render();
			_btnHelp.render();

			// The continue dialog is drawn beneath the confirm box, so during Confirm both show,
			// the box on top.
			if (_state == State.Dialog || _state == State.IntroIn || _state == State.Confirm || _state == State.ConfirmIn) {
				Color imgColor;
				if (_state == State.IntroIn) {
					imgColor = new Color(1f, 1f, 1f, (float) (_animTime / 0.3f));
				} else {
					imgColor = new Color(1f, 1f, 1f, 1f);
				}
				batch.setColor(imgColor);
				_fntLevel.setColor(imgColor);
				batch.draw(_trBlurBg, 0, 0, PikachuApp.VIRTUAL_WIDTH, PikachuApp.VIRTUAL_HEIGHT);
				batch.draw(_trDialogBg, _initIntroPos.x, _initIntroPos.y, 500, 535);
				_btnContinue.render();
				_btnNewGame.render();
				_btnCancel.render();
				// The level shown is the one checkShowDialog read for the chosen mode.
				_fntLevel.draw(batch, "LEVEL " + nLevel, _initIntroPos.x + 156, _initIntroPos.y + 59);

				// During ConfirmIn the dialog beneath stays opaque, since imgColor was set opaque
				// above, and only the confirm box fades in.
				if (_state == State.ConfirmIn) {
					imgColor = new Color(1f, 1f, 1f, (float) (_animTime / 0.3f));
				}
				if (_state == State.Confirm || _state == State.ConfirmIn) {
					batch.setColor(imgColor);
					_fntScore.setColor(imgColor);
					batch.draw(_trBlurBg, 0, 0, PikachuApp.VIRTUAL_WIDTH, PikachuApp.VIRTUAL_HEIGHT);
					batch.draw(_trConfirmBg, _initConfirmPos.x, _initConfirmPos.y, 500, 233);
					_fntScore.draw(batch, "Are you sure?", _initConfirmPos.x + 115, _initConfirmPos.y + 25);
					_btnYes.render();
					_btnNo.render();
					// Font and batch colours carry over to later draws, so both are set back to
					// opaque white to keep the next frame untinted.
					_fntScore.setColor(new Color(1f, 1f, 1f, 1f));
				}
				batch.setColor(new Color(1f, 1f, 1f, 1f));
			}
			if ((_state == State.Help) || (_state == State.HelpIn)) {
				Color imgColor;
				if (_state == State.HelpIn) {
					imgColor = new Color(1f, 1f, 1f, (float) (_animTime / 0.3f));
				} else {
					imgColor = new Color(1f, 1f, 1f, 1f);
				}
				batch.setColor(imgColor);
				Coord helpInit = new Coord(70, 100);
				batch.draw(_trBlurBg, 0, 0, PikachuApp.VIRTUAL_WIDTH, PikachuApp.VIRTUAL_HEIGHT);
				batch.draw(_trDialogBg, helpInit.x, helpInit.y, 500, 680);

				// The six icon sprites are created only when the list is empty; numSprites was
				// read before they were added, so they are first drawn on the next frame. Once
				// every sprite has finished and been removed, they are all created anew,
				// restarting the animations.
				int numSprites = _lstEffects.size();
				if (numSprites == 0) {
					ImageSprite sprite = new ImageSprite(_parent, _atSprite, "sboom", helpInit.x + 20, helpInit.y + 50, 0.2f);
					_lstEffects.add(sprite);
					ImageSprite sprite1 = new ImageSprite(_parent, _atSprite, "thunderh", helpInit.x + 25, helpInit.y + 150, 0.2f);
					_lstEffects.add(sprite1);
					ImageSprite sprite2 = new ImageSprite(_parent, _atSprite, "thunderv", helpInit.x + 15, helpInit.y + 250, 0.2f);
					_lstEffects.add(sprite2);
					ImageSprite sprite3 = new ImageSprite(_parent, _atSprite, "time", helpInit.x + 11, helpInit.y + 350, 0.2f);
					_lstEffects.add(sprite3);
					ImageSprite sprite4 = new ImageSprite(_parent, _atSprite, "special", helpInit.x + 20, helpInit.y + 450, 0.2f);
					_lstEffects.add(sprite4);
					ImageSprite sprite5 = new ImageSprite(_parent, _atSprite, "power", helpInit.x + 11, helpInit.y + 550, 0.2f);
					_lstEffects.add(sprite5);

				}
				_fntHelp.draw(batch, "Boom", helpInit.x + 110, helpInit.y + 55);
				_fntHelp.draw(batch, "Thunder Horizontal", helpInit.x + 110, helpInit.y + 155);
				_fntHelp.draw(batch, "Thunder Vertical", helpInit.x + 110, helpInit.y + 260);
				_fntHelp.draw(batch, "Extra 5 seconds", helpInit.x + 110, helpInit.y + 355);
				_fntHelp.draw(batch, "Blast all jewels", helpInit.x + 110, helpInit.y + 455);
				_fntHelp.draw(batch, "have same color", helpInit.x + 110, helpInit.y + 485);
				_fntHelp.draw(batch, "Double score", helpInit.x + 110, helpInit.y + 550);
				_fntHelp.draw(batch, "you get in 7 seconds", helpInit.x + 110, helpInit.y + 580);

				// On removal the index steps back and the count shrinks, so the sprite shifted
				// into slot i is checked and not skipped.
				for (int i = 0; i < numSprites; i++) {
					if (_lstEffects.get(i).isFinish()) {
						_lstEffects.remove(i);
						i--;
						numSprites--;
					} else {
						_lstEffects.get(i).render();
					}
				}

				batch.setColor(new Color(1f, 1f, 1f, 1f));
			}
		}
    }

    /**
     * A missing CurrentLevel key counts as level 1. A level of 1 or less returns false and the
     * caller starts the game; a higher one, say 4, starts the IntroIn fade with "LEVEL 4" and
     * returns true.
     */
    private boolean checkShowDialog(int Mode) {
        boolean bShow = true;
        nLevel = prefs.getInteger("CurrentLevel" + Mode, 1);

        if (nLevel <= 1) {
            bShow = false;
        } else {
            _animTime = 0;
            _state = State.IntroIn;
        }
        return bShow;
    }

    /**
     * Handles only the left button, converting the touch to virtual coordinates through the
     * parent's unproject. Which buttons respond depends on _state, and it always returns false.
     */
    public boolean touchDown(int pX, int pY, int pointer, int button) {
        if (button == Input.Buttons.LEFT) {
            _mousePos.x = pX;
            _mousePos.y = pY;
            _parent.unproject(_mousePos);

            if (_clickButton == null) {
                if (_state == State.Dialog) {
                    if (_btnContinue.isClicked((int) _mousePos.x, (int) _mousePos.y)) {
                        _clickButton = _btnContinue;
                    } else if (_btnCancel.isClicked((int) _mousePos.x, (int) _mousePos.y)) {
                        _clickButton = _btnCancel;
                    } else if (_btnNewGame.isClicked((int) _mousePos.x, (int) _mousePos.y)) {
                        _clickButton = _btnNewGame;
                    }
                } else if (_state == State.Confirm) {
                    if (_btnYes.isClicked((int) _mousePos.x, (int) _mousePos.y)) {
                        _clickButton = _btnYes;
                    } else if (_btnNo.isClicked((int) _mousePos.x, (int) _mousePos.y)) {
                        _clickButton = _btnNo;
                    }
                } else if (_state == State.IntroIn || _state == State.ConfirmIn) {
                    // A dialog fading in takes no touch yet, and the menu beneath it gets none.
                } else if (_state == State.Help || _state == State.HelpIn) {
                    // Any touch closes help at once, with no fade out.
                    _state = State.Active;
                } else if (_btnMusic.isClicked((int) _mousePos.x, (int) _mousePos.y)) {
                    // The toggle goes by whether the song is actually playing, not by the saved
                    // setting.
                    if (_song.isPlaying()) {
                        prefs.putBoolean("Music", false);
                        prefs.flush();
                        _btnMusic.setBackground(_trMusicMute);
                        _song.stop();
                    } else {
                        prefs.putBoolean("Music", true);
                        prefs.flush();
                        _btnMusic.setBackground(_trMusic);
                        _song.setLooping(true);
                        _song.play();
                    }
                } else if (_btnEffect.isClicked((int) _mousePos.x, (int) _mousePos.y)) {
                    _playSoundEffect = _playSoundEffect ? false : true;
                    prefs.putBoolean("Effect", _playSoundEffect);
                    prefs.flush();
                    if (_playSoundEffect) {
                        _btnEffect.setBackground(_trSound);
                        _sfElectric.loop();
                    } else {
                        _btnEffect.setBackground(_trSoundMute);
                        _sfElectric.stop();
                    }
                } else if (_mnAction.isClicked((int) _mousePos.x, (int) _mousePos.y)) {
                    _clickButton = _mnAction;
                } else if (_mnEndless.isClicked((int) _mousePos.x, (int) _mousePos.y)) {
                    _clickButton = _mnEndless;
                } else if (_mnLeaderBoard.isClicked((int) _mousePos.x, (int) _mousePos.y)) {
                    _clickButton = _mnLeaderBoard;
                } else if (_btnMore.isClicked((int) _mousePos.x, (int) _mousePos.y)) {
                    _clickButton = _btnMore;
                } else if ((_state == State.Active) && _btnHelp.isClicked((int) _mousePos.x, (int) _mousePos.y)) {
                    _clickButton = _btnHelp;
                }
                // The click sound plays only when a button became pending, so the two toggles play
                // none.
                if (_clickButton != null && _playSoundEffect) {
                    _selectSFX.play();
                }
            }

        }
        return false;
    }

    private boolean showRateDialog() {


        _parent.showRateDialog();
        return false;
    }

    /**
     * Back closes help when it is showing or fading in, and otherwise asks the parent for the rate
     * dialog; it always returns false.
     */
    public boolean keyDown(int keycode) {
        if (keycode == Input.Keys.BACK) {
            if (_state == State.Help || _state == State.HelpIn) {
                _state = State.Active;
            } else {
                showRateDialog();
            }
        }
        return false;
    }

    public void resume() {
        // Going back to Loading makes update poll the asset manager again and rerun
        // assignResources, which reapplies the saved settings.
        _state = State.Loading;
        // prefs is null until assignResources has run at least once, so music is restarted only
        // once settings exist.
        if (prefs != null) {
            boolean playMusic = prefs.getBoolean("Music", true);
            if (playMusic) {
                if (!_song.isPlaying()) {
                    _song.setLooping(true);
                    _song.play();
                }
            }
        }
        if (_playSoundEffect) {
            _sfElectric.loop();
        }
    }

    public void pause() {
        // Both sounds are stopped on pause; resume and the next assignResources start them again
        // as the settings ask.
        _sfElectric.stop();
        if (_song.isPlaying()) {
            _song.stop();
        }
    }

}
