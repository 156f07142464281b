/*
 * Checks GestioneAcquisti against the purchases that PaidStore records: owned items and pack
 * counts, shotgun selection from the useShotGun preference, refreshGInfo handing new packs to the
 * player once, and XmlGameCreator adding bought packs to a level's starting state. Purchases live
 * in a static map, so unpay clears them after every test.
 */
package fenbera.maddruid.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.ralvetro.shooting.BaseMetric;
import com.ralvetro.shooting.Game;
import com.ralvetro.test.TestGameCreator;

import fenbera.empire.city.EmpireCity;
import fenbera.empire.city.loaders.XmlGameCreator;
import store.billing.PaidStore;

@RunWith(RobolectricTestRunner.class)
public class GestioneAcquistiTest {

	/**
	 * JUnit makes a new instance for each test, so every test gets a freshly set-up activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@After
	public void unpay() {
		PaidStore.clear();
	}

	/**
	 * Null leaves the preference as stored; commit writes synchronously, so a given value is saved
	 * before the manager is built.
	 */
	private GestioneAcquisti manager(Boolean useShotGun) {
		if (useShotGun != null)
			activity.getSharedPreferences(EmpireCity.FILE_PREFERENCES, Context.MODE_PRIVATE).edit()
					.putBoolean("useShotGun", useShotGun).commit();
		return new GestioneAcquisti(activity, new Handler());
	}

	@Test
	public void theUnpaidStoreOwnsNothingSoNoShotgunIsSelected() {
		// The preference asks for the shotgun, but with nothing owned it is not selected and both
		// counts are 0.
		GestioneAcquisti ga = manager(true);
		assertTrue(ga.mOwnedItems.isEmpty());
		assertEquals(0, ga.getBulletsPacketNumber());
		assertEquals(0, ga.getLivesNumber());
		assertFalse(ga.isShotGunSelected());
	}

	@Test
	public void boughtPacksAreCountedAndAnOwnedShotgunIsSelectedAsSaved() {
		PaidStore.buy("bullets", 2);
		PaidStore.buy("lives", 1);
		PaidStore.buy("shotgun", 1);
		// The shotgun is owned, but with no saved preference it is not selected.
		assertFalse(manager(null).isShotGunSelected());

		GestioneAcquisti ga = manager(true);
		assertEquals(2, ga.getBulletsPacketNumber());
		assertEquals(1, ga.getLivesNumber());
		assertEquals(1, ga.getItemQuantity("shotgun"));
		assertTrue(ga.mOwnedItems.containsAll(java.util.Arrays.asList("bullets", "lives", "shotgun")));
		assertTrue(ga.isShotGunSelected());
		ga.setShotGunSelected(false);
		assertFalse(ga.isShotGunSelected());
	}

	@Test
	public void refreshGInfoHandsOnlyNewlyBoughtPacksToThePlayer() {
		// This pack is bought before the manager reads the store, so it counts as already owned.
		PaidStore.buy("bullets", 1);
		GestioneAcquisti ga = manager(null);
		Game g = new TestGameCreator().create();
		g.init();
		ga.setG(g);
		// The player's state is changed before the new packs arrive, so the string below shows
		// both effects.
		g.getPlayerCurrentState().add(new BaseMetric(0, 0, -60, 0));

		PaidStore.buy("bullets", 2);
		PaidStore.buy("lives", 1);
		// Two bullet packs and one lives pack are bought after the manager was built, so only
		// these reach the player.
		ga.refreshGInfo();
		assertEquals("Life points: 1, Lives: 5, Bullets: 90, Scores: 0", g.getPlayerCurrentState().toString());
		// owned items stay as read (the continue screen goes on while lives bought there arrive)
		assertFalse(ga.mOwnedItems.contains("lives"));
		// A second refresh adds nothing, so the same packs are not handed over twice.
		ga.refreshGInfo();
		assertEquals("Life points: 1, Lives: 5, Bullets: 90, Scores: 0", g.getPlayerCurrentState().toString());
	}

	@Test
	public void aLevelStartsWithTheBoughtPacksAdded() throws IOException {
		// This game is built with no manager and before any purchase, so it gives the level's own
		// starting values.
		Game plain = new XmlGameCreator(activity, level(), null).create();
		PaidStore.buy("bullets", 2);
		PaidStore.buy("lives", 1);
		Game bought = new XmlGameCreator(activity, level(), manager(null)).create();
		plain.init();
		bought.init();

		BaseMetric before = (BaseMetric) plain.getPlayerCurrentState(), after = (BaseMetric) bought.getPlayerCurrentState();
		// Two bullet packs add twice the pack size, one lives pack adds its size, and life points
		// are unchanged.
		assertEquals(before.getBullets() + 2 * GestioneAcquisti.BULLETS_PACKAGE_SIZE, after.getBullets());
		assertEquals(before.getLives() + GestioneAcquisti.LIVES_PACKAGE_SIZE, after.getLives());
		assertEquals(before.getLifePoints(), after.getLifePoints());
	}

	/**
	 * A new stream is opened for each call, since each creator reads its own stream.
	 */
	private InputStream level() throws IOException {
		return activity.getAssets().open("Game1.xml");
	}
}
