/*
 * Runs the dialog shown when a game is won. The constructor gets its textures, fonts and sounds
 * from the already-loaded asset manager. It also works out the best score and the star count,
 * writes both back to preferences, and starts the game's win effect. `draw()` is called every
 * frame and drives a four-step animation by itself: fade in, count the score up, drop the stars,
 * then show the final layout. `touchDown()` only records which button was pressed, and `draw()`
 * runs that button's action once its press animation has finished.
 */
package com.jallevio.diamondblast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class WinGameDlg {

    private int _points;
    private LevelInfo _lvInfo;
    private StateGame _stateGame;

    // Resources
    private TextureAtlas _atAll;
    private TextureRegion _blurBackground;
    private TextureRegion _background;
    private TextureRegion _trPanel;
    private TextureRegion _iconStar;
    private TextureRegion _iconStarActive;
    private TextureRegion _trTitle;
    private TextureRegion _trHead;
    private BitmapFont _fntScore;
    private Sound _sfVictory;
    private Sound _sfClick;

    private PikachuApp _game;

    /**
     * Steps played in this order; each step resets `animTime` to 0 when it hands over to the next
     * one.
     */
    public enum State {Transition, IncreasePoint, DrawStar, ShowScores};
    private State _state = State.Transition;
    private double animTime = 0, animTotalTime = 1;
    /**
     * Top-left of the dialog panel; every other element is placed relative to it.
     */
    private Coord initPos;

    private boolean _playSoundEffect;
    private int _totalScore, _highScore;
    private int _numberStar;
    private Preferences prefs;

    // Button
    private Button _btnRetry, _btnHome, _btnShare, _clickButton;

    public WinGameDlg(PikachuApp game, int points, LevelInfo lvInfo, StateGame stateGame) {
        _game = game;
        _points = points;
        _lvInfo = lvInfo;
        _stateGame = stateGame;

        AssetManager assetManager = _game.getAssetManager();
        // These lookups assume the assets queued by the splash screen have already finished
        // loading.
        _atAll = assetManager.get("all.pak", TextureAtlas.class);
        _blurBackground = _atAll.findRegion("blur");
        _background = _atAll.findRegion("dialog_bg");
        _trPanel = _atAll.findRegion("panel1");

        initPos = new Coord(50, 230);
        _fntScore = assetManager.get("fonts/score3.fnt", BitmapFont.class);
        _iconStar = _atAll.findRegion("star_grey");
        _iconStarActive = _atAll.findRegion("star_active");
        _trTitle = _atAll.findRegion("game-title");
        _sfVictory = assetManager.get("sounds/win.ogg", Sound.class);
        _sfClick = assetManager.get("sounds/select.ogg", Sound.class);
        _trHead = _atAll.findRegion("character");

        TextureRegion icTemp = _atAll.findRegion("button-retry");
        _btnRetry = new Button(_game, initPos.x + 371, initPos.y + 392, 0);
        _btnRetry.setBackground(icTemp, 60, 60);
        icTemp = _atAll.findRegion("button-home");
        _btnHome = new Button(_game, initPos.x + 295, initPos.y + 392, 0);
        _btnHome.setBackground(icTemp, 60, 60);
        icTemp = _atAll.findRegion("fshare");
        _btnShare = new Button(_game, initPos.x + 40, initPos.y + 392, 0);
        _btnShare.setBackground(icTemp);
        _clickButton = null;

        prefs = stateGame.prefs;
        _playSoundEffect = prefs.getBoolean("Effect", true);

        _totalScore = points;
        // Best score is kept per game mode under the key `"Best"` + mode and is raised to this
        // game's points when beaten, so the dialog shows the new record.
        _highScore = prefs.getInteger("Best" + _lvInfo.mode, 0);
        if (_totalScore > _highScore) {
            _highScore = _totalScore;
            prefs.putInteger("Best" + _lvInfo.mode, _totalScore);
        }

        // Mode 1 awards stars by level reached (20 for two, 30 for three); other modes compare
        // points with the level's thresholds. For example, with nStar2 = 1000, nStar3 = 2000 and
        // 1500 points, the player gets 2 stars.
        if (_lvInfo.mode == 1) {
            _numberStar = 1;
            if (_lvInfo.level >= 30) _numberStar = 3;
            else if (_lvInfo.level >= 20) _numberStar = 2;
        } else {
            _numberStar = 1;
            if (_lvInfo.nStar3 <= points) _numberStar = 3;
            else if (_lvInfo.nStar2 <= points) _numberStar = 2;
        }

        // The effect count grows with the stars: 1 star gives 3, 3 stars give 7.
        stateGame.createWinEffect(_numberStar * 2 + 1);
        prefs.putInteger("CurrentLevel" + lvInfo.mode, 1);
        // Writes the best score and current-level changes to storage immediately.
        prefs.flush();
        _state = State.Transition;
    }

    public void draw() {
        SpriteBatch batch = _game.getSpriteBatch();

        batch.draw(_blurBackground, 0 , 0, PikachuApp.VIRTUAL_WIDTH, PikachuApp.VIRTUAL_HEIGHT);
        animTime += Gdx.graphics.getDeltaTime();
        // During the fade-in, the batch colour's alpha rises from 0 to 1 so the panel drawn below
        // fades in; the victory sound plays on the handover only if the `"Music"` preference is
        // on.
        if (_state == State.Transition) {
            animTime += Gdx.graphics.getDeltaTime();
            if (animTime > animTotalTime) {
                animTime = 0;
                _state = State.IncreasePoint;
                if (prefs.getBoolean("Music", true)) _sfVictory.play();
            } else {
                Color imgColor = new Color(1,1,1, (float)(animTime / animTotalTime));
                batch.setColor(imgColor);
            }
        }
        batch.draw(_background, initPos.x, initPos.y, 540, 480);
        batch.draw(_trTitle, initPos.x - 55, initPos.y - 220);
        batch.draw(_trPanel, initPos.x + 40, initPos.y + 196, 460, 76);
        batch.draw(_trPanel, initPos.x + 40, initPos.y + 297, 460, 76);
        int point;
        if (_state == State.IncreasePoint) {
            animTime += Gdx.graphics.getDeltaTime();
            if (animTime > animTotalTime) {
                point = _points;
                animTime = 0;
                _state = State.DrawStar;
            } else {
                // The displayed score counts up in proportion to time, e.g. 1200 points at
                // animTime 0.5 of 1 shows 600.
                point = (int) Math.round(animTime * _points / animTotalTime);
            }
        } else if (_state == State.Transition) {
            point = 0;
        } else {
            point = _points;
        }

        // Shifts the `"Current:"` label right by the width difference between the two labels, so
        // both labels end at the same x.
        BitmapFont.TextBounds bounds = _fntScore.getBounds("Best score:");
        int boundW = (int) bounds.width;
        _fntScore.draw(batch, "Best score: " + _highScore, initPos.x + 60, initPos.y + 308);
        bounds = _fntScore.getBounds("Current:");
        _fntScore.draw(batch, "Current: " + point, initPos.x + 60 + boundW - bounds.width, initPos.y + 206);

        if (_state == State.DrawStar) {
            animTime += Gdx.graphics.getDeltaTime();
            if (animTime > animTotalTime) {
                animTime = 0;
                _state = State.ShowScores;
            } else {
                int dy;
                for (int i = 1; i <= 3; i++) {
                    // each star starts dropping 0.2s after the previous one
                    double tTime = 0.2f * (i - 1);
                    // Each star appears only once its start time is reached and rests at initPos.y
                    // + 55 after 0.6 s; the third star starts at 0.4 s and lands at 1.0 s, just as
                    // the step ends.
                    if (animTime >= tTime) {
                        if (animTime > tTime + 0.6f) {
                            dy = initPos.y + 55;
                        } else {
                             // The ease starts at -100 with a change of initPos.y + 155, so the
                             // end value equals the resting y used once the drop is over.
                             dy = (int) Animation.easeInBack(animTime - tTime, -100, initPos.y + 55 + 100, 0.6f);
                        }

                        // The first `_numberStar` slots are drawn active and the rest grey; slot x
                        // positions are spaced 95 px apart from initPos.x + 210.
                        if (_numberStar >= i) {
                            batch.draw(_iconStarActive, initPos.x + 210 + (i - 1) * 95, dy);

                        } else {
                            batch.draw(_iconStar, initPos.x + 210 + (i - 1) * 95 , dy);
                        }
                    }
                }
            }
        }

        if (_state == State.ShowScores) {
            for (int i = 1; i <= 3; i++) {
                if (_numberStar >= i) {
                    batch.draw(_iconStarActive, initPos.x + 210 + (i - 1) * 95, initPos.y + 55);
                } else {
                    batch.draw(_iconStar, initPos.x + 210 + (i - 1) * 95 , initPos.y + 55);
                }
            }
        }
        batch.draw(_trHead, initPos.x + 25, initPos.y + 30);
        _btnRetry.render();
        _btnHome.render();
        _btnShare.render();
        // Actions wait for the button's own animation to finish; clearing `_clickButton`
        // afterwards makes each press act only once.
        if (_clickButton != null && _clickButton.isAnimFinish()) {
            if (_clickButton == _btnRetry) {
                _game.showStartApp();
                _stateGame.resetGame();
            } else if (_clickButton == _btnHome) {
                _game.changeState("StateMenu");
            } else if (_clickButton == _btnShare) {
                _game.postOnFacebook(_points, _lvInfo.mode, _lvInfo.level);
            }
            _clickButton = null;
        }
        // Resets the batch to opaque white so the fade-in alpha does not leak into anything drawn
        // after the dialog.
        batch.setColor(new Color(1,1,1, 1));
    }

    /**
     * Checks the buttons in a fixed order, and the first one hit is recorded; the click sound
     * depends on the `"Effect"` preference read in the constructor.
     */
    public void touchDown(int x, int y) {
        if (_btnRetry.isClicked(x, y)) {
            _clickButton = _btnRetry;
        } else if (_btnHome.isClicked(x, y)) {
            _clickButton = _btnHome;
        } else if (_btnShare.isClicked(x, y)) {
            _clickButton = _btnShare;
        }
        if (_clickButton != null  && _playSoundEffect) {
            _sfClick.play();
        }
    }

}
