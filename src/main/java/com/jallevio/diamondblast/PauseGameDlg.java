/*
 * Shows the pause overlay over a running game: a full-screen blur, a dialog background and five
 * buttons placed from initPos. touchDown applies the music and effect toggles at once and saves
 * them in the shared preferences, while home, continue and retry are only recorded as pending.
 * draw fades the dialog in, renders everything, and runs the pending action once that button's
 * animation is done, so draw must keep being called each frame for a press to take effect.
 */
package com.jallevio.diamondblast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class PauseGameDlg {

	private PikachuApp _game;
	private StateGame _stateGame;

	private LevelInfo _lvInfo;
	/**
	 * Starts in Transition, where draw fades the dialog in; it moves to ShowScores once animTime
	 * passes animTotalTime and nothing here sets it back.
	 */
	private	State _state
		= State.Transition;

	private TextureAtlas _atAll;
	private TextureRegion _blurBackground;
	private TextureRegion _background;
	private Button _btnMusic, _btnEffect, _btnHome, _btnContinue, _btnRetry;
	
	private double animTime = 0;
	/**
	 * Length of the fade-in, in accumulated delta seconds.
	 */
	private double animTotalTime = 1.0;
	/**
	 * Button whose action waits for its press animation; null when nothing is pending.
	 */
	private Button _clickButton;
	/**
	 * Lower-left corner of the 400 by 400 dialog; every button offset is measured from it.
	 */
	private Coord initPos;
	
	
	private TextureRegion iconMusic;
	private TextureRegion iconSound;
	private TextureRegion iconMusicMute;
	private TextureRegion iconSoundMute;
	private Sound _sfClick;
	private Preferences prefs;
	/**
	 * Cached Effect preference, checked before each click sound.
	 */
	private boolean _playSoundEffect;
	
	
	public enum State {
		Transition,
		ShowScores
	}
	
	public PauseGameDlg(PikachuApp game, StateGame stateGame, LevelInfo lvInfo) {
		
		_game = game;
		_stateGame = stateGame;
		_lvInfo = lvInfo;
				
		AssetManager assetManager = _game.getAssetManager();
		
		_atAll = assetManager.get("all.pak", TextureAtlas.class);
		
		_blurBackground = _atAll.findRegion("blur");
		_background = _atAll.findRegion("dialog_bg");
		
		initPos = new Coord(120, 230);
		
		_sfClick = assetManager.get("sounds/select.ogg", Sound.class);
		
		iconMusic = _atAll.findRegion("home-music");
		iconSound = _atAll.findRegion("home-sound");
		iconMusicMute = _atAll.findRegion("home-music-mute");
		iconSoundMute = _atAll.findRegion("home-sound-mute");
		
		// Outside mode 0 the retry button is off-screen, so the two toggles sit further left to
		// close the gap.
		if (_lvInfo.mode != 0)
		{
			this._btnMusic = new Button(_game,  initPos.x + 130, initPos.y + 325 - 20, 0);
			this._btnEffect = new Button(_game,  initPos.x + 210, initPos.y + 325 - 20, 0);
		} else
		{
			this._btnMusic = new Button(_game,  initPos.x + 170, initPos.y + 325 - 20, 0);
			this._btnEffect = new Button(_game,  initPos.x + 250, initPos.y + 325 - 20, 0);
		}
		
		
		TextureRegion icTemp = _atAll.findRegion("btn_continue");
		
		this._btnContinue = new Button(_game,  initPos.x + 47, initPos.y + 75 - 20, 0);
		this._btnContinue.setBackground(icTemp);
		
		icTemp = _atAll.findRegion("btnHome");
		
		this._btnHome = new Button(_game,  initPos.x + 47, initPos.y + 200 - 20, 0);
		this._btnHome.setBackground(icTemp);
		
			
		icTemp = _atAll.findRegion("button-retry");
		if (_lvInfo.mode != 0)
		{
			// Kept as a real object so draw and touchDown need no null checks, but placed
			// off-screen.
			this._btnRetry = new Button(_game,  -100, -100, 0);
		}
		else
		{
			this._btnRetry = new Button(_game,  initPos.x + 90, initPos.y + 325 - 20, 0);
		}
		this._btnRetry.setBackground(icTemp, 60, 60);
		
		this._clickButton = null;
		
		prefs = stateGame.prefs;
		
		// Both preferences default to true, so with nothing saved the unmuted icons show.
		this._playSoundEffect = prefs.getBoolean("Effect", true);
		
		if (this._playSoundEffect)
		{
			this._btnEffect.setBackground(iconSound, 60, 60);
		}
		else
		{
			this._btnEffect.setBackground(iconSoundMute, 60, 60);
		}
		
		boolean playMusic = prefs.getBoolean("Music", true);
		
		if (playMusic)
		{
			this._btnMusic.setBackground(iconMusic, 60, 60);
		}
		else
		{
			this._btnMusic.setBackground(iconMusicMute, 60, 60);
		}
		
		
		this._state = State.Transition;
		
	}
	
	public void draw() {
		SpriteBatch batch = _game.getSpriteBatch();

		
		// Drawn before this frame's fade tint is set, so the blur is not faded with the dialog.
		batch.draw(_blurBackground, 0f, 0f, PikachuApp.VIRTUAL_WIDTH, PikachuApp.VIRTUAL_HEIGHT);
		
		animTime += Gdx.graphics.getDeltaTime();
		
		if (this._state == State.Transition) {
			
			animTime += Gdx.graphics.getDeltaTime();
			
			if (animTime > animTotalTime) {
				animTime = 0;
				_state = State.ShowScores;
			}
			else
			{
				// Alpha is the fraction of the fade done; animTime 0.5 of 1.0 draws the dialog
				// half transparent through this batch.
				Color imgColor = new Color(1f,1f,1f, (float)(animTime/animTotalTime));
				batch.setColor(imgColor);
			}
		}
		
		
		batch.draw(_background, initPos.x, initPos.y, 400,400);
		
		this._btnMusic.render();
		this._btnEffect.render();
		this._btnHome.render();
		this._btnContinue.render();
		this._btnRetry.render();
		
		// The action waits for the pressed button's animation to finish, so the press is visible
		// before the screen changes.
		if (this._clickButton != null && this._clickButton.isAnimFinish()) {
			
			
			
			if ((this._clickButton == this._btnMusic) || (this._clickButton == this._btnEffect)) {
				// music and effect toggles are handled in touchDown
				
			}
			else if (this._clickButton == this._btnHome) {
				
				this._game.changeState("StateMenu"); 
			}
			else if (this._clickButton == this._btnContinue) {
				
				_stateGame.resumeGame();
			}
			else if (this._clickButton == this._btnRetry) {
				
				_game.showStartApp();
				
				_stateGame.resetGame();
			}
			
			// Clearing it makes each recorded action run once.
			this._clickButton = null;
		}
		
		// Restores opaque white so the fade tint does not carry into later drawing with the shared
		// batch.
		batch.setColor(new Color(1f,1f,1f,1f));
	}
	
	public void touchDown(int x, int y) {
		
		// Buttons are tested in this order and only the first hit counts.
		if (this._btnMusic.isClicked(x, y)) {
			
			// Music state is read fresh from preferences on each press instead of from a field.
			boolean playMusic = prefs.getBoolean("Music", true);
			
			if (playMusic)
			{
				prefs.putBoolean("Music", false);
				// flush writes the change to storage straight away.
				prefs.flush();
				this._btnMusic.setBackground(iconMusicMute, 60, 60);
			}
			else
			{
				prefs.putBoolean("Music", true);
				prefs.flush();
				this._btnMusic.setBackground(iconMusic, 60, 60);
			}
		}
		else if (this._btnEffect.isClicked(x, y)) {
			
			this._playSoundEffect = !this._playSoundEffect;
			
			prefs.putBoolean("Effect", this._playSoundEffect);
			prefs.flush();
			if (this._playSoundEffect)
			{
				this._btnEffect.setBackground(iconSound, 60, 60);
			}
			else
			{
				this._btnEffect.setBackground(iconSoundMute, 60, 60);
			}
		}
		else if (this._btnHome.isClicked(x, y)) {
			
			this._clickButton = this._btnHome;
		}
		else if (this._btnContinue.isClicked(x, y))
		{
			this._clickButton = this._btnContinue;
		}
		else if (this._btnRetry.isClicked(x, y))
		{
			this._clickButton = this._btnRetry;
		}
		
		// Toggles set no pending button, so alone they play no sound; home, continue and retry
		// click only if effects are on.
		if (this._clickButton != null)
		{
			if (this._playSoundEffect) {
				this._sfClick.play();
			}
		}
	}
	
}
