package fenbera.empire.city;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.JetPlayer;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.AldeNix.Android.Widgets.Joystick.JoystickView;
import com.ralvetro.shooting.AbstractFirePoint;
import com.ralvetro.shooting.AbstractNpc;
import com.ralvetro.shooting.BaseMetric;
import com.ralvetro.shooting.Game;
import com.ralvetro.shooting.IGameListener;
import com.ralvetro.shooting.NpcStateChangedEvent;
import com.ralvetro.shooting.Scene;
import com.ralvetro.shooting.State;

import fenbera.empire.city.loaders.XmlGameCreator;
import fenbera.empire.city.media.AndroidBackground;
import fenbera.empire.city.media.AndroidImage;
import fenbera.empire.city.media.AndroidMusic;
import fenbera.empire.city.npcs.Gangster;
import fenbera.maddruid.BitmapScaling;
import fenbera.maddruid.EscapeDrawText;
import fenbera.maddruid.MadBitmap;
import fenbera.maddruid.OrientableView;
import fenbera.maddruid.OrientableViewInterface;
import fenbera.maddruid.OrientableViewSettings;
import fenbera.maddruid.billing.GestioneAcquisti;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Questa classe è il cuore dell'applicazione in quanto gestisce tutti i principali eventi di gioco. I rendering generali
 * del gioco sono gestiti da {@link fenbera.maddruid.OrientableView}
 * 
 */
public class EmpireCity extends Activity implements OrientableViewInterface, IGameListener {
	/** mirino personalizzato */
	MadBitmap bmpMaskedTarget, bmpMask;
	public static BitmapScaling bmpScale;
	public static float cf;
	/** Livelli di gioco disponibili */
	final String livelli[] = { "Tutorial.xml", "Game1.xml", "Game2.xml", "Game3.xml", "Game4.xml", "Game5.xml",
			"Game6.xml", "Game7.xml", "Game8.xml", "Game9.xml" };
	final String testoLivelli[] = { "EMPIRE CITY TUTORIAL", "CHAPTER I\n\nAPRIL 10 1931, NEW YORK",
			"CHAPTER II\n\nMAY 5 1931, NEW YORK", "CHAPTER III\n\nMAY 21 1931, NEW YORK",
			"CHAPTER IV\n\nJUNE 12 1931, NEW YORK", "CHAPTER V\n\nJULY 19 1931, NEW YORK",
			"CHAPTER VI\n\nAUGUST 4 1931, NEW YORK", "CHAPTER VII\n\nAUGUST 18 1931, NEW YORK",
			"CHAPTER VIII\n\nSEPTEMBER 12 1931, NEW YORK",
			"CHAPTER IX\n\nYOU CAN FIND THE BOSS IN THIS BLOCK\nAND YOU MUST KILL HIM AT A SHOT." };
	/**
	 * Index of the final chapter, 9 here. livelli and testoLivelli are both indexed by
	 * idlivelloCorrente and must keep the same length. Elsewhere the last level is also tested as
	 * livelli.length - 1.
	 */
	private final int lastGameLevel = testoLivelli.length - 1;
	final String testoVittoria = "SEPTEMBER 14, 1931\nTHE BOSS DEAD BY SHOOTING";// testo da visualizzare alla
																					// vittoria
	final String testoGameOver = "GAME OVER";// testo da visualizzare al game over
	// stati del fading
	/** fade in */
	public static final int FADE_STATE_IN = 0;
	/** attesa tra fade in e fade out */
	public static final int FADE_STATE_STANDBY = 1;
	/** fade out */
	public static final int FADE_STATE_OUT = 2;
	// stati di gioco
	final int GAME_STATE_LIVE = 0;// lo stato normale di sparo
	/**
	 * The numeric order of these states is relied on. Values below GAME_STATE_ONGROUND (LIVE, HIT,
	 * WAIT_ONGROUND) still draw npcs and fire points, and the range from WAIT_ONGROUND up to
	 * ONGROUND_CONTINUE selects the hit animation. Renumbering a state or inserting one shifts
	 * those ranges.
	 */
	final int GAME_STATE_HIT = 1;// stato impostato al giocatore colpito
	final int GAME_STATE_WAIT_ONGROUND = 2;// stato di attesa a terra (animazione prima della schermata di game over)
	final int GAME_STATE_ONGROUND = 3;// stato impostato per 1 sec circa per far durare il colpo a terra
	final int GAME_STATE_ONGROUND_CONTINUE = 4;// schermata di continuo o game over
	final int GAME_STATE_GAMEOVER = 5;// animazione colpo di grazia
	final int GAME_STATE_LOADING = 6;// stato di caricamento livello successivo
	final int GAME_STATE_LOADING_END = 7;// stato successivo al cambio livello
	final int GAME_STATE_MENU = 8;// stato di sparo in pausa
	final int GAME_STATE_RESTART = 9;// stato usato per resettare le variabili al riavvio
	final int GAME_STATE_WIN = 10;// stato usato per visualizzare il testo di vittoria
	final int GAME_STATE_THANKYOU_SCENE = 11;// animazione per ringraziare i gangsters delle armi
	final int GAME_STATE_TUTORIAL = 12;// stato usato per il tutorial
	int gameState = GAME_STATE_LIVE;// stato iniziale
	int previousGameState = gameState;// stato precedente
	float dyMirino = 0;
	boolean colpofinale = false;
	// contatori timer

	/** contatore con ora attuale */
	long oraAttuale;
	/** contatore con ora inizio stato animazione */
	long inizioScenaColpito;
	/** contatore con ora inizio stato animazione game over */
	long inizioScenaGameOver;
	/** contatore con durata countdown per continue */
	long countToContinue;
	/** contatore con ora for update scroll */
	long dtScroll;
	float scrollYgameoverDY;// variazione di spostamento a pieno schermo della scritta gameover
	int scrollYgameover;// offset y a pieno schermo della scritta gameover
	int scrollXColpoDiGrazia;// offset x animato della scritta COLPO DI GRAZIA
	int scrollDX;// variazione di ampiezza di spostamento animato della scritta COLPO DI GRAZIA
	AbstractNpc ultimoNpcAttivo = null;
	// variabili su posizioni schermo
	int x_hit;
	float x_npc = 0, y_npc = 0, min_x_npc = 0;
	private static final int WEAPON_GUN = 0;
	private static final int WEAPON_SHOTGUN = 1;
	private static final int WEAPON_POWERGUN = 2;

	private int gunType = WEAPON_GUN;
	/** id livello corrente */
	private int idlivelloCorrente;
	private boolean showTutorial;// switch ad area tutorial
	private TutorialEC tutorial;
	MadBitmap bmpGameOver1, bmpColpoDiGrazia, bmpGangStersThankYouScene, bmpGangStersThankYouText,
			bmpThankYouFire, bmpThankYouHand;
	Game g, nextGame;
	BitmapDrawable mDrawable; // mirino
	RelativeLayout fl;
	OrientableView orientableView;
	private ImageView viewIntermezzo;// immagine continue
	JoystickView joystickView;
	MenuView menuView;
	HUDView hudView;
	private int fadeState = FADE_STATE_IN;// stato del fading
	private Animation fadeOutAnimation;// animazione di chiusura
	private Animation fadeInAnimation;// animazione di apertura
	MediaPlayer fireAudio, tromboneAudio, winnerAudio, clickAudio;// audio di gioco
	Rect rectMirino;// rettangolo usato per calcolare clip di disegno del mirino
	int fps_offset;// metà larghezza dello sprite dei colpi
	int tap_x, tap_y;// coordinate di tocco
	int width_mirino, height_mirino, current_tap_y;
	private Handler mHandler;
	/** gestione acquisti in-app */
	GestioneAcquisti gAcquisti;
	// draw rect a pieno schermo
	private Rect fullScreenRect;
	private Rect thankYouRect;
	private Rect handRect;
	private Rect fireRect;
	Canvas comboImages;
	Bitmap bmpCombo;
	private boolean isMusicPlaying;
	public static final String FILE_PREFERENCES = ".EmpireCity";
	public final static String APPVAR_MENU_FREEFIRECONTROL = "settingFreeFireControl";
	public final static String APPVAR_MENU_MUSICPLAY = "settingMusicPlay";
	public final static String APPVAR_MY_TOP_SCORE = "myTopScore";
	public final static String APPVAR_SHOW_TUTORIAL = "showTutorial";
	public static boolean bIsFreeFireControl = false;
	public static long myTopScore;
	public static boolean bIsMusicPlay;
	BaseMetric bmBullets = new BaseMetric(0, 0, -1, 50);
	/** libreria audio composta */
	private JetPlayer mJet = null;
	/** id del segmento di audio composto relativo al menu */
	private int MENU_JET_SEGMENT = 0;
	/** id del segmento di audio composto relativo alla morte del player */
	private int DEAD_JET_SEGMENT = 1;
	/** controller vibrazione */
	private Vibrator vib = null;
	/** paint dei filtri colore */
	Paint paint = null, paintDead = null, paintNight = null;
	// rettangolo testo livello
	Rect rectTestoLiv = new Rect();
	/** flag stabilisce se si sta caricando il livello successivo */
	boolean isLevelLoading = false;
	/** setting a vero se si vuole stampare la schermata dei gangster con i regali */
	private boolean showGangstersScene = true;
	private EscapeDrawText escWIN, escGameOver, escText;
	boolean isHudToInvalidate = true;
	private boolean isInitialLoadingEnd;

	private ImageView splashScreen;

	/**
	 * Sets up the full-screen landscape window and the splash. The level and all game views are
	 * built 2 s later on the UI thread.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		bmpScale = new BitmapScaling(this, getResources().getDisplayMetrics().widthPixels);
		cf = bmpScale.getScale();

		setContentView(R.layout.main);
		fl = (RelativeLayout) findViewById(R.id.mainlayout);
		splashScreen = (ImageView) findViewById(R.id.splashScreen);
		splashScreen.getDrawable().setFilterBitmap(false);
		fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein);
		fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fadeout);
		isInitialLoadingEnd = false;
		// creazione oggetto in-app billing
		mHandler = new Handler();
		gAcquisti = new GestioneAcquisti(this, mHandler);
		// load resources
		new Timer(true).schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs 2 s after onCreate on a daemon timer and switches to the UI thread, because
				// every view is created and added below. The splash stays up meanwhile.
				// Preferences choose between the tutorial (index 0) and level 1.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SharedPreferences settings = getSharedPreferences(FILE_PREFERENCES, MODE_PRIVATE);
						OrientableViewSettings.isEmulatorMode = settings.getBoolean(APPVAR_MENU_FREEFIRECONTROL, false);
						myTopScore = settings.getLong(APPVAR_MY_TOP_SCORE, 0);
						bIsMusicPlay = settings.getBoolean(APPVAR_MENU_MUSICPLAY, true);
						showTutorial = settings.getBoolean(APPVAR_SHOW_TUTORIAL, true);
						if (showTutorial)
							idlivelloCorrente = 0;
						else
							idlivelloCorrente = 1;

						// carica livello iniziale
						InputStream xml;
						try {
							xml = getAssets().open(livelli[idlivelloCorrente]);
							XmlGameCreator xmlGC = new XmlGameCreator(EmpireCity.this, xml, gAcquisti);
							// da questo punto in poi usiamo g
							g = xmlGC.create();
							g.setListener(EmpireCity.this);// il listener del gioco è l'oggetto ricevente
							gAcquisti.setG(g);
						} catch (IOException e) {
							e.printStackTrace();
						}

						g.init();// inizializza il gioco
						gameState = GAME_STATE_LOADING_END;
						// Crea la view di gioco per lo scorrimento del background
						orientableView = new OrientableView(EmpireCity.this, g, EmpireCity.this, cf);
						orientableView.setReachConditionState(idlivelloCorrente == lastGameLevel);
						fl.addView(orientableView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT));
						orientableView.setVisibility(View.VISIBLE);
						orientableView.startOrientationListener();
						// carica l'imageview per l'immagine Continua
						viewIntermezzo = new ImageView(EmpireCity.this);
						viewIntermezzo.setScaleType(ImageView.ScaleType.FIT_XY);
						viewIntermezzo.setVisibility(View.GONE);
						fl.addView(viewIntermezzo, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT));

						hudView = new HUDView(EmpireCity.this, g, cf);
						fl.addView(hudView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT));
						hudView.setVisibility(View.VISIBLE);
						// pre-processa la stringa del livello
						escText = new EscapeDrawText(testoLivelli[idlivelloCorrente], HUDView.paintLevelText, cf);
						// carica virtual joystick
						joystickView = new JoystickView(EmpireCity.this);
						int screenwidth = getResources().getDisplayMetrics().widthPixels;
						int screenheight = getResources().getDisplayMetrics().heightPixels;
						// The joystick is a square a third of the screen height wide, placed in
						// the bottom-right corner. For example, 1280x720 gives 240 px with margins
						// of 1040 and 480.
						int joysticksize = screenheight / 3;
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(joysticksize, joysticksize);
						lp.setMargins(screenwidth - joysticksize, screenheight - joysticksize, 0, 0);
						joystickView.setLayoutParams(lp);
						fl.addView(joystickView);
						joystickView.setOnJostickMovedListener(orientableView);
						joystickView.setVisibility(View.GONE);
						// carica musica di sottofondo
						mJet = JetPlayer.getJetPlayer();
						mJet.clearQueue();// reset dei segment del player
						mJet.loadJetFile(getResources().openRawResourceFd(
								(Integer) g.getScene().getBackgroundSound().getSound()));
						// queue the segment 0 (menu music) to play
						// Queues the menu segment with no DLS library (-1) and repeatCount -1, so
						// it loops until the queue is cleared. Every later queueJetSegment follows
						// a clearQueue, so only one segment loops at a time.
						mJet.queueJetSegment(MENU_JET_SEGMENT, -1, -1, 0, 0, (byte) 0);

						// inizializza librerie effetti vibrazione
						vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
						// filtri colore per la morte del player e per la notte
						paintDead = new Paint(Color.RED);
						// LightingColorFilter multiplies each pixel by the first colour and adds
						// the second. With pure red only the red channel is kept; the blue filter
						// below keeps only blue.
						paintDead.setColorFilter(new LightingColorFilter(Color.RED, 20));
						paintNight = new Paint(Color.BLUE);
						paintNight.setColorFilter(new LightingColorFilter(Color.BLUE, 20));
						paint = ((AndroidBackground) (g.getScene().getBackgroundImage())).isFiltered() ? paintNight
								: null;// setting il filtro notturno
						hudView.setPaint(null);// setting Paint di default
						orientableView.setPaint(paint);// setting il filtro notturno sulla OrientableView
						bmpMaskedTarget = bmpScale.getScaledBitmap("big_mirino_mask");
						bmpMask = bmpScale.getScaledBitmap("mask");
						// crea il mirino dinamico
						mDrawable = new BitmapDrawable(getResources(), bmpMask.getBitmap());
						mDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
						// crea il rettangolo per delimitare l'area di clip del mirino
						rectMirino = new Rect(0, 0, bmpMaskedTarget.getWidth(), bmpMaskedTarget.getHeight());
						// memorizza l'altezza e la larghezza del mirino
						width_mirino = bmpMaskedTarget.getWidth() / 2;
						height_mirino = bmpMaskedTarget.getHeight() / 2;
						// variazione in pixel di spostamento del mirino in caso di abilitazione movimento
						dyMirino = 5 * cf;
						if (gunType == WEAPON_GUN)
							GunFirePoint.loadResources(EmpireCity.this);
						if (gunType == WEAPON_SHOTGUN)
							ShotgunFirePoint.loadResources(EmpireCity.this);
						if (gunType == WEAPON_POWERGUN)
							PowergunFirePoint.loadResources(EmpireCity.this);
						fireAudio = MediaPlayer.create(EmpireCity.this, R.raw.gun_fire);
						fireAudio.setVolume(1, 1);
						clickAudio = MediaPlayer.create(EmpireCity.this, R.raw.dry_fire);
						clickAudio.setVolume(1, 1);
						oraAttuale = System.currentTimeMillis();
						previousGameState = gameState;
						menuView = new MenuView(EmpireCity.this, EmpireCity.this, cf, gAcquisti);
						fl.addView(menuView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT));
						menuView.setVisibility(View.VISIBLE);
						menuView.setFocusable(true);
						menuView.setFocusableInTouchMode(true);// settato il focus
						menuView.invalidate();
						// Starts in the menu, with the game view hidden and the sensors off.
						// previousGameState is LOADING_END, so starting play leads on to the
						// chapter screen.
						orientableView.setVisibility(View.GONE);
						orientableView.stopOrientationListener();
						orientableView.setDrawBackground(false);
						hudView.setState(false);
						gameState = GAME_STATE_MENU;// start scene, blocked controls
						bIsFreeFireControl = true;
						hudView.setJoystickVisible(OrientableViewSettings.isEmulatorMode);
						if (bIsMusicPlay)
							mJet.play();
						splashScreen.setVisibility(View.GONE);
						fl.removeView(splashScreen);
						splashScreen = null;
						viewIntermezzo.setImageResource(R.drawable.continua);
						viewIntermezzo.getDrawable().setFilterBitmap(false);
						tromboneAudio = MediaPlayer.create(EmpireCity.this, R.raw.sad_trombone);
						tromboneAudio.setVolume(1, 1);

						// Set last. onResume, onStop, onDestroy and onKeyDown use mJet, the views
						// and the menu only once this is true.
						isInitialLoadingEnd = true;
						gunType = gAcquisti.isShotGunSelected() ? WEAPON_SHOTGUN : WEAPON_GUN;
					}
				});
			}
		}, 2000);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// newConfig is new orientation.
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The screen is kept on only when this setting is enabled, and onStop clears it. Music
		// resumes only in MENU or LIVE.
		if (OrientableViewSettings.bDisattivaTimeOut) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		if (isInitialLoadingEnd) {
			orientableView.startOrientationListener();
			if (bIsMusicPlay) {
				if (gameState == GAME_STATE_MENU || gameState == GAME_STATE_LIVE)
					mJet.play();
			}
		}

	}

	@Override
	protected void onStop() {
		if (isInitialLoadingEnd) {
			orientableView.stopOrientationListener();
			mJet.pause();
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Saved before g is released below, since saveTopScore reads g.
		saveTopScore();
		gAcquisti.release();
		if (gAcquisti.bp != null)
			gAcquisti.bp.release();
		if (hudView != null)
			hudView.release();
		hudView = null;
		if (menuView != null)
			menuView.release();
		menuView = null;
		if (orientableView != null)
			orientableView.release();
		orientableView = null;
		if (fireAudio != null)
			fireAudio.release();
		fireAudio = null;
		if (clickAudio != null)
			clickAudio.release();
		clickAudio = null;
		if (tromboneAudio != null)
			tromboneAudio.release();
		tromboneAudio = null;
		if (winnerAudio != null)
			winnerAudio.release();
		winnerAudio = null;
		if (bmpScale != null)
			bmpScale.release();
		bmpScale = null;
		if (g != null)
			g.release();
		g = null;
		super.onDestroy();
		// mJet exists only once initial loading has ended.
		if (isInitialLoadingEnd) {
			mJet.clearQueue();
			mJet.release();
			mJet = null;
		}
		// Ending the process makes the static fields (bmpScale, cf, the top score, the settings
		// flags) start fresh on the next launch.
		System.exit(0);
	}

	/**
	 * Disegna gli npc attivi e le animazioni delle scene di gioco sul livello di sfondo
	 * 
	 * @param _flatCanvas
	 * @param offset_x
	 *            spostamento relativo su asse x
	 * @param offset_y
	 *            spostamento relativo su asse y
	 * @param refreshGame
	 *            setting a true se si vuole resettare lo stato dei npc
	 */
	@Override
	public void onOrientableBackgroundLayerDraw(Canvas _flatCanvas, float offset_x, float offset_y, boolean refreshGame) {

		// The game is refreshed only in LIVE. Npcs are drawn in LIVE, HIT, WAIT_ONGROUND and the
		// tutorial. ultimoNpcAttivo ends up as the last non-inactive npc in iteration order and is
		// read by onOrientableHigherLayerDraw.
		if (refreshGame && gameState == GAME_STATE_LIVE)
			g.refresh();
		// disegna solo se lo stato è live di soli npc
		if (gameState < GAME_STATE_ONGROUND || gameState == GAME_STATE_TUTORIAL) {
			Iterator<AbstractNpc> i = g.getNpcs().iterator();
			while (i.hasNext()) {
				AbstractNpc tempNpc = i.next();
				// memorizza l'ultimo npc attivo da utilizzare in onOrientableHigherLayerDraw
				if (!tempNpc.getCurrentState().equals(State.inactive)) {
					ultimoNpcAttivo = tempNpc;
					x_npc = tempNpc.getPositionCoordinates().getX() + offset_x;
					y_npc = tempNpc.getPositionCoordinates().getY() + offset_y;
					_flatCanvas.drawBitmap(((MadBitmap) tempNpc.getCurrentState().getSprite().getImage()).getBitmap(),
							null,
							((MadBitmap) tempNpc.getCurrentState().getSprite().getImage())
									.getDstRect(x_npc, y_npc), paint);// disegna il Npc corrente
				}
			}
		}
		// Covers WAIT_ONGROUND and ONGROUND, so the player stays on the ground until the continue
		// screen.
		if (gameState >= GAME_STATE_WAIT_ONGROUND && gameState < GAME_STATE_ONGROUND_CONTINUE) {// se il player è stato
																								// colpito lascialo a
																								// terra
			drawPlayerHitAnimation(_flatCanvas);
		} else if (gameState == GAME_STATE_ONGROUND_CONTINUE)
			drawCountDownToContinue(_flatCanvas);
		else if (gameState == GAME_STATE_GAMEOVER)
			drawGameOverAnimation(_flatCanvas);
		else if (gameState == GAME_STATE_THANKYOU_SCENE)
			drawGangsterThankYouScene(_flatCanvas);
		else if (gameState == GAME_STATE_TUTORIAL)
			tutorial.draw(_flatCanvas, TutorialEC.TUTORIAL_EVENT_NOTHING);

	}

	/**
	 * Runs every frame. It draws fire points, the crosshair and the target arrow above the
	 * background, and it advances the level flow: completion, loading, chapter text, restart and
	 * win.
	 */
	@Override
	public void onOrientableHigherLayerDraw(Canvas _flatCanvas, float offsetX, float offsetx2, float offsety,
			final int cameraMove, float dragY) {

		// disegna solo se lo stato è live di soli fire points
		if (gameState < GAME_STATE_ONGROUND || gameState == GAME_STATE_TUTORIAL) {
			// gestiamo l'abilitazione del joystick virtuale
			if ((OrientableViewSettings.isEmulatorMode || !orientableView.areSensorsUpdating())
					&& (gameState == GAME_STATE_LIVE || gameState == GAME_STATE_TUTORIAL)) {
				// The virtual joystick shows in LIVE or the tutorial when joystick control is
				// selected or the sensors are not updating.
				joystickView.setVisibility(View.VISIBLE);
				hudView.setJoystickVisible(true);
			} else {
				joystickView.setVisibility(View.GONE);
			}
			if (g.isPlayerShielded()) {
				viewIntermezzo.setImageResource(R.drawable.schiva);
				viewIntermezzo.setVisibility(View.VISIBLE);
			} else {
				viewIntermezzo.setImageResource(R.drawable.continua);
				viewIntermezzo.setVisibility(View.GONE);
			}

			final Iterator<AbstractFirePoint> i = g.getFirePoints().iterator();
			while (i.hasNext()) {
				AbstractFirePoint f = i.next();
				AndroidImage img = (AndroidImage) f.getSprite();
				if (img != null) {
					// serve a compensare la differenza con il mirino dinamico
					if (fps_offset == 0) {// per ottimizzare il calcolo della larghezza frame tiro
						// Measured once, from the first fire point that has a sprite, so every
						// fire-point sprite is taken to have this width. A value of 0 means not
						// yet measured.
						fps_offset = img.getImage().getWidth() / 2;
					}
					// A fire point that is off screen at offsetX is retried at offsetx2. It is
					// skipped only when both positions lie more than half a sprite outside the
					// canvas. For example, with canvas 800, half width 20 and x+offsetX = -50,
					// -50+20 is below 0, so offsetx2 is tested.
					if (f.getCoordinates().getX() + offsetX + fps_offset < 0
							|| f.getCoordinates().getX() + offsetX - fps_offset > _flatCanvas.getWidth()) {
						if (f.getCoordinates().getX() + offsetx2 + fps_offset >= 0
								&& f.getCoordinates().getX() + offsetx2 - fps_offset <= _flatCanvas.getWidth())
							_flatCanvas.drawBitmap(img
									.getImage()
									.getBitmap(),
									null,
									img
											.getImage()
											.getDstRect(f.getCoordinates().getX()
													+ offsetx2 - fps_offset,
													f.getCoordinates().getY()
															+ offsety - fps_offset),
									paint);
					} else {
						_flatCanvas.drawBitmap(img
								.getImage()
								.getBitmap(),
								null,
								img
										.getImage()
										.getDstRect(f.getCoordinates().getX()
												+ offsetX - fps_offset,
												f.getCoordinates().getY() +
														offsety - fps_offset),
								paint);
					}
				}
			}
			// 0,0 marks a crosshair not yet placed, and it is then centred. For example, a canvas
			// of 800x480 and a 200x200 crosshair give tap_x 300 and tap_y 140.
			if (tap_x == 0 && tap_y == 0) {
				tap_x = _flatCanvas.getWidth() / 2 - width_mirino;
				tap_y = _flatCanvas.getHeight() / 2 - height_mirino;
			}
			// disegna sopra il background il mirino statico
			// il mirino dinamico si matchera' sul rettangolo del mirino statico
			if (idlivelloCorrente != lastGameLevel) {
				// Only the last level uses the fixed crosshair with the fire button. Every other
				// level fires where the screen is touched.
				bIsFreeFireControl = true;
			} else {
				bIsFreeFireControl = false;
				// se il tiro è più alto del canvas non posso più inquadrare il jet
				if (tap_y > 0) {
					// tap_y is recomputed from the drag, which moves the crosshair by half of
					// dragY. For example, height 480, half crosshair 100 and dragY 60 give
					// 240-100-30 = 110.
					tap_y = (int) (_flatCanvas.getHeight() / 2 - height_mirino - dragY / 2);
				}
				// se il tiro è più basso del canvas allora resetta il tiro
				if (tap_y < _flatCanvas.getHeight() - bmpMaskedTarget.getHeight()) {
					tap_y = (int) (_flatCanvas.getHeight() / 2 - height_mirino - dragY / 2);
				}
				// disegna mirino statico
				_flatCanvas
						.drawBitmap(bmpMaskedTarget.getBitmap(), null, bmpMaskedTarget.getDstRect(tap_x, tap_y), null);
				// posiziona il rettangolo del mirino con l'offset appropriato
				rectMirino.offsetTo(tap_x, tap_y);
				// clip all'area che non comprende l'immagine del mirino
				_flatCanvas.clipRect(rectMirino, Region.Op.DIFFERENCE);
				// The DIFFERENCE clip set above stays on this canvas for the rest of this method.
				// The tiled mask and any later drawing here therefore leave the crosshair
				// rectangle untouched.
				mDrawable.setBounds(0, 0, _flatCanvas.getWidth(), _flatCanvas.getHeight());
				// disegna la maschera fuori dall'area del mirino
				mDrawable.draw(_flatCanvas);
			}

			// ottieni il nemico da raggiungere
			if (hudView != null && ultimoNpcAttivo != null && ultimoNpcAttivo instanceof Gangster) {
				// Calcola la coordinata del npc in base alla modalita.
				if (g.getScene().getMode() == Scene.Modes.ToroidalX) {// se la scena è toroidale
					// On a toroidal scene the npc has three possible screen x values: x, x+W and
					// x-W. The one nearest 0 is kept. For example, W 2000 and x+offsetX 1900 give
					// 1900, 3900 and -100, so x_npc becomes -100 and the arrow points left.
					min_x_npc = Math.min(
							Math.min(Math.abs(ultimoNpcAttivo.getPositionCoordinates().getX() + offsetX),
									Math.abs(ultimoNpcAttivo.getPositionCoordinates().getX() + offsetX
											+ g.getScene().getBackgroundImage().getWidth())),
							Math.abs(ultimoNpcAttivo.getPositionCoordinates().getX() + offsetX
									- g.getScene().getBackgroundImage().getWidth()));
					if (min_x_npc == Math.abs(ultimoNpcAttivo.getPositionCoordinates().getX() + offsetX)) {
						x_npc = ultimoNpcAttivo.getPositionCoordinates().getX() + offsetX;
					} else if (min_x_npc == Math.abs(ultimoNpcAttivo.getPositionCoordinates().getX() + offsetX
							+ g.getScene().getBackgroundImage().getWidth())) {
						// la larghezza della scena viene sommata o sottratta per ottenere la posizione più vicina
						x_npc = ultimoNpcAttivo.getPositionCoordinates().getX() + offsetX
								+ g.getScene().getBackgroundImage().getWidth();
					} else {
						x_npc = ultimoNpcAttivo.getPositionCoordinates().getX() + offsetX
								- g.getScene().getBackgroundImage().getWidth();
					}
				} else {// se la modalità non è toroidale usa la coordinata diretta
					x_npc = ultimoNpcAttivo.getPositionCoordinates().getX() + offsetX;
				}
				y_npc = ultimoNpcAttivo.getPositionCoordinates().getY() + offsety;
				// setta la sensibilità
				joystickView.setSensitivity(3);
				// imposta la freccia di direzione verso il bersaglio
				if (x_npc >= 0 && x_npc <= _flatCanvas.getWidth()) {
					// Arrow state is 6 with sensitivity 2 while the gangster is on screen, 0 when
					// it is to the left and 3 when it is to the right. Off screen the sensitivity
					// stays 3.
					hudView.setDirectionArrowState(HUDView.DAS_NOT_VISIBLE);
					joystickView.setSensitivity(2);
					if (gameState == GAME_STATE_TUTORIAL) {
						tutorial.draw(_flatCanvas, TutorialEC.TUTORIAL_EVENT_MOBSTER_FOUND);
					}
				} else if (x_npc < 0) {
					hudView.setDirectionArrowState(HUDView.DAS_LEFT_BLUE);
					if (gameState == GAME_STATE_TUTORIAL) {
						tutorial.draw(_flatCanvas, TutorialEC.TUTORIAL_EVENT_MOBSTER_LOST);
					}
				} else if (x_npc > _flatCanvas.getWidth()) {
					hudView.setDirectionArrowState(HUDView.DAS_RIGHT_BLUE);
					if (gameState == GAME_STATE_TUTORIAL) {
						tutorial.draw(_flatCanvas, TutorialEC.TUTORIAL_EVENT_MOBSTER_LOST);
					}
				}
				// dir_state and cd_old cache the last arrow state and countdown, so the HUD is
				// invalidated only when one of them changes.
				if (hudView.getDirectionArrowState() != dir_state) {
					dir_state = hudView.getDirectionArrowState();
					isHudToInvalidate = true;
				}
				final int cd = ((Gangster) (ultimoNpcAttivo)).getCountDown();
				if (gameState == GAME_STATE_TUTORIAL && cd == 1) {
					tutorial.draw(_flatCanvas, TutorialEC.TUTORIAL_EVENT_MOBSTER_FIRING_YOU);
				}
				if (cd != cd_old) {
					hudView.setCounting(cd);
					isHudToInvalidate = true;
					cd_old = cd;
				}
				// se il player è stato colpito porta la camera sul gangster
				if (gameState == GAME_STATE_HIT) {
					// While in HIT the camera is steered to the gangster. onOrientationReached
					// then moves the state on to WAIT_ONGROUND.
					orientableView.moveOrientationTo((int) x_npc, (int) y_npc);
				}
				// mostra il tutorial se il player è sotto scudo
				if (gameState == GAME_STATE_TUTORIAL && g.isPlayerShielded()) {
					tutorial.draw(_flatCanvas, TutorialEC.TUTORIAL_EVENT_SHIELD_ACTIVED);
				}
			}
			// se il livello è completato esegui delle operazioni post livello
			if (g.isGameCompleted()) {
				// Finishing any level turns the tutorial off and stores that, so later launches
				// start at level 1.
				if (showTutorial) {
					showTutorial = false;// disattiva la modalità tutorial
					SharedPreferences settings = getSharedPreferences(FILE_PREFERENCES, MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					// put data to the file
					editor.putBoolean(APPVAR_SHOW_TUTORIAL, showTutorial);
					editor.commit();// commit on the file
				}
				// The tutorial, index 0, is followed by 1. After level 9 the index becomes 10,
				// which equals livelli.length, and the win screen follows.
				idlivelloCorrente++;
				if (idlivelloCorrente < livelli.length) {// se ci sono altri livelli
					escText = new EscapeDrawText(testoLivelli[idlivelloCorrente], HUDView.paintLevelText, cf);
					loadNextLevel();
				} else {// se sono stati completati tutti i livelli mostra un testo di ringraziamento
					gameState = GAME_STATE_WIN;// vedi gestione in onDraw
					if (escWIN == null)
						escWIN = new EscapeDrawText(testoVittoria, HUDView.paintLevelText, cf);// pre-processa la
																								// stringa di vittoria
					mJet.clearQueue(); // stop all the segments
					winnerAudio = MediaPlayer.create(EmpireCity.this, R.raw.victory_fanfare);
					winnerAudio.setVolume(1, 1);
					winnerAudio.start();
					oraAttuale = System.currentTimeMillis();
				}
			}
		} else {
			joystickView.setVisibility(View.GONE);
		}
		// LOADING waits until the level swap has finished and the HUD bullet mode is no longer 1.
		// loadNextLevel sets 1 and continueCurrentLevel does not, so a continue passes straight
		// through. oraAttuale is reset on every waiting frame, so the 2 s chapter text counts from
		// the end of loading.
		if (gameState == GAME_STATE_LOADING) {// caricamento di un livello
			_flatCanvas.drawColor(Color.BLACK);// disegna lo sfondo nero
			if (hudView.getBulletMode() != HUDView.BULLET_MODE_COUNTING && !isLevelLoading) {
				isHudToInvalidate = true;
				gameState = GAME_STATE_LOADING_END;// disabilita il caricamento livello
				orientableView.setDrawBackground(false);
				hudView.setState(false);
				mJet.clearQueue();// stop all the segments
				mJet.queueJetSegment(((AndroidMusic) g.getScene().getBackgroundSound()).getSegment(), -1, -1, 0, 0,
						(byte) 0);
				if (bIsMusicPlay)
					mJet.play();
			} else {
				oraAttuale = System.currentTimeMillis();// resetta il tempo
				isHudToInvalidate = true;
			}
		} else if (gameState == GAME_STATE_LOADING_END) {// disegna la scena del testo dopo il caricamento
			drawChapterInfo(_flatCanvas);// disegna testo di presentazione livello
		} else if (gameState == GAME_STATE_RESTART) {// schermata di GameOver
			// RESTART is entered only from startFromFirstLevel, which saves the state it left.
			// GAMEOVER shows the game-over image; otherwise it came from WIN and escWIN is already
			// built.
			if (previousGameState == GAME_STATE_GAMEOVER) {// se il reset del livello è dovuto ad un game over
				drawStopGameOver(_flatCanvas);
			} else {
				escWIN.drawCenteredText(_flatCanvas);// escape testo alla vittoria
				hudView.setBulletMode(HUDView.BULLET_MODE_WAIT);
			}
		} else if (gameState == GAME_STATE_WIN) {// schermata di vittoria
			drawWinMessage(_flatCanvas);
		}
		orientableView.invalidate();
		// The HUD is redrawn only when a change was flagged, and the flag is cleared after each
		// redraw.
		if (isHudToInvalidate) {
			hudView.invalidate();
			isHudToInvalidate = false;
		}
	}

	/**
	 * Gestisce il tocco sullo schermo: sparo durante il gioco, oppure avanzamento delle scene di continue, game over e
	 * ringraziamento
	 */
	@Override
	public void onOrientableViewTouch(int touchX, int touchY, int touchrelativeX, int touchrelativeY,
			float currentOffset, float _dragY) {
		// tutorial.touch is called only in TUTORIAL, because of the short-circuit. No shot is
		// taken while the player is dead or shielded.
		if ((gameState == GAME_STATE_LIVE || (gameState == GAME_STATE_TUTORIAL && tutorial.touch(touchX, touchY)))
				&& !g.isPlayerDead() && !g.isPlayerShielded()) {
			if (bIsFreeFireControl)
				fire(touchX, touchY);
			else if (hudView.getRecSpara().contains(touchrelativeX, touchrelativeY)) {
				// In fixed-crosshair mode the shot goes to the crosshair centre, converted to
				// scene x. Adding the background width W before % keeps the value non-negative.
				// For example, W 2000, offset 500, tap_x 300 and half width 100 give
				// (2000-500+400)%2000 = 1900. The y is the crosshair centre minus the vertical
				// drag.
				fire((int) (((AndroidBackground) g.getScene().getBackgroundImage()).getWidth() - currentOffset
						+ tap_x + width_mirino)
						% ((AndroidBackground) g.getScene().getBackgroundImage()).getWidth(), (int) (tap_y
						+ height_mirino - _dragY));
			}
			if (hudView != null)
				hudView.invalidate();
		} else if (gameState == GAME_STATE_ONGROUND_CONTINUE) {
			// With lives left the level continues. With none, the touch opens the purchase of
			// "lives".
			if (((BaseMetric) g.getPlayerCurrentState()).getLives() > 0) {
				continueCurrentLevel();
				g.restart();
			} else
				this.onBuyMenuVoicesTouch("lives");
		} else if (gameState == GAME_STATE_GAMEOVER) {// se l'animazione del game over sta andando...resetta lo stato
														// con il tocco
			startFromFirstLevel();// riparti dal primo livello
		} else if (gameState == GAME_STATE_THANKYOU_SCENE) {// se l'animazione dei gangster sta andando...resetta lo
															// stato con il tocco
			if (!isMusicPlaying) {
				mJet.clearQueue();
				mJet.queueJetSegment(((AndroidMusic) g.getScene().getBackgroundSound()).getSegment(), -1, -1, 0, 0,
						(byte) 0);
				// parte la musica
				if (bIsMusicPlay)
					mJet.play();
			}
			stopThankYouScene();
		}

	}

	/**
	 * Fires one shot of the current weapon at scene coordinates. The shotgun adds four extra shots
	 * shifted right, left, down and up by 0 to 24 scaled pixels (nextInt(25)) and then fires the
	 * main one too, so one touch makes five fire points.
	 */
	private void fire(int _x, int _y) {
		AbstractFirePoint fp = null;
		if (gunType == WEAPON_GUN)
			fp = new GunFirePoint(this, _x, _y);
		if (gunType == WEAPON_SHOTGUN) {
			fp = new ShotgunFirePoint(this, _x, _y);
			Random r = new Random();
			g.fire(new ShotgunFirePoint(this, (int) (fp.getCoordinates().getX() + r.nextInt(25) * cf),
					fp.getCoordinates().getY()));
			g.fire(new ShotgunFirePoint(this, (int) (fp.getCoordinates().getX() - r.nextInt(25) * cf),
					fp.getCoordinates().getY()));
			g.fire(new ShotgunFirePoint(this, fp.getCoordinates().getX(),
					(int) (fp.getCoordinates().getY() + r.nextInt(25) * cf)));
			g.fire(new ShotgunFirePoint(this, fp.getCoordinates().getX(),
					(int) (fp.getCoordinates().getY() - r.nextInt(25) * cf)));
		}
		if (gunType == WEAPON_POWERGUN)
			fp = new PowergunFirePoint(this, _x, _y);
		g.fire(fp);
		fp.getSound().play(0);
	}

	@Override
	public void onOrientationReached() {
		// The camera has reached its target after the player was hit. The ground timeline of
		// drawPlayerHitAnimation starts here.
		if (gameState == GAME_STATE_HIT) {// il giocatore è stato colpito
			gameState = GAME_STATE_WAIT_ONGROUND;// stato di attesa durante il quale è in corso l'animazione del
													// giocatore sdraiato a terra
			inizioScenaColpito = System.currentTimeMillis();
		}
	}

	/**
	 * Resumes the current level after a continue. It returns to LOADING, hides the continue
	 * screen, queues the level music and restarts the timer for the chapter text.
	 */
	private void continueCurrentLevel() {
		gameState = GAME_STATE_LOADING;// stato di caricamento
		hudView.setState(false);
		hudView.setCounting(-1);
		viewIntermezzo.setVisibility(View.GONE);
		viewIntermezzo.setAlpha(255);
		hudView.setShowContinueText(false);
		mJet.clearQueue();// stop all the segments
		mJet.queueJetSegment(((AndroidMusic) g.getScene().getBackgroundSound()).getSegment(), -1, -1, 0, 0, (byte) 0);
		if (bIsMusicPlay)
			mJet.play();
		oraAttuale = System.currentTimeMillis();
	}

	/**
	 * Timeline measured from inizioScenaColpito. Before 1 s nothing changes. From 1 s the state is
	 * ONGROUND, the HUD goes off, the intermezzo shows and the trombone starts if it is not
	 * already playing. From 3 s the fade out starts unless the game is over. From 4 s the level
	 * continues once alpha reaches 0, or, on game over, the continue countdown starts.
	 */
	private void drawPlayerHitAnimation(Canvas _flatcanvas) {
		if (System.currentTimeMillis() - inizioScenaColpito >= 1000) {
			gameState = GAME_STATE_ONGROUND;// a partire da qui il player non è più colpibile dai Fire Pointer
			orientableView.setDrawBackground(false);
			hudView.setState(false);
			isHudToInvalidate = true;

			// Alpha drops by 5 per frame, and only during fade out. 255 is a multiple of 5, so it
			// lands exactly on 0, which the 4 s check compares with ==.
			if (fadeState == FADE_STATE_OUT && alphaHit > 0) {// riduce l'alpha dell'immagine durante il fade out
				viewIntermezzo.setAlpha(alphaHit);
				alphaHit -= 5;
			}
			viewIntermezzo.setVisibility(View.VISIBLE);// visualizza il fading
			if (!tromboneAudio.isPlaying()) {// controlla se parte il suono di triste
				tromboneAudio.seekTo(0);
				tromboneAudio.start();
			}
			if (System.currentTimeMillis() - inizioScenaColpito >= 3000 && fadeState == FADE_STATE_IN
					&& !g.isGameOver()) {
				fadeState = FADE_STATE_OUT;// trigger the fading
			}
			// imposta lo stato finale di fade/timeout
			if (System.currentTimeMillis() - inizioScenaColpito >= 4000 && alphaHit == 0 && fadeState == FADE_STATE_OUT
					&& !g.isGameOver()) {
				fadeState = FADE_STATE_IN;
				alphaHit = 255;
				// se era attivo il filtro lo riattiva senno default
				paint = ((AndroidBackground) g.getScene().getBackgroundImage()).isFiltered() ? paintNight : null;// setting
																													// il
																													// filtro
																													// notturno
				orientableView.setPaint(paint);// setting il filtro notturno sulla OrientableView
				orientableView.startOrientationListener();
				isHudToInvalidate = false;
				continueCurrentLevel();
			} else if (System.currentTimeMillis() - inizioScenaColpito >= 4000 && fadeState == FADE_STATE_IN
					&& g.isGameOver()) {
				alphaHit = 255;
				paint = ((AndroidBackground) g.getScene().getBackgroundImage()).isFiltered() ? paintNight : null;// setting
																													// il
																													// filtro
																													// notturno
				orientableView.setPaint(paint);// setting il filtro notturno sulla OrientableView
				orientableView.startOrientationListener();
				isHudToInvalidate = false;
				// gestione countdown di continue
				hudView.setCounting(-1);
				gameState = GAME_STATE_ONGROUND_CONTINUE;
			}
		}
		orientableView.invalidate();
	}

	/**
	 * Continue countdown from 10 to 0, one step per second or more; -1 means not started. At 0, or
	 * when "lives" is owned, it goes straight to game over.
	 */
	private void drawCountDownToContinue(Canvas _flatCanvas) {
		if (!gAcquisti.mOwnedItems.contains("lives")) {// solo in assenza di acquisti attivi
			viewIntermezzo.setAlpha(255);
			viewIntermezzo.setVisibility(View.VISIBLE);// visualizza il fading
			hudView.setShowContinueText(true);
			if (hudView.getCounting() == -1) {
				hudView.setCounting(10);
				countToContinue = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - countToContinue >= 1000 && hudView.getCounting() > 0) {
				hudView.setCounting(hudView.getCounting() - 1);
				countToContinue = System.currentTimeMillis();
			} else if (hudView.getCounting() == 0)
				stopCountDownScene();
		} else
			stopCountDownScene();
		hudView.invalidate();
	}

	/**
	 * Game-over timeline measured from inizioScenaGameOver. Up to 2 s the intermezzo fades. From 2
	 * to 5 s the colpo di grazia image fades in and slides into the top-right corner, and at 4 s a
	 * gunshot and the death segment start once. After 5 s the game-over image scrolls up until its
	 * bottom reaches the screen, then the game restarts from level 1.
	 */
	private void drawGameOverAnimation(Canvas _flatCanvas) {
		setHardwareLayerType(orientableView, true);
		// fase iniziale di fade out
		if (System.currentTimeMillis() - inizioScenaGameOver > 2000) {
			hudView.setVisibility(View.GONE);// disabilita l'hud
			// torna alla scena iniziale
			viewIntermezzo.setAnimation(null);
			viewIntermezzo.setVisibility(View.GONE);
			viewIntermezzo.setAlpha(255);
			_flatCanvas.drawColor(Color.BLACK);// disegna lo sfondo nero
			if (System.currentTimeMillis() - inizioScenaGameOver <= 5000) {// posizione il colpo di grazia
				// With cf 1 the offset starts at 80 and drops by 10 every 75 ms, so it reaches 0
				// after about 600 ms. A negative value is clamped on the next frame, which keeps
				// the image in the corner.
				if (scrollXColpoDiGrazia < 0)
					scrollXColpoDiGrazia = 0;
				if (paintGameOver.getAlpha() < 255)
					paintGameOver.setAlpha(paintGameOver.getAlpha() + 5);// fade in
				_flatCanvas.drawBitmap(
						bmpColpoDiGrazia.getBitmap(),
						null,
						bmpColpoDiGrazia.getDstRect(_flatCanvas.getWidth() - bmpColpoDiGrazia
								.getWidth() + scrollXColpoDiGrazia, 0 - scrollXColpoDiGrazia),
						paintGameOver);
				if (System.currentTimeMillis() - dtScroll >= 75) {
					scrollXColpoDiGrazia = scrollXColpoDiGrazia - scrollDX;
					dtScroll = System.currentTimeMillis();
				}
				// colpofinale makes the shot and music start only once. It is then reused below to
				// load the game-over image on the first frame after 5 s.
				if (System.currentTimeMillis() - inizioScenaGameOver >= 4000 && !colpofinale) {
					fireAudio.seekTo(0);
					fireAudio.start();
					colpofinale = true;
					mJet.clearQueue();// stop all the segments
					mJet.queueJetSegment(DEAD_JET_SEGMENT, -1, -1, 0, 0, (byte) 0);
					if (bIsMusicPlay)
						mJet.play();
				}
				orientableView.invalidate();
			} else if (System.currentTimeMillis() - inizioScenaGameOver > 5000) {// voce game over
				if (colpofinale) {
					bmpColpoDiGrazia.recycle();
					bmpColpoDiGrazia = null;
					bmpGameOver1 = bmpScale.getScaledBitmap("game_over");
					colpofinale = false;
					// The image is scaled to the canvas width, keeping its aspect ratio. For
					// example, canvas 800 and image 400x600 give an 800x1200 rectangle.
					float hratio = (float) _flatCanvas.getWidth() / bmpGameOver1.getWidth();
					fullScreenRect = new Rect(0, 0, _flatCanvas.getWidth(), Math.round(bmpGameOver1.getHeight() * hratio));
				}
				fullScreenRect.offsetTo(0, scrollYgameover);// aggiustamento automatico
				_flatCanvas.drawBitmap(bmpGameOver1.getBitmap(), null, fullScreenRect, null);
				if (System.currentTimeMillis() - dtScroll >= 75) {
					scrollYgameover = (int) (scrollYgameover - scrollYgameoverDY);
					dtScroll = System.currentTimeMillis();
				}
				// Stops once the bottom is within one step of the canvas bottom. For example, an
				// image 1200 high on a 480 canvas with step 5 needs scrollY <= -715: 143 steps of
				// 75 ms, about 10.7 s.
				if (Math.abs(fullScreenRect.bottom - fullScreenRect.top) + scrollYgameover <= _flatCanvas.getHeight()
						+ scrollYgameoverDY) {
					paintGameOver.setAlpha(255);
					startFromFirstLevel();// riparti dal primo livello
				} else {
					orientableView.invalidate();
				}
			}
		} else if (alphaHit > 0) {// riduce l'alpha dell'immagine durante il fade out
			// Before 2 s only the intermezzo fades. The paint is held at 0 so the colpo di grazia
			// starts invisible.
			alphaHit -= 5;
			viewIntermezzo.setAlpha(alphaHit);
			paintGameOver.setAlpha(0);// elimina il colpo di grazia
			hudView.setVisibility(View.GONE);// disabilita l'hud
		}
	}

	/**
	 * Restart screen after a game over. The game-over image stays behind the text while it is
	 * still loaded.
	 */
	private void drawStopGameOver(Canvas _flatCanvas) {
		if (bmpGameOver1 != null) {
			if (System.currentTimeMillis() - inizioScenaGameOver > 6000 && paintGameOver.getAlpha() > 0) {
				paintGameOver.setAlpha(paintGameOver.getAlpha() - 1);
			}
			_flatCanvas.drawBitmap(bmpGameOver1.getBitmap(), null, fullScreenRect, null);
		}
		viewIntermezzo.setVisibility(View.GONE);
		viewIntermezzo.setAlpha(255);
		escGameOver.drawCenteredText(_flatCanvas);// disegna la scritta di game over con effetto escape
	}

	/**
	 * Shows the chapter title on black. Two seconds after oraAttuale, and only once loading has
	 * finished, the level goes live with the HUD on.
	 */
	private void drawChapterInfo(Canvas _flatCanvas) {
		_flatCanvas.drawColor(Color.BLACK);// disegna lo sfondo nero
		escText.drawCenteredText(_flatCanvas);// disegna il testo di livello corrente
		// attesa di due secondi prima di abilitare il gioco
		if (System.currentTimeMillis() - oraAttuale > 2000 && !isLevelLoading) {
			gameState = GAME_STATE_LIVE;
			orientableView.setDrawBackground(true);
			orientableView.startOrientationListener();
			((BaseMetric) g.getPlayerCurrentState()).add(new BaseMetric(0, 0, 0, (int) hudView.getScoreDiff()));// solo
																												// all'init
																												// gioco
																												// deve
																												// essere
																												// aggiornato
																												// il
																												// valore
																												// score
																												// dai
																												// guadagni
																												// del
																												// precedente
																												// capitolo
			hudView.setBulletMode(HUDView.BULLET_MODE_GAME);
			hudView.setGame(g);
			hudView.setState(true);
			hudView.resetBulletsBar();
			isHudToInvalidate = true;
			// se il tutorial è attivo lancialo
			if (showTutorial) {
				((BaseMetric) g.getPlayerCurrentState()).add(new BaseMetric(0, 1, 0, 0));
				gameState = GAME_STATE_TUTORIAL;
				tutorial = new TutorialEC(this, g, cf);
			}
			// l'ultimo livello usa il layer software, gli altri quello hardware
			if (idlivelloCorrente == livelli.length - 1) {
				// Same index as lastGameLevel.
				setHardwareLayerType(orientableView, false);
			} else {
				setHardwareLayerType(orientableView, true);
			}
		}
	}

	/**
	 * Shows the victory text for 10 s from oraAttuale, then restarts from level 1. winnerAudio is
	 * released after startFromFirstLevel, which does not use it.
	 */
	private void drawWinMessage(Canvas _flatCanvas) {
		escWIN.drawCenteredText(_flatCanvas);
		// mostra un bel bullets infinito
		hudView.setBulletMode(HUDView.BULLET_MODE_WAIT);
		// disattiva la View
		hudView.setState(false);
		hudView.setCounting(-1);
		isHudToInvalidate = false;
		if (System.currentTimeMillis() - oraAttuale > 10000) {
			startFromFirstLevel();
			winnerAudio.release();
			winnerAudio = null;
		}
	}

	Paint paintGameOver = new Paint();

	/**
	 * Thank-you scene. Its bitmaps are loaded on the first frame and freed in stopThankYouScene,
	 * so each showing reloads them. The background fades in by 5 per frame, then the fire and
	 * music start. The text appears after 1 s and the fade out begins after 3 s.
	 */
	private void drawGangsterThankYouScene(Canvas _flatCanvas) {
		if (bmpGangStersThankYouScene == null) {
			bmpGangStersThankYouScene = bmpScale.getScaledBitmap("thank_you_scene");
			bmpGangStersThankYouText = bmpScale.getScaledBitmap("thank_you_text", true);
			bmpThankYouFire = bmpScale.getScaledBitmap("acceso");
			bmpThankYouHand = bmpScale.getScaledBitmap("mano");
			paintGameOver.setAlpha(0);
			fullScreenRect = new Rect(0, 0, _flatCanvas.getWidth(), _flatCanvas.getHeight());// disegno a pieno schermo
			// rapporti di scala tra lo schermo e l'immagine della scena
			float hratio = (float) _flatCanvas.getWidth() / bmpGangStersThankYouScene.getWidth();
			float vratio = (float) _flatCanvas.getHeight() / bmpGangStersThankYouScene.getHeight();
			thankYouRect = new Rect(0, 0, (int) (bmpGangStersThankYouText.getWidth() * hratio),
					(int) (bmpGangStersThankYouText.getHeight() * vratio));

			thankYouRect.offsetTo(((int) (_flatCanvas.getWidth() / 2 - 10 * hratio)),
					(int) (((_flatCanvas.getHeight()
							- (bmpGangStersThankYouText.getHeight() * vratio) - 20 * vratio) / 2)));

			handRect = new Rect(0, 0, (int) (bmpThankYouHand.getWidth() * hratio),
					(int) (bmpThankYouHand.getHeight() * vratio));
			handRect.offsetTo((int) (220 * hratio), (int) (220 * vratio));
			fireRect = new Rect(0, 0, (int) (bmpThankYouFire.getWidth() * hratio),
					(int) (bmpThankYouFire.getHeight() * vratio));
			fireRect.offsetTo((int) (220 * hratio), (int) (100 * vratio));

			// The scene is composed in an offscreen bitmap at image resolution and then stretched
			// to the full screen. Offsets drawn into it are in image pixels: 176,112 for the hand,
			// 176,80 for the fire and 113,26 for the text.
			bmpCombo = Bitmap.createBitmap(bmpGangStersThankYouScene.getBitmap().getWidth(),
					bmpGangStersThankYouScene.getBitmap().getHeight(),
					Bitmap.Config.ARGB_8888);
			comboImages = new Canvas(bmpCombo);
			comboImages.drawBitmap(bmpGangStersThankYouScene.getBitmap(), 0, 0, null);
			comboImages.drawBitmap(bmpThankYouHand.getBitmap(), 44 * 4, 28 * 4, null);// disegna la mano
		}

		// Alpha goes from 0 to 255 in steps of 5 and lands exactly on 255, which the next branch
		// compares with ==. The same holds on the way down to 0.
		if (fadeState == FADE_STATE_IN && paintGameOver.getAlpha() < 255) {
			paintGameOver.setAlpha(paintGameOver.getAlpha() + 5);// fade in background
		} else if (fadeState == FADE_STATE_IN && paintGameOver.getAlpha() == 255) {// fade in raggiunto 255
			fadeState = FADE_STATE_STANDBY;// stand by dopo il fade in
			oraAttuale = System.currentTimeMillis();
			// Drawn into the composed bitmap, so the fire stays for the rest of the scene.
			comboImages.drawBitmap(bmpThankYouFire.getBitmap(), 44 * 4, 20 * 4, null);// disegna fire arma
			mJet.clearQueue();// stop all the segments
			mJet.queueJetSegment(((AndroidMusic) g.getScene().getBackgroundSound()).getSegment(), -1, -1, 0, 0,
					(byte) 0);
			if (bIsMusicPlay)
				mJet.play();
			// Tells the touch handler the music is already running, so a skip does not queue it
			// twice.
			isMusicPlaying = true;// l'attivazione della musica in caso di altri click diventa non necessaria
		} else if (fadeState == FADE_STATE_OUT && paintGameOver.getAlpha() > 0) {
			paintGameOver.setAlpha(paintGameOver.getAlpha() - 5);// fade out background
		}
		_flatCanvas.drawBitmap(bmpCombo, null, fullScreenRect, paintGameOver);
		// attendi prima di fare spuntare il testo; durante il fade in il testo non viene disegnato
		if (fadeState != FADE_STATE_IN) {
			if (System.currentTimeMillis() - oraAttuale > 1000) {
				// da questo momento abilita il timeout
				if (System.currentTimeMillis() - oraAttuale > 3000)
					fadeState = FADE_STATE_OUT;// abilita il fade out
				// disegna il testo di ringraziamento
				comboImages.drawBitmap(bmpGangStersThankYouText.getBitmap(), 113, 26, null);
			}
		}
		if (fadeState == FADE_STATE_OUT && paintGameOver.getAlpha() == 0) {// fade out dell'immagine al 0
			stopThankYouScene();
		}
		orientableView.invalidate();
	}

	/**
	 * Leaves the thank-you scene for the chapter screen and frees its bitmaps and rectangles.
	 */
	private void stopThankYouScene() {
		gameState = GAME_STATE_LOADING_END;
		orientableView.setVisibility(View.VISIBLE);
		orientableView.setDrawBackground(true);
		orientableView.startOrientationListener();
		oraAttuale = System.currentTimeMillis();
		bmpGangStersThankYouScene.recycle();
		bmpGangStersThankYouScene = null;
		bmpGangStersThankYouText.recycle();
		bmpGangStersThankYouText = null;
		bmpThankYouFire.recycle();
		bmpThankYouFire = null;
		bmpThankYouHand.recycle();
		bmpThankYouHand = null;
		fullScreenRect = null;
		thankYouRect = null;
		handRect = null;
		fireRect = null;
		fadeState = FADE_STATE_IN;
		hudView.setBulletMode(HUDView.BULLET_MODE_WAIT);
	}

	/**
	 * Gives up the current game. The score is saved first because it reads g. g is then released
	 * and stays null until startFromFirstLevel reloads it; the GAMEOVER and RESTART drawing paths
	 * do not read g. The scroll speeds for drawGameOverAnimation are scaled by cf.
	 */
	private void stopCountDownScene() {
		orientableView.stopOrientationListener();
		saveTopScore();// salva il top score se raggiunto
		g.release();
		g = null;
		hudView.setShowContinueText(false);
		gameState = GAME_STATE_GAMEOVER;
		if (escGameOver == null)
			escGameOver = new EscapeDrawText(testoGameOver, HUDView.paintLevelText, cf);// pre-processa la stringa di
																						// game over
		bmpColpoDiGrazia = bmpScale.getScaledBitmap("colpo_di_grazia");
		scrollYgameover = 0;// scorrimento a zero per la schermata di game over
		scrollYgameoverDY = 5 * cf;
		scrollDX = (int) (10 * cf);
		scrollXColpoDiGrazia = (int) (80 * cf);
		inizioScenaGameOver = System.currentTimeMillis();
		// The layout stays disabled until the reload in startFromFirstLevel enables it again.
		fl.setEnabled(false);// disabilito sino al riavvio
	}

	/**
	 * Restarts from level 1, never the tutorial. The restart screen shows for 3.5 s while the
	 * timer thread releases the old game and parses level 1. Views and music are then set on the
	 * UI thread and the menu opens.
	 */
	private void startFromFirstLevel() {
		idlivelloCorrente = 1;// setta il livello 1
		if (bmpColpoDiGrazia != null) {
			bmpColpoDiGrazia.recycle();
			bmpColpoDiGrazia = null;
		}
		escText = new EscapeDrawText(testoLivelli[idlivelloCorrente], HUDView.paintLevelText, cf);// pre-processa la
																									// stringa del
																									// livello 1
		orientableView.stopOrientationListener();
		ultimoNpcAttivo = null;
		orientableView.setGame(null);
		orientableView.setDrawBackground(false);
		hudView.setGame(null);
		// RESTART drawing reads this to choose between the game-over and the victory text.
		previousGameState = gameState;
		gameState = GAME_STATE_RESTART;
		// The next start from the menu plays the thank-you scene again.
		showGangstersScene = true;// richiedi la schermata dei gangster
		new Timer(true).schedule(new TimerTask() {
			@Override
			public void run() {// ricarica il primo livello
				if (g != null) {
					g.release();
					g = null;
				}
				InputStream xml;
				try {
					xml = getAssets().open(livelli[idlivelloCorrente]);
					XmlGameCreator xmlGC = new XmlGameCreator(EmpireCity.this, xml, gAcquisti);
					// da questo punto in poi usiamo g
					g = xmlGC.create();
					g.setListener(EmpireCity.this);// il listener del gioco è l'oggetto ricevente
					gAcquisti.setG(g);
				} catch (IOException e) {
					e.printStackTrace();
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						g.init();
						paint = ((AndroidBackground) g.getScene().getBackgroundImage()).isFiltered() ? paintNight : null;// setting
																															// il
																															// filtro
																															// notturno
						orientableView.setPaint(paint);// setting il filtro notturno sulla OrientableView
						orientableView.setGame(g);
						orientableView.loadBackgroundImage();
						orientableView.setReachConditionState(idlivelloCorrente == lastGameLevel);
						hudView.setGame(g);
						hudView.setState(false);
						hudView.setBulletMode(HUDView.BULLET_MODE_GAME);// setta i bullets a default
						hudView.setCounting(-1);
						hudView.resetBulletsBar();
						isHudToInvalidate = false;
						orientableView.setDrawBackground(true);
						orientableView.startOrientationListener();
						colpofinale = false;
						mJet.clearQueue();// stop all the segments
						mJet.queueJetSegment(((AndroidMusic) g.getScene().getBackgroundSound()).getSegment(), -1, -1, 0,
								0, (byte) 0);
						if (bIsMusicPlay)
							mJet.play();
						fl.setEnabled(true);// riabilitazione
						// Must be set before showMenu, which stores it as previousGameState.
						gameState = GAME_STATE_LOADING_END;
						// libera l'immagine di game over
						if (bmpGameOver1 != null) {
							bmpGameOver1.recycle();
							bmpGameOver1 = null;
						}
						showMenu();
					}
				});
			}
		}, 3500);
	}

	/**
	 * Fade level of viewIntermezzo, going from 255 to 0 in steps of 5 (51 frames). It is kept a
	 * multiple of 5 for the == 0 checks.
	 */
	private int alphaHit = 255;
	int cd_old = -1;

	/**
	 * Carica il livello successivo
	 */
	private void loadNextLevel() {
		// Loading runs on a worker thread. isLevelLoading holds the LOADING screen and the chapter
		// timer until the swap on the UI thread clears it.
		isLevelLoading = true;
		gameState = GAME_STATE_LOADING;
		hudView.setBulletMode(HUDView.BULLET_MODE_COUNTING);
		orientableView.stopOrientationListener();
		orientableView.setDrawBackground(false);
		mJet.clearQueue();// stop all the segments

		// load the new level of the game in background
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (g != null) {
					g.release();
				}
				// carica il livello successivo
				InputStream xml;
				try {
					xml = getAssets().open(livelli[idlivelloCorrente]);
					XmlGameCreator xmlGC = new XmlGameCreator(EmpireCity.this, xml, gAcquisti);
					nextGame = xmlGC.create();
					nextGame.setListener(EmpireCity.this);// il listener del gioco è l'oggetto ricevente
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The previous game, already released above, is passed to the new game's init. g
				// is replaced only on the UI thread below.
				nextGame.init(g);
				runOnUiThread(new Runnable() {
					public void run() {
						// replace the old level with the new level
						g = nextGame;
						nextGame = null;
						// Cleared so the arrow and countdown do not follow an npc from the
						// previous level.
						ultimoNpcAttivo = null;
						gAcquisti.setG(g);
						paint = ((AndroidBackground) g.getScene().getBackgroundImage()).isFiltered() ? paintNight
								: null;// setting
										// il
										// filtro
										// notturno
						orientableView.setPaint(paint);// setting il filtro notturno sulla OrientableView
						orientableView.setGame(g);
						orientableView.loadBackgroundImage();
						orientableView.setReachConditionState(idlivelloCorrente == lastGameLevel);
						isHudToInvalidate = false;
						isLevelLoading = false;
					}
				});
			}
		}).start();

	}

	@Override
	public void onStartMenuVoiceTouch() {
		// The isShown check means later calls do nothing once the menu has been removed and
		// nulled.
		if (menuView != null && menuView.isShown()) {
			fireAudio.seekTo(0);// play sound restart
			fireAudio.start();
			menuView.setVisibility(View.GONE);
			menuView.release();
			fl.removeView(menuView);
			menuView = null;
			orientableView.setVisibility(View.VISIBLE);
			mJet.clearQueue();// stop all the segments
			// True after launch and after every restart, so the thank-you scene plays before the
			// chapter screen.
			if (showGangstersScene) {// se la scena dei gangster deve essere visualizzata
				showGangstersScene = false;
				fadeState = FADE_STATE_IN;
				gameState = GAME_STATE_THANKYOU_SCENE;
				orientableView.setDrawBackground(false);
				isMusicPlaying = false;// disabilita la musica
			} else {
				// Otherwise the state saved by showMenu is resumed.
				gameState = previousGameState;
				orientableView.setDrawBackground(true);
				mJet.queueJetSegment(((AndroidMusic) g.getScene().getBackgroundSound()).getSegment(), -1, -1, 0, 0,
						(byte) 0);
				if (bIsMusicPlay)
					mJet.play();
				isMusicPlaying = true;// abilita la musica
			}
			if (OrientableViewSettings.isEmulatorMode) {
				orientableView.stopOrientationListener();
			} else {
				orientableView.startOrientationListener();
			}
			hudView.setVisibility(View.VISIBLE);
			// The weapon is chosen just below, so a shotgun toggle made in the menu takes effect
			// on the next start.
			oraAttuale = System.currentTimeMillis();
			// seleziona l'arma in base all'acquisto dello shotgun
			gunType = gAcquisti.isShotGunSelected() ? WEAPON_SHOTGUN : WEAPON_GUN;
			// setta il joystick visibile
			joystickView.setVisibility(OrientableViewSettings.isEmulatorMode ? View.VISIBLE : View.GONE);
			orientableView.invalidate();
			joystickView.invalidate();
			joystickView.invalidate();
			joystickView.invalidate();
			hudView.invalidate();
		}
	}

	/**
	 * An unowned item starts a purchase and shows dialog 2 if the purchase cannot start. An owned
	 * "shotgun" acts as a toggle that is saved to preferences.
	 */
	@Override
	public void onBuyMenuVoicesTouch(String voice) {
		clickAudio.seekTo(0);
		clickAudio.start();
		if (!gAcquisti.mOwnedItems.contains(voice)) {
			gAcquisti.refreshGInfo();
			if (!gAcquisti.bp.purchase(this, voice)) {
				showDialog(2);
			}
		} else if (voice.equals("shotgun")) {// se l'acquisto è lo shotgun
			gAcquisti.setShotGunSelected(!gAcquisti.isShotGunSelected());
			saveShotgunSelection();// save data to the preference file
		}

	}

	@Override
	public void onOptionMenuVoicesTouch(String op) {
		SharedPreferences settings = getSharedPreferences(FILE_PREFERENCES, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		clickAudio.seekTo(0);
		clickAudio.start();

		// Music pauses or plays at once, and the choice is stored for the next launch.
		if (op.equals("music")) {
			if (bIsMusicPlay)
				mJet.pause();
			else
				mJet.play();
			bIsMusicPlay = !bIsMusicPlay;
			// memorizza la variabile per lo stato all'avvio
			editor.putBoolean(APPVAR_MENU_MUSICPLAY, bIsMusicPlay);
		} else if (op.equals("control")) {
			// Toggles joystick control and stores it for the next launch.
			bIsFreeFireControl = true;
			OrientableViewSettings.isEmulatorMode = !OrientableViewSettings.isEmulatorMode;
			hudView.setJoystickVisible(OrientableViewSettings.isEmulatorMode);
			joystickView.setVisibility(OrientableViewSettings.isEmulatorMode ? View.VISIBLE : View.GONE);
			// memorizza la variabile per lo stato all'avvio
			editor.putBoolean(APPVAR_MENU_FREEFIRECONTROL, OrientableViewSettings.isEmulatorMode);
		}

		// commit
		editor.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed until initial loading ends. After that, in play it opens the menu, in
		// a submenu the menu handles it, and on the continue screen it gives up. In other non-menu
		// states it is swallowed. Only the top-level menu falls through to the default handling.
		if (isInitialLoadingEnd) {
			// gestione speciale del tasto back in caso di menu schermata...non fa uscire dall'applicazione
			if (keyCode == KeyEvent.KEYCODE_BACK && gameState != GAME_STATE_MENU
					&& (gameState == GAME_STATE_LIVE || gameState == GAME_STATE_TUTORIAL)) {// durante il gioco apre il
																							// menu
				showMenu();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_BACK && gameState == GAME_STATE_MENU
					&& menuView.getStatoMenu() != MenuView.STATO_MENU_CENTRO) {// se è in un sottomenu lo gestisce il menu
				return menuView.onKeyDown(keyCode, event);
			} else if (keyCode == KeyEvent.KEYCODE_BACK && gameState == GAME_STATE_ONGROUND_CONTINUE) {// rinuncia al
																										// continue
				stopCountDownScene();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_BACK && gameState != GAME_STATE_MENU && gameState != GAME_STATE_LIVE) {
				return true;
			}
		} else {
			// gestione speciale del tasto back in caso di loading
			return true;
		}
		// default:
		return super.onKeyDown(keyCode, event);
	}

	/** aggiorna lo stato del menu di gioco */
	private void showMenu() {
		mJet.clearQueue();// stop all the segments
		mJet.queueJetSegment(MENU_JET_SEGMENT, -1, -1, 0, 0, (byte) 0);
		menuView = new MenuView(this, this, cf, gAcquisti);
		fl.addView(menuView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		menuView.setVisibility(View.VISIBLE);
		menuView.invalidate();
		orientableView.setVisibility(View.GONE);
		orientableView.stopOrientationListener();
		previousGameState = gameState;// salva lo stato di gioco
		gameState = GAME_STATE_MENU;// start scene, blocked controls
		hudView.setVisibility(View.GONE);

		if (bIsMusicPlay)
			mJet.play();
		g.freeze();// blocca il gioco
	}

	int dir_state = HUDView.DAS_NOT_VISIBLE;

	/**
	 * Game callback for npc state changes. It plays the state's sound, vibrates on damage and
	 * starts the death sequence.
	 */
	@Override
	public void npcStateChanged(NpcStateChangedEvent arg) {
		// Transitions to inactive produce no sound, no vibration and no death check.
		if (arg.getTargetState() == State.inactive)
			return;
		if (gameState == GAME_STATE_TUTORIAL) {// se siamo nel tutorial
			tutorial.draw(null, TutorialEC.TUTORIAL_EVENT_MOBSTER_ACTIVED);// notifica al tutorial il cambio di stato del gangster
		}
		if (arg.getTargetState().getSound() != null)
			arg.getTargetState().getSound().play(0);
		// vibra il device se il player perde punti vita e non è sotto scudo
		if (((BaseMetric) arg.getTargetState().getEffect()).getLifePoints() < 0 && !g.isPlayerShielded()) {
			// Vibrates for 300 ms when the new state costs life points and no shield is up.
			vib.vibrate(300);
		}
		// On death the scene is tinted red, the music pauses and HIT is entered so the camera
		// turns to the gangster.
		if (g.isPlayerDead()) {
			// killed by npc
			paint = paintDead;// colora il filtro in rosso
			orientableView.setPaint(paint);
			orientableView.resetReachTimer();
			gameState = GAME_STATE_HIT;// attendi l'arrivo della camera a livello del player
			mJet.pause();
			if (gameState == GAME_STATE_TUTORIAL) {// se siamo nel tutorial
				tutorial.draw(null, TutorialEC.TUTORIAL_EVENT_PLAYER_DEAD);// notifica al tutorial la morte del player
			}
		}
	}

	/**
	 * Selezionare la modalità di disegno
	 */
	@SuppressLint("NewApi")
	private void setHardwareLayerType(View view, boolean useHardware) {

		// View.setLayerType exists from API 11. Earlier versions keep the default layer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			view.setLayerType(useHardware ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * Some code to handle the activity result for in app billing
	 **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { // Pass on the activity result to
																					// the helper for handling
		if (!gAcquisti.bp.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Saves the score when it is at least the stored best, so an equal score is written again.
	 * When g is null, after a game over, nothing is saved.
	 */
	void saveTopScore() {
		if (g != null && ((BaseMetric) g.getPlayerCurrentState()).getScores() >= myTopScore) {// salva il miglior risultato
			myTopScore = ((BaseMetric) g.getPlayerCurrentState()).getScores();
			SharedPreferences settings = getSharedPreferences(FILE_PREFERENCES, MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putLong(APPVAR_MY_TOP_SCORE, myTopScore);
			editor.commit();
		}
	}// fine saveTopScore

	public void saveShotgunSelection() {
		SharedPreferences settings = getSharedPreferences(FILE_PREFERENCES, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// save the shotgun selection
		editor.putBoolean("useShotGun", gAcquisti.isShotGunSelected());
		// Commit to save change
		editor.commit();
	}

}
