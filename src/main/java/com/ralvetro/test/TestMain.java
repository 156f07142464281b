/*
 * Runs a console simulation of the test game: it builds and initializes the game, then loops
 * through random shots, a game refresh and a state printout until the player has no lives, the
 * game is completed or 30000 ms pass. All timing lives in static fields; now is updated once per
 * loop and shared by the input and view steps.
 */
package com.ralvetro.test;

import com.ralvetro.shooting.AbstractFirePoint;
import com.ralvetro.shooting.AbstractNpc;
import com.ralvetro.shooting.BaseMetric;
import com.ralvetro.shooting.Game;
import com.ralvetro.shooting.State;

import java.util.GregorianCalendar;
import java.util.Random;

public class TestMain {

	/**
	 * A start time far in the past makes the first refreshView call print at once; lastFire starts
	 * at 0, which has the same effect on the first shot.
	 */
	private static long lastRefreshView = new GregorianCalendar(1900, 1,  1).getTimeInMillis(),
						 lastFire,
						 startTime,
						 now;
	
	private static int millisBetweenFire = 2000,
					   millisBetweenRefreshView = 500; 
	
	/**
	 * Simula una partita, in cui il giocatore spara pseudo-casualmente
	 * @param args Non usato
	 */
	public static void main(String[] args) {
		
		startTime = System.currentTimeMillis();
		Game game = new TestGameCreator().create();
		game.init();
		
		showGameEnvironment(game);
		
			while (!exitCondition(game)) {
			
				now = System.currentTimeMillis();
		
				simulateUserInput(game);
					
				refreshGame(game);
				
				refreshView(game, game.isPlayerDead());
			}
		    // One last forced print shows the final state, whatever the refresh interval.
		    refreshView(game, true);

			printGameResult(game);
	}

	private static void showGameEnvironment(Game game) {
		
		System.out.println("Background: " + game.getScene().getBackgroundImage());
		for (AbstractNpc npc : game.getNpcs()) {
			System.out.println(npc.getName() + " (Class: " + npc.getClass().getSimpleName() + ")" + " ... allocated in position " + npc.getPositionCoordinates());
		}
		
	}

	private static void printGameResult(Game game) {
		// Any positive lives count is a win, including a run stopped by the 30000 ms limit.
		if (((BaseMetric)game.getPlayerCurrentState()).getLives() > 0) {
			System.out.println("=== You win! ===");
		}
		else {
			System.out.println("=== You lose! ===");
		}
	}

	private static void simulateUserInput(Game game) {
		
		if (now - lastFire > millisBetweenFire) { 
			lastFire = now;
			
			Random random = new Random();
			// Shot coordinates fall between 0 and 99 on each axis.
			game.fire(new GunFirePoint(random.nextInt(100), random.nextInt(100)));
		
			// nextInt(100) above 70 means 71 to 99, so the shield is raised on about 29 shots in
			// 100.
			if (random.nextInt(100) > 70) {
				game.shield();
			}
		}
		
	}

	private static void refreshGame(Game game) {
		game.refresh();
	}
	
	private static void refreshView(Game game, boolean forceRefreshView){
		if (now - lastRefreshView > millisBetweenRefreshView || forceRefreshView) { // Refresh ogni millisBetweenRefreshView millisecondi
				lastRefreshView = now;
							
				System.out.println("");
				System.out.println("===");
				System.out.println("Player state: " + game.getPlayerCurrentState());
				System.out.println("Shield: " + (game.isPlayerShielded() ? "On" : "Off"));
				System.out.println();
				System.out.println("Visible Npcs: ");
				for (AbstractNpc npc : game.getNpcs()) {
					if (!npc.getCurrentState().equals(State.inactive)) { // Keep only the visible npcs
						System.out.println(npc.getName() + ", " + npc.getCurrentState().getName() + ", " + npc.getPositionCoordinates() + " - Countdown: " + (npc instanceof TestGangster ? ((TestGangster)npc).getCountDown() : ""));
					}
				}
				
				System.out.println();
				System.out.println("Player " + (game.isPlayerDead() ? "is dead!" : "is alive..."));
				
				System.out.println();
				System.out.println("Visible fire points: ");
				for (AbstractFirePoint fp : game.getFirePoints()) {
					System.out.println(fp.getState() + " in " + fp.getCoordinates() + " (" + fp.getSprite() + ")");
				}
				
				System.out.println("===");		
		}
	}
	
	private static boolean exitCondition(Game game) {
		// This is first checked while now is still 0, so the time limit cannot end the loop before
		// it starts.
		return ((BaseMetric)game.getPlayerCurrentState()).getLives() <= 0 || game.isGameCompleted() || now - startTime >= 30000L;
	}
}
