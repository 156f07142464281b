/*
 * Builds a fresh Game for the fourth scene each time create() is called. It layers four background
 * images, a foreground overlay and music, then adds a fixed set of typed positions, a scheduler, a
 * random allocator and an evaluator seeded with the player's starting metric. Finally it adds
 * fifteen NPCs and a shield cost. The constructor reads the screen density once. create() turns
 * that density into densityFactor, which every Coordinates in the scene receives, so the factor is
 * only set once create() has run.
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
import fenbera.empire.city.media.AndroidForeground;
import fenbera.empire.city.media.AndroidMusic;
import fenbera.empire.city.npcs.Cassa;
import fenbera.empire.city.npcs.GangsterBig;
import fenbera.empire.city.npcs.GangsterCorsaDx;
import fenbera.empire.city.npcs.GangsterFinta;
import fenbera.empire.city.npcs.GangsterLontanoMancino;
import fenbera.empire.city.npcs.GangsterMitra;
import fenbera.empire.city.npcs.GangsterSalto;
import fenbera.empire.city.npcs.GangsterSportello;

/**
 * The Context is kept because every media object and NPC built in create() needs it.
 */
public class SampleGame4Creator {

	private Context context;
	
	// Density di questo schermo
	private float density;
	// Densita' di reference
	private float referenceDensity;
	// Fattore per regolare densita'
	private float densityFactor;	
	
	/**
	 * densityDpi is an int and is widened to float here; it is read once, so a later density
	 * change is not picked up by this instance.
	 */
	public SampleGame4Creator(Context context){
		this.context = context;
		
		// Get della densita' dello schermo
		density = context.getResources().getDisplayMetrics().densityDpi;		
	}
	
	public Game create() {
		
		// Fattore di normalizzazione sulla densita'
		referenceDensity = 120f;
		// Worked example: a 240 dpi screen gives 240 / 120 = 2.0 and a 120 dpi screen gives 1.0;
		// the field stays 0 until this line runs and is recomputed on every call.
		densityFactor = density / referenceDensity;

		// A single row of four resource names is handed to AndroidBackground as one layered
		// background.
		String[][] sceneImages = new String[1][4];
		sceneImages[0][0] = "scene_4_1";
		sceneImages[0][1] = "scene_4_2";
		sceneImages[0][2] = "scene_4_3";
		sceneImages[0][3] = "scene_4_4";
		
		Scene scene = new Scene();
		scene.setBackgroundImage(new AndroidBackground("SCENE 4", context, sceneImages));
		scene.setForegroundImage(new AndroidForeground("SCENE 4 OVERLAY", context, "overlay_4"));		
		scene.setBackgroundSound(new AndroidMusic("MUSICA 4", context, R.raw.ectheme, 2));

		scene.addPosition(new Position("PareteSx1", new Coordinates(129, 479, densityFactor), ECPositions.PareteSx));
		scene.addPosition(new Position("PareteSx2", new Coordinates(209, 479, densityFactor), ECPositions.PareteSx));
		// Every street position repeats the coordinates of a left-wall position (209, 689, 976,
		// 1583 and 1726 at y 479), so the same spot is offered under two position types.
		scene.addPosition(new Position("Strada1", new Coordinates(209, 479, densityFactor), ECPositions.Strada));
		scene.addPosition(new Position("PareteSx3", new Coordinates(689, 479, densityFactor), ECPositions.PareteSx));
		scene.addPosition(new Position("Strada2", new Coordinates(689, 479, densityFactor), ECPositions.Strada));
		scene.addPosition(new Position("PareteSx4", new Coordinates(976, 479, densityFactor), ECPositions.PareteSx));
		scene.addPosition(new Position("Strada3", new Coordinates(976, 479, densityFactor), ECPositions.Strada));
		scene.addPosition(new Position("PareteSx5", new Coordinates(1583, 479, densityFactor), ECPositions.PareteSx));
		scene.addPosition(new Position("Strada4", new Coordinates(1583, 479, densityFactor), ECPositions.Strada));
		scene.addPosition(new Position("PareteSx6", new Coordinates(1726, 479, densityFactor), ECPositions.PareteSx));
		scene.addPosition(new Position("Strada5", new Coordinates(1726, 479, densityFactor), ECPositions.Strada));
		
		// These two landings sit well above street level (y 242 and 162 against 479), and the
		// second lies further right and higher than the first.
		scene.addPosition(new Position("Pianerottolo1", new Coordinates(1358, 242, densityFactor), ECPositions.Pianerottolo));
		scene.addPosition(new Position("Pianerottolo2", new Coordinates(1511, 162, densityFactor), ECPositions.Pianerottolo));

		scene.addPosition(new Position("Sportello1", new Coordinates(244, 352, densityFactor), ECPositions.Sportello));

		scene.addPosition(new Position("FinestraMattoni1", new Coordinates(1242, 106, densityFactor), ECPositions.FinestraMattoni));

		scene.addPosition(new Position("Terrazza1", new Coordinates(514, 110, densityFactor), ECPositions.Terrazza));
		
		scene.addPosition(new Position("Portone1", new Coordinates(1792, 446, densityFactor), ECPositions.Portone));
		
		EnhancedSequentialScheduler scheduler = new EnhancedSequentialScheduler();
		// The three Cassa NPCs added below are instances of the class registered here as parallel.
		scheduler.setTiming(1000);
		// Classi eseguite in parallelo
		scheduler.addParallelClass(Cassa.class);
		
		RandomAllocator allocator = new RandomAllocator();
		
		BaseEvaluator evaluator = new BaseEvaluator();
		// The same starting metric is used by the first scene's creator, so both scenes start the
		// player alike.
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
		game.addNpc(new GangsterCorsaDx(context, "GangsterCorsaDx1", 1000));
		game.addNpc(new GangsterMitra(context, "GangsterMitra1", 1000));
		game.addNpc(new GangsterSportello(context, "GangsterSportello1", 1000));
		game.addNpc(new GangsterSalto(context, "GangsterSalto1", 1000));
		game.addNpc(new GangsterFinta(context, "GangsterFinta1", 1000));
		game.addNpc(new GangsterLontanoMancino(context, "GangsterLontanoMancino1", 1000));
		game.addNpc(new GangsterCorsaDx(context, "GangsterCorsaDx2", 1000));
		game.addNpc(new GangsterMitra(context, "GangsterMitra2", 1000));
		game.addNpc(new GangsterFinta(context, "GangsterFinta2", 1000));
		game.addNpc(new GangsterSportello(context, "GangsterSportello2", 1000));
		game.addNpc(new GangsterSalto(context, "GangsterSalto2", 1000));
		game.addNpc(new GangsterBig(context, "GangsterBig1", 500));

		// Only the third component is non-zero; it is -3 here against -5 in the first scene's
		// creator.
		game.setShieldCost(new BaseMetric(0, 0, -3, 0));
		game.setShieldTiming(1000);
		
		return game;
	}
}
