/*
 * Tests an npc's state timing, freezing, hits inside its sprite bounds, its countdown, and how its
 * position moves as its states advance, on scenes from GameTest. Setting forceNextState makes the
 * next refresh advance one state, as the end of a state's timing does.
 */
package com.ralvetro.shooting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ralvetro.test.Cassa;
import com.ralvetro.test.GunFirePoint;
import com.ralvetro.test.Scagnozzo;
import com.ralvetro.test.TestPositionType;

/**
 * A henchman (Scagnozzo) goes Relax, Preallarme, Sparo, inactive, each state lasting its timing;
 * Preallarme and Sparo move it by (10, 0). Its sprites are 10x10.
 */
public class NpcTest {

	@Test
	public void aStateLastsItsTimingUnlessFrozenAndAHitAdvancesAtOnce() throws InterruptedException {
		Scagnozzo s = new Scagnozzo("S", 60);
		Game g = GameTest.game(new DebugScheduler(), new RandomAllocator(), s);
		g.refresh();
		g.refresh();
		assertEquals("Relax", s.getCurrentState().getName());
		// 80 ms is past the 60 ms timing, so the next refresh moves Relax on to Preallarme.
		Thread.sleep(80);
		g.refresh();
		assertEquals("Preallarme", s.getCurrentState().getName());

		// While the game is frozen the timing stops counting, so the henchman stays in Preallarme
		// after another 80 ms.
		g.freeze();
		Thread.sleep(80);
		g.refresh();
		assertEquals("Preallarme", s.getCurrentState().getName());

		Coordinates at = s.getPositionCoordinates();
		// Adding 5 puts the shot in the middle of the 10x10 sprite.
		assertTrue(g.fire(new GunFirePoint(at.getX() + 5, at.getY() + 5)));
		g.refresh();
		assertEquals("Morto", s.getCurrentState().getName());
	}

	@Test
	public void aShotHitsWithinTheActiveSpriteBoundsOnly() {
		Cassa crate = new Cassa("C", 100);
		SequentialScheduler scheduler = new SequentialScheduler();
		// The 60 s timing keeps the scheduler from activating the crate during the test.
		scheduler.setTiming(60000);
		Game g = GameTest.game(scheduler, new RandomAllocator(), crate);
		// not active yet: not hit
		GunFirePoint early = new GunFirePoint(25, 35);
		g.fire(early);
		assertEquals(AbstractFirePoint.shoot.missed, early.getState());

		// Activates the crate by hand.
		crate.nextState(true);
		// the crate covers (20, 30) to (29, 39)
		assertTrue(crate.detectCollition(new GunFirePoint(20, 30)));
		assertTrue(crate.detectCollition(new GunFirePoint(29, 39)));
		// The right and bottom edges are exclusive: 20 + 10 = 30 and 30 + 10 = 40 both miss.
		assertFalse(crate.detectCollition(new GunFirePoint(30, 35)));
		assertFalse(crate.detectCollition(new GunFirePoint(19, 35)));
		assertFalse(crate.detectCollition(new GunFirePoint(25, 40)));
		assertFalse(crate.detectCollition(new GunFirePoint(25, 29)));
	}

	@Test
	public void theCountdownTellsTheSecondsLeftBeforeTheShot() {
		Scagnozzo s = new Scagnozzo("S", 1000);
		Game g = GameTest.game(new DebugScheduler(), new RandomAllocator(), s);
		// timer not started
		assertEquals(-1, s.getCountDown());
		g.refresh();
		// After the first refresh the count is 2; each forced step lowers it by one, and it
		// reaches -1 once the henchman is inactive.
		assertEquals(2, s.getCountDown());
		int[] expected = { 1, 0, -1 };
		for (int seconds : expected) {
			// as a state's end does
			s.forceNextState = true;
			g.refresh();
			assertEquals(seconds, s.getCountDown());
		}
		assertEquals(State.inactive, s.getCurrentState());
	}

	@Test
	public void statesMoveTheNpcFromItsPositionPlusTheTypeOffset() {
		// the crate takes the Portone, so the henchman gets the Finestra at (10, 10)
		Cassa crate = new Cassa("C", 100);
		Scagnozzo s = new Scagnozzo("S", 1000);
		// build instead of game, so the Finestra can be looked up before init takes it from the
		// scene.
		Game g = GameTest.build(new BaseEvaluator(), new DebugScheduler(), new UniqueRandomAllocator(), crate, s);
		Position finestra = g.getScene().getPositionsFor(TestPositionType.Finestra).get(0);
		g.init();
		assertEquals("(11, 11)", s.getPositionCoordinates().toString());
		// Moving the npc left the position's own coordinates unchanged.
		assertEquals("(10, 10)", finestra.getCoordinates().toString());

		// Preallarme and Sparo each add (10, 0) to (11, 11); the inactive state leaves the
		// henchman at (31, 11).
		String[] expected = { "(21, 11)", "(31, 11)", "(31, 11)" };
		for (String at : expected) {
			s.forceNextState = true;
			g.refresh();
			assertEquals(at, s.getPositionCoordinates().toString());
		}
		assertEquals("(20, 30)", crate.getPositionCoordinates().toString());
		assertEquals("(0, 0)", Coordinates.zero.toString());

		Coordinates shot = new Coordinates(35, 14);
		// (35, 14) - (31, 11) = (4, 3), and the shot passed in keeps its value.
		assertEquals("(4, 3)", s.toSpriteCoordinates(shot).toString());
		assertEquals("(35, 14)", shot.toString());
	}
}
