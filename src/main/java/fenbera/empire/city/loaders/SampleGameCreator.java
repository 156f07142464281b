/*
 * Builds a fresh Game for the first scene from a four-image background, music and a large set of
 * typed positions. These positions are tombini, windows, walls, a bell tower, street spots, doors,
 * a terrace and a roof. They are wired to a sequential scheduler, a random allocator and an
 * evaluator. Twenty-six NPCs and a shield cost are then added. The density read in the constructor
 * becomes densityFactor inside create(), and every Coordinates receives it, so create() must run
 * before the factor has a value. Each call returns a new Game with new scene, scheduler and NPC
 * objects.
 */
package fenbera.empire.city.loaders;

import android.content.Context;

import com.ralvetro.shooting.BaseEvaluator;
import com.ralvetro.shooting.BaseMetric;
import com.ralvetro.shooting.Coordinates;
import com.ralvetro.shooting.EnhancedSequentialScheduler;
import com.ralvetro.shooting.Game;
import com.ralvetro.shooting.Position;
import com.ralvetro.shooting.RandomAllocator;
import com.ralvetro.shooting.Scene;

import fenbera.empire.city.ECPositions;
import fenbera.empire.city.R;
import fenbera.empire.city.media.AndroidBackground;
import fenbera.empire.city.media.AndroidMusic;
import fenbera.empire.city.npcs.Cassa;
import fenbera.empire.city.npcs.GangsterBig;
import fenbera.empire.city.npcs.GangsterCampanile;
import fenbera.empire.city.npcs.GangsterCorsaDx;
import fenbera.empire.city.npcs.GangsterCorsaSx;
import fenbera.empire.city.npcs.GangsterFinestraDx;
import fenbera.empire.city.npcs.GangsterFinestraSx;
import fenbera.empire.city.npcs.GangsterFinta;
import fenbera.empire.city.npcs.GangsterInPiedi;
import fenbera.empire.city.npcs.GangsterLontano;
import fenbera.empire.city.npcs.GangsterLontanoMancino;
import fenbera.empire.city.npcs.GangsterMitra;
import fenbera.empire.city.npcs.GangsterMitraTetto;
import fenbera.empire.city.npcs.GangsterOstaggio;
import fenbera.empire.city.npcs.GangsterPareteDx;
import fenbera.empire.city.npcs.GangsterPareteSx;
import fenbera.empire.city.npcs.GangsterSalto;
import fenbera.empire.city.npcs.GangsterTenda;
import fenbera.empire.city.npcs.GangsterTombino;

/**
 * Holds the Context shared by all media and NPC constructors, plus the screen density and the
 * factor derived from it in create().
 */
public class SampleGameCreator {
	
	private Context context;

	// Density di questo schermo
	private float density;
	// Densita' di reference
	private float referenceDensity;
	// Fattore per regolare densita'
	private float densityFactor;

	/**
	 * Only the density is read here, widened from the int densityDpi; all game objects are built
	 * later in create().
	 */
	public SampleGameCreator(Context context){
		this.context = context;
		
		// Get della densita' dello schermo
		density = context.getResources().getDisplayMetrics().densityDpi;
	}
	
	public Game create(){
		
		// Fattore di normalizzazione sulla densita'
		referenceDensity = 120f;
		// Worked example: 160 dpi gives 160 / 120 ≈ 1.33 and 120 dpi gives exactly 1.0; until this
		// line runs the field holds 0.
		densityFactor = density / referenceDensity;

		// One row of four image names forms the layered background passed to AndroidBackground.
		String[][] sceneImages = new String[1][4];
		sceneImages[0][0] = "scene_1_1";
		sceneImages[0][1] = "scene_1_2";
		sceneImages[0][2] = "scene_1_3";
		sceneImages[0][3] = "scene_1_4";

		Scene scene = new Scene();
		scene.setBackgroundImage(new AndroidBackground("SCENE 1", context, sceneImages));
		scene.setBackgroundSound(new AndroidMusic("MUSICA 1", context, R.raw.ectheme, 2));
		
		// All three tombini share y 461 and are spread across the width at x 80, 768 and 1408.
		scene.addPosition(new Position("Tombino1", new Coordinates( 80, 461, densityFactor), ECPositions.Tombino));
		scene.addPosition(new Position("Tombino2", new Coordinates(768, 461, densityFactor), ECPositions.Tombino));
		scene.addPosition(new Position("Tombino3", new Coordinates(1408, 461, densityFactor), ECPositions.Tombino));
		// Finestra1 is the only closed-curtain window on the left; Finestra2 to Finestra6 cluster
		// at the far right between x 1648 and 2000.
		scene.addPosition(new Position("Finestra1", new Coordinates(32, 208, densityFactor), ECPositions.FinestraTendaChiusa));
		scene.addPosition(new Position("Finestra2", new Coordinates(1648, 80, densityFactor), ECPositions.FinestraTendaChiusa));
		scene.addPosition(new Position("Finestra3", new Coordinates(1760, 80, densityFactor), ECPositions.FinestraTendaChiusa));
		scene.addPosition(new Position("Finestra4", new Coordinates(1920, 80, densityFactor), ECPositions.FinestraTendaChiusa));
		scene.addPosition(new Position("Finestra5", new Coordinates(1920, 208, densityFactor), ECPositions.FinestraTendaChiusa));
		scene.addPosition(new Position("Finestra6", new Coordinates(2000, 336, densityFactor), ECPositions.FinestraTendaChiusa));
		// Each left wall has a right wall a little to its right (110/224, 751/815, 1855/1887). The
		// three left walls all carry the name PareteSx1 and the three right walls PareteDx1, so
		// within each trio the positions differ only by coordinates.
		scene.addPosition(new Position("PareteSx1", new Coordinates(110, 464, densityFactor), ECPositions.PareteSx));
		scene.addPosition(new Position("PareteSx1", new Coordinates(751, 464, densityFactor), ECPositions.PareteSx));
		scene.addPosition(new Position("PareteSx1", new Coordinates(1855, 464, densityFactor), ECPositions.PareteSx));
		scene.addPosition(new Position("PareteDx1", new Coordinates(224, 464, densityFactor), ECPositions.PareteDx));
		scene.addPosition(new Position("PareteDx1", new Coordinates(815, 464, densityFactor), ECPositions.PareteDx));
		scene.addPosition(new Position("PareteDx1", new Coordinates(1887, 464, densityFactor), ECPositions.PareteDx));
		scene.addPosition(new Position("Campanile1", new Coordinates(1353, 128, densityFactor), ECPositions.Campanile));
		
		// Ten plain windows form a 5 by 2 grid. x steps by 96 from 275 to 659 (275 + 4 × 96 =
		// 659), and the rows sit at y 95 and 207.
		scene.addPosition(new Position("Finestra7", new Coordinates(275, 95, densityFactor), ECPositions.Finestra));
		scene.addPosition(new Position("Finestra8", new Coordinates(371, 95, densityFactor), ECPositions.Finestra));
		scene.addPosition(new Position("Finestra9", new Coordinates(467, 95, densityFactor), ECPositions.Finestra));
		scene.addPosition(new Position("Finestra10", new Coordinates(563, 95, densityFactor), ECPositions.Finestra));
		scene.addPosition(new Position("Finestra11", new Coordinates(659, 95, densityFactor), ECPositions.Finestra));
		scene.addPosition(new Position("Finestra12", new Coordinates(275, 207, densityFactor), ECPositions.Finestra));
		scene.addPosition(new Position("Finestra13", new Coordinates(371, 207, densityFactor), ECPositions.Finestra));
		scene.addPosition(new Position("Finestra14", new Coordinates(467, 207, densityFactor), ECPositions.Finestra));
		scene.addPosition(new Position("Finestra15", new Coordinates(563, 207, densityFactor), ECPositions.Finestra));
		scene.addPosition(new Position("Finestra16", new Coordinates(659, 207, densityFactor), ECPositions.Finestra));
		
		// Street positions lie on one line at y 483, slightly below the walls at 464 and the
		// tombini at 461.
		scene.addPosition(new Position("Strada1", new Coordinates(22, 483, densityFactor), ECPositions.Strada));
		scene.addPosition(new Position("Strada2", new Coordinates(272, 483, densityFactor), ECPositions.Strada));
		scene.addPosition(new Position("Strada3", new Coordinates(675, 483, densityFactor), ECPositions.Strada));
		scene.addPosition(new Position("Strada4", new Coordinates(1333, 483, densityFactor), ECPositions.Strada));
		scene.addPosition(new Position("Strada5", new Coordinates(1710, 483, densityFactor), ECPositions.Strada));
		
		// The doors sit near x 307, 1329 and 1746 with y between 339 and 353, close to the wall
		// and street positions in the same x ranges.
		scene.addPosition(new Position("Portone1", new Coordinates(307, 339, densityFactor), ECPositions.Portone));
		scene.addPosition(new Position("Portone2", new Coordinates(1329, 353, densityFactor), ECPositions.Portone));
		scene.addPosition(new Position("Portone3", new Coordinates(1746, 340, densityFactor), ECPositions.Portone));
		// GangsterLontano, GangsterLontanoMancino and GangsterMitraTetto are placed only on these two positions.
		scene.addPosition(new Position("Terrazza1", new Coordinates(960, 110, densityFactor), ECPositions.Terrazza));
		scene.addPosition(new Position("Tetto1", new Coordinates(1120, 48, densityFactor), ECPositions.Tetto));
		
		EnhancedSequentialScheduler scheduler = new EnhancedSequentialScheduler();
		// The three Cassa NPCs added below belong to the class marked parallel here.
		scheduler.setTiming(1000);
		// Classi eseguite in parallelo
		scheduler.addParallelClass(Cassa.class);
		
		RandomAllocator allocator = new RandomAllocator();
		
		BaseEvaluator evaluator = new BaseEvaluator();
		// Same starting metric as the fourth scene's creator, so the player begins both scenes
		// identically.
		BaseMetric playerCondition = new BaseMetric(1000, 3, 100, 0);
		evaluator.setPlayerInitialState(playerCondition);
		
		/**
		 * Mo' mettiamo insieme i pezzi
		 */
		
		Game game = new Game();
		game.setScene(scene);
		game.setScheduler(scheduler);
		game.setAllocator(allocator);
		game.setEvaluator(evaluator);
		
		// Gli NPC
		game.addNpc(new Cassa(context, "Cassa1", 1000));
		game.addNpc(new Cassa(context, "Cassa2", 1000));
		game.addNpc(new Cassa(context, "Cassa3", 1000));
		game.addNpc(new GangsterOstaggio(context, "Ostaggio1", 1000));
		game.addNpc(new GangsterFinta(context, "Finta1", 1000));
		game.addNpc(new GangsterFinestraSx(context, "GangsterFinestraSx1", 1000));
		game.addNpc(new GangsterFinestraDx(context, "GangsterFinestraDx1", 1000));
		game.addNpc(new GangsterMitra(context, "GangsterMitra1", 200));
		game.addNpc(new GangsterLontano(context, "GangsterLontano1", 1000));
		game.addNpc(new GangsterLontanoMancino(context, "GangsterLontanoMancino1", 1000));
		game.addNpc(new GangsterTombino(context, "GangsterTombino1", 1000));
		game.addNpc(new GangsterTenda(context, "GangsterTenda1", 1000));
		game.addNpc(new GangsterTombino(context, "GangsterTombino2", 1000));
		game.addNpc(new GangsterTenda(context, "GangsterTenda2", 1000));
		game.addNpc(new GangsterPareteSx(context, "GangsterPareteSx1", 1000));
		game.addNpc(new GangsterPareteDx(context, "GangsterPareteDx1", 1000));
		game.addNpc(new GangsterPareteSx(context, "GangsterPareteSx2", 1000));
		game.addNpc(new GangsterPareteDx(context, "GangsterPareteDx3", 1000));
		game.addNpc(new GangsterCampanile(context, "GangsterCampanile1", 1000));
		game.addNpc(new GangsterCorsaDx(context, "GangsterCorsaDx1", 500));
		game.addNpc(new GangsterCorsaSx(context, "GangsterCorsaSx1", 500));
		game.addNpc(new GangsterSalto(context, "GangsterSalto1", 500));
		game.addNpc(new GangsterSalto(context, "GangsterSalto2", 500));
		game.addNpc(new GangsterInPiedi(context, "GangsterInPiedi1", 1000));
		game.addNpc(new GangsterMitraTetto(context, "MitraTetto1", 1000));
		// The boss is the only NPC whose name is not a type name followed by a number.
		game.addNpc(new GangsterBig(context, "Boss", 500));

		// Only the third component is non-zero, at -5 here against -3 in the fourth scene's
		// creator.
		game.setShieldCost(new BaseMetric(0, 0, -5, 0));
		game.setShieldTiming(1000);

		return game;
	}
}
