/*
 * Loads the ten level files from assets through XmlGameCreator on a landscape 640x360 dp mdpi
 * display, after setting EmpireCity's static image scale and coordinate factor. Each test builds
 * its games through load, which also initialises them. The tests check that every NPC of the
 * levels and of the two sample games starts inside its scene and that 22 distinct NPC classes
 * appear. They also play the tutorial to completion, check that a wide shot just off a gangster
 * still hits, check that a saved XMLElement is closed and read back, and check the night filter
 * and the Game9 foreground tiles.
 */
package fenbera.empire.city.loaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalnerel.xml.XMLElement;
import com.ralvetro.shooting.AbstractFirePoint;
import com.ralvetro.shooting.AbstractImage;
import com.ralvetro.shooting.AbstractNpc;
import com.ralvetro.shooting.BaseMetric;
import com.ralvetro.shooting.Coordinates;
import com.ralvetro.shooting.Game;
import com.ralvetro.shooting.State;

import fenbera.empire.city.EmpireCity;
import fenbera.empire.city.GunFirePoint;
import fenbera.empire.city.PowergunFirePoint;
import fenbera.empire.city.media.AndroidBackground;
import fenbera.empire.city.media.AndroidForeground;
import fenbera.maddruid.BitmapScaling;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jdom2.Element;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * I livelli in assets/ (il vettore livelli di EmpireCity) letti da XmlGameCreator, e i due
 * SampleGameCreator, sul display landscape dell'avvio.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelFilesTest {
	/**
	 * Order matters in the first test: the two sample games are appended after these, at indexes
	 * LEVELS.length and LEVELS.length + 1.
	 */
	static final String[] LEVELS = { "Tutorial.xml", "Game1.xml", "Game2.xml", "Game3.xml", "Game4.xml",
			"Game5.xml", "Game6.xml", "Game7.xml", "Game8.xml", "Game9.xml" };
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// come EmpireCity.onCreate: scala delle immagini e delle coordinate
		EmpireCity.bmpScale = new BitmapScaling(context, context.getResources().getDisplayMetrics().widthPixels);
		// bmpScale and cf are static, so setUp sets them again before every test and before any
		// level is built; cf comes from the same BitmapScaling, which keeps coordinates scaled
		// like images.
		EmpireCity.cf = EmpireCity.bmpScale.getScale();
	}

	/**
	 * Returns an initialised game; a missing asset fails the test with IOException, and a null
	 * game fails with the level name as the message.
	 */
	private Game load(String level) throws IOException {
		Game g = new XmlGameCreator(context, context.getAssets().open(level)).create();
		assertNotNull(level, g);
		g.init();
		return g;
	}

	@Test
	public void everyLevelAndBothSamplesPlaceEachNpcInTheirScene() throws IOException {
		List<Game> games = new ArrayList<>();
		for (String level : LEVELS)
			games.add(load(level));
		// The samples do not go through load, so they are initialised by index just below.
		games.add(new SampleGameCreator(context).create());
		games.add(new SampleGame4Creator(context).create());
		games.get(LEVELS.length).init();
		games.get(LEVELS.length + 1).init();
		// A set, so NPCs sharing a class are counted once towards the 22.
		Set<Class<?>> classes = new HashSet<>();
		for (Game g : games) {
			AbstractImage bg = g.getScene().getBackgroundImage();
			for (AbstractNpc npc : g.getNpcs()) {
				Coordinates c = npc.getPositionCoordinates();
				// Half-open bounds: with a 720 px wide background, x 719 passes and x 720 fails.
				assertTrue(npc.getName(), c.getX() >= 0 && c.getX() < bg.getWidth() && c.getY() >= 0 && c.getY() < bg.getHeight());
				classes.add(npc.getClass());
			}
		}
		// ogni classe concreta di npcs
		assertEquals(22, classes.size());
	}

	@Test
	public void theTutorialIsPlayedToItsEnd() throws Exception {
		Game g = load("Tutorial.xml");
		// A 30 s wall-clock deadline; if the level never completes, the assertTrue in the loop
		// fails instead of hanging.
		long end = System.currentTimeMillis() + 30000;
		while (!g.isGameCompleted()) {
			assertTrue(System.currentTimeMillis() < end);
			// The game is refreshed before firing, so the shots go at positions that are up to
			// date.
			g.refresh();
			for (AbstractNpc npc : g.getNpcs()) {
				// un colpo al centro di ogni gangster in vista
				if (npc.getCurrentState() != State.inactive) {
					AbstractImage sprite = npc.getCurrentState().getSprite();
					Coordinates c = npc.getPositionCoordinates();
					// Aims at the sprite centre: a 64x96 sprite at (100, 200) is shot at (132,
					// 248).
					g.fire(new GunFirePoint(context, c.getX() + sprite.getWidth() / 2, c.getY() + sprite.getHeight() / 2));
				}
			}
			// At 50 ms per pass, the loop runs at most about 600 times before the deadline.
			Thread.sleep(50);
		}
		// The tutorial must end with exactly 300 points.
		assertEquals(300, ((BaseMetric) g.getPlayerCurrentState()).getScores());
	}

	@Test
	public void aWideShotCentredJustLeftOfAGangsterHitsItsLeftEdge() throws Exception {
		Game g = load("Tutorial.xml");
		AbstractNpc npc = g.getNpcs().get(0);
		long end = System.currentTimeMillis() + 10000;
		// Waits up to 10 s for the first NPC to leave State.inactive, so it has a sprite to
		// measure.
		while (npc.getCurrentState() == State.inactive) {
			assertTrue(System.currentTimeMillis() < end);
			g.refresh();
			Thread.sleep(50);
		}
		Coordinates c = npc.getPositionCoordinates();
		// The x is 3 px left of the NPC's left edge and the y is at the sprite's vertical middle;
		// a powergun shot there is expected to reach the gangster.
		AbstractFirePoint shot = new PowergunFirePoint(context, c.getX() - 3, c.getY() + npc.getCurrentState().getSprite().getHeight() / 2);
		g.fire(shot);
		// The shot records its outcome, so its state is read after fire.
		assertEquals(AbstractFirePoint.shoot.hit, shot.getState());
	}

	@Test
	public void aSavedElementIsReadBackAndItsFileIsClosed() throws Exception {
		File file = File.createTempFile("level", ".xml");
		// The anonymous XMLElement writes a Game root holding one InitialBulletCount tag with the
		// text 50.
		XMLElement level = new XMLElement("Game") {
			@Override
			public Element getXML() {
				return new Element("Game").addContent(new Element("InitialBulletCount").setText("50"));
			}
		};
		assertTrue(level.save(file));
		// nessun descrittore aperto del processo punta ancora al file
		for (File fd : new File("/proc/self/fd").listFiles())
			assertNotEquals(file.getCanonicalPath(), fd.getCanonicalPath());
		// The value is read back as an int from the reloaded root.
		assertEquals(50, XMLElement.getTagInt(XMLElement.load(file), "InitialBulletCount"));
		file.delete();
	}

	@Test
	public void theNightLevelIsFilteredAndTheBossHidesBehindTheTiles() throws IOException {
		// Game3 must have a filtered background and Game2 must not.
		assertTrue(((AndroidBackground) load("Game3.xml").getScene().getBackgroundImage()).isFiltered());
		assertFalse(((AndroidBackground) load("Game2.xml").getScene().getBackgroundImage()).isFiltered());
		Game g = load("Game9.xml");
		AbstractImage fg = g.getScene().getForegroundImage();
		assertTrue(fg instanceof AndroidForeground);
		// Game.fire passa le coordinate di scena: la colonna di tile copre x 384-447, y 64-447
		assertFalse(fg.isBackground(new Coordinates(400, 300, EmpireCity.cf)));
		assertTrue(fg.isBackground(new Coordinates(300, 300, EmpireCity.cf)));
		assertTrue(fg.isBackground(new Coordinates(400, 480, EmpireCity.cf)));
	}
}
