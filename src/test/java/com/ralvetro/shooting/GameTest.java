/*
 * Tests Game through two helpers: firing and its bullet cost, a foreground that blocks shots,
 * shield cost and duration, losing life points and lives, game over, clamping of values by
 * BaseEvaluator, and carrying the player into the next level. build wires the scene, scheduler,
 * allocator and evaluator and adds the npcs without init, so a caller can look at the scene before
 * allocation. game also runs init, which places the npcs.
 */
package com.ralvetro.shooting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.Test;

import com.ralvetro.test.AwtImage;
import com.ralvetro.test.Boss;
import com.ralvetro.test.Cassa;
import com.ralvetro.test.GunFirePoint;
import com.ralvetro.test.TestPositionType;

public class GameTest {

	/**
	 * A 100x100 scene with one Finestra at (10, 10) and one Portone at (20, 30), a player of 1 life
	 * point, 3 lives and 10 bullets, and the given npcs; not initialised.
	 */
	static Game build(BaseEvaluator evaluator, AbstractScheduler scheduler, AbstractAllocator allocator, AbstractNpc... npcs) {
		Scene scene = new Scene();
		scene.setBackgroundImage(new AwtImage("scene", new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB)));
		scene.addPosition(new Position("Finestra", 10, 10, TestPositionType.Finestra));
		scene.addPosition(new Position("Portone", 20, 30, TestPositionType.Portone));
		// The arguments are life points, lives, bullets and scores, in that order, as the toString
		// checks below show.
		evaluator.setPlayerInitialState(new BaseMetric(1, 3, 10, 0));
		Game g = new Game();
		g.setScene(scene);
		g.setScheduler(scheduler);
		g.setAllocator(allocator);
		g.setEvaluator(evaluator);
		for (AbstractNpc npc : npcs)
			g.addNpc(npc);
		return g;
	}

	static Game game(BaseEvaluator evaluator, AbstractScheduler scheduler, AbstractAllocator allocator, AbstractNpc... npcs) {
		Game g = build(evaluator, scheduler, allocator, npcs);
		g.init();
		return g;
	}

	static Game game(AbstractScheduler scheduler, AbstractAllocator allocator, AbstractNpc... npcs) {
		return game(new BaseEvaluator(), scheduler, allocator, npcs);
	}

	static BaseMetric player(Game g) {
		// The evaluator keeps a BaseMetric here, so the cast exposes bullets, lives and scores.
		return (BaseMetric) g.getPlayerCurrentState();
	}

	@Test
	public void fireSpendsABulletAndHitsOnlyTheLastActiveNpcUnderIt() {
		// both on the Portone: the crate at (20, 30), the boss at (19, 29)
		Cassa crate = new Cassa("crate", 1000);
		Boss boss = new Boss("boss", 1000);
		Game g = game(new DebugScheduler(), new RandomAllocator(), crate, boss);

		GunFirePoint miss = new GunFirePoint(90, 90), hit = new GunFirePoint(25, 35);
		// fire returns true for a miss as long as a bullet was there to spend.
		assertTrue(g.fire(miss));
		assertEquals(AbstractFirePoint.shoot.missed, miss.getState());
		assertTrue(g.fire(hit));
		assertEquals(AbstractFirePoint.shoot.hit, hit.getState());
		// Two shots from 10 bullets leave 8.
		assertEquals(8, player(g).getBullets());
		// (25, 35) lies inside both npcs' sprites, yet only the boss, added after the crate, takes
		// the damage.
		assertEquals(1, boss.getDamageCounter());
		assertEquals(0, crate.getDamageCounter());
		// Every fire is recorded, whether it hit or missed.
		assertEquals(2, g.getFirePoints().size());

		// the hit boss dies at the next tick
		g.refresh();
		assertEquals("Morto", boss.getCurrentState().getName());
	}

	@Test
	public void withoutBulletsTheShotIsRecordedButReachesNothing() {
		Cassa crate = new Cassa("crate", 1000);
		Game g = game(new DebugScheduler(), new RandomAllocator(), crate);
		// Adding -10 bullets empties the initial 10.
		g.getPlayerCurrentState().add(new BaseMetric(0, 0, -10, 0));

		GunFirePoint shot = new GunFirePoint(25, 35);
		assertFalse(g.fire(shot));
		assertEquals(AbstractFirePoint.shoot.nobullet, shot.getState());
		assertEquals(0, crate.getDamageCounter());
		assertTrue(g.getFirePoints().contains(shot));
	}

	@Test
	public void anOpaqueForegroundStopsTheShot() {
		Cassa crate = new Cassa("crate", 1000);
		Game g = game(new DebugScheduler(), new RandomAllocator(), crate);
		// AwtImage has no background pixel: the foreground covers the whole scene
		g.getScene().setForegroundImage(new AwtImage("wall", new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB)));

		GunFirePoint shot = new GunFirePoint(25, 35);
		assertTrue(g.fire(shot));
		assertEquals(AbstractFirePoint.shoot.missed, shot.getState());
		// The blocked shot still spends a bullet: 10 - 1 = 9.
		assertEquals(9, player(g).getBullets());
		assertEquals(0, crate.getDamageCounter());
	}

	@Test
	public void shieldCostsItsPriceLastsItsTimingAndIsNotRefilledWhileOn() throws InterruptedException {
		Boss boss = new Boss("boss", 50);
		Game g = game(new DebugScheduler(), new RandomAllocator(), boss);
		// The shield is paid in bullets and lasts 300 ms.
		g.setShieldCost(new BaseMetric(0, 0, -4, 0));
		g.setShieldTiming(300);
		assertFalse(g.isPlayerShielded());

		assertTrue(g.shield());
		assertTrue(g.isPlayerShielded());
		// The shield costs 4 of the 10 bullets, leaving 6.
		assertEquals(6, player(g).getBullets());
		// A second shield while one is on fails and charges nothing.
		assertFalse(g.shield());
		assertEquals(6, player(g).getBullets());

		// a shot taken while shielded costs nothing
		g.refresh();
		Thread.sleep(80);
		g.refresh();
		// The boss has reached its shooting state, yet the single life point is still there.
		assertEquals("Sparo", boss.getCurrentState().getName());
		assertEquals(1, player(g).getLifePoints());
		assertFalse(g.isPlayerDead());

		// The 300 ms shield has ended by now; a new one takes 4 of the 6 bullets, leaving 2.
		Thread.sleep(300);
		assertFalse(g.isPlayerShielded());
		assertTrue(g.shield());
		assertEquals(2, player(g).getBullets());
		Thread.sleep(350);
		// 2 bullets cannot pay 4
		assertFalse(g.canPlayerShield());
		assertFalse(g.shield());
		assertEquals(2, player(g).getBullets());
	}

	@Test
	public void losingTheLifePointsCostsALifeAndRefillsThem() {
		BaseEvaluator evaluator = new BaseEvaluator();
		Game g = game(evaluator, new DebugScheduler(), new RandomAllocator());

		// Bullets go from 10 to 7. One damage then takes the only life point, so a life is lost (3
		// to 2) and life points go back to 1.
		evaluator.evaluate(new BaseMetric(0, 0, -3, 0));
		evaluator.evaluate(BaseMetric.one_damage);
		assertTrue(g.isPlayerDead());
		assertFalse(g.isGameOver());
		assertEquals("Life points: 1, Lives: 2, Bullets: 7, Scores: 0", g.getPlayerCurrentState().toString());
		// nothing counts until the next refresh
		evaluator.evaluate(BaseMetric.one_damage);
		assertEquals(2, player(g).getLives());

		g.refresh();
		assertFalse(g.isPlayerDead());
		// a death with no bullets left refills them
		evaluator.evaluate(new BaseMetric(-1, 0, -7, 0));
		assertEquals("Life points: 1, Lives: 1, Bullets: 10, Scores: 0", g.getPlayerCurrentState().toString());
	}

	@Test
	public void theLastLifeLostIsGameOverAndTheGameStops() {
		Cassa crate = new Cassa("crate", 1000);
		BaseEvaluator evaluator = new BaseEvaluator();
		Game g = game(evaluator, new DebugScheduler(), new RandomAllocator(), crate);

		// 3 - 2 leaves one life; the next damage takes it, so lives reach 0 and the game is over.
		evaluator.evaluate(new BaseMetric(0, -2, 0, 0));
		assertFalse(g.isGameOver());
		evaluator.evaluate(BaseMetric.one_damage);
		assertTrue(g.isGameOver());
		assertTrue(g.isPlayerDead());
		assertEquals(0, player(g).getLives());

		// game over stays through refresh, and the npcs no longer move
		g.fire(new GunFirePoint(25, 35));
		g.refresh();
		assertTrue(g.isGameOver());
		// The crate is still in its first state, so neither the shot nor the refresh after game
		// over changed it.
		assertEquals("Intera", crate.getCurrentState().getName());
	}

	@Test
	public void valuesAreTrimmedToZeroAndBulletsToTheInitialCount() {
		BaseEvaluator evaluator = new BaseEvaluator();
		Game g = game(evaluator, new DebugScheduler(), new RandomAllocator());

		// +5 bullets on top of 10 stays capped at the initial 10, and -3 scores is trimmed to 0.
		evaluator.evaluate(new BaseMetric(0, 0, 5, -3));
		assertEquals(10, player(g).getBullets());
		assertEquals(0, player(g).getScores());
		// 10 - 12 is trimmed to 0.
		evaluator.evaluate(new BaseMetric(0, 0, -12, 0));
		assertEquals(0, player(g).getBullets());
		// a cost is paid by its absolute value
		assertFalse(evaluator.canPay(new BaseMetric(0, 0, -1, 0)));
		// With no bullets left, a 1-bullet cost cannot be paid, but a 3-lives amount can, because
		// the player still has 3 lives.
		assertTrue(evaluator.canPay(new BaseMetric(0, 3, 0, 0)));
	}

	@Test
	public void theNextLevelKeepsThePlayerButRestartsTheBullets() {
		BaseEvaluator played = new BaseEvaluator();
		Game first = game(played, new DebugScheduler(), new RandomAllocator());
		// The first level ends with 1 life point, 2 lives, 4 bullets and 40 scores.
		played.evaluate(new BaseMetric(0, -1, -6, 40));

		Game next = new Game();
		next.setScene(first.getScene());
		next.setScheduler(new DebugScheduler());
		next.setAllocator(new RandomAllocator());
		BaseEvaluator evaluator = new BaseEvaluator();
		evaluator.setPlayerInitialState(new BaseMetric(5, 5, 20, 0));
		next.setEvaluator(evaluator);
		// init(first) keeps life points, lives and scores from the first game's player, but takes
		// bullets from the new initial state (20), not its 5 life points or 5 lives.
		next.init(first);
		assertEquals("Life points: 1, Lives: 2, Bullets: 20, Scores: 40", next.getPlayerCurrentState().toString());
	}
}
