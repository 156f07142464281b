/*
 * Builds the sample game: a scene with three Finestra and three Portone sites, a sequential
 * scheduler with Cassa registered as parallel, a random allocator, a base evaluator and five NPCs.
 * The components are created first and set on the Game before the NPCs are added.
 */
package com.ralvetro.test;

import com.ralvetro.shooting.BaseEvaluator;
import com.ralvetro.shooting.BaseMetric;
import com.ralvetro.shooting.EnhancedSequentialScheduler;
import com.ralvetro.shooting.Game;
import com.ralvetro.shooting.Position;
import com.ralvetro.shooting.RandomAllocator;
import com.ralvetro.shooting.Scene;

import java.awt.image.BufferedImage;

public class TestGameCreator {
	
	private static BufferedImage dummyImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);

	public Game create() {
		
		// Maschera
		Scene scene = new Scene();
		scene.setBackgroundImage(new AwtImage("SFONDO 1", dummyImage));
		scene.setBackgroundSound(new WaveSound("MUSICA 1"));
		
		// Siti dove i nemici possono apparire
		scene.addPosition(new Position("Finestra1", 10, 10, TestPositionType.Finestra));
		scene.addPosition(new Position("Finestra2", 30, 10, TestPositionType.Finestra));
		scene.addPosition(new Position("Finestra3", 50, 10, TestPositionType.Finestra));
		// Cassa and Boss add only Portone as an allowed type and Scagnozzo adds both, so all five
		// NPCs draw on these six sites.
		scene.addPosition(new Position("Portone1", 20, 30, TestPositionType.Portone));
		scene.addPosition(new Position("Portone2", 40, 30, TestPositionType.Portone));
		scene.addPosition(new Position("Portone3", 60, 30, TestPositionType.Portone));
		
		// Sequenziatore
		EnhancedSequentialScheduler scheduler = new EnhancedSequentialScheduler();
		scheduler.setTiming(1000);
		// The 1000 set above is the scheduler's own timing, separate from the timing argument each
		// NPC receives.
		scheduler.addParallelClass(Cassa.class);
		
		// Regole di allocazione
		RandomAllocator allocator = new RandomAllocator();
		
		// Gestione punteggio
		BaseEvaluator evaluator = new BaseEvaluator();
		evaluator.setPlayerInitialState(new BaseMetric(1, 3, 100, 0));

		// Engine
		// Istanzia le componenti di gioco
		Game result = new Game();
		result.setScene(scene);
		result.setScheduler(scheduler);
		result.setAllocator(allocator);
		result.setEvaluator(evaluator);
		
		// The second constructor argument is each NPC's timing: 1000 for Cassa and the Boss, 2000
		// for Scagnozzo.
		result.addNpc(new Cassa("Cassa1", 1000));		
		result.addNpc(new Cassa("Cassa2", 1000));		
		result.addNpc(new Scagnozzo("Scagnozzo1", 2000));		
		result.addNpc(new Scagnozzo("Scagnozzo2", 2000));		
		result.addNpc(new Boss("BigBoss", 1000));
		result.setShieldCost(new BaseMetric(0, 0, -5, 0));
		result.setShieldTiming(1000);
		
		return result;
	}

}
