package fenbera.empire.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.ralvetro.shooting.AbstractNpc;
import com.ralvetro.shooting.BaseMetric;
import com.ralvetro.shooting.State;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import fenbera.empire.city.npcs.Gangster;
import fenbera.maddruid.MadBitmap;
import store.billing.PaidStore;

/**
 * Colpito a morte e continue, vite finite (countdown, game over, riavvio) e tutorial, giocati come
 * farebbe un giocatore: tocchi e tasto Back sull'activity, un frame alla volta (EmpireCityStart).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = EmpireCityStart.DISPLAY)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeathAndTutorialTest {
	private EmpireCity a;
	private boolean joystickHeld;

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(EmpireCity.FILE_PREFERENCES, Context.MODE_PRIVATE);
	}

	private void until(BooleanSupplier cond, long ms) {
		EmpireCityStart.until(a, cond, ms);
	}

	private void touch(int action, float x, float y) {
		EmpireCityStart.touch(a, action, x, y);
	}

	private void tap(float x, float y) {
		EmpireCityStart.tap(a, x, y);
	}

	/** Il dito sul joystick spinto verso (dx, dy), oppure sollevato con (0, 0). */
	private void joystick(int dx, int dy) {
		View j = a.joystickView;
		if (j.getWidth() == 0)
			return;// senza sensori il joystick appare in gioco, al primo layout
		int[] at = new int[2];
		j.getLocationInWindow(at);
		float r = j.getWidth() / 2f, x = at[0] + r, y = at[1] + r;
		r *= 0.8f;
		if (dx != 0 || dy != 0)
			touch(joystickHeld ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_DOWN, x + dx * r, y + dy * r);
		else if (joystickHeld)
			touch(MotionEvent.ACTION_UP, x, y);
		joystickHeld = dx != 0 || dy != 0;
	}

	/** Lancia il gioco e arriva in gioco, nel tutorial o nel capitolo I. */
	private void play(boolean tutorial) {
		prefs().edit().putBoolean(EmpireCity.APPVAR_SHOW_TUTORIAL, tutorial).commit();
		a = EmpireCityStart.launch();
		until(() -> a.menuView != null, 10000);
		start(tutorial ? a.GAME_STATE_TUTORIAL : a.GAME_STATE_LIVE);
	}

	/** Dal menu tocca START, salta la scena dei ringraziamenti e aspetta il titolo e poi il gioco. */
	private void start(int playing) {
		EmpireCityStart.frame(a).recycle();
		tap(a.menuView.rctStart.centerX(), a.menuView.rctStart.centerY());
		until(() -> a.bmpGangStersThankYouScene != null, 2000);
		tap(320, 180);
		until(() -> a.gameState == a.GAME_STATE_LOADING_END, 1000);
		until(() -> a.gameState == playing, 5000);
	}

	private String level() {
		return a.livelli[ReflectionHelpers.<Integer>getField(a, "idlivelloCorrente")];
	}

	private BaseMetric player() {
		return (BaseMetric) a.g.getPlayerCurrentState();
	}

	/** Dove il gangster attivo è disegnato sullo schermo. */
	private Rect gangster() {
		MadBitmap sprite = (MadBitmap) a.ultimoNpcAttivo.getCurrentState().getSprite().getImage();
		return new Rect((int) a.x_npc, (int) a.y_npc, (int) a.x_npc + sprite.getWidth(), (int) a.y_npc + sprite.getHeight());
	}

	/** Il gangster che sta per sparare lascia un solo punto vita al giocatore (livello con 1000). */
	private void lastLifePoint(int lives, int score) {
		player().add(new BaseMetric(1 - player().getLifePoints(), lives - player().getLives(), 0, score));
	}

	@Test
	public void shotDeadWithLivesLeftTheSceneTurnsRedTheCameraTurnsAndPlayGoesOn() {
		play(false);
		int lives = player().getLives();
		// il giocatore guarda altrove: il gangster attivo esce dallo schermo
		until(() -> a.ultimoNpcAttivo instanceof Gangster && a.joystickView.getWidth() > 0, 3000);
		joystick(1, 0);
		until(() -> a.hudView.getDirectionArrowState() != HUDView.DAS_NOT_VISIBLE, 5000);
		joystick(0, 0);
		lastLifePoint(lives, 0);
		until(() -> a.gameState == a.GAME_STATE_HIT, 10000);
		assertEquals(lives - 1, player().getLives());
		Bitmap screen = EmpireCityStart.frame(a);
		int pixel = screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2);
		screen.recycle();
		assertSame(a.paintDead, a.orientableView.getPaint());
		assertEquals("red tint, pixel " + Integer.toHexString(pixel), 0, Color.green(pixel));
		// la camera si gira verso chi ha sparato
		until(() -> a.gameState == a.GAME_STATE_WAIT_ONGROUND, 3000);
		assertEquals(HUDView.DAS_NOT_VISIBLE, a.hudView.getDirectionArrowState());
		until(() -> a.gameState == a.GAME_STATE_ONGROUND, 2000);
		assertTrue(ReflectionHelpers.<View>getField(a, "viewIntermezzo").isShown());
		assertTrue(a.tromboneAudio.isPlaying());
		assertFalse(a.hudView.state);
		// poi il livello riprende, con una vita in meno e senza il rosso
		until(() -> a.gameState == a.GAME_STATE_LOADING_END, 6000);
		until(() -> a.gameState == a.GAME_STATE_LIVE, 4000);
		assertEquals(lives - 1, player().getLives());
		assertNull(a.orientableView.getPaint());
		assertTrue(a.hudView.state);
	}

	@Test
	public void outOfLivesTheCountdownRunsOutThenGameOverRestartAndTheMenu() {
		play(false);
		lastLifePoint(1, 1234);
		until(() -> a.gameState == a.GAME_STATE_ONGROUND_CONTINUE, 15000);
		// il countdown da 10 a 0, con l'offerta di comprare vite
		Set<Integer> counts = new LinkedHashSet<>();
		while (a.gameState == a.GAME_STATE_ONGROUND_CONTINUE) {
			if (counts.add(a.hudView.getCounting()) && a.hudView.getCounting() == 8) {
				assertTrue(drawnText(a.hudView).contains("TAP TO BUY 2 NEW PERMANENT LIVES"));
				// il tocco avvia l'acquisto, che non viene pagato: nessuna vita
				tap(320, 180);
				assertTrue(a.clickAudio.isPlaying());
				assertEquals(0, player().getLives());
				assertTrue(a.gAcquisti.mOwnedItems.isEmpty());
			}
			EmpireCityStart.frame(a).recycle();
		}
		counts.add(a.hudView.getCounting());// lo 0 resta nel fumetto all'inizio del game over
		counts.remove(-1);
		assertEquals("[10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0]", counts.toString());
		assertEquals(a.GAME_STATE_GAMEOVER, a.gameState);
		assertEquals(1234, prefs().getLong(EmpireCity.APPVAR_MY_TOP_SCORE, 0));
		// la scena del game over (colpo di grazia, poi l'immagine), la schermata di riavvio, il menu
		until(() -> !a.hudView.isShown(), 3000);
		assertNotNull(a.bmpColpoDiGrazia);
		until(() -> a.bmpGameOver1 != null, 5000);
		until(() -> a.gameState == a.GAME_STATE_RESTART, 20000);
		assertEquals(a.GAME_STATE_GAMEOVER, a.previousGameState);
		until(() -> a.menuView != null, 5000);
		assertEquals(a.GAME_STATE_MENU, a.gameState);
		// di nuovo il capitolo I, con le vite del livello; Back sul countdown fa rinunciare
		assertEquals("Game1.xml", level());
		start(a.GAME_STATE_LIVE);
		assertEquals(3, player().getLives());
		lastLifePoint(1, 0);
		until(() -> a.hudView.getCounting() == 10, 15000);
		// vite comprate durante il countdown (solo un test fa pagare lo store): TAP TO CONTINUE riprende
		PaidStore.buy("lives", 1);
		tap(320, 180);
		assertEquals(2, player().getLives());
		EmpireCityStart.frame(a).recycle();
		assertTrue(drawnText(a.hudView).contains("TAP TO CONTINUE."));
		tap(320, 180);
		until(() -> a.gameState == a.GAME_STATE_LIVE, 5000);
		lastLifePoint(1, 0);
		until(() -> a.hudView.getCounting() == 10, 15000);
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(a.GAME_STATE_GAMEOVER, a.gameState);
	}

	@After
	public void unpaid() {
		PaidStore.clear();
	}

	@Test
	public void tutorialHintsFollowThePlayerAndFinishingItStartsChapterOneNextTime() {
		play(true);
		TutorialEC tutorial = ReflectionHelpers.getField(a, "tutorial");
		List<String> hints = new ArrayList<>();
		long end = System.currentTimeMillis() + 90000;
		while (a.gameState == a.GAME_STATE_TUTORIAL) {
			assertTrue("hints " + hints, System.currentTimeMillis() < end);
			// il suggerimento che il tutorial disegna in questo frame
			String hint = tutorial.tutorialState == tutorial.TUTORIAL_STATE_SEARCH ? "move"
					: tutorial.stopRefresh ? "shield" : "kill";
			if (hints.isEmpty() || !hints.get(hints.size() - 1).equals(hint))
				hints.add(hint);
			AbstractNpc gangster = a.ultimoNpcAttivo;
			if (hint.equals("shield")) {
				joystick(0, 0);
				tap(a.hudView.recSchiva.centerX(), a.hudView.recSchiva.centerY());
			} else if (gangster != null && gangster.getCurrentState() != State.inactive) {
				// cerca il gangster col joystick finché è sullo schermo, fuori dai comandi
				Rect r = gangster(), joystick = new Rect();
				a.joystickView.getHitRect(joystick);
				int x = r.centerX(), y = r.centerY(), w = a.orientableView.getWidth(), h = a.orientableView.getHeight();
				boolean covered = joystick.contains(x, y) || a.hudView.recSchiva.contains(x, y);
				int dx = r.left < 0 ? -1 : r.right > w ? 1 : covered ? Integer.signum(x - w / 2) : 0;
				int dy = r.top < 0 ? -1 : r.bottom > h || covered ? 1 : 0;
				joystick(dx, dy);
				// spara dopo aver visto l'avviso dello scudo
				if (dx == 0 && dy == 0 && hint.equals("kill") && hints.contains("shield") && !a.g.isPlayerShielded())
					tap(x, y);
			}
			EmpireCityStart.frame(a).recycle();
		}
		joystick(0, 0);
		assertEquals("[move, kill, shield]", hints.subList(0, 3).toString());
		assertFalse(prefs().getBoolean(EmpireCity.APPVAR_SHOW_TUTORIAL, true));
		until(() -> a.gameState == a.GAME_STATE_LIVE, 10000);
		assertEquals("Game1.xml", level());
		// al lancio successivo si parte dal capitolo I
		a = EmpireCityStart.launch();
		until(() -> a.menuView != null, 10000);
		assertEquals("Game1.xml", level());
	}

	/** I testi che la view disegna. */
	private static List<String> drawnText(View v) {
		List<String> texts = new ArrayList<>();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		b.recycle();
		return texts;
	}
}
