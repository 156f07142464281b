package fenbera.empire.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import com.ralvetro.shooting.AbstractFirePoint;
import com.ralvetro.shooting.AbstractNpc;
import com.ralvetro.shooting.BaseMetric;
import com.ralvetro.shooting.Coordinates;
import com.ralvetro.shooting.State;

import fenbera.empire.city.npcs.Gangster;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Il gioco dal primo colpo alla vittoria, giocato come un giocatore: START nel menu, un tocco salta
 * i ringraziamenti, poi si mira (joystick o sensori) e si tocca la scena o i tasti dell'HUD.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = EmpireCityStart.DISPLAY)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayJobsTest {
	private EmpireCity a;
	private ShadowSensorManager sensors;
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER),
			magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD),
			gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);

	/** Lancia il gioco (tutorial o capitolo I, joystick o sensori) e lo porta al gioco dal vivo. */
	private void play(boolean tutorial, boolean joystick) {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(EmpireCity.FILE_PREFERENCES, Context.MODE_PRIVATE).edit()
				.putBoolean(EmpireCity.APPVAR_SHOW_TUTORIAL, tutorial)
				.putBoolean(EmpireCity.APPVAR_MENU_FREEFIRECONTROL, joystick).commit();
		sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(accelerometer);
		sensors.addSensor(magnetometer);
		sensors.addSensor(gyroscope);
		a = EmpireCityStart.launch();
		until(() -> a.menuView != null, 10000);
		startFromTheMenu();
	}

	/** START, un tocco che salta i ringraziamenti, il titolo del capitolo, poi il gioco. */
	private void startFromTheMenu() {
		frame();
		tap(a.menuView.rctStart);
		assertEquals(a.GAME_STATE_THANKYOU_SCENE, a.gameState);
		frame();
		tap(320, 180);
		until(() -> a.gameState == a.GAME_STATE_LIVE || a.gameState == a.GAME_STATE_TUTORIAL, 5000);
		frame();
	}

	private void frame() {
		EmpireCityStart.frame(a).recycle();
	}

	private void until(BooleanSupplier condition, long ms) {
		EmpireCityStart.until(a, condition, ms);
	}

	private void touch(int action, float x, float y) {
		EmpireCityStart.touch(a, action, x, y);
	}

	private void tap(float x, float y) {
		EmpireCityStart.tap(a, x, y);
	}

	private void tap(Rect r) {
		tap(r.exactCenterX(), r.exactCenterY());
	}

	/** Campo numerico di OrientableView: xb, yb (posizione della mappa), dz, cf (pixel per grado), headingDeg. */
	private float view(String field) {
		return ((Number) ReflectionHelpers.getField(a.orientableView, field)).floatValue();
	}

	/** Il punto della scena al centro dello schermo (640x360). */
	private float centre() {
		int w = a.g.getScene().getBackgroundImage().getWidth();
		return (w - view("xb") + 320) % w;
	}

	private String text(String field) {
		return String.join("\n", (String[]) ReflectionHelpers.getField(ReflectionHelpers.getField(a, field), "splittedString"));
	}

	private BaseMetric player() {
		return (BaseMetric) a.g.getPlayerCurrentState();
	}

	/** Il primo npc attivo, dall'ultimo come in Game.fire, il cui sprite copre il centro di npc. */
	private AbstractNpc front(AbstractNpc npc) {
		float x = npc.getPositionCoordinates().getX() + npc.getCurrentState().getSprite().getWidth() / 2f,
				y = npc.getPositionCoordinates().getY() + npc.getCurrentState().getSprite().getHeight() / 2f;
		for (int i = a.g.getNpcs().size() - 1; i >= 0; i--) {
			AbstractNpc n = a.g.getNpcs().get(i);
			Coordinates c = n.getPositionCoordinates();
			if (n.getCurrentState() != State.inactive && new RectF(c.getX(), c.getY(), c.getX() + n.getCurrentState().getSprite().getWidth(),
					c.getY() + n.getCurrentState().getSprite().getHeight()).contains(x, y))
				return n;
		}
		return null;
	}

	private AbstractFirePoint lastShot() {
		return a.g.getFirePoints().get(a.g.getFirePoints().size() - 1);
	}

	private void send(Sensor sensor, long timestamp, float... values) {
		sensors.sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(sensor).setTimestamp(timestamp).setValues(values).build());
	}

	/** Il telefono rivolto ad azimuth, con il roll dato (-90: in orizzontale, sguardo a mezza altezza). */
	private void look(double azimuth, double roll) {
		double az = Math.toRadians(azimuth), r = Math.toRadians(roll);
		for (int i = 0; i < 30; i++) {
			send(accelerometer, 0, (float) (-9.81 * Math.sin(r)), 0, (float) (9.81 * Math.cos(r)));
			send(magnetometer, 0, (float) (-40 * Math.sin(az) * Math.cos(r)), (float) (40 * Math.cos(az)),
					(float) (-40 * Math.sin(az) * Math.sin(r)));
		}
		frame();
	}

	/**
	 * Gira il telefono finché la frazione (fx, fy) dello sprite dell'npc sta a metà schermo; share
	 * 1.5 la porta sul mirino fisso del capitolo IX, che sale di dz/2.
	 */
	private void face(AbstractNpc npc, float fx, float fy, double share) {
		frame();
		float x = npc.getPositionCoordinates().getX() + npc.getCurrentState().getSprite().getWidth() * fx;
		float y = npc.getPositionCoordinates().getY() + npc.getCurrentState().getSprite().getHeight() * fy;
		double heading = view("headingDeg") + (view("xb") - 320 + x) / view("cf");
		double dz = (a.g.getScene().getBackgroundImage().getHeight() - 360 - y) / share;
		look(((heading % 360) + 540) % 360 - 180, -90 - Math.toDegrees(Math.asin(Math.max(-0.95, Math.min(0.95, dz / 360)))));
	}

	/** Inquadra l'npc e tocca lo schermo dove si vede la frazione (fx, fy) del suo sprite. */
	private void shoot(AbstractNpc npc, float fx, float fy) {
		face(npc, fx, fy, 1);
		int w = a.g.getScene().getBackgroundImage().getWidth();
		float x = npc.getPositionCoordinates().getX() + npc.getCurrentState().getSprite().getWidth() * fx + view("xb");
		tap(((x % w) + w) % w, npc.getPositionCoordinates().getY() + npc.getCurrentState().getSprite().getHeight() * fy + view("yb"));
	}

	/** Guarda in alto e spara al cielo finché restano solo left proiettili. */
	private void shootTheSky(int left) {
		look(0, -150);
		while (player().getBullets() > left)
			tap(320, 5);
	}

	@Test
	public void theJoystickTurnsALinearMapStoppingAtItsEndsAndTheArrowPointsToTheGangster() {
		play(true, true);
		assertTrue(a.joystickView.isShown());
		float left = a.joystickView.getLeft() + 1, right = a.joystickView.getRight() - 1,
				middle = a.joystickView.getTop() + a.joystickView.getHeight() / 2f;
		touch(MotionEvent.ACTION_DOWN, left, middle);
		for (int i = 0; i < 5; i++)
			frame();
		assertEquals("the map's left end stops the view", 0, view("xb"), 0);
		touch(MotionEvent.ACTION_MOVE, right, middle);
		for (int i = 0; i < 5; i++)
			frame();
		assertTrue(view("xb") < 0);
		touch(MotionEvent.ACTION_UP, right, middle);
		frame();
		float released = view("xb");
		for (int i = 0; i < 5; i++)
			frame();
		assertEquals("released, the view stops", released, view("xb"), 0);
		// fino in fondo a destra; la freccia segue il gangster attivo
		touch(MotionEvent.ACTION_DOWN, right, middle);
		int end = 640 - a.g.getScene().getBackgroundImage().getWidth();
		boolean seen = false;
		for (int i = 0; i < 120; i++) {
			frame();
			if (a.ultimoNpcAttivo instanceof Gangster) {
				float x = a.ultimoNpcAttivo.getPositionCoordinates().getX() + view("xb");
				int arrow = x < 0 ? HUDView.DAS_LEFT_BLUE : x > 640 ? HUDView.DAS_RIGHT_BLUE : HUDView.DAS_NOT_VISIBLE;
				assertEquals(arrow, a.hudView.getDirectionArrowState());
				seen |= arrow == HUDView.DAS_NOT_VISIBLE;
			}
		}
		assertEquals("the map's right end stops the view", end, view("xb"), 0);
		assertTrue(seen);
		touch(MotionEvent.ACTION_UP, right, middle);
	}

	@Test
	public void theSensorsTurnAToroidalMapAcrossItsSeam() {
		play(false, false);
		assertTrue("no sensor has reported: the joystick shows", a.joystickView.isShown());
		float cf = view("cf");
		look(-10, -90);
		assertFalse(a.joystickView.isShown());
		assertEquals(350 * cf, centre(), cf);
		look(10, -90);
		assertEquals(10 * cf, centre(), cf);
		// il giroscopio: 0.2 rad verso sinistra
		long t = 1000000000L;
		send(gyroscope, t, 0, 0, 0);
		for (int i = 1; i <= 4; i++)
			send(gyroscope, t += 50000000L, 1f, 0, 0);
		frame();
		assertEquals(10 - Math.toDegrees(0.2), view("headingDeg"), 1.5);
	}

	@Test
	public void aTapShootsWhereItLandsTillTheBulletsRunOut() {
		play(false, false);
		AbstractNpc gangster = a.g.getNpcs().get(3), finta = a.g.getNpcs().get(4);
		until(() -> gangster.getCurrentState() != State.inactive, 3000);
		frame();
		assertEquals(100, a.hudView.n_bullets);
		assertEquals(0, a.hudView.score);
		assertEquals("LIVES 3", a.hudView.textLives);
		assertEquals(((Gangster) gangster).getCountDown(), a.hudView.getCounting());
		// il gangster sta a sinistra nello sprite, l'ostaggio a destra
		shoot(gangster, 0.2f, 0.5f);
		assertEquals(99, player().getBullets());
		assertEquals(AbstractFirePoint.shoot.hit, lastShot().getState());
		// il premio arriva con lo stato Morto
		until(() -> player().getScores() == 100, 3000);
		until(() -> gangster.getCurrentState() == State.inactive, 3000);
		frame();
		assertEquals(99, a.hudView.n_bullets);
		assertEquals(100, a.hudView.score);
		assertTrue(EmpireCity.myTopScore >= 100);
		// la cassa esplode e paga il bonus che ne esce: arrivato il gangster seguente, una cassa che
		// nessuno copre (le posizioni sono a caso e Game.fire colpisce il primo dall'ultimo)
		until(() -> finta.getCurrentState() != State.inactive, 3000);
		AbstractNpc crate = a.g.getNpcs().subList(0, 3).stream().filter(c -> front(c) == c).findFirst().get(),
				other = a.g.getNpcs().get(crate == a.g.getNpcs().get(0) ? 1 : 0);
		shoot(crate, 0.5f, 0.5f);
		until(() -> crate.getCurrentState().getName().equals("Colpita"), 3000);
		BaseMetric expected = player().clone();
		until(() -> !crate.getCurrentState().getName().equals("Colpita"), 3000);
		if (crate.getCurrentState() != State.inactive) // a volte la cassa è vuota
			expected.add(crate.getCurrentState().getEffect());
		assertEquals(Math.min(100, expected.getBullets()), player().getBullets());
		assertEquals(expected.getLives(), player().getLives());
		assertEquals(expected.getScores(), player().getScores());
		// senza proiettili: un click a vuoto, nulla colpito
		shootTheSky(0);
		shoot(other, 0.5f, 0.5f);
		assertEquals(AbstractFirePoint.shoot.nobullet, lastShot().getState());
		frame();
		frame();
		assertEquals("Intera", other.getCurrentState().getName());
		assertEquals(0, a.hudView.n_bullets);
	}

	@Test
	public void theShieldCostsProtectsAndPansAndIsOffWhenItCannotBePaid() {
		play(false, false);
		AbstractNpc gangster = a.g.getNpcs().get(3);
		look(0, -90);
		until(() -> player().getLifePoints() < 1000, 6000);
		assertEquals("an unshielded shot costs", 999, player().getLifePoints());
		until(() -> gangster.getCurrentState().getName().startsWith("Preallarme"), 6000);
		long warned = System.currentTimeMillis();
		until(() -> System.currentTimeMillis() - warned >= 500, 1000);
		assertSame(a.hudView.btn_schivata, a.hudView.btn_schivata_temp);
		tap(a.hudView.recSchiva);
		assertTrue(a.g.isPlayerShielded());
		assertEquals("the level's shield cost", 95, player().getBullets());
		frame();
		float x = centre();
		frame();
		frame();
		assertNotEquals("the shield pans the view", x, centre(), 0.5);
		assertTrue(((View) ReflectionHelpers.getField(a, "viewIntermezzo")).isShown());
		until(() -> gangster.getCurrentState().getName().startsWith("Relax"), 2000);
		assertEquals("a shot under the shield costs nothing", 999, player().getLifePoints());
		until(() -> !a.g.isPlayerShielded(), 2000);
		shootTheSky(4);
		frame();
		assertSame("drawn off", a.hudView.btn_schivata_off, a.hudView.btn_schivata_temp);
		tap(a.hudView.recSchiva);
		assertFalse(a.g.isPlayerShielded());
		assertTrue("the cost is not taken", player().getBullets() >= 3);
	}

	/** Il tutorial giocato fino in fondo come se fosse il capitolo VIII: il seguente è il IX. */
	private void playChapterEight() {
		play(true, false);
		ReflectionHelpers.setField(a, "idlivelloCorrente", 8);
		for (AbstractNpc npc : new ArrayList<>(a.g.getNpcs())) {
			until(() -> npc.getCurrentState() != State.inactive, 8000);
			shoot(npc, 0.5f, 0.5f);
			// l'ultimo completa il livello, che viene rilasciato
			until(() -> a.gameState == a.GAME_STATE_LOADING || npc.getCurrentState() == State.inactive, 5000);
		}
	}

	@Test
	public void aCompletedLevelCountsItsBulletsIntoTheScoreThenTheNextChapterGoesOn() {
		playChapterEight();
		until(() -> a.gameState == a.GAME_STATE_LOADING, 2000);
		int bullets = player().getBullets(), score = player().getScores();
		assertTrue(bullets > 0);
		until(() -> a.gameState == a.GAME_STATE_LOADING_END, 8000);
		assertEquals(0, a.hudView.n_bullets);
		assertEquals(score + bullets * 50, a.hudView.score);
		assertEquals(a.testoLivelli[9], text("escText"));
		until(() -> a.gameState == a.GAME_STATE_LIVE, 4000);
		assertEquals("Game9.xml", a.livelli[(int) ReflectionHelpers.getField(a, "idlivelloCorrente")]);
		assertEquals(score + bullets * 50, player().getScores());
		frame();
		assertEquals(10, a.hudView.n_bullets);
	}

	@Test
	public void inChapterNineOnlyTheFireButtonShootsAtTheCrosshairAndTheBossDeathWins() {
		playChapterEight();
		until(() -> a.gameState == a.GAME_STATE_LIVE, 15000);
		AbstractNpc boss = a.g.getNpcs().get(0);
		until(() -> boss.getCurrentState() != State.inactive, 4000);
		while (boss.getCurrentState() != State.inactive && !boss.getCurrentState().getName().startsWith("Morto")) {
			face(boss, 0.5f, 0.5f, 1.5);
			int bullets = player().getBullets();
			float y = 180 - view("dz") / 2;
			tap(320, y);
			assertEquals("a tap on the boss does not shoot", bullets, player().getBullets());
			tap(a.hudView.getRecSpara());
			assertEquals(bullets - 1, player().getBullets());
			assertEquals(centre(), lastShot().getCoordinates().getX(), 2);
			assertEquals(y - view("yb"), lastShot().getCoordinates().getY(), 2);
			frame();
		}
		until(() -> a.gameState == a.GAME_STATE_WIN, 4000);
		assertEquals(a.testoVittoria, text("escWIN"));
		assertTrue("the fanfare plays", a.winnerAudio.isPlaying());
		until(() -> a.gameState == a.GAME_STATE_MENU, 16000);
		startFromTheMenu();
		assertEquals(a.testoLivelli[1], text("escText"));
		assertEquals("Game1.xml", a.livelli[(int) ReflectionHelpers.getField(a, "idlivelloCorrente")]);
		assertEquals(0, player().getScores());
	}
}
