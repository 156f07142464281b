/*
 * Checks how allocators place npcs on the scene built by GameTest. RandomAllocator may put several
 * npcs on one position and leaves an npc whose coordinates were set beforehand where it is.
 * UniqueRandomAllocator hands out each position once, so a second crate with no Portone left makes
 * building the game throw IllegalArgumentException.
 */
package com.ralvetro.shooting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.ralvetro.test.Cassa;
import com.ralvetro.test.Scagnozzo;
import com.ralvetro.test.TestPositionType;

/**
 * The scene has one Finestra at (10, 10) and one Portone at (20, 30); a crate stands only on a
 * Portone (offset 0, 0), a henchman on either (offsets 1, 1 and 2, 2).
 */
public class AllocatorTest {

	@Test
	public void randomPlacesOnAnAllowedPositionWhichOthersMayShare() {
		Cassa c1 = new Cassa("C1", 100), c2 = new Cassa("C2", 100), placed = new Cassa("C3", 100);
		Scagnozzo s = new Scagnozzo("S", 100);
		// This crate already has coordinates, and the test expects the allocator to keep them.
		placed.setPositionCoordinates(new Coordinates(70, 70));
		GameTest.game(new DebugScheduler(), new RandomAllocator(), c1, c2, s, placed);

		assertEquals("(20, 30)", c1.getPositionCoordinates().toString());
		assertEquals("(20, 30)", c2.getPositionCoordinates().toString());
		// Each candidate is a position plus the henchman's offset: Finestra (10, 10) + (1, 1) =
		// (11, 11), and Portone (20, 30) + (2, 2) = (22, 32).
		assertTrue(Arrays.asList("(11, 11)", "(22, 32)").contains(s.getPositionCoordinates().toString()));
		assertEquals("(70, 70)", placed.getPositionCoordinates().toString());
	}

	@Test
	public void uniqueRandomGivesEachPositionOnce() {
		Cassa c = new Cassa("C", 100);
		Scagnozzo s = new Scagnozzo("S", 100);
		Game g = GameTest.game(new SequentialScheduler(), new UniqueRandomAllocator(), c, s);

		assertEquals("(20, 30)", c.getPositionCoordinates().toString());
		// The crate is added first and takes the only Portone, so the henchman gets the Finestra:
		// (10, 10) + (1, 1).
		assertEquals("(11, 11)", s.getPositionCoordinates().toString());
		assertTrue(g.getScene().getPositionsFor(TestPositionType.Portone).isEmpty());
		assertTrue(g.getScene().getPositionsFor(TestPositionType.Finestra).isEmpty());

		// a second crate finds no Portone left
		try {
			GameTest.game(new SequentialScheduler(), new UniqueRandomAllocator(), new Cassa("C1", 100), new Cassa("C2", 100));
			throw new AssertionError("allocated twice");
		} catch (IllegalArgumentException expected) {
		}
	}
}
