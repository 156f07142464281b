/*
 * Runs TestMain.main with System.out sent to a buffer and checks the printed output: the
 * background, one allocation line per npc, the player state, the visible npcs, and a final win or
 * lose line.
 */
package com.ralvetro.test;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TestMainTest {

	/**
	 * The console simulation plays TestGameCreator's game to its result (in real time, up to 30 s).
	 */
	@Test
	public void consoleRunListsTheGameAndEndsWithItsResult() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// Autoflush writes every println into the buffer; the finally block puts the console back
		// even if main throws.
		System.setOut(new PrintStream(out, true));
		try {
			TestMain.main(new String[0]);
		} finally {
			System.setOut(console);
		}
		String text = out.toString().trim();
		assertTrue(text, text.startsWith("Background: SFONDO 1"));
		for (String npc : new String[] { "Cassa1", "Cassa2", "Scagnozzo1", "Scagnozzo2", "BigBoss" })
			assertTrue(npc, text.matches("(?s).*\\n" + npc + " \\(Class: \\w+\\) \\.\\.\\. allocated in position \\(\\d+, \\d+\\)\\n.*"));
		assertTrue(text.contains("Player state: Life points: "));
		assertTrue(text.contains("Visible Npcs: "));
		assertTrue(text, text.endsWith("=== You win! ===") || text.endsWith("=== You lose! ==="));
	}
}
