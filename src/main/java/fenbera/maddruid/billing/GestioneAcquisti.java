package fenbera.maddruid.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.ralvetro.shooting.BaseMetric;
import com.ralvetro.shooting.Game;

import java.util.ArrayList;

import fenbera.empire.city.EmpireCity;
import store.billing.BillingProcessor;

/**
 * Gestione degli acquisti in-app: bullets and lives packs and the shotgun, as the store reports
 * them.
 */
public class GestioneAcquisti {

	public static final int BULLETS_PACKAGE_SIZE = 50;
	public static final int LIVES_PACKAGE_SIZE = 2;

	public BillingProcessor bp;

	/** Ids of the owned items: "bullets", "lives", "shotgun" */
	public ArrayList<String> mOwnedItems = new ArrayList<String>();

	private Game g;
	// packs already counted into g's player
	private int bulletsPacksGiven, livesPacksGiven;
	private boolean shotGunSelected;

	public GestioneAcquisti(Activity activity, Handler handler) {
		bp = new BillingProcessor(activity);
		updateBuyedItems();
		shotGunSelected = activity.getSharedPreferences(EmpireCity.FILE_PREFERENCES, Context.MODE_PRIVATE)
				.getBoolean("useShotGun", false);
	}

	/**
	 * Reads again from the store which items are owned.
	 */
	public void updateBuyedItems() {
		mOwnedItems.clear();
		mOwnedItems.addAll(bp.listOwnedProducts());
	}

	public int getItemQuantity(String id) {
		return bp.getPurchaseCount(id);
	}

	public int getLivesNumber() {
		return getItemQuantity("lives");
	}

	public int getBulletsPacketNumber() {
		return getItemQuantity("bullets");
	}

	/**
	 * Only an owned shotgun can be selected.
	 */
	public boolean isShotGunSelected() {
		return shotGunSelected && mOwnedItems.contains("shotgun");
	}

	public void setShotGunSelected(boolean selected) {
		shotGunSelected = selected;
	}

	/**
	 * The game just created, whose player already got every pack bought so far.
	 */
	public void setG(Game g) {
		this.g = g;
		bulletsPacksGiven = getBulletsPacketNumber();
		livesPacksGiven = getLivesNumber();
	}

	/**
	 * Hands the packs bought since the game was set to its player. The owned items are read
	 * again only by updateBuyedItems.
	 */
	public void refreshGInfo() {
		if (g == null)
			return;
		int bullets = getBulletsPacketNumber(), lives = getLivesNumber();
		g.getPlayerCurrentState().add(new BaseMetric(0, (lives - livesPacksGiven) * LIVES_PACKAGE_SIZE,
				(bullets - bulletsPacksGiven) * BULLETS_PACKAGE_SIZE, 0));
		bulletsPacksGiven = bullets;
		livesPacksGiven = lives;
	}

	public void release() {
		g = null;
	}
}
