/*
 * Checks that launching EmpireCity, with the host looper driven frame by frame in real time, ends
 * on the menu with the splash removed and the game view hidden. It also checks that the tutorial
 * preference picks the level: Tutorial.xml with empty preferences, Game1.xml once the flag is
 * stored as false. Both tests share launchToMenu, which polls frames until the menu view exists.
 */
package fenbera.empire.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** Il lancio: splash, poi (2 s dopo, su un Timer reale) il livello indicato dalle preferenze e il menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = EmpireCityStart.DISPLAY)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmpireCityLaunchTest {

	/** Lancia EmpireCity e fa girare l'host finché il menu appare (al massimo 10 s). */
	private static EmpireCity launchToMenu() {
		EmpireCity activity = EmpireCityStart.launch();
		long end = System.currentTimeMillis() + 10000;
		// Each frame advances the main looper by the real time elapsed, so the 2 s timer can fire.
		// The 10 s cap stops a launch that never reaches the menu from hanging; the assertion
		// below then fails instead.
		while (activity.menuView == null && System.currentTimeMillis() < end)
			EmpireCityStart.frame(activity).recycle();
		// One more frame runs pending looper work and draws again before visibility is checked.
		EmpireCityStart.frame(activity).recycle();
		assertTrue(activity.menuView != null && activity.menuView.isShown());
		assertNull(activity.findViewById(R.id.splashScreen));
		assertEquals(activity.GAME_STATE_MENU, activity.gameState);
		assertFalse(activity.orientableView.isShown());
		assertFalse(activity.g.getNpcs().isEmpty());
		return activity;
	}

	private static int level(EmpireCity activity) {
		// The current level index is private, so it is read by reflection and then used as an
		// index into livelli.
		return ReflectionHelpers.<Integer>getField(activity, "idlivelloCorrente");
	}

	@Test
	public void firstLaunchLoadsTheTutorialAndShowsTheMenu() {
		EmpireCity activity = launchToMenu();
		assertEquals("Tutorial.xml", activity.livelli[level(activity)]);
	}

	@Test
	public void launchAfterTheTutorialLoadsChapterOne() {
		// commit writes synchronously, so the flag is stored before the activity reads it at
		// startup.
		RuntimeEnvironment.getApplication().getSharedPreferences(EmpireCity.FILE_PREFERENCES, Context.MODE_PRIVATE)
				.edit().putBoolean(EmpireCity.APPVAR_SHOW_TUTORIAL, false).commit();
		EmpireCity activity = launchToMenu();
		assertEquals("Game1.xml", activity.livelli[level(activity)]);
	}
}
