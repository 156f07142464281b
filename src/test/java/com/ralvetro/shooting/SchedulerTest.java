/*
 * Records each npc state change through the game's listener as "name:state" and compares the order
 * for each scheduler. start builds without init, so the listener is in place before init activates
 * the first npcs. play refreshes every 2 ms until its condition holds or 3 s pass, so a scheduler
 * that gets stuck ends in a failed assertion rather than a hang.
 */
package com.ralvetro.shooting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;

import com.ralvetro.test.Boss;
import com.ralvetro.test.Cassa;
import com.ralvetro.test.GunFirePoint;

/**
 * Each scheduler's activation order, seen as the npcs' state changes, and when it calls the game
 * completed. A boss (Relax, Sparo, inactive) lasts 2 x 20 ms on its own; a crate stays until shot.
 */
public class SchedulerTest {

	private final List<String> changes = new ArrayList<>();

	private Game start(AbstractScheduler scheduler, AbstractNpc... npcs) {
		Game g = GameTest.build(new BaseEvaluator(), scheduler, new RandomAllocator(), npcs);
		// The listener is set before init, so activations made during init are recorded, as the
		// two-steps and debug tests check right after start.
		g.setListener(e -> changes.add(e.getSource().getName() + ":" + e.getTargetState().getName()));
		g.init();
		// enough life points to take every boss's shot
		g.getPlayerCurrentState().add(new BaseMetric(100, 0, 0, 0));
		return g;
	}

	private static void play(Game g, BooleanSupplier until) throws InterruptedException {
		// 3 s limit; the loop also stops as soon as the condition holds.
		long end = System.currentTimeMillis() + 3000;
		while (!until.getAsBoolean() && System.currentTimeMillis() < end) {
			g.refresh();
			Thread.sleep(2);
		}
	}

	private void assertChanges(String... expected) {
		assertEquals(Arrays.asList(expected), changes);
	}

	@Test
	public void sequentialActivatesOneNpcAfterThePreviousIsDone() throws InterruptedException {
		SequentialScheduler scheduler = new SequentialScheduler();
		scheduler.setTiming(30);
		Game g = start(scheduler, new Boss("B1", 20), new Boss("B2", 20));
		assertFalse(g.isGameCompleted());

		play(g, g::isGameCompleted);
		// B2 starts only after B1 has reached inactive.
		assertChanges("B1:Relax", "B1:Sparo", "B1:inactive", "B2:Relax", "B2:Sparo", "B2:inactive");
		assertTrue(g.isGameCompleted());
	}

	@Test
	public void enhancedActivatesParallelNpcsWithTheNextOneAndCompletesWithoutThem() throws InterruptedException {
		EnhancedSequentialScheduler scheduler = new EnhancedSequentialScheduler();
		scheduler.setTiming(30);
		scheduler.addParallelClass(Cassa.class);
		Cassa c1 = new Cassa("C1", 20), c2 = new Cassa("C2", 20);
		Game g = start(scheduler, c1, new Boss("B1", 20), c2, new Boss("B2", 20));

		play(g, g::isGameCompleted);
		// Each crate is activated together with the npc that follows it, and completion does not
		// wait for crates: C2 is still in its first state.
		assertChanges("C1:Intera", "B1:Relax", "B1:Sparo", "B1:inactive", "C2:Intera", "B2:Relax", "B2:Sparo", "B2:inactive");
		assertTrue(g.isGameCompleted());
		assertEquals("Intera", c2.getCurrentState().getName());
	}

	@Test
	public void twoStepsActivatesParallelNpcsAtOnceAndTheOthersOneByOne() throws InterruptedException {
		TwoStepsEnhancedSequentialScheduler scheduler = new TwoStepsEnhancedSequentialScheduler();
		scheduler.setTiming(30);
		scheduler.addParallelClass(Cassa.class);
		Game g = start(scheduler, new Boss("B1", 20), new Cassa("C1", 20), new Boss("B2", 20), new Cassa("C2", 20));
		// init activates both crates at once, before any boss.
		assertChanges("C1:Intera", "C2:Intera");
		assertFalse(g.isGameCompleted());

		play(g, g::isGameCompleted);
		assertChanges("C1:Intera", "C2:Intera", "B1:Relax", "B1:Sparo", "B1:inactive", "B2:Relax", "B2:Sparo", "B2:inactive");
		assertTrue(g.isGameCompleted());
	}

	@Test
	public void debugActivatesAllAtOnceAndCompletesWhenNoneIsActive() throws InterruptedException {
		Boss boss = new Boss("B1", 20);
		Game g = start(new DebugScheduler(), boss, new Cassa("C1", 20));
		// The debug scheduler activates every npc during init.
		assertChanges("B1:Relax", "C1:Intera");

		play(g, () -> boss.getCurrentState() == State.inactive);
		// The crate is still active, so the game is not completed.
		assertFalse(g.isGameCompleted());
		// The crate on the Portone at (20, 30) covers (25, 35).
		g.fire(new GunFirePoint(25, 35));
		play(g, g::isGameCompleted);
		assertChanges("B1:Relax", "C1:Intera", "B1:Sparo", "B1:inactive", "C1:Esplosa", "C1:inactive");
		assertTrue(g.isGameCompleted());
	}
}
