/*
 * Drives EmpireCity the way a player does: taps on the menu's rectangles, Back key events and
 * lifecycle calls, with real-time frames from EmpireCityStart between steps. After each step the
 * tests assert on game state, views, preferences and static flags. Several tests launch a second
 * activity in the same process to see what the preferences carry over, so launch first resets
 * shared static state. The Jet shadow records music play and pause, texts captures the strings a
 * view draws, and PaidStore purchases are cleared after every test.
 */
package fenbera.empire.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.JetPlayer;
import android.view.KeyEvent;
import android.view.View;

import com.dalnerel.xml.XMLElement;
import com.ralvetro.shooting.BaseMetric;
import com.ralvetro.shooting.Game;
import com.ralvetro.shooting.State;

import fenbera.maddruid.OrientableViewSettings;

import java.util.function.BooleanSupplier;

import org.jdom2.Element;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import store.billing.PaidStore;

/** Menu, opzioni, acquisti, Back e pausa come li usa un giocatore: tocchi e tasti sull'activity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = EmpireCityStart.DISPLAY, shadows = MenuJobsTest.Jet.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuJobsTest {

	/** Il JetPlayer dell'host non suona: questo ne ricorda play/pause. */
	@Implements(JetPlayer.class)
	public static class Jet {
		/**
		 * Static, so it outlives an activity and a test; launch resets it to false.
		 */
		static boolean playing;

		@Implementation
		protected boolean play() {
			// Sets the flag and returns true as play's result.
			return playing = true;
		}

		@Implementation
		protected boolean pause() {
			playing = false;
			return true;
		}
	}

	private ActivityController<EmpireCity> controller;
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences(EmpireCity.FILE_PREFERENCES, Context.MODE_PRIVATE);

	@After
	public void unpay() {
		// Purchases made in one test would otherwise appear in the next test's launch.
		PaidStore.clear();
	}

	/** Lancia EmpireCity come EmpireCityStart.launch, tenendone il controller. */
	private EmpireCity launch() {
		Jet.playing = false;
		// il JetPlayer è un singleton del processo: se l'activity di un test precedente l'ha già
		// creato, è senza questa ombra
		ReflectionHelpers.setStaticField(JetPlayer.class, "singletonRef", null);
		// Gives every media source a 1000 ms duration with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Without this, the first frame would advance the looper by all the time since the
		// previous test's last frame.
		ReflectionHelpers.setStaticField(EmpireCityStart.class, "lastFrame", System.currentTimeMillis());
		// The controller is kept so tests can drive pause, stop, restart and resume later.
		controller = Robolectric.buildActivity(EmpireCity.class).setup();
		return controller.get();
	}

	private EmpireCity launchToMenu() {
		EmpireCity a = launch();
		until(a, () -> a.menuView != null);
		return a;
	}

	/** Fa girare l'host finché la condizione vale (al massimo 8 s). */
	private static void until(EmpireCity a, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 8000;
		// The do-while draws at least one frame even when the condition already holds. On an 8 s
		// timeout the assertion below reports the failure.
		do
			EmpireCityStart.frame(a).recycle();
		while (!done.getAsBoolean() && System.currentTimeMillis() < end);
		assertTrue(done.getAsBoolean());
	}

	/** Un tocco (giù e su) al centro di r, r in coordinate di v. */
	private static void tap(EmpireCity a, View v, Rect r) {
		// Converts view coordinates to window coordinates. For example, a view at (0, 40) and a
		// rect centred at (100, 50) give a tap at (100, 90).
		int[] o = new int[2];
		v.getLocationInWindow(o);
		EmpireCityStart.tap(a, o[0] + r.centerX(), o[1] + r.centerY());
	}

	private static void tapMenu(EmpireCity a, Rect item) {
		tap(a, a.menuView, item);
	}

	private static void tapScreen(EmpireCity a) {
		// A rect covering the whole view puts the tap at its centre.
		tap(a, a.orientableView, new Rect(0, 0, a.orientableView.getWidth(), a.orientableView.getHeight()));
	}

	private static void back(EmpireCity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Fa scorrere la tavola del menu verso un pannello e attende che vi arrivi. */
	private static void slide(EmpireCity a, Rect item, int panel) {
		tapMenu(a, item);
		// The menu panels slide over several frames, so the test waits for the target panel before
		// tapping there.
		until(a, () -> a.menuView.getStatoMenu() == panel);
	}

	/** START: la scena dei ringraziamenti, saltata con un tocco, poi il titolo del capitolo. */
	private static void start(EmpireCity a) {
		tapMenu(a, a.menuView.rctStart);
		until(a, () -> a.bmpGangStersThankYouScene != null);
		assertEquals(a.GAME_STATE_THANKYOU_SCENE, a.gameState);
		assertNull(a.menuView);
		tapScreen(a);
		// No frame runs in between: the single tap must switch the state synchronously.
		assertEquals(a.GAME_STATE_LOADING_END, a.gameState);
	}

	/** START fino al gioco. */
	private static void play(EmpireCity a) {
		start(a);
		// Which state comes next depends on whether the tutorial or a chapter was loaded.
		until(a, () -> a.gameState == a.GAME_STATE_LIVE || a.gameState == a.GAME_STATE_TUTORIAL);
	}

	/** I testi che la view disegna. */
	private static String texts(View v) {
		StringBuilder s = new StringBuilder();
		// This Canvas records text instead of drawing it. Each string is followed by '|', so
		// "+100|" matches a whole string and not a prefix.
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				s.append(text).append('|');
			}
		});
		return s.toString();
	}

	private void skipTutorial() {
		prefs.edit().putBoolean(EmpireCity.APPVAR_SHOW_TUTORIAL, false).commit();
	}

	private static ShadowSensorManager sensors(EmpireCity a) {
		ShadowSensorManager sm = shadowOf((SensorManager) a.getSystemService(Context.SENSOR_SERVICE));
		// Adds an accelerometer so a listener registration can be seen, or found missing, in
		// getListeners.
		sm.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return sm;
	}

	@Test
	public void startPlaysTheThankYouSceneThenTheChapterThenLivePlay() {
		skipTutorial();
		EmpireCity a = launchToMenu();
		play(a);
		assertEquals(a.GAME_STATE_LIVE, a.gameState);
		assertTrue(a.hudView.isShown() && a.hudView.state && a.orientableView.isShown());
		// An npc leaving the inactive state shows that the game loop is running.
		until(a, () -> a.g.getNpcs().stream().anyMatch(npc -> !npc.getCurrentState().equals(State.inactive)));
	}

	@Test
	public void optionsToggleMusicAndControlAreSavedAndReadAtTheNextLaunch() {
		EmpireCity a = launchToMenu();
		assertTrue(EmpireCity.bIsMusicPlay && Jet.playing && !OrientableViewSettings.isEmulatorMode);
		slide(a, a.menuView.rctOptions, MenuView.STATO_MENU_SINISTRA);
		tapMenu(a, a.menuView.rctMusic);
		// getBoolean defaults to true here, so the check passes only if false was actually stored.
		assertFalse(EmpireCity.bIsMusicPlay || Jet.playing || prefs.getBoolean(EmpireCity.APPVAR_MENU_MUSICPLAY, true));
		tapMenu(a, a.menuView.rctMusic);
		// Here the default is false, so only a stored true passes.
		assertTrue(EmpireCity.bIsMusicPlay && Jet.playing && prefs.getBoolean(EmpireCity.APPVAR_MENU_MUSICPLAY, false));
		// A third tap leaves the music off for the next launch; the control tap switches to
		// joystick mode.
		tapMenu(a, a.menuView.rctMusic);
		tapMenu(a, a.menuView.rctControl);
		assertTrue(OrientableViewSettings.isEmulatorMode && prefs.getBoolean(EmpireCity.APPVAR_MENU_FREEFIRECONTROL, false));
		slide(a, a.menuView.rctGoRight, MenuView.STATO_MENU_CENTRO);
		slide(a, a.menuView.rctOptions, MenuView.STATO_MENU_SINISTRA);
		// Back on a side panel slides the menu back to the centre and does not finish the
		// activity.
		back(a);
		until(a, () -> a.menuView.getStatoMenu() == MenuView.STATO_MENU_CENTRO);
		assertFalse(a.isFinishing());

		// The statics are set opposite to the saved values, so the next launch can only get the
		// expected values from the preferences.
		EmpireCity.bIsMusicPlay = true;
		OrientableViewSettings.isEmulatorMode = false;
		EmpireCity next = launchToMenu();
		assertFalse(EmpireCity.bIsMusicPlay || Jet.playing);
		assertTrue(OrientableViewSettings.isEmulatorMode);
		ShadowSensorManager sm = sensors(next);
		play(next);
		EmpireCityStart.frame(next).recycle();
		assertTrue(next.joystickView.isShown());
		// In joystick mode no sensor listener is registered, even though an accelerometer is
		// present.
		assertTrue(sm.getListeners().isEmpty());
	}

	@Test
	public void purchasesStartUnpaidAndPaidPacksRaiseTheLevelAndTheShotgunFiresFivePoints() throws Exception {
		skipTutorial();
		EmpireCity a = launchToMenu();
		slide(a, a.menuView.rctBuy, MenuView.STATO_MENU_DESTRA);
		for (Rect item : new Rect[] { a.menuView.rctBullets, a.menuView.rctLives, a.menuView.rctShotgun })
			tapMenu(a, item);
		EmpireCityStart.frame(a).recycle();
		// Without a paid purchase, tapping the store items owns nothing, stays in the menu and
		// draws no "+" bonus.
		assertTrue(a.gAcquisti.mOwnedItems.isEmpty());
		assertEquals(a.GAME_STATE_MENU, a.gameState);
		assertFalse(texts(a.menuView).contains("+"));

		// The test expects these purchases to add 100 bullets and 2 lives on top of the level's
		// starting values.
		PaidStore.buy("bullets", 2);
		PaidStore.buy("lives", 1);
		PaidStore.buy("shotgun", 1);
		EmpireCity paid = launchToMenu();
		assertTrue(texts(paid.menuView).contains("+100|") && texts(paid.menuView).contains("+2|"));
		// The level file is read directly to get the starting counts that the bonuses add to.
		Element level = XMLElement.load(RuntimeEnvironment.getApplication().getAssets().open("Game1.xml"));
		BaseMetric player = (BaseMetric) paid.g.getPlayerCurrentState();
		assertEquals(XMLElement.getTagInt(level, "InitialBulletCount") + 100, player.getBullets());
		assertEquals(XMLElement.getTagInt(level, "PlayerInitialLives") + 2, player.getLives());
		slide(paid, paid.menuView.rctBuy, MenuView.STATO_MENU_DESTRA);
		tapMenu(paid, paid.menuView.rctShotgun);
		// Selecting the shotgun is also saved in the preferences under "useShotGun".
		assertTrue(paid.gAcquisti.isShotGunSelected() && prefs.getBoolean("useShotGun", false));
		slide(paid, paid.menuView.rctGoLeft, MenuView.STATO_MENU_CENTRO);
		play(paid);
		tapScreen(paid);
		// A single tap with the shotgun creates five fire points.
		assertEquals(5, paid.g.getFirePoints().size());
		for (Object point : paid.g.getFirePoints())
			assertTrue(point instanceof ShotgunFirePoint);
	}

	@Test
	public void backIsSwallowedWhileLoadingOpensTheMenuInPlayAndLeavesAtTheTop() {
		skipTutorial();
		EmpireCity a = launch();
		// Back during the splash is swallowed; the menu still appears.
		back(a);
		until(a, () -> a.menuView != null);
		assertFalse(a.isFinishing());
		start(a);
		// Back on the chapter title is ignored.
		back(a);
		assertEquals(a.GAME_STATE_LOADING_END, a.gameState);
		until(a, () -> a.gameState == a.GAME_STATE_LIVE);
		back(a);
		// In live play, Back opens the menu and hides the game and HUD views.
		assertEquals(a.GAME_STATE_MENU, a.gameState);
		assertTrue(a.menuView.isShown() && !a.orientableView.isShown() && !a.hudView.isShown());
		Game game = a.g;
		long later = System.currentTimeMillis() + 1000;
		until(a, () -> System.currentTimeMillis() > later);
		// After a second in the menu, the paused Game reports itself frozen.
		assertTrue(ReflectionHelpers.<Boolean>getField(game, "frozen"));
		// START resumes the same Game instance and unfreezes it within one frame, without the
		// thank-you scene.
		tapMenu(a, a.menuView.rctStart);
		assertEquals(a.GAME_STATE_LIVE, a.gameState);
		assertTrue(a.hudView.isShown() && a.hudView.state && a.orientableView.isShown());
		EmpireCityStart.frame(a).recycle();
		assertSame(game, a.g);
		assertFalse(ReflectionHelpers.<Boolean>getField(game, "frozen"));
		// Back in play opens the menu; a second Back on the top-level menu finishes the activity.
		back(a);
		EmpireCityStart.frame(a).recycle();
		back(a);
		assertTrue(a.isFinishing());
	}

	@Test
	public void onStopPausesMusicAndSensorsAndOnResumeStartsThemAgain() {
		skipTutorial();
		EmpireCity a = launchToMenu();
		ShadowSensorManager sm = sensors(a);
		play(a);
		assertTrue(Jet.playing && !sm.getListeners().isEmpty());
		// stop must pause the music and unregister the sensors; restart and resume must start both
		// again.
		controller.pause().stop();
		assertFalse(Jet.playing);
		assertTrue(sm.getListeners().isEmpty());
		controller.restart().resume();
		assertTrue(Jet.playing);
		assertFalse(sm.getListeners().isEmpty());
	}

	@Test
	public void theBestScoreIsSavedAndShownAsHighAtTheNextLaunch() {
		skipTutorial();
		EmpireCity a = launchToMenu();
		assertFalse(texts(a.menuView).contains("HIGH"));
		play(a);
		((BaseMetric) a.g.getPlayerCurrentState()).add(new BaseMetric(0, 0, 0, 1234));
		EmpireCityStart.frame(a).recycle();
		back(a);
		EmpireCityStart.frame(a).recycle();
		back(a);
		assertTrue(a.isFinishing());
		// onDestroy salva il punteggio e poi chiama System.exit: qui lo si fa al suo posto.
		a.saveTopScore();
		assertEquals(1234, prefs.getLong(EmpireCity.APPVAR_MY_TOP_SCORE, 0));

		// Cleared so the HIGH text can only come from the saved preference.
		EmpireCity.myTopScore = 0;
		EmpireCity next = launchToMenu();
		EmpireCityStart.frame(next).recycle();
		assertTrue(texts(next.menuView).contains("HIGH 1234|"));
	}
}
