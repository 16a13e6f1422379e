/*
 * Runs one level of a tap-to-clear gem board: it polls asset loading, then steps a timed state
 * machine in update(), draws the board, score panels, time bar and overlays in render(), and turns
 * touches and the back key into state changes. A tap on a cell asks the Board for its connected
 * group. A group of three or more goes into a shared delete list and passes through
 * DisappearingGems, DisappearingEffect and FallingCell, with a DisappearingFall detour, before
 * returning to Wait. Gift cells in that list can add more cells to it through recursion. A
 * countdown that starts at the first valid tap ends the level through the win dialog, a saved
 * advance, or a retry prompt. Preferences hold mode, level, points, best score and sound switches,
 * and resetGame reloads all of them.
 */
package com.jallevio.diamondblast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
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
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

/**
 * The screen for a game level. The constructor must run initGame, which creates the confirm
 * buttons, before assignResources gives those buttons their images.
 */
public class StateGame extends com.jallevio.diamondblast.State {
    Hashtable<String, TextureRegion> _imgHash = new Hashtable<String, TextureRegion>();
    Hashtable<String, ParticleEffect> _htEffect = new Hashtable<String, ParticleEffect>();
    /**
     * Top-left corner of the board in virtual pixels. The final modifier only fixes the reference:
     * resetGame rewrites x so the board is centred for the current column count. Because the field
     * is static, every instance shares it.
     */
    private static final Vector2 gemsInitial = new Vector2(9, 182);
    /**
     * How far the board slides in during InitialGame. resetGame recomputes it as a whole multiple
     * of CV, so a full slide is a whole number of cell turns and the rolling angle comes back to
     * zero.
     */
    private static int gemsInitialToX = 631;
    /**
     * Per-frame jitter offsets used while nPower is 2. render picks index round(_animShakeTime *
     * 13) % 8. For example, a shake time of 0.3 gives round(3.9) = 4, which moves cells by x+2,
     * y+0.
     */
    private static final int[] arShakeX = {0, 0, 0, 0, 2, 0, -2, 0};
    private static final int[] arShakeY = {2, 0, -2, 0, 0, 0, 0, 0};
    Hashtable<String, BitmapFont> _htFont = new Hashtable<String, BitmapFont>();
    private State _oldState;
    /**
     * A single reusable vector. update and touchDown fill it with raw screen coordinates and then
     * unproject it into virtual coordinates.
     */
    private Vector3 _mousePos = null;
    /**
     * Seconds left on the level clock. It only counts down while _bDecreaseTime is set. Finished
     * floating scores add to it or subtract from it, so a time change takes effect when its label
     * reaches the bar.
     */
    private double _remainTimes;
    private State _state = State.Loading;
    private Music _song;
    /**
     * Becomes true on the first tap on a valid cell, so the clock stays still until the player
     * makes a move. It goes back to false when time runs out and in resetGame.
     */
    private boolean _bDecreaseTime = false;
    private BitmapFont _fontScore;
    /**
     * Animated labels. Any label with a nonzero type also changes the score or the clock once it
     * finishes; see removeEndedFloatingScores.
     */
    private ArrayList<FloatingScore> _floatingScores;
    private Sound _sfWrong;
    private Sound _sfSelect;
    private boolean _isPlaySong;
    /**
     * Power (1) takes priority: Rain, Snow and Volcano only set their value when the current value
     * is not 1. The value returns to 0 when the power timer expires or in resetGame.
     */
    private int nParticleType = 0; // 1 fall, 2 rain, 3 snow, 4 larva
    public Preferences prefs;
    private Coord _initIntroPos = new Coord(70, 330);
    private Coord _cBoosterPos;
    private TextureRegion _blurBg;
    /**
     * Board cells queued for removal in the current clear. touchDown fills it with the tapped
     * group and gift effects append to it. createFloatingScoreAndDeleteList sorts it, works
     * through it and empties it.
     */
    private List<Coord> _lstDeleteCells = new ArrayList<Coord>();
    /**
     * Sprites and breaker effects. render draws each one and drops it from the list once isFinish
     * reports true.
     */
    private List<IEffect> _lstEffects = new ArrayList<IEffect>();
    private BitmapFont _fontQuick;
    private boolean _isFinish;
    private Sound _sfComplete;
    private BitmapFont _fntScore3;
    /**
     * Side length of a cell in pixels. resetGame sets it to 590 / nCol with integer division, so 8
     * columns give 73.
     */
    private int CELL_W = 78;
    /**
     * About the circumference of a cell, round(CELL_W * 3.14), for example 229 when CELL_W is 73.
     * The slide-in uses it to turn horizontal distance into a rolling angle.
     */
    private int CV;
    private BitmapFont _fntLevel;
    private TextureRegion _trBlack;
    private Sound _sfFall;
    private Square.Type _activeBooster;
    private Coord _initConfirmPos;
    private ParticleEffect _efFall;
    private ParticleEffect _efRain;
    private ParticleEffect _efSnow;
    private ParticleEffect _efLarva;
    private Sound _sfExplosion;
    private Sound _sfThunder;
    private double _animHeart;
    /**
     * One shared timer that every timed state reuses. Each state change sets it back to 0, or to
     * the full duration when the next phase should end at once.
     */
    private double _animTime;
    /**
     * Length of the short phases (fail flash, fade, effect, fall, intro fades). initGame sets it
     * to 0.1 s.
     */
    private double _animTotalTime;
    private double _animTotalInitTime;
    /**
     * Idle timer for the hint. From 0 to _animHintTotalTime (3 s) no hint shows. Reaching 3 s
     * computes the hint, which shows until 6.6 s, and then the timer restarts at 0.
     */
    private double _animHintTime;
    private double _animHintTotalTime;
    private double _animRotateTime;
    private double _animZoomHintTime;
    /**
     * Period of the hint pulse. update wraps _animZoomHintTime inside it.
     */
    private double _animTotalZoomHintTime = 1f;
    private double _animZoomTime;
    private double _animPowerTime;
    /**
     * Grows only while power is active and drives the index into the shake tables.
     */
    private double _animShakeTime;
    private double _animPowerTotalTime;
    private double _animTotalZoom;
    /**
     * Counts up by one for each normal cell scored in a clear, starting from 1. A cell is worth
     * _multiplier * 5 * nPower, so later cells in a large clear are worth more.
     */
    private int _multiplier = 1;
    /**
     * Current slide-in offset. It eases from 0 toward gemsInitialToX over _animTotalInitTime.
     */
    private int _distance;
    private TextureRegion _trWhite;
    /**
     * Phase of the time-bar pulse. A value of -1 turns the pulse off, and any value of 0 or more
     * makes update advance it.
     */
    private double _animZoomBarTime;
    private double _animZoomBarTotalTime;
    private TextureRegion _trPlayBg;
    /**
     * The score shown on screen. It climbs toward _points a little each frame, so gains count up
     * rather than jump.
     */
    private int _drawPoint;
    /**
     * The button pressed last. Its action waits until the button's press animation has finished.
     */
    private Button _btnClick;
    /**
     * Built in a field initializer, which Java runs after the superclass constructor, so _parent
     * is already set at this point.
     */
    private Button _btnPause = new Button(_parent, 536, 39, 0);
    private TextureRegion _trBarPoint;
    private TextureRegion _trBarBg;
    private TextureRegion _trBarActive;
    private TextureRegion _trPointBg;
    private TextureRegion _trTargetBg;
    private boolean _playSoundEffect;
    private TextureRegion _trMissionBg;
    private int _bestPoint;
    private PauseGameDlg _pauseGameDlg;
    private Sound _sfLetGo;
    private Sound _sfBreak;
    private Sound _sfCoin;
    private TextureRegion _trConfirmBg;
    private Button _btnYes;
    private Button _btnNo;
    private Board _board = new Board(this);
    private int nPower = 1;// 2 power
    private TextureRegion _trLevelCompletd;
    private int _points;
    /**
     * Cell that was tapped for the last successful group. The "+1s" combo labels start from this
     * cell.
     */
    private Coord _selectedSquareFirst = new Coord(-1, -1);
    /**
     * Group returned by the last checkSolution call. render reads it in SelectedCell to spin the
     * group's cells.
     */
    private Match _groupedSquares;
    private ArrayList<ParticleEffect> _effects;
    private ArrayList<ParticleEffect> _winEffects;
    private WinGameDlg _scoreTable;
    /**
     * A group of at least three cells that can currently be cleared, or null. Cells in it pulse
     * while the hint is visible.
     */
    private Match _mHint;
    private ParticleEffect _winEffect;
    private TextureRegion _imgBackground;
    private TextureAtlas _atlasIcon;
    private TextureAtlas _atlasHome;
    private TextureAtlas _atlasEffect;
    public LevelInfo _levelInfo;

    /**
     * Sets up the lists and the level info, then runs initGame. No assets are touched here,
     * because loading finishes later in update.
     */
    public StateGame(PikachuApp mainApp) {
        super(mainApp);
        _mousePos = new Vector3();
        _effects = new ArrayList<ParticleEffect>();
        _winEffects = new ArrayList<ParticleEffect>();
        _floatingScores = new ArrayList<FloatingScore>();
        _playSoundEffect = true;
        _levelInfo = new LevelInfo();
        initGame();
    }

    @Override
    public void load() {

        // Crops the background to 512x768 and flips it vertically, in the same way assignResources
        // treats the board texture.
        AssetManager assetManager = _parent.getAssetManager();
        _imgBackground = loadTexture(assetManager, "background/play_bg.jpg");
        _imgBackground.setRegion(0, 0, 512, 768);
        _imgBackground.flip(false, true);

        // Hands the background to the inherited field that State uses as its main background.
        _trMainBg = _imgBackground;

        _atlasIcon = assetManager.get("icon.pak", TextureAtlas.class);
        _atlasHome = assetManager.get("all.pak", TextureAtlas.class);
        _atlasEffect = assetManager.get("sprite.pak", TextureAtlas.class);

        // Empties the lookup tables so a reload does not keep old entries. assignResources fills
        // them again once the assets are ready.
        _imgHash.clear();
        _htEffect.clear();
        _htFont.clear();
        _winEffect = new ParticleEffect();
        // Template for the win burst. createWinEffect copies it instead of reloading the file.
        _winEffect.load(Gdx.files.internal("effects/particleWinRed"), _atlasHome);
    }

    /**
     * Only drops references and the pause button image. It disposes of nothing itself.
     */
    @Override
    public void unload() {
        prefs = null;
        _fontScore = null;
        _scoreTable = null;
        _pauseGameDlg = null;
        _sfWrong = null;
        _sfSelect = null;
        _song = null;
        _blurBg = null;
        _btnPause.setBackground(null);
    }

    /**
     * Called from update when the asset manager reports that loading is complete. It binds fonts,
     * regions, sounds and particle effects, then resets the level and makes this screen the input
     * processor.
     */
    @Override
    public void assignResources() {
        super.assignResources();

        // Restarts the hint pulse from the beginning of its cycle.
        _animZoomHintTime = 0f;
        AssetManager assetManager = _parent.getAssetManager();
        _fontScore = assetManager.get("fonts/score2.fnt", BitmapFont.class);
        _fntLevel = assetManager.get("fonts/level.fnt", BitmapFont.class);
        //fonts
        _fontQuick = assetManager.get("fonts/combo.fnt", BitmapFont.class);
        _fntScore3 = assetManager.get("fonts/score3.fnt", BitmapFont.class);

        TextureRegion tempRegion;

        tempRegion = _atlasHome.findRegion("btn_yes");
        // initGame has already created the yes and no buttons, so they can take their images here.
        _btnYes.setBackground(tempRegion);
        tempRegion = _atlasHome.findRegion("btn_no");
        _btnNo.setBackground(tempRegion);

        _trConfirmBg = _atlasHome.findRegion("confirm_bg");
        _trPlayBg = loadTexture(assetManager, "background/board.png");
        _trPlayBg.setRegion(0, 0, 512, 675);
        _trPlayBg.flip(false, true);

        // The keys must match the strings that Square.getStringType returns, because render looks
        // cell images up by that string. Any type not in the table gives null and is skipped when
        // drawing.
        String[] lstType = {"Type1", "Type2", "Type3", "Type4", "Type5", "Gift"};
        for (String strType : lstType) {
            tempRegion = _atlasIcon.findRegion(strType);
            _imgHash.put(strType, tempRegion);
        }

        // One score font per normal gem type, used by getTypeFont. All other types fall back to
        // _fontQuick.
        for (int i = 1; i <= 5; i++) {
            BitmapFont tmpFont = assetManager.get("fonts/Type" + i + ".fnt", BitmapFont.class);
            _htFont.put("Type" + i, tmpFont);
        }
        ParticleEffect tempEffect;
        tempEffect = new ParticleEffect();
        // Star template. checkFinishTarget draws three copies of it when the target is reached.
        tempEffect.load(Gdx.files.internal("effects/particleStar.p"), _atlasHome);
        _htEffect.put("particleStar", tempEffect);

        _trLevelCompletd = _atlasHome.findRegion("target_achived");

        _trBlack = _atlasIcon.findRegion("black");
        _trWhite = _atlasIcon.findRegion("white");

        _trMissionBg = _atlasHome.findRegion("confirm_bg");

        TextureRegion trTemp = _atlasHome.findRegion("pause");
        _btnPause.setBackground(trTemp);
        _blurBg = _atlasHome.findRegion("blur");

        _trBarPoint = _atlasHome.findRegion("timebubble");
        _trBarBg = _atlasHome.findRegion("barbg");
        _trBarActive = _atlasHome.findRegion("baractive");
        _trPointBg = _atlasHome.findRegion("pointbg");
        _trTargetBg = _atlasHome.findRegion("targetbg");

        _song = assetManager.get("sounds/background.ogg", Music.class);
        _sfWrong = assetManager.get("sounds/fail.ogg", Sound.class);
        _sfSelect = assetManager.get("sounds/select.ogg", Sound.class);
        _sfFall = assetManager.get("sounds/fall.ogg", Sound.class);
        _sfExplosion = assetManager.get("sounds/explosion.ogg", Sound.class);
        _sfThunder = assetManager.get("sounds/thunder.ogg", Sound.class);
        _sfComplete = assetManager.get("sounds/complete.ogg", Sound.class);
        _sfLetGo = assetManager.get("sounds/let_go.ogg", Sound.class);
        _sfBreak = assetManager.get("sounds/break.ogg", Sound.class);
        _sfCoin = assetManager.get("sounds/coin.ogg", Sound.class);

        // fall
        _efFall = new ParticleEffect();
        // The four weather effects start now and update every frame, but render draws only the one
        // nParticleType selects. Switching the type therefore shows an effect that is already
        // running.
        _efFall.load(Gdx.files.internal("effects/fall2.p"), _atlasIcon);
        _efFall.setPosition(320, 0);
        _efFall.start();

        // Rain Effect
        _efRain = new ParticleEffect();
        _efRain.load(Gdx.files.internal("effects/rain.p"), _atlasHome);
        _efRain.setPosition(320, 0);
        _efRain.start();

        _efSnow = new ParticleEffect();
        _efSnow.load(Gdx.files.internal("effects/snow.p"), _atlasHome);
        _efSnow.setPosition(320, 0);
        _efSnow.start();

        _efLarva = new ParticleEffect();
        _efLarva.load(Gdx.files.internal("effects/larva.p"), _atlasHome);
        // Lava starts from a lower point than the other three, which all start at the top.
        _efLarva.setPosition(320, 480);
        _efLarva.start();

        resetGame();
        Gdx.input.setInputProcessor(this);
    }

    @Override
    public void update(double deltaT) {
        _mousePos.x = Gdx.input.getX();
        _mousePos.y = Gdx.input.getY();
        _parent.unproject(_mousePos);
        // While loading, it only polls the asset manager. Nothing else runs until assignResources
        // has bound every resource.
        if (_state == State.Loading) {
            // Kiem tra neu load xong thi gan tai nguyen
            if (_parent.getAssetManager().update()) {
                assignResources();
                _state = State.InitialGame;
            }
        } else {
            int numParticles = _effects.size();
            for (int i = 0; i < numParticles; i++) {
                _effects.get(i).update(Gdx.graphics.getDeltaTime());
            }
            // Win bursts only advance once every star effect has ended. render uses the same test
            // before drawing the win dialog.
            if (numParticles == 0) {
                numParticles = _winEffects.size();
                for (int i = 0; i < numParticles; i++) {
                    _winEffects.get(i).update(Gdx.graphics.getDeltaTime());
                }
            }
            removeEndedFloatingScores();
            removeEndedParticles();

            // After the slide-in, which lasts 1.5 s, target mode (1) shows the level intro. Other
            // modes go straight to Wait and play the start sound.
            if (_state == State.InitialGame) {
                _animTime += deltaT;
                if (_animTime >= _animTotalInitTime) {
                    if (_levelInfo.mode == 1) {
                        _state = State.IntroIn;
                    } else {
                        _state = State.Wait;
                        playEffectSound(SoundType.LetGo);
                    }
                    _animTime = 0;
                    _animHintTime = 0;
                } else {
                    // At _animTime 0 the distance is 0, so render draws each cell shifted left by
                    // the full gemsInitialToX. The shift shrinks as the easing moves toward its
                    // end.
                    _distance = Math.round((float) Animation.easeOutQuad(_animTime, 0, gemsInitialToX, _animTotalInitTime));
                }
            }
            if (_state == State.Wait) {
                // Crossing the 3 s mark computes the hint once. After that the timer keeps running
                // until it is 3.6 s past the mark and then starts again at 0.
                if (_animHintTime < _animHintTotalTime) {
                    _animHintTime += deltaT;
                    // Hien hint
                    if (_animHintTime >= _animHintTotalTime) {
                        showHint();
                    }
                } else {
                    _animHintTime += deltaT;
                    if (_animHintTime >= _animHintTotalTime + 3.6) {
                        _animHintTime = 0;
                    }
                }
            } else if (_state == State.SelectedCell) {
                // Loops the spin of the selected group with a period of _animRotateTime (2 s).
                _animTime += deltaT;
                if (_animTime >= _animRotateTime) {
                    _animTime = 0;
                }
            } // SelectFail
            else if (_state == State.SelectFail) {
                // After a wrong tap, the screen returns to Wait once the short flash is over.
                _animTime += deltaT;
                if (_animTime >= _animTotalTime) {
                    _state = State.Wait;
                }
            }

            if (_state == State.DisappearingGems) {
                _animTime += deltaT;
                // Once the fade has finished, every queued cell is scored and removed, the next
                // state shows the break effects, and the shared timer restarts.
                if (_animTime >= _animTotalTime) {//next is DisappearingEffect
                    _state = State.DisappearingEffect;
                    playEffectSound(SoundType.Match);
                    createFloatingScoreAndDeleteList();
                    _animTime = 0;
                }
            }
            if (_state == State.DisappearingFall) {
                _animTime += deltaT;
                if (_animTime >= _animTotalTime) {
                    // Ham nay xoa ne` phan tu dang fall
                    for (int i = 0; i < _board.col; i++) {
                        if (_board.getSquare(i, _board.row - 1).isFallType()) {
                            Square.Type giftType = _board.getSquare(i, _board.row - 1).getType();

                            if (giftType == Square.Type.Gift) {

                                _animHeart = 0;

                                checkFinishTarget();

                                _floatingScores.add(new FloatingScore(_parent, _fontQuick, "+500",
                                        gemsInitial.x + CELL_W * i + CELL_W / 2, gemsInitial.y + (_board.row - 1) * CELL_W + CELL_W / 2, 260, 105));
                            }
                            prefs.flush();

                            _board.del(i, _board.row - 1);
                        }
                    }

                    playEffectSound(SoundType.Coin);
                    // Setting the timer to the full duration lets the DisappearingEffect block
                    // below finish in this same frame, so the board refills at once.
                    _animTime = _animTotalTime;
                    _state = State.DisappearingEffect;
                }
            }

            if (_state == State.DisappearingEffect) {
                _animTime += deltaT;
                if (_animTime >= _animTotalTime) {//next is FallingCell
                    _activeBooster = Square.Type.sqEmpty;
                    String perfectText = "";
                    // After a clear of N normal cells the multiplier is N + 1. So 10 or more cells
                    // count as Perfect, 8 to 9 as Awesome and 6 to 7 as Good. Each of these sends
                    // a "+1s" label toward the tip of the time bar, at x = 35 + remaining / time *
                    // 562. For example, 30 s left of 60 gives x = 316.
                    if (_multiplier >= 11) {
                        perfectText = "Perfect!";
                        _floatingScores.add(new FloatingScore(_parent, _fntScore3, "+1s",
                                gemsInitial.x + (_selectedSquareFirst.x) * CELL_W + CELL_W / 2, gemsInitial.y + (_selectedSquareFirst.y) * CELL_W + CELL_W / 2,
                                (float) (35 + _remainTimes / _levelInfo.time * 562), 783, 5));
                        playEffectSound(SoundType.Coin);
                    } else if (_multiplier >= 9) {
                        perfectText = "Awesome!";
                        _floatingScores.add(new FloatingScore(_parent, _fntScore3, "+1s",
                                gemsInitial.x + (_selectedSquareFirst.x) * CELL_W + CELL_W / 2, gemsInitial.y + (_selectedSquareFirst.y) * CELL_W + CELL_W / 2,
                                (float) (35 + _remainTimes / _levelInfo.time * 562), 783, 4));
                        playEffectSound(SoundType.Coin);
                    } else if (_multiplier >= 7) {
                        perfectText = "Good!";
                        _floatingScores.add(new FloatingScore(_parent, _fntScore3, "+1s",
                                gemsInitial.x + (_selectedSquareFirst.x) * CELL_W + CELL_W / 2, gemsInitial.y + (_selectedSquareFirst.y) * CELL_W + CELL_W / 2,
                                (float) (35 + _remainTimes / _levelInfo.time * 562), 783, 3));
                        playEffectSound(SoundType.Coin);
                    }
                    if (!perfectText.equals(""))
                        _floatingScores.add(new FloatingScore(_parent, _fontQuick, perfectText, 320, 380, FloatingScore.AnimType.ZoomOut));

                    // The multiplier restarts, and then the Board works out the falls and refills.
                    // The fall data these calls set (mustFall, orig and dest) is what render
                    // animates during FallingCell.
                    _multiplier = 1;
                    _board.endAnimation();
                    _board.calcFallMovements();
                    _board.applyFall();
                    _board.fillSpaces();
                    _state = State.FallingCell;
                    playEffectSound(SoundType.Fall);
                    _animTime = 0;
                }
            }
            if (_state == State.FallingCell) {
                _animTime += deltaT;
                if (_animTime >= _animTotalTime) {
                    // If fall-type pieces have come to rest in the bottom row, the next step
                    // removes them through DisappearingFall. Otherwise the board is checked for a
                    // possible move.
                    _board.endAnimation();
                    boolean haveFall = false;
                    for (int i = 0; i < _board.col; i++) {
                        if (_board.getSquare(i, _board.row - 1).isFallType()) {
                            haveFall = true;
                        }
                    }
                    _animTime = 0;
                    if (haveFall) {
                        // Neu co fall type thi chuyen sang ham moi
                        _animTime = _animTotalTime;
                        _state = State.DisappearingFall;
                    } else {
                        Match result = _board.solutions(3);
                        // When no group of three can be found, the Board reshuffles using the
                        // groups of two. The hint is then recomputed and shown at once by placing
                        // the hint timer at its threshold.
                        if (result.size() < 3) {
                            result = _board.solutions(2);
                            _board.randomCell(result);
                            _mHint = _board.solutions(3);
                            _animHintTime = _animHintTotalTime;
                            _animZoomHintTime = 0;
                        }
                        _state = State.Wait;
                        checkFinishTarget();
                    }

                }
            } else if (_state == State.FinishGame) {

            } else if (_state == State.IntroIn) {
                _animTime += deltaT;
                if (_animTime >= _animTotalTime) {
                    _state = State.Intro;
                    _animTime = 0;
                }
            } else if (_state == State.Intro) {
                _animTime += deltaT;
                // The level card stays at full opacity for 1.6 s, between a fade-in and a
                // fade-out.
                if (_animTime >= 1.6f) {
                    _state = State.IntroOut;
                    _animTime = 0;
                    playEffectSound(SoundType.LetGo);
                }
            } else if (_state == State.IntroOut) {
                _animTime += deltaT;
                if (_animTime >= _animTotalTime) {
                    _state = State.Wait;
                    _animTime = 0;
                    checkFinishTarget();
                }
            } else if (_state == State.ConfirmIn) {
                _animTime += deltaT;
                if (_animTime >= _animTotalTime) {
                    _state = State.Confirm;
                    _animTime = 0;
                }
            }

            // Wraps the hint pulse phase by subtraction, so the time that overshoots the period
            // carries into the next cycle.
            if ((_animZoomHintTime += deltaT) >= _animTotalZoomHintTime)
                _animZoomHintTime -= _animTotalZoomHintTime;

            // Zoom tim
            if (_animHeart < _animTotalZoom) {
                _animHeart += deltaT;
            }
            if (_animZoomTime < _animTotalZoom) {
                _animZoomTime += deltaT;
            }

            // Power time
            if (_animPowerTime < _animPowerTotalTime) {
                _animPowerTime += deltaT;
                if (_animPowerTime > _animPowerTotalTime) {
                    nPower = 1;
                    nParticleType = 0;
                }
            }
            // Do rung
            if (nPower == 2) {
                _animShakeTime += deltaT;
            }

            // The shown score closes 5% of the gap each frame, and always at least 5 points. A gap
            // of 1000 moves by 50. A gap of 60 would move by 3, which is raised to 5. A gap of 3
            // would pass the real score, so it is clamped to it.
            if (_drawPoint < _points) {
                int increase = (int) ((_points - _drawPoint) * 0.05);
                if (increase < 5)
                    increase = 5;
                if (_drawPoint + increase <= _points) {
                    _drawPoint += increase;
                } else {
                    _drawPoint = _points;
                }
            }

            // Kiem tra ve Rain Effect
            _efFall.update((float) deltaT);
            _efRain.update((float) deltaT);
            _efSnow.update((float) deltaT);
            _efLarva.update((float) deltaT);

            // The pause action waits until the button animation has finished, and then the pressed
            // button is forgotten.
            if (_btnClick != null) {
                if (_btnClick.isAnimFinish()) {
                    if (_btnClick == _btnPause) {
                        pauseGame();
                    }
                    _btnClick = null;
                }
            }

            // Kiem tra neu chuyen next level
            if (_bDecreaseTime && _state != State.PauseGame) {
                if ((_remainTimes -= deltaT) <= 0) {
                    _bDecreaseTime = false;
                    // When time runs out in mode 0, the result is submitted and the win dialog
                    // shows with the music stopped.
                    if (_levelInfo.mode == 0) {
                        _parent.submitWin(_levelInfo.level, _levelInfo.mode, _points, 0);
                        _scoreTable = new WinGameDlg(_parent, _points, _levelInfo, this);
                        playBackgroundSoud(false);
                        _state = State.FinishGame;
                    } else {
                        _animTime = 0;
                        // Kiem tra xem co finish target khong
                        if (_levelInfo.targetScore > _points) {
                            _state = State.ConfirmIn;
                        } else {
                            prefs.putInteger("CurrentLevel" + _levelInfo.mode, _levelInfo.level + 1);
                            prefs.putInteger("Point" + _levelInfo.mode, _points);
                            prefs.flush();
                            _parent.submitWin(_levelInfo.level, _levelInfo.mode, _points, 0);
                            resetGame();
                            _parent.showStartApp();
                        }
                    }

                } else {
                    // In the last 10 seconds the time bar pulses. The pulse only starts if it is
                    // off, so a pulse that is already running is not cut short.
                    if (_remainTimes < 10 && _remainTimes > 0) {

                        // reset neu < 0
                        if (_animZoomBarTime < 0) {
                            _animZoomBarTime = 0;
                        }
                    } else {
                        _animZoomBarTime = -1;
                    }
                }
            }
            // Kiem tra xem dang zoom bar
            if (_animZoomBarTime >= 0) {
                _animZoomBarTime += deltaT;
                if (_animZoomBarTime > _animZoomBarTotalTime) {
                    _animZoomBarTime = 0;
                }
            }
        }
    }

    /**
     * Removes finished star and win effects. The loop steps the index and the count back after
     * each removal so the next element is not skipped.
     */
    private void removeEndedParticles() {
        int numParticles = _effects.size();
        for (int i = 0; i < numParticles; i++) {
            if (_effects.get(i).isComplete()) {
                _effects.remove(i);
                numParticles--;
                i--;
            }
        }
        numParticles = _winEffects.size();
        for (int i = 0; i < numParticles; i++) {
            if (_winEffects.get(i).isComplete()) {
                _winEffects.remove(i);
                numParticles--;
                i--;
            }
        }
    }

    /**
     * Removes finished labels and applies each label's type first. Type 1 adds 500 points. Type 2
     * takes off 1 s after a wrong tap. Types 3 to 5 add 1 s for a combo. Type 6 adds 5 s for a
     * Time gift. Time changes also replay the bubble pulse.
     */
    private void removeEndedFloatingScores() {
        int numScores = _floatingScores.size();
        for (int i = 0; i < numScores; i++) {
            if (_floatingScores.get(i).isFinished()) {

                if (_floatingScores.get(i).type != 0) {
                    switch (_floatingScores.get(i).type) {
                        case 1:
                            _points += 500;
                            _animHeart = 0;
                            break;
                        case 2:
                            _remainTimes -= 1;
                            _animZoomTime = 0;
                            break;
                        case 3:
                            _remainTimes += 1;
                            _animZoomTime = 0;
                            break;
                        case 4:
                            _remainTimes += 1;
                            _animZoomTime = 0;
                            break;
                        case 5:
                            _remainTimes += 1;
                            _animZoomTime = 0;
                            break;
                        case 6:
                            _remainTimes += 5;
                            _animZoomTime = 0;
                            break;
                    }
                }

                _floatingScores.remove(i);
                numScores--;
                i--;
            }
        }
    }


    @Override
    public void render() {
        SpriteBatch batch = _parent.getSpriteBatch();
        if (_state != State.Loading) {
            batch.draw(_trPlayBg, 2, 15, 636, 839);

            if (nParticleType == 1) {
                _efFall.draw(batch);
            } else if (nParticleType == 2) {
                _efRain.draw(batch);
            } else if (nParticleType == 3) {
                _efSnow.draw(batch);
            } else if (nParticleType == 4) {
                _efLarva.draw(batch);
            }

            _btnPause.render();
            if (_levelInfo.mode == 1) {
                batch.draw(_trPointBg, 313, 42);
                _fontScore.draw(batch, "Level: " + _levelInfo.level, 327, 42);
                batch.draw(_trTargetBg, 313, 103);
                batch.draw(_trPointBg, 407, 103);
                // The shared score font turns green for the target only after it has been reached.
                // It is set back to white at once, because the other panels use the same font.
                if (_isFinish)
                    _fontScore.setColor(new Color(0, 1, 0, 1));

                BitmapFont.TextBounds bounds = _fontScore.getBounds("" + _levelInfo.targetScore);
                _fontScore.draw(batch, "" + _levelInfo.targetScore, 541 - bounds.width, 105);

                if (_isFinish)
                    _fontScore.setColor(new Color(1, 1, 1, 1));
            }
            batch.draw(_trPointBg, 126, 42);

            BitmapFont.TextBounds bounds = _fontScore.getBounds("" + _bestPoint);
            // Right-aligns each number so it ends at x = 260, using the text width.
            _fontScore.draw(batch, "" + _bestPoint, 260 - bounds.width, 44);

            batch.draw(_trPointBg, 126, 103);

            bounds = _fontScore.getBounds("" + _drawPoint);
            _fontScore.draw(batch, "" + _drawPoint, 260 - bounds.width, 105);

            // i walks the columns (x) and j walks the rows (y).
            for (int i = 0; i < _board.col; i++) {
                for (int j = 0; j < _board.row; j++) {
                    int dw = 0;
                    float angle = 0;
                    TextureRegion img = _imgHash.get(_board.getSquare(i, j).getStringType());
                    float imgX = gemsInitial.x + (CELL_W * i);
                    float imgY = gemsInitial.y + (CELL_W * j);

                    //draw color chess
                    if ((i % 2 == 0 && j % 2 == 0) || (i % 2 == 1 && j % 2 == 1)) {
                        batch.draw(_trBlack, imgX, imgY, CELL_W, CELL_W);
                    } else {
                        batch.draw(_trWhite, imgX, imgY, CELL_W, CELL_W);
                    }
                    if (_board.getSquare(i, j).equals(Square.Type.Hole)) {
                        batch.draw(img, imgX, imgY);
                    } else {
                        if (null != img) {
                            Color imgColor = new Color(1, 1, 1, 1);

                            if (_state == State.FinishGame) {
                                imgY = (float) (Animation.easeInQuad(_animTime,
                                        gemsInitial.y + (_board.getSquares()[i][j].origY) * CELL_W,
                                        (_board.getSquares()[i][j].destY) * CELL_W, _animTotalInitTime));
                            } else if (_state == State.FallingCell
                                    && _board.getSquare(i, j).mustFall) {
                                //use easeOutQuad to slow deceleration

                                imgY = (float) (Animation.easeOutQuad(_animTime,
                                        gemsInitial.y + (_board.getSquares()[i][j].origY) * CELL_W,
                                        (_board.getSquares()[i][j].destY) * CELL_W, _animTotalTime));
                                imgX = (float) (Animation.easeOutQuad(_animTime,
                                        gemsInitial.x + (_board.getSquares()[i][j].origX) * CELL_W,
                                        (_board.getSquares()[i][j].destX) * CELL_W, _animTotalTime));
                            } else if (_state == State.InitialGame) {
                                // During the slide-in, cells are shifted left by the part of the
                                // distance still to go, and they spin in proportion to the
                                // distance. For example, with CV 229, a distance of 114 gives
                                // about 179 degrees.
                                imgX = imgX - gemsInitialToX + _distance;
                                angle = (_distance % CV) * 360.0f / CV;
                            } else if (_state == State.DisappearingGems) {
                                if (checkDeleteExist(new Coord(i, j)))
                                    imgColor = new Color(1, 1, 1, 1 - (float) (_animTime / _animTotalTime));
                            } else if (_state == State.Wait || _state == State.SelectedCell) {
                                // A hinted cell grows around its centre. A pulse of 3 px moves it
                                // 3 px up and left and draws it 6 px larger.
                                if (_animHintTime >= _animHintTotalTime && null != _mHint
                                        && _mHint.isMatched(new Coord(i, j))) {
                                    double dx = Math.round(Animation.easeInOutZoom(_animZoomHintTime, imgX, 6.0f,
                                            _animTotalZoomHintTime));
                                    dw = (int) (dx - imgX);
                                    imgX -= dw;
                                    imgY -= dw;
                                    dw *= 2;
                                }

                                if (_state == State.SelectedCell
                                        && _groupedSquares.isMatched(new Coord(i, j))) {
                                    // Xoay vong
                                    angle = (float) Animation.easeLinear(_animTime, 0, 360, _animRotateTime);
                                }
                            }

                            // Kiem tra power up
                            if (nPower == 2) {
                                // Shakes every cell by the same table offset, which changes about
                                // 13 times a second.
                                int index = (int) Math.round(_animShakeTime * 13) % 8;
                                imgX += arShakeX[index];
                                imgY += arShakeY[index];
                            }

                            batch.setColor(imgColor);

                            // Uses the rotated draw only when the angle is above 0, turning the
                            // cell around its centre. Otherwise it uses the plain scaled draw.
                            if (angle > 0) {
                                batch.draw(img, imgX, imgY, (CELL_W + dw) / 2.0f,
                                        (CELL_W + dw) / 2.0f, CELL_W + dw,
                                        CELL_W + dw, 1, 1, angle);
                            } else
                                batch.draw(img, imgX, imgY, CELL_W + dw, CELL_W + dw);
                            // The gift sprite follows the position where the cell was actually
                            // drawn, including slide, fall, hint and shake offsets.
                            if (_board.getSquare(i, j).gift != Square.Gift.None) {
                                _board.getSquare(i, j).spGift.setPosition((int) imgX, (int) imgY);
                            }
                            batch.setColor(new Color(1, 1, 1, 1));
                        }
                    }
                }
            }

            // Bar width is remaining / total * 562 pixels, so 45 s left of 60 gives 421. Cutting
            // the region to the same width crops the image rather than squashing it.
            int rate_w = (int) (_remainTimes / _levelInfo.time * 562);
            // Xu ly zoom bar time
            _trBarActive.setRegionWidth(rate_w);

            batch.draw(_trBarBg, 36, 782);

            double dx = 0;
            if (_animZoomBarTime >= 0) {
                // The pulse adds up to 8 px of height, and half of it is taken off y so the bar
                // grows around its centre line.
                dx = Animation.easeInOutZoom(_animZoomBarTime, 0, 8.0f, _animZoomBarTotalTime);
            }
            batch.draw(_trBarActive, 39, (int) (786 - dx / 2), rate_w, (int) (26 + dx));

            //draw trBarPoint
            if (_animZoomTime < _animTotalZoom) {
                // The bubble sits at the tip of the bar. After a time change it briefly grows
                // around its own centre.
                dx = Animation.easeInOutZoom(_animZoomTime, 0, 6.0f, _animTotalZoom, 4);
                batch.draw(_trBarPoint, (int) (rate_w + 17 - dx / 2), (int) (778 - dx / 2), (int) (45 + dx), (int) (45 + dx));
            } else {
                batch.draw(_trBarPoint, rate_w + 17, 778);
            }

            // Hien thi hieu ung
            int numSprites = _lstEffects.size();
            // Sprite effects are pruned here during drawing rather than in update. The count and
            // index step back after each removal so no element is skipped.
            for (int i = 0; i < numSprites; i++) {
                if (_lstEffects.get(i).isFinish()) {
                    _lstEffects.remove(i);
                    numSprites--;
                    i--;
                } else {
                    _lstEffects.get(i).render();
                }
            }
            //draw intro

            if (_state == State.Intro || _state == State.IntroIn
                    || _state == State.IntroOut) {
                Color imgColor;
                // The level card fades in over IntroIn, stays opaque in Intro and fades out over
                // IntroOut.
                if (_state == State.IntroIn)
                    imgColor = new Color(1, 1, 1, (float) (_animTime / _animTotalTime));
                else if (_state == State.IntroOut)
                    imgColor = new Color(1, 1, 1, (float) ((_animTotalTime - _animTime) / _animTotalTime));
                else
                    imgColor = new Color(1, 1, 1, 1);
                batch.setColor(imgColor);

                batch.draw(_blurBg, 0, 0, PikachuApp.VIRTUAL_WIDTH, PikachuApp.VIRTUAL_HEIGHT);
                batch.draw(_trMissionBg, _initIntroPos.x, _initIntroPos.y, 500f, 233f);
                BitmapFont.TextBounds boundsLevel = _fntLevel.getBounds("LEVEL " + _levelInfo.level);
                _fntLevel.draw(batch, "LEVEL " + _levelInfo.level,
                        _initIntroPos.x + 250 - boundsLevel.width / 2, _initIntroPos.y + 40);

                BitmapFont.TextBounds bounds2 = _fntScore3.getBounds("Get " + _levelInfo.targetScore + " score");
                _fntScore3.draw(batch, "Get " + _levelInfo.targetScore + " score",
                        _initIntroPos.x + 250 - bounds2.width / 2, _initIntroPos.y + 110);
                batch.setColor(new Color(1, 1, 1, 1));
            }
            if (_state == State.Confirm || _state == State.ConfirmIn) {

                // During the fade-in the font is tinted along with the batch. Both are set back to
                // white afterwards so later text draws normally.
                if (_state == State.ConfirmIn) {
                    Color imgColor = new Color(1, 1, 1, (float) (_animTime / _animTotalTime));
                    batch.setColor(imgColor);
                    _fntScore3.setColor(imgColor);
                }

                batch.draw(_blurBg, 0, 0, PikachuApp.VIRTUAL_WIDTH, PikachuApp.VIRTUAL_HEIGHT);
                batch.draw(_trConfirmBg, _initConfirmPos.x, _initConfirmPos.y, 500f, 233f);
                _fntScore3.draw(batch, "Do you want to retry?", _initConfirmPos.x + 60, _initConfirmPos.y + 25);
                _btnYes.render();
                _btnNo.render();

                _fntScore3.setColor(new Color(1, 1, 1, 1));
                batch.setColor(new Color(1, 1, 1, 1));
            }

            // This count of live star effects is used again below: the win dialog and win bursts
            // are drawn only once it is zero.
            int numParticles = _effects.size();
            batch.setColor(new Color(1, 1, 1, 1));
            for (int i = 0; i < numParticles; i++) {
                _effects.get(i).draw(batch);
            }

            // draw effect of combo
            int numScores = _floatingScores.size();
            for (int i = 0; i < numScores; i++) {
                _floatingScores.get(i).draw();
            }

            // Danh thunder
            if (_state == State.ThunderH) {
                // The bolt sweeps 640 px in 1.2 s, across the booster's row for ThunderH and down
                // its column, turned 90 degrees, for ThunderV.
                dx = Math.round(Animation.easeLinear(_animTime, 0, 640, 1.2f));

                batch.draw(_imgHash.get("ThunderH"), (int) (gemsInitial.x + dx - CELL_W), (int) (gemsInitial.y + (_cBoosterPos.y - 0.2) * CELL_W), CELL_W, CELL_W);
            } else if (_state == State.ThunderV) {
                double dx1 = Math.round(Animation.easeLinear(_animTime, 0, 640, 1.2f));
                batch.draw(_imgHash.get("ThunderH"), (int) (gemsInitial.x + (_cBoosterPos.x + 1.2) * CELL_W), (int) (gemsInitial.y + dx1 - CELL_W), 0, 0, CELL_W, CELL_W, 1, 1, 90);
            }
            if (_state == State.FinishGame && _scoreTable != null) {

                if (numParticles == 0) {
                    _scoreTable.draw();

                    numParticles = _winEffects.size();
                    for (int i = 0; i < numParticles; i++) {
                        _winEffects.get(i).draw(batch);
                    }
                }
            } else if (_state == State.PauseGame) {
                _pauseGameDlg.draw();
            }
        }
    }

    @Override
    public boolean keyDown(int keycode) {
        if (keycode == Keys.BACK) {
            if(_state== State.Wait || _state== State.SelectedCell){
                if (_activeBooster != Square.Type.sqEmpty) {
                    _activeBooster = Square.Type.sqEmpty;
                    return false;
                }
                pauseGame();
            }else if(_state== State.PauseGame){
                resumeGame();
            }
        }
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {

        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (button == Buttons.LEFT) {
            _mousePos.x = screenX;
            _mousePos.y = screenY;
            _parent.unproject(_mousePos);

            //checkbox button and process
            if (_state == State.FinishGame) {
                if (_scoreTable != null) {//not null
                    _scoreTable.touchDown((int) _mousePos.x, (int) _mousePos.y);
                }
            } else if (_state == State.PauseGame) {
                if (_pauseGameDlg != null) {
                    _pauseGameDlg.touchDown((int) _mousePos.x, (int) _mousePos.y);
                }
            } else if (_state == State.Confirm) {

                // Yes leaves the stored level unchanged, so resetGame loads the same level again
                // with the points saved for it. No ends the level through the win dialog.
                if (_btnYes.isClicked((int) _mousePos.x, (int) _mousePos.y)) {
                    // Retry
                    // Hien thi quang cao
                    _parent.showStartApp();
                    resetGame();

                } else if (_btnNo.isClicked((int) _mousePos.x, (int) _mousePos.y)) {
                    _scoreTable = new WinGameDlg(_parent, _points, _levelInfo, this);
                    playBackgroundSoud(false);
                    _state = State.FinishGame;
                }

            } else if (_state == State.Wait || _state == State.SelectedCell) {
                // Pause only marks the button as pressed. update runs pauseGame after its
                // animation has finished.
                if (_btnPause.isClicked((int) _mousePos.x, (int) _mousePos.y)) {
                    _btnClick = _btnPause;
                    playEffectSound(SoundType.Select);
                } else if (overGem((int) _mousePos.x, (int) _mousePos.y)) {
                    if (_state == State.Wait) {// wait
                        Coord coord = getCoord((int) _mousePos.x, (int) _mousePos.y);
                        if (isValidCell(coord.x, coord.y)) {
                            // The first tap on any valid cell starts the clock, even a tap that is
                            // rejected.
                            _bDecreaseTime = true;
                            if (_board.checkAllowSelect(coord.x, coord.y)) {
                                _groupedSquares = _board.checkSolution(coord);//solution case
                                //_groupedSquares contain at least 3 squares

                                if (_groupedSquares.size() >= 3) {
                                    _lstDeleteCells.addAll(_groupedSquares);
                                    _state = State.DisappearingGems;
                                    _selectedSquareFirst.x = coord.x;
                                    _selectedSquareFirst.y = coord.y;

                                } else {
                                    _animTime = 0;
                                    _state = State.SelectFail;
                                    playEffectSound(SoundType.Wrong);
                                    _floatingScores.add(new FloatingScore(_parent, _fntScore3, "-1s",
                                            gemsInitial.x + (coord.x) * CELL_W + CELL_W / 2, gemsInitial.y + (coord.y) * CELL_W + CELL_W / 2,
                                            (float) (35 + _remainTimes / _levelInfo.time * 562), 783, 2));
                                }
                            }
                        }
                    }

                    // Any tap over the board, valid or not, restarts the hint idle timer.
                    _animHintTime = 0;

                }
            }
        }

        return false;
    }

    /**
     * Sets the default durations. The retry buttons are placed relative to the confirm panel, and
     * render draws them at that position.
     */
    public void initGame() {
        _animTime = 0;
        _animRotateTime = 2;
        _animTotalTime = 0.1;
        _animHintTime = 0;
        _animTotalInitTime = 1.5;
        _animHintTotalTime = 3;
        _multiplier = 1;
        _initConfirmPos = new Coord(70, 330);
        _btnYes = new Button(_parent, _initConfirmPos.x + 40, _initConfirmPos.y + 100, 0);
        _btnNo = new Button(_parent, _initConfirmPos.x + 260, _initConfirmPos.y + 100, 0);
    }

    /**
     * The bounds are strict, so a tap exactly on the board's outer edge is ignored.
     */
    private boolean overGem(int mX, int mY) {
        return mX > gemsInitial.x
                && mX < gemsInitial.x + (CELL_W * _board.col)
                && mY > gemsInitial.y
                && mY < gemsInitial.y + (CELL_W * _board.row);
    }

    /**
     * Integer division gives the cell index. For example, with gemsInitial.x 25, CELL_W 73 and mX
     * 200, (200 - 25) / 73 = 2.
     */
    private Coord getCoord(int mX, int mY) {
        return new Coord((mX - (int) gemsInitial.x) / CELL_W, (mY - (int) gemsInitial.y) / CELL_W);
    }

    /**
     * Checks against the level's column and row counts. overGem uses the Board's counts instead.
     */
    private boolean isValidCell(int x, int y) {
        return x >= 0 && x < _levelInfo.nCol
                && y >= 0 && y < _levelInfo.nRow;
    }

    /**
     * Linear search through the delete queue that relies on Coord.equals. It keeps gift chains
     * from queuing the same cell twice.
     */
    private boolean checkDeleteExist(Coord target) {
        int count = _lstDeleteCells.size();
        for (int i = 0; i < count; i++) {
            if (_lstDeleteCells.get(i).equals(target)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps the square's gift to an effect animation name. A gift with no mapping gets no sprite.
     * The sprite also goes into _lstEffects so render draws it, and render moves it onto the cell
     * every frame.
     */
    public void createSpriteForGift(int x, int y) {
        Square s = _board.getSquare(x, y);
        String spriteName = "";
        switch (s.gift) {
            case Time:
                spriteName = "time";
                break;
            case Boom:
                spriteName = "sboom";
                break;
            case ThunderH:
                spriteName = "thunderh";
                break;
            case ThunderV:
                spriteName = "thunderv";
                break;
            case Power:
                spriteName = "power";
                break;
            case Rain:
                spriteName = "rain";
                break;
            case Snow:
                spriteName = "snow";
                break;
            case Special:
                spriteName = "special";
                break;
            case Volcano:
                spriteName = "volcanic";
                break;
        }
        if (!spriteName.equals("")) {
            s.spGift = new ImageSprite(_parent, _atlasEffect, spriteName, 0, 0, 0.2f);
            _lstEffects.add(s.spGift);
        }
    }

    /**
     * Removes the gift sprite and marks the square as having no gift, so processSpecialCell does
     * nothing for it afterwards.
     */
    public void deleteSpriteGift(int x, int y) {
        Square s = _board.getSquare(x, y);
        if (s.gift != Square.Gift.None) {
            _lstEffects.remove(s.spGift);
            s.spGift = null;
            s.gift = Square.Gift.None;
        }
    }

    /**
     * Stores a hint only when a clearable group of at least three exists. Otherwise it clears the
     * hint so render pulses nothing.
     */
    private void showHint() {
        Match mm = _board.solutions(3);
        if (mm.size() >= 3) {
            _mHint = mm;
        } else {
            _mHint = null;
        }
    }

    /**
     * Scores only normal cells that have not been processed yet. For example, the third cell of a
     * clear under power scores 3 * 5 * 2 = 30. The isProccess flag keeps a cell from being scored
     * twice, and the gift is handled before del while the square still holds it.
     */
    private void createFloatingScoreAndDeleteCell(int x, int y) {
        Square.Type type = _board.getSquare(x, y).getType();

        if (Board.isNormalCell(type) && _board.getSquare(x, y).isProccess == false) {
            int point = _multiplier * 5 * nPower;
            _floatingScores.add(new FloatingScore(_parent, getTypeFont(new Coord(x, y)), "" + point,
                    gemsInitial.x + CELL_W * x + CELL_W / 2, gemsInitial.y + CELL_W * y + CELL_W / 2));
            _points += point;
            _multiplier++;

            // Start effect
            _board.getSquare(x, y).isProccess = true;
            BreakerEffect breaker = new BreakerEffect(_parent, _atlasIcon, "S" + type.toString(),
                    (int) (gemsInitial.x + CELL_W * x + CELL_W / 2), (int) (gemsInitial.y + CELL_W * y + CELL_W / 2), false, 0.8f);
            _lstEffects.add(breaker);
            // Ham check effect
            processSpecialCell(x, y);

            _board.del(x, y);
        }


    }

    /**
     * Applies the square's gift. Any cells it adds to the delete queue have their own gifts
     * applied at once through recursion. The queue check and the final deleteSpriteGift call
     * together keep each gift from firing more than once.
     */
    private void processSpecialCell(int x, int y) {
        Square s = _board.getSquare(x, y);
        if (s.gift != Square.Gift.None) {

            switch (s.gift) {
                case Time:
                    // TANG THEM 5 GIAY
                    _floatingScores.add(new FloatingScore(_parent, _fntScore3, "+5s",
                            gemsInitial.x + CELL_W * x + CELL_W / 2, gemsInitial.y + CELL_W * y + CELL_W / 2
                            , (float) (35 + _remainTimes / _levelInfo.time * 562), 783, 6));
                    break;
                case Boom:
                    //assign width
                    int width = CELL_W * 5;
                    ImageSprite sprite =
                            new ImageSprite(_parent, _atlasEffect, "bomb",
                                    (int) (gemsInitial.x + (x + 0.5) * CELL_W - width / 2),
                                    (int) (gemsInitial.y + (y + 0.5) * CELL_W - width / 2), 0.045f, 1);
                    sprite.setSize(width, width);
                    _lstEffects.add(sprite);
                    playEffectSound(SoundType.Explostion);

                    // tim cac vi tri can xoa
                    for (int i = x - 1; i <= x + 1; i++)
                        for (int j = y - 1; j <= y + 1; j++) {
                            if (isValidCell(i, j) && !checkDeleteExist(new Coord(i, j))) {
                                _lstDeleteCells.add(new Coord(i, j));
                                processSpecialCell(i, j);
                            }
                        }
                    break;
                case ThunderH:
                    ImageSprite sprite2 = new ImageSprite(_parent, _atlasEffect, "thunder",
                            (int) (gemsInitial.x), (int) (gemsInitial.y + (y + 1) * CELL_W), 0.07f, 2);
                    sprite2.rotate(-90);
                    sprite2.setSize((int) (CELL_W * 1.3), (int) (CELL_W * _levelInfo.nRow * 1.3));

                    _lstEffects.add(sprite2);
                    playEffectSound(SoundType.Thunder);

                    // ThunderH queues every cell in this row and ThunderV queues every cell in
                    // this column.
                    for (int i = 0; i < _levelInfo.nCol; i++) {
                        if (!checkDeleteExist(new Coord(i, y))) {
                            _lstDeleteCells.add(new Coord(i, y));
                            processSpecialCell(i, y);
                        }
                    }

                    break;
                case ThunderV:
                    ImageSprite sprite3 = new ImageSprite(_parent, _atlasEffect, "thunder",
                            (int) (gemsInitial.x + CELL_W * x), (int) (gemsInitial.y), 0.07f, 2);
                    sprite3.setSize((int) (CELL_W * 1.3), (int) (CELL_W * _levelInfo.nRow * 1.3));

                    _lstEffects.add(sprite3);
                    playEffectSound(SoundType.Thunder);

                    for (int i = 0; i < _levelInfo.nRow; i++) {
                        if (!checkDeleteExist(new Coord(x, i))) {
                            _lstDeleteCells.add(new Coord(x, i));
                            processSpecialCell(x, i);
                        }
                    }

                    break;
                case Power:
                    // Power doubles cell points for 7 s, shakes the board and shows the fall
                    // particles.
                    nPower = 2;
                    _animPowerTime = 0;
                    nParticleType = 1;

                    break;
                case Rain:
                    if (nParticleType != 1)
                        nParticleType = 2;
                    break;
                case Snow:
                    if (nParticleType != 1)
                        nParticleType = 3;
                    break;
                case Special:
                    // Queues every cell whose type matches this square's type, anywhere on the
                    // board.
                    for (int i = 0; i < _levelInfo.nCol; i++) {
                        for (int j = 0; j < _levelInfo.nRow; j++) {
                            if (!checkDeleteExist(new Coord(i, j))
                                    && s.getType() == _board.getSquare(i, j).getType()) {
                                _lstDeleteCells.add(new Coord(i, j));
                                processSpecialCell(i, j);
                            }
                        }
                    }
                    break;
                case Volcano:
                    if (nParticleType != 1)
                        nParticleType = 4;
                    break;
            }
            // The gift is used up, so the delete loop reaching a cell set off here does not
            // set it off again.
            deleteSpriteGift(x, y);
        }
    }

    private void createFloatingScoreAndDeleteList() {
        // Sorts the queue by row and then by column, so cells are scored from top-left onward and
        // the multiplier rises in reading order.
        Collections.sort(_lstDeleteCells, new Comparator<Coord>() {
            public int compare(Coord s1, Coord s2) {
                return (s1.y < s2.y || (s1.y == s2.y && s1.x < s2.x)) ? -1 : 1;
            }
        });
        _multiplier = 1;

        // The loop reads size() on every pass, so cells that gifts append during the loop are
        // still scored in this same clear. They are added after the sorted part of the queue.
        for (int i = 0; i < _lstDeleteCells.size(); i++) {
            Coord target = _lstDeleteCells.get(i);
            createFloatingScoreAndDeleteCell(target.x, target.y);
        }

        _lstDeleteCells.clear();
    }

    /**
     * Plays only when the effects setting is on. Match and Break both use the break sound, and
     * None plays nothing.
     */
    private void playEffectSound(SoundType type) {
        if (_playSoundEffect) {
            switch (type) {
                case Select:
                    _sfSelect.play();
                    break;
                case Fall:
                    _sfFall.play();
                    break;
                case Match:
                    _sfBreak.play();
                    break;
                case Explostion:
                    _sfExplosion.play();
                    break;
                case Thunder:
                    _sfThunder.play();
                    break;
                case Complete:
                    _sfComplete.play();
                    break;
                case LetGo:
                    _sfLetGo.play();
                    break;
                case Break:
                    _sfBreak.play();
                    break;
                case Coin:
                    _sfCoin.play();
                    break;
                case Wrong:
                    _sfWrong.play();
                    break;
            }
        }
    }

    /**
     * Starting the music needs both the request and the music setting. Stopping it happens
     * whatever the setting is.
     */
    private void playBackgroundSoud(boolean isPlay) {
        if (_isPlaySong && isPlay) {// must be play song
            if (!_song.isPlaying()) {
                _song.setLooping(true);
                _song.play();
            }
        } else if (!isPlay) {// must be stop music
            if (_song.isPlaying()) {
                _song.stop();
            }
        }
    }

    /**
     * Reads the sound settings again before the music restarts, then returns to the state saved by
     * pauseGame.
     */
    public void resumeGame() {
        _isPlaySong = prefs.getBoolean("Music", true);
        _playSoundEffect = prefs.getBoolean("Effect", true);
        playBackgroundSoud(true);
        _state = _oldState;

    }

    /**
     * The pause dialog is created once and reused. The current state is saved before PauseGame
     * replaces it, so resumeGame can return to it.
     */
    private void pauseGame() {
        if (_pauseGameDlg == null) {
            _pauseGameDlg = new PauseGameDlg(_parent, this, _levelInfo);
        }
        playBackgroundSoud(false);
        _oldState = _state;
        _state = State.PauseGame;
        _parent.showAdv();
    }

    /**
     * Restarts the current level from the stored mode and level. The board is rebuilt and the cell
     * size is recomputed from the column count, for example 8 columns give CELL_W 73 and CV 229.
     * Points carry over from the stored value, except at level 1, where they start from zero.
     */
    public void resetGame() {
        _btnClick = null;
        _lstEffects.clear();
        _isFinish = false;
        _bDecreaseTime = false;
        nParticleType = 0;
        _animShakeTime = 0;
        prefs = Gdx.app.getPreferences("Settings");
        _animTotalZoom = 0.5;
        _animZoomTime = 0.5;
        _animZoomBarTime = -1;
        _animZoomBarTotalTime = 0.5;
        _animTime = 0;

        // Leaves Loading untouched so update still finishes binding assets before play begins.
        if (_state != State.Loading)
            _state = State.InitialGame;
        // Load level

        int mode = prefs.getInteger("Mode", 0);
        int level = prefs.getInteger("CurrentLevel" + mode, 1);
        _levelInfo.Load(level, mode);

        if (level == 1) {
            prefs.putInteger("Point" + mode, 0);
            prefs.flush();
        }

        _remainTimes = _levelInfo.time;
        CELL_W = 590 / _levelInfo.nCol;
        CV = (int) Math.round(CELL_W * 3.14);
        gemsInitial.x = (PikachuApp.VIRTUAL_WIDTH - CELL_W * _levelInfo.nCol) / 2;
        gemsInitialToX = (PikachuApp.VIRTUAL_WIDTH / CV + 1) * CV;
        _animShakeTime = 0;
        _animPowerTime = 7.0;
        _animPowerTotalTime = 7.0;
        nPower = 1;
        _board.generate(_levelInfo);

        _activeBooster = Square.Type.sqEmpty;

        _isPlaySong = prefs.getBoolean("Music", true);
        playBackgroundSoud(true);
        _playSoundEffect = prefs.getBoolean("Effect", true);

        _points = _drawPoint = prefs.getInteger("Point" + mode, 0);
        _bestPoint = prefs.getInteger("Best" + mode, 0);
    }

    private void checkFinishTarget() {
        // Runs only once per level and only in target mode. Reaching the score shows the achieved
        // banner and three star bursts along the top.
        if (_points >= _levelInfo.targetScore && !_isFinish && _levelInfo.mode == 1) {
            _isFinish = true;
            playEffectSound(SoundType.Complete);
            _floatingScores.add(new FloatingScore(_parent, _trLevelCompletd, 320, 320, FloatingScore.AnimType.ZoomOut));
            ParticleEffect newEffect = new ParticleEffect(_htEffect.get("particleStar"));
            newEffect.setPosition(100, 100);
            newEffect.start();
            _effects.add(newEffect);

            newEffect = new ParticleEffect(_htEffect.get("particleStar"));
            newEffect.setPosition(320, 100);
            newEffect.start();
            _effects.add(newEffect);

            newEffect = new ParticleEffect(_htEffect.get("particleStar"));
            newEffect.setPosition(520, 100);
            newEffect.start();
            _effects.add(newEffect);
        }
    }

    /**
     * Labels use the font of the cell's gem type, or _fontQuick for types without their own font.
     */
    private BitmapFont getTypeFont(Coord c) {
        String type = _board.getSquare(c.x, c.y).getType().toString();
        if (!_htFont.containsKey(type)) {
            return _fontQuick;
        } else {
            return _htFont.get(type);
        }
    }

    public void createWinEffect(int number) {
        // Adds the given number of copies of the win burst at random spots. A number of 0 or less
        // adds none.
        for (int i = 1; i <= number; i++) {
            ParticleEffect newEffect = new ParticleEffect(_winEffect);
            newEffect.setPosition(MathUtils.random(80, 600), MathUtils.random(100, 850));
            newEffect.start();
            _winEffects.add(newEffect);
        }
    }

    @Override
    public void resume() {
        _state = State.Loading;
    }

    @Override
    public void pause() {
        pauseGame();
    }


    public enum SoundType {
        None,
        Select,
        Fall,
        Match,
        Explostion,
        Thunder,
        Complete,
        LetGo,
        Break,
        Coin,
        Wrong
    }

    /**
     * States for the update and render machine. Loading waits for assets, and InitialGame, the
     * Intro states, Wait and the clear states follow in play order.
     */
    public enum State {

        Loading,
        InitialGame,
        Wait,
        SelectedCell,
        SelectFail,
        DisappearingGems,
        DisappearingEffect,
        FallingCell,
        FinishGame,
        PauseGame,
        DisappearingFall,
        AutoEffect,
        Intro,
        IntroIn,
        IntroOut,
        NextLevel,
        Shop,
        Axe,
        Boom,
        ThunderH,
        ThunderV,
        Confirm,
        ConfirmIn

    }
}
