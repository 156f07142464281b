/*
 * Draws the main menu: a background colour, a four-slice city skyline that fades in, scrolls left
 * and fades out before it restarts, the title, and a two-part menu strip pinned to the bottom
 * edge. The strip slides between a centre, left and right position. statoMenu records where the
 * strip rests or which way it is moving, and onDraw advances it each frame. onDraw also moves the
 * touch rectangles with the strip, so onTouchEvent tests touches against the last drawn positions
 * and accepts only the items of the current resting state. A daemon Timer posts redraws, and
 * release() recycles the bitmaps and cancels that timer.
 */
package fenbera.empire.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import fenbera.maddruid.MadBitmap;
import fenbera.maddruid.OrientableViewInterface;
import fenbera.maddruid.OrientableViewSettings;
import fenbera.maddruid.billing.GestioneAcquisti;

import java.util.Timer;
import java.util.TimerTask;

public class MenuView extends View {

	/**
	 * Receives menu selections; may be null, in which case Start falls through unhandled and the
	 * buy and option items are consumed with no callback.
	 */
	OrientableViewInterface ovEvents = null;

	int colore_sfondo = Color.argb(255, 101, 152, 203);
	StringBuilder sbTesto = new StringBuilder();// usato per testi in overlay

	/** Contesto. */
	Context context;

	/** Coefficiente di scala per il ridimensionamento. */
	float cfScale;

	/**
	 * Source of the purchase state drawn on the strip: shotgun selection, lives count and bullet
	 * packet count.
	 */
	GestioneAcquisti gAcquisti;

	MadBitmap bmpEmpireCity;
	/**
	 * Top of the title bitmap, 20 units scaled by cfScale; also copied into textYoffset.
	 */
	float yTitolo;

	/** Slices della skyline della citta. */
	MadBitmap bmpCity[];

	/** Inizi dell'inizio della skyline. */
	float xCity, yCity;

	/** Larghezza della skyline e larghezza della
	 * sua slice. */
	int widthCity, widthCitySlice;

	/** Stati di animazione della skyline. */
	int cityState;

	/** Paint della città. */
	Paint paintCity;

	/** Casse del menu. */
	MadBitmap casse[];
	/** Quella menu music. */
	MadBitmap bmpMusic[];
	/** Il tasto per decidere il controllo. */
	MadBitmap bmpControl[];
	/** Punti di inizio e dimensione delle casse. */
	float xCasse, yCasse, x_centro;
	/**
	 * Sum of the two strip bitmap widths and the height of the first; used to centre the strip and
	 * to pin it to the bottom edge.
	 */
	int widthMenuCasse, heightMenuCasse;

	/** Rect delle voci del menu. */
	Rect rctStart, rctOptions, rctMusic, rctControl, rctBuy, rctBullets,
			rctLives, rctShotgun, rctGoLeft, rctGoRight;

	/** Passo di spostamento del menu. */
	float dx;

	/**
	 * Created as a daemon timer, so it does not keep the process alive; release() cancels it.
	 */
	Timer timer;

	/** Timer che serve tenere il background in scroll nel menu. */
	TimerTask scrollBack;
	/**
	 * Time of the last slide step toward left or right; a new step is taken only after more than
	 * 10 ms.
	 */
	long temporizza;

	/** Stato del menu. Centro(0), sx(1) e dx(2). */
	int statoMenu;
	/**
	 * The first three are resting states whose position onDraw recomputes from the canvas width
	 * each frame; the last three are transitions that onDraw advances until they reach their
	 * resting state.
	 */
	public static final int STATO_MENU_CENTRO = 0, STATO_MENU_SINISTRA = 1,
			STATO_MENU_DESTRA = 2, STATO_MENU_VERSO_SINISTRA = 3,
			STATO_MENU_VERSO_DESTRA = 4, STATO_MENU_VERSO_CENTRO = 5;

	MadBitmap checkedSign;
	float textYoffset;

	/**
	 * The bitmaps are loaded first, because widthCity and the strip size come from them. The
	 * rectangles get only their size here; onDraw places them. The skyline starts at alpha 128 in
	 * the fade-in state.
	 */
	public MenuView(Context context, OrientableViewInterface oriEvent,
			float cf, GestioneAcquisti gAcquistiRef) {
		super(context);

		this.context = context;
		ovEvents = oriEvent;
		this.cfScale = cf;
		this.gAcquisti = gAcquistiRef;

		loadCitySlices();

		bmpEmpireCity = EmpireCity.bmpScale.getScaledBitmap("empirecity");
		yTitolo = 20 * cfScale;
		xCity = 0;
		yCity = 0;

		cityState = 0;
		paintCity = new Paint();
		paintCity.setFlags(0);
		paintCity.setAntiAlias(true);
		paintCity.setAlpha(128);

		rctStart = new Rect(0, 0, (int) (96 * cfScale), (int) (96 * cfScale));

		rctBuy = new Rect(0, 0, (int) (64 * cfScale), (int) (64 * cfScale));
		rctOptions = new Rect(0, 0, (int) (64 * cfScale), (int) (64 * cfScale));

		rctBullets = new Rect(0, 0, (int) (64 * cfScale), (int) (64 * cfScale));
		rctLives = new Rect(0, 0, (int) (64 * cfScale), (int) (64 * cfScale));
		rctShotgun = new Rect(0, 0, (int) (64 * cfScale), (int) (64 * cfScale));
		rctGoLeft = new Rect(0, 0, (int) (48 * cfScale), (int) (64 * cfScale));
		rctGoRight = new Rect(0, 0, (int) (64 * cfScale), (int) (64 * cfScale));

		rctMusic = new Rect(0, 0, (int) (64 * cfScale), (int) (64 * cfScale));
		rctControl = new Rect(0, 0, (int) (64 * cfScale), (int) (64 * cfScale));

		timer = new Timer(true);
		startBGScroll();

		statoMenu = STATO_MENU_CENTRO;

		checkedSign = EmpireCity.bmpScale.getScaledBitmap("checked");
		gAcquisti.updateBuyedItems();

		textYoffset = yTitolo;
	}

	/**
	 * Schedules a task that calls postInvalidate, the redraw request that may be made off the UI
	 * thread, every 50 ms after a 200 ms delay.
	 */
	private void startBGScroll() {
		scrollBack = new TimerTask() {

			@Override
			public void run() {
				MenuView.this.postInvalidate();
			}
		};
		// Drops cancelled tasks from the timer queue before the new task is added.
		timer.purge();
		timer.schedule(scrollBack, 200, 50);
	}

	/**
	 * widthCity assumes all four slices are as wide as the first: slices 400 wide give 1600. An
	 * OutOfMemoryError stops loading at the failing bitmap and is only printed.
	 */
	private void loadCitySlices() {
		try {
			bmpCity = new MadBitmap[4];
			bmpCity[0] = EmpireCity.bmpScale.getScaledBitmap("home_city_01");
			bmpCity[1] = EmpireCity.bmpScale.getScaledBitmap("home_city_02");
			bmpCity[2] = EmpireCity.bmpScale.getScaledBitmap("home_city_03");
			bmpCity[3] = EmpireCity.bmpScale.getScaledBitmap("home_city_04");

			widthCitySlice = bmpCity[0].getWidth();
			widthCity = widthCitySlice * 4;

			casse = new MadBitmap[2];
			casse[0] = EmpireCity.bmpScale.getScaledBitmap("menu_casse_01");
			casse[1] = EmpireCity.bmpScale.getScaledBitmap("menu_casse_02");
			widthMenuCasse = casse[0].getWidth() + casse[1].getWidth();
			heightMenuCasse = casse[0].getHeight();

			bmpMusic = new MadBitmap[2];
			bmpMusic[0] = EmpireCity.bmpScale.getScaledBitmap("menu_music_on");
			bmpMusic[1] = EmpireCity.bmpScale
					.getScaledBitmap("menu_music_off");

			bmpControl = new MadBitmap[2];
			bmpControl[0] = EmpireCity.bmpScale
					.getScaledBitmap("menu_joystick");
			bmpControl[1] = EmpireCity.bmpScale.getScaledBitmap("menu_bussola");
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recycles the skyline, title, strip, music and control bitmaps and nulls their slots, then
	 * cancels the timer so no more redraws are posted; onDraw dereferences these arrays, so the
	 * view is not drawn after this.
	 */
	public void release() {
		for (int i = 0; i < bmpCity.length; i++) {
			bmpCity[i].recycle();
			bmpCity[i] = null;
		}

		bmpEmpireCity.recycle();
		bmpEmpireCity = null;

		casse[0].recycle();
		casse[0] = null;
		casse[1].recycle();
		casse[1] = null;

		bmpMusic[0].recycle();
		bmpMusic[1].recycle();
		bmpMusic[0] = null;
		bmpMusic[1] = null;

		bmpControl[0].recycle();
		bmpControl[1].recycle();
		bmpControl[0] = null;
		bmpControl[1] = null;

		timer.cancel();
		timer.purge();

		System.gc();
	}

	/**
	 * Lays slices edge to edge from x = dx, adding each width after it. A slice is skipped when
	 * its left edge is past the right border, or when dx is negative and larger in size than the
	 * slice width. With 400-wide slices and dx -500, the first slice is skipped and the second is
	 * drawn at -100.
	 */
	private void drawCitySlices(Canvas c, float dx) {
		for (MadBitmap madBitmap : bmpCity) {
			if (dx > c.getWidth()
			// salta le slice oltre il bordo destro o tutte fuori a sinistra.
					|| (Math.abs(dx) > madBitmap.getWidth() && Math.signum(dx) == -1)) {
			} else {
				c.drawBitmap(madBitmap.getBitmap(), null,
						madBitmap.getDstRect(dx, yCity), paintCity);
			}
			dx += madBitmap.getWidth();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The skyline scrolls one pixel left per frame until the fade-out below resets it.
		xCity--;

		// la città sta comparendo: aumenta l'alpha fino a 255
		if (cityState == 0) {
			// A full fade-in from the initial 128 takes 127 frames; after a reset from 0 it takes
			// 255.
			if (paintCity.getAlpha() < 255) {
				paintCity.setAlpha(paintCity.getAlpha() + 1);
			} else {
				cityState = 1;
			}
		}
		// se sta frazionando allora decidi quando deve trasparentizzarsi
		else if (cityState == 1) {
			// Fade-out starts once less than two canvas widths of skyline remain; with widthCity
			// 1600 and a 480 canvas, that is when xCity passes -640.
			if ((widthCity - Math.abs(xCity)) < canvas.getWidth() * 2) {
				cityState = 2;
			}
		}
		// altrimenti sta sparendo, fallo trasparente e lascia che inizi la
		// ruota
		else if (cityState == 2) {
			if (paintCity.getAlpha() > 0) {
				paintCity.setAlpha(paintCity.getAlpha() - 1);
			} else {
				// The jump back to x 0 happens at alpha 0, so it cannot be seen.
				xCity = 0;
				cityState = 0;
				paintCity.setAlpha(0);
			}
		}

		// Clears the previous frame before anything is drawn.
		canvas.drawColor(colore_sfondo);

		drawCitySlices(canvas, xCity);

		// Slide step of 10 scaled units, also the tolerance for reaching the centre.
		dx = 10 * cfScale;

		// posizionabili in modo assoluto
		if (statoMenu == STATO_MENU_CENTRO) {
			xCasse = (canvas.getWidth() - widthMenuCasse) / 2;
		} else if (statoMenu == STATO_MENU_SINISTRA) {
			xCasse = 0;
		} else if (statoMenu == STATO_MENU_DESTRA) {
			xCasse = canvas.getWidth() - widthMenuCasse;
		}
		// sono tutti dinamici cioè spostabili
		else if (statoMenu == STATO_MENU_VERSO_DESTRA) {
			// Moves the strip left until its right edge meets the canvas edge. The last step may
			// overshoot by up to dx; the resting state then sets the exact position.
			if (xCasse > canvas.getWidth() - widthMenuCasse) {
				if (System.currentTimeMillis() - temporizza > 10) {
					xCasse = xCasse - dx;
					temporizza = System.currentTimeMillis();
				}
			} else {
				statoMenu = STATO_MENU_DESTRA;
			}
		} else if (statoMenu == STATO_MENU_VERSO_SINISTRA) {
			// Moves the strip right until its left edge reaches x 0, showing the left part.
			if (xCasse < 0) {
				if (System.currentTimeMillis() - temporizza > 10) {
					xCasse = xCasse + dx;
					temporizza = System.currentTimeMillis();
				}
			} else {
				statoMenu = STATO_MENU_SINISTRA;
			}
		} else if (statoMenu == STATO_MENU_VERSO_CENTRO) {
			x_centro = (canvas.getWidth() - widthMenuCasse) / 2;
			// Steps toward the centre from either side with no 10 ms gate and stops within dx of
			// it; the centre state then snaps to the exact value.
			if (xCasse < x_centro - dx) {
				xCasse = xCasse + dx;
			} else if (xCasse > x_centro + dx) {
				xCasse = xCasse - dx;
			} else {
				statoMenu = STATO_MENU_CENTRO;
			}
		}
		yCasse = canvas.getHeight() - heightMenuCasse;

		// Item rectangles sit at fixed strip offsets scaled by cfScale plus the strip origin; with
		// cfScale 1 and xCasse -400, Start lands at x 139.
		rctStart.offsetTo((int) (539 * cfScale + xCasse), (int) (32 * cfScale
				+ yCasse));

		rctBuy.offsetTo((int) (635 * cfScale + xCasse), (int) (64 * cfScale
				+ yCasse));
		rctOptions.offsetTo((int) (412 * cfScale + xCasse), (int) (64 * cfScale
				+ yCasse));

		rctBullets.offsetTo((int) (863 * cfScale + xCasse), (int) (64 * cfScale
				+ yCasse));
		rctLives.offsetTo((int) (799 * cfScale + xCasse), (int) (64 * cfScale
				+ yCasse));
		rctShotgun.offsetTo((int) (851 * cfScale + xCasse), (int) (0 * cfScale
				+ yCasse));
		// The back control on the right part of the strip is rctGoLeft and the one on the left
		// part is rctGoRight; both return the strip to centre.
		rctGoLeft.offsetTo((int) (975 * cfScale + xCasse), (int) (64 * cfScale
				+ yCasse));
		rctGoRight.offsetTo((int) (36 * cfScale + xCasse), (int) (64 * cfScale
				+ yCasse));

		rctMusic.offsetTo((int) (100 * cfScale + xCasse), (int) (64 * cfScale
				+ yCasse));
		rctControl.offsetTo((int) (247 * cfScale + xCasse), (int) (64 * cfScale
				+ yCasse));

		// titolo
		canvas.drawBitmap(bmpEmpireCity.getBitmap(), null, bmpEmpireCity
				.getDstRect(
						((canvas.getWidth() - bmpEmpireCity.getWidth()) / 2),
						yTitolo), null);

		int temp = 0;
		// prima cassa da disegare in (0,0) {xCasse, yCasse}
		for (int i = 0; i < 2; i++) {
			// Draws the two strip halves side by side from the strip origin.
			temp = i * casse[i].getWidth();
			canvas.drawBitmap(casse[i].getBitmap(), null, casse[i].getDstRect(
					xCasse + temp, yCasse), null);
		}

		// verifica se joystick o bussola
		if (!OrientableViewSettings.isEmulatorMode) {
			// The compass icon is shown unless emulator mode is set; then the joystick icon is
			// shown.
			canvas.drawBitmap(bmpControl[1].getBitmap(), null, bmpControl[1]
					.getDstRect(xCasse + 269 * cfScale, yCasse + 94 * cfScale),
					null);
		} else {
			canvas.drawBitmap(bmpControl[0].getBitmap(), null, bmpControl[0]
					.getDstRect(xCasse + 269 * cfScale, yCasse + 94 * cfScale),
					null);
		}

		// adesso verifica se musica o meno
		if (EmpireCity.bIsMusicPlay) {
			canvas.drawBitmap(bmpMusic[0].getBitmap(), null, bmpMusic[0]
					.getDstRect(xCasse + 122 * cfScale, yCasse + 97 * cfScale),
					null);
		} else {
			canvas.drawBitmap(bmpMusic[1].getBitmap(), null, bmpMusic[1]
					.getDstRect(xCasse + 122 * cfScale, yCasse + 96 * cfScale),
					null);
		}

		// disegna un bollino quando la shotgun è selezionata
		if (gAcquisti.isShotGunSelected()) {
			canvas.drawBitmap(checkedSign.getBitmap(), null, checkedSign
					.getDstRect(xCasse + 879 * cfScale, yCasse + 27 * cfScale),
					null);
		}

		if (gAcquisti.getLivesNumber() > 0) {
			// Lives are shown as twice the bought count: 3 gives "+6".
			canvas.drawText("+" + gAcquisti.getLivesNumber() * 2, xCasse + 824
					* cfScale, yCasse + 118 * cfScale,
					HUDView.paintText);
		}

		if (gAcquisti.getBulletsPacketNumber() > 0) {
			// Bullets are shown as packets times BULLETS_PACKAGE_SIZE.
			canvas.drawText("+" + gAcquisti.getBulletsPacketNumber()
					* GestioneAcquisti.BULLETS_PACKAGE_SIZE, xCasse + 889
					* cfScale, yCasse + 118 * cfScale,
					HUDView.paintText);
		}

		if (EmpireCity.myTopScore > 0) {
			// High score at the bottom-left, drawn only when positive; it reuses sbTesto.
			canvas.drawText(
					sbTesto.replace(0, sbTesto.length(), "HIGH ").append(
							EmpireCity.myTopScore).toString(),
					5 * cfScale,
					canvas.getHeight() - 5 * cfScale,
					HUDView.paintText);
		}

		// Requests the next frame at once, so the animation keeps running between timer posts.
		invalidate();
		invalidate();
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is handled, and each item only in the resting state that shows it.
		// While the strip slides, no item responds. Returns false when nothing matched.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// voci del menu generale
			if (ovEvents != null
					&& rctStart.contains((int) event.getX(),
							(int) event.getY())
					&& statoMenu == STATO_MENU_CENTRO) {
				ovEvents.onStartMenuVoiceTouch();
				return true;
			}
			if (rctBuy.contains((int) event.getX(), (int) event.getY())
					&& statoMenu == STATO_MENU_CENTRO) {
				// temporizza is reset so the first slide step waits 10 ms.
				statoMenu = STATO_MENU_VERSO_DESTRA;
				temporizza = System.currentTimeMillis();
				return true;
			}
			if (rctOptions.contains((int) event.getX(),
					(int) event.getY())
					&& statoMenu == STATO_MENU_CENTRO) {
				statoMenu = STATO_MENU_VERSO_SINISTRA;
				temporizza = System.currentTimeMillis();
				return true;
			}

			if (rctBullets.contains((int) event.getX(), (int) event.getY())
					&& statoMenu == STATO_MENU_DESTRA) {
				if (ovEvents != null) {
					ovEvents.onBuyMenuVoicesTouch("bullets");
				}
				return true;
			}
			if (rctLives.contains((int) event.getX(), (int) event.getY())
					&& statoMenu == STATO_MENU_DESTRA) {
				if (ovEvents != null) {
					ovEvents.onBuyMenuVoicesTouch("lives");
				}
				return true;
			}
			if (rctShotgun
					.contains((int) event.getX(), (int) event.getY())
					&& statoMenu == STATO_MENU_DESTRA) {
				if (ovEvents != null) {
					ovEvents.onBuyMenuVoicesTouch("shotgun");
				}
				return true;
			}
			if (rctGoLeft.contains((int) event.getX(),
					(int) event.getY())
					&& statoMenu == STATO_MENU_DESTRA) {
				statoMenu = STATO_MENU_VERSO_CENTRO;
				return true;
			}

			if (rctGoRight.contains((int) event.getX(),
					(int) event.getY())
					&& statoMenu == STATO_MENU_SINISTRA) {
				statoMenu = STATO_MENU_VERSO_CENTRO;
				return true;
			}
			if (rctMusic.contains((int) event.getX(),
					(int) event.getY())
					&& statoMenu == STATO_MENU_SINISTRA) {
				if (ovEvents != null) {
					ovEvents.onOptionMenuVoicesTouch("music");
				}
				return true;
			}
			if (rctControl.contains((int) event.getX(),
					(int) event.getY())
					&& statoMenu == STATO_MENU_SINISTRA) {
				if (ovEvents != null) {
					ovEvents.onOptionMenuVoicesTouch("control");
				}
				return true;
			}

		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// resetta il menu
		if (keyCode == KeyEvent.KEYCODE_BACK && statoMenu != STATO_MENU_CENTRO) {
			statoMenu = STATO_MENU_VERSO_CENTRO;
			return true;
		}
		return false;
	}

	public int getStatoMenu() {
		return statoMenu;
	}
}
