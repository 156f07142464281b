package fenbera.empire.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import fenbera.empire.city.media.AndroidForeground;
import fenbera.maddruid.MadBitmap;
import fenbera.maddruid.OrientableViewInterface;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Disegna menu da zero e gestisce scrolling, non usa la surfaceView
 *
 */
public class TiledMenuView extends View {

	OrientableViewInterface ovEvents = null;
	int colore_sfondo = Color.argb(255, 101, 152, 203);
	MadBitmap[] bmpMusic;
	MadBitmap[] bmpControl;
	Context context;
	
	float xCasse, yCasse, dx;
	float x_centro; // Servirà per posizionare la cassa su un punto x
	
	int widthCasse, heightCasse, widthCity;
	
	/**
	 * Fattore di scala
	 */
	float cfScale;
	MadBitmap bmpEmpireCity;
	float yTitolo;
	AndroidForeground afgCasse, afgCity;
	int widthCitySlice; // Larghezza di una fetta di città
	float xCity;
	float yCity;
	long temporizza; // Per decidere quando muovere la cassa di tot pixel
	public static final int STATO_MENU_DESTRA = 2; // Mostra la parte destra della cassa (acquisti)
	public static final int STATO_MENU_SINISTRA = 1; // Mostra la parte sinistra della cassa (opzioni)
	public static final int STATO_MENU_CENTRO = 0; // Nel mezzo
	public static final int STATO_MENU_VERSO_DESTRA = 4;
	public static final int STATO_MENU_VERSO_SINISTRA = 3;
	public static final int STATO_MENU_VERSO_CENTRO = 5;
	int cityState;
	Paint paintCity; // Servirà anche per oscurare a poco a poco la città
	Rect rctStart; // Start, buy, options
	Rect rctBuy; // Start, buy, options
	Rect rctOptions; // Start, buy, options
	Rect rctBullets;
	Rect rctLives;
	Rect rctShotgun;
	Rect rctGoRight; // per tornare al centro dalle opzioni
	Rect rctGoLeft; // per tornare al centro dagli acquisti
	Rect rctMusic; // Per accendere o spegnere la musica
	Rect rctControl; // Per scegliere joystick o frecce direzionali
	TimerTask scrollBack;
	Timer timer;
	int statoMenu;
	
	/**
	 * Riceve il contesto, l'oggetto a cui notificare i tocchi delle voci
	 * di menu e il fattore di scala
	 * @param context
	 * @param ovEvents
	 * @param cfScale
	 */
	public TiledMenuView(Context context, OrientableViewInterface ovEvents, float cfScale) {
		super(context);
		this.context = context;
		this.ovEvents = ovEvents;
		this.cfScale = cfScale;
		// Must run before afgCity.setPaint below, because it creates afgCity and the crate sizes
		// that onDraw uses.
		loadCitySlices();
		bmpEmpireCity = EmpireCity.bmpScale.getScaledBitmap("empirecity");
		yTitolo = 20 * cfScale;
		xCity = 0;
		yCity = 0;
		cityState = 0;
		paintCity = new Paint();
		paintCity.setFlags(0);
		paintCity.setAntiAlias(true);
		// The city starts half transparent. The fade-in in onDraw adds 1 per frame, so reaching
		// 255 takes 127 frames, about 6.4 s at one frame per 50 ms tick.
		paintCity.setAlpha(128);
		afgCity.setPaint(paintCity);
		rctStart = new Rect(0,0, (int)(96f * cfScale),(int)(96f * cfScale));
		rctBuy = new Rect(0,0, (int)(64f * cfScale),(int)(64f * cfScale));
		rctOptions = new Rect(0,0, (int)(64f * cfScale),(int)(64f * cfScale));
		rctBullets = new Rect(0,0, (int)(64f * cfScale),(int)(64f * cfScale));
		rctLives = new Rect(0,0, (int)(64f * cfScale),(int)(64f * cfScale));
		rctShotgun = new Rect(0,0, (int)(64f * cfScale),(int)(64f * cfScale));
		rctGoLeft = new Rect(0,0, (int)(48f * cfScale),(int)(64f * cfScale));
		rctGoRight = new Rect(0,0, (int)(64f * cfScale),(int)(64f * cfScale));
		rctMusic = new Rect(0,0, (int)(64f * cfScale),(int)(64f * cfScale));
		rctControl = new Rect(0,0, (int)(64f * cfScale),(int)(64f * cfScale));
		// Daemon timer, so it never keeps the process alive by itself.
		timer = new Timer(true);
		startBGScroll();
		statoMenu = STATO_MENU_CENTRO;
	}

	/**
	 * Fa scrolling dello sfondo della città
	 */
	private void startBGScroll() {
		scrollBack = new TimerTask() {
			@Override
			public void run() {
				// This runs on the timer thread, so it must use postInvalidate rather than
				// invalidate.
				TiledMenuView.this.postInvalidate();
			}
		};
		timer.purge();
		// The first redraw comes after 200 ms, then one every 50 ms (about 20 per second). These
		// redraws drive both the city scroll and the crate movement.
		timer.schedule(scrollBack, 200, 50);
	}
	/**
	 * Carica la città, la cassa del menu e le icone di musica e controllo,
	 * calcolandone le dimensioni scalate
	 */
	private void loadCitySlices() {
		try {
			afgCity = new AndroidForeground("home_city", context, "home_city", 32, false);
			widthCitySlice = (int) (afgCity.getWidth() * cfScale);
			widthCity = widthCitySlice;
			afgCasse = new AndroidForeground("menu_casse", context, "menu_casse", 32, false);
			afgCasse.setNullTile(-1);
			widthCasse = (int) (afgCasse.getWidth() * cfScale);
			heightCasse = (int) (afgCasse.getHeight() * cfScale);
			bmpMusic = new MadBitmap[2];
			bmpMusic[0] = EmpireCity.bmpScale.getScaledBitmap("menu_music_on");
			bmpMusic[1] = EmpireCity.bmpScale.getScaledBitmap("menu_music_off");
			bmpControl = new MadBitmap[2];
			bmpControl[0] = EmpireCity.bmpScale.getScaledBitmap("menu_joystick");
			bmpControl[1] = EmpireCity.bmpScale.getScaledBitmap("menu_bussola");
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
	/**
	 * Rilascia le risorse usate
	 */
	public void releaseCitySlices() {
		afgCity.unload();
		bmpEmpireCity.recycle();
		bmpEmpireCity = null;
		afgCasse.unload();
		bmpMusic[0].recycle();
		bmpMusic[1].recycle();
		bmpMusic[0] = null;
		bmpMusic[1] = null;
		bmpControl[0].recycle();
		bmpControl[1].recycle();
		bmpControl[0] = null;
		bmpControl[1] = null;
		// Cancelling stops further redraw requests from the timer. A cancelled Timer cannot take
		// new tasks, so scrolling cannot restart after release.
		timer.cancel();
		timer.purge();
		System.gc();
	}
	/**
	 * Disegna la città in base alle dimensioni dello schermo
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The city moves 1 px left on every frame, whatever the fade state.
		xCity = xCity - 1f;
		switch(cityState) {
		case 0: // Comparsa graduale della città
			if(paintCity.getAlpha() < 255) {
				paintCity.setAlpha(paintCity.getAlpha() + 1);
			} else {
				cityState = 1;
			}
			break;
		case 1: // Scrolling
			// Scrolling stops once less than two screen widths of city remain. With widthCity 3000
			// and canvas 800, the state changes once xCity drops below -1400.
			if((widthCity - Math.abs(xCity)) < canvas.getWidth() * 2) {
				cityState = 2;
			}
			break;
		case 2: // Dissolvenza, poi si riparte dall'inizio
			if(paintCity.getAlpha() > 0) {
				paintCity.setAlpha(paintCity.getAlpha() - 1);
			} else {
				// The reset happens only after a full fade-out, so the jump back to the start is
				// never seen.
				xCity = 0;
				cityState = 0;
			}
			break;
		}
		canvas.drawColor(colore_sfondo);
		afgCity.drawTilesMap(canvas, xCity, yCity);
		
		
		// Crate step per move: 10 unscaled pixels.
		dx = 10f * cfScale;
	    switch(statoMenu) {
	    case STATO_MENU_CENTRO: 
	    	// Integer division happens before the float assignment. With canvas 800 and widthCasse
	    	// 1601, -801 / 2 gives -400.
	    	xCasse = (canvas.getWidth() - widthCasse)/ 2;
	    break;
	    case STATO_MENU_SINISTRA: 
	    	// The crate's left edge is at the screen edge, showing its left end.
	    	xCasse = 0;
	    break;
	    case STATO_MENU_DESTRA: 
	    	// The crate's right edge is at the screen edge, e.g. 800 - 1600 = -800.
	    	xCasse = canvas.getWidth() - widthCasse;
	    break;
	    case STATO_MENU_VERSO_SINISTRA: 
	    	if(xCasse < 0) {
	    		// At most one step every 10 ms. The last step may overshoot 0; the settled state
	    		// then snaps the crate back to 0.
	    		if((System.currentTimeMillis() - temporizza) > 10) {
	    			xCasse += dx;
	    			temporizza = System.currentTimeMillis();
	    		}
	    	} else {
	    		statoMenu = STATO_MENU_SINISTRA; 
	    	}
	    break;
	    case STATO_MENU_VERSO_DESTRA: 
	    	if(xCasse > (canvas.getWidth() - widthCasse)) {
	    		if((System.currentTimeMillis() - temporizza) > 10) {
	    			xCasse -= dx;
	    			temporizza = System.currentTimeMillis();
	    		}
	    	} else {
	    		statoMenu = STATO_MENU_DESTRA;
	    	}
	    break;
	    case STATO_MENU_VERSO_CENTRO: 
	    	// No 10 ms gating here: one step per frame until the crate is within dx of the centre.
	    	// The centro state then snaps it to the exact value.
	    	x_centro = (canvas.getWidth() - widthCasse) / 2;
	    	if(xCasse < (x_centro - dx)) {
	    		xCasse += dx;
	    	} else if(xCasse > (x_centro + dx)){
	    		xCasse -= dx;
	    	} else {
	    		statoMenu = STATO_MENU_CENTRO;
	    	}
	    break;
	    }
	    
    	// The crate sits on the bottom edge.
    	yCasse = canvas.getHeight() - heightCasse;
		// Touch areas are rebuilt from the crate position on every frame, so they move with it;
		// before the first draw they all sit at the origin. Offsets are unscaled crate coordinates
		// multiplied by cfScale.
		rctStart.offsetTo((int)(544f * cfScale + xCasse), (int)(32f * cfScale + yCasse));
		rctBuy.offsetTo((int)(640f * cfScale + xCasse), (int)(64f * cfScale + yCasse));
		rctOptions.offsetTo((int)(417f * cfScale + xCasse), (int)(64f * cfScale + yCasse));
				
		rctBullets.offsetTo((int)(868f * cfScale + xCasse), (int)(64f * cfScale + yCasse));
		rctLives.offsetTo((int)(804f * cfScale + xCasse), (int)(64f * cfScale + yCasse));
		rctShotgun.offsetTo((int)(856f * cfScale + xCasse), (int)(0f * cfScale + yCasse));
		rctGoLeft.offsetTo((int)(980f * cfScale + xCasse), (int)(64f * cfScale + yCasse));
		rctGoRight.offsetTo((int)(41f * cfScale + xCasse), (int)(64f * cfScale + yCasse));

		rctMusic.offsetTo((int)(105f * cfScale + xCasse), (int)(64f * cfScale + yCasse));
		rctControl.offsetTo((int)(252f * cfScale + xCasse), (int)(64f * cfScale + yCasse));
		// The title is centred horizontally at height yTitolo.
		canvas.drawBitmap(bmpEmpireCity.getBitmap(), null, bmpEmpireCity.getDstRect((canvas.getWidth() - bmpEmpireCity.getWidth()) / 2, yTitolo), null);
		afgCasse.drawTilesMap(canvas, xCasse, yCasse);
		// When free-fire control is on, the second control icon is shown.
		if(EmpireCity.bIsFreeFireControl == true) {
			canvas.drawBitmap(bmpControl[1].getBitmap(), null, bmpControl[1].getDstRect(xCasse + 269f * cfScale,  yCasse + 94f * cfScale), null);
		} else {
			canvas.drawBitmap(bmpControl[0].getBitmap(), null, bmpControl[0].getDstRect(xCasse + 269f * cfScale,  yCasse + 94f * cfScale), null);
		}
		if(EmpireCity.bIsMusicPlay == true) canvas.drawBitmap(bmpMusic[0].getBitmap(), null, bmpMusic[0].getDstRect(xCasse + 127f * cfScale,  yCasse + 97f * cfScale), null);
		else canvas.drawBitmap(bmpMusic[1].getBitmap(), null, bmpMusic[1].getDstRect(xCasse + 127f * cfScale,  yCasse + 96f * cfScale), null);
	}
	/**
	 * Gestisce il tocco delle aree sensibili della cassa: start e le voci di
	 * acquisto e opzioni chiamano la callback, buy e options fanno scrollare la cassa
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every action is tested, not only ACTION_DOWN, so a drag inside an area repeats its
		// effect. Each area responds only in one settled state, so a touch while the crate is
		// moving falls through to false.
		if(ovEvents != null
			&& rctStart.contains((int)event.getX(), (int)event.getY())
			&& statoMenu == STATO_MENU_CENTRO
			) {
			ovEvents.onStartMenuVoiceTouch();
			return true;
		} else
		if(rctBuy.contains((int)event.getX(), (int)event.getY())
			&& statoMenu == STATO_MENU_CENTRO
			) {
			statoMenu = STATO_MENU_VERSO_DESTRA;
			// Restarts the step clock, so the first move waits at least 10 ms.
			temporizza = System.currentTimeMillis();
			return true;
		} else
		if(rctOptions.contains((int)event.getX(), (int)event.getY())
			&& statoMenu == STATO_MENU_CENTRO
			) {
			statoMenu = STATO_MENU_VERSO_SINISTRA;
			temporizza = System.currentTimeMillis();
			return true;
		} else
		if(rctBullets.contains((int)event.getX(), (int)event.getY())
			&& statoMenu == STATO_MENU_DESTRA
			) {
			if(ovEvents != null) ovEvents.onBuyMenuVoicesTouch("bullets");
			return true;
		} else
		if(rctLives.contains((int)event.getX(), (int)event.getY())
			&& statoMenu == STATO_MENU_DESTRA
			) {
			if(ovEvents != null) ovEvents.onBuyMenuVoicesTouch("lives");
			return true;
		} else
		if(rctShotgun.contains((int)event.getX(), (int)event.getY())
			&& statoMenu == STATO_MENU_DESTRA
			) {
			if(ovEvents != null) ovEvents.onBuyMenuVoicesTouch("shotgun");
			return true;
		} else
		if(rctGoLeft.contains((int)event.getX(), (int)event.getY())
			&& statoMenu == STATO_MENU_DESTRA
			) {
			statoMenu = STATO_MENU_VERSO_CENTRO;
			return true;
		} else
		if(rctGoRight.contains((int)event.getX(), (int)event.getY())
			&& statoMenu == STATO_MENU_SINISTRA
			) {
			statoMenu = STATO_MENU_VERSO_CENTRO;
			return true;
		} else
		if(rctMusic.contains((int)event.getX(), (int)event.getY())
			&& statoMenu == STATO_MENU_SINISTRA
			) {
			if(ovEvents != null) ovEvents.onOptionMenuVoicesTouch("music");
		} else
		if(rctControl.contains((int)event.getX(), (int)event.getY())
			&& statoMenu == STATO_MENU_SINISTRA
			) {
			if(ovEvents != null) ovEvents.onOptionMenuVoicesTouch("control");
		}
		return false;
	}
	/**
	 * Gestisce il tasto back, riportando la cassa al centro se
	 * non vi si trova già
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){ 
		// Back from any other state, even one still moving, sends the crate to the centre. In the
		// centre it returns false, so the default back handling runs.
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
