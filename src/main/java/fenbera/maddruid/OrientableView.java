package fenbera.maddruid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.AldeNix.Android.Widgets.Joystick.JoystickMovedListener;
import com.ralvetro.shooting.AbstractImage;
import com.ralvetro.shooting.Game;
import com.ralvetro.shooting.Scene;

import fenbera.empire.city.media.AndroidBackground;
import fenbera.empire.city.media.AndroidForeground;

/**
 * This class provides an spherical turning base of an image, simulating to be
 * inside an sphere.
 * 
 */
public class OrientableView extends View implements JoystickMovedListener {
	
	Context context; // servizi di sistema

	boolean conditionState; // lo stato del "riposizionamento" che ci
							// interessa mantenere, garantendo che venga
							// raggiunto per poi restituire il controllo
	long maxWait; // dal momento che non sempre si può raggiungere una
					// condizione, scaduto questo tempo, si torna in ascolto

	double headingDeg; // BEARING: the Horizontal Orientation 0-360°

	double zangl; // inclinazione in radianti ricavata dal roll
	float zanglDeg; // inclinazione in gradi ricavata dal roll
	float roll, // (rotation around X inclination: e.g. tilting a plane!)
			dz; // spostamento verticale del background
	int tilt, // dal joystick: spostamento verticale
			pan, // dal joystick: spostamento orizzontale

	x_to_reach, // X to reach for automatically orientate this point to center
				// by rolling
	y_to_reach; // Y to reach for automatically orientate this point to the
				// center by rolling

	// ***************************************************************
	// ORIENTATION VARS

	private OrientationListener orientamento; // gestisce la lettura dei sensori
	private boolean isThereAGyroscope; // disattivo il filtro di lettura sensori

	// ***************************************************************
	// BACKGROUND ELEMENTS VARS
	AndroidBackground sfondo; // la mappa passata dalla struttura dati scena
	AbstractImage overlay;	// l'elemento in sovrapposizione alla mappa

	float nxb; // x dell'eventuale secondo elemento background

	int bsw, bsh, // le dimensioni dell'immagine
			cw, ch, // device (canvas) size in pixel
			fps_offset;

	// ***************************************************************
	// PHISICS ELEMENTS VARS

	private Game g; // riferimento all'istanza in esecuzione
	Scene.Modes gMode; // modalità della scena

	//
	// la finezza di settaggio: se si è girati metà schermo, vuol dire che si è
	// mossi di mezza mappa!

	int metaBussolaPx = 0,
			larghezzaBussolaPx = 0;

	double h_prec = 0; // heading del frame precedente

	float cf = 0, cf_moveTo = 0,
	// conversion factor map to spherical coord
			scx; // half width (x) of the canvas
	int mezzaAltezzaSfondo; // metà altezza dello sfondo

	boolean isFirstTime = true,
			toccato = false; // paradigma di tocco (prima giù e poi su)

	/**
	 * Custom Interface for managing events here
	 */
	OrientableViewInterface ovEvents = null;
	/** Utilizzato per fare lo sfondo**/
	Paint paint = null; 
	boolean isForeground; // l'elemento in sovrapposizione alla mappa è un AndroidForeground
	boolean isXok = false, isYok = false;
	public boolean isDrawBackground() {
		return drawBackground;
	}

	public void setDrawBackground(boolean drawBackground) {
		this.drawBackground = drawBackground;
	}

	boolean drawBackground=true;
	
	/**
	 * Initialize the class main parameters
	 **/
	public OrientableView(Context context, Game g, OrientableViewInterface ovEvents,float cfScale) {
		super(context);
		this.context = context;

		this.g = g;
		gMode = g.getScene().getMode();
		
		this.ovEvents = ovEvents;
		this.cfScale = cfScale;
		
		loadBackgroundImage();	
		isThereAGyroscope = false;
		// Must come after context is assigned, because the listener's constructor reads context
		// for the window and sensor services.
		orientamento = new OrientationListener();
	}
	float cfScale;
	
	/**
	 * Carica l'immagine del background da g.Scene object
	 */
	public void loadBackgroundImage() {
		sfondo = (AndroidBackground)g.getScene().getBackgroundImage();
		
		// A null foreground fails isInstance and is cast to AndroidBackground as null, so overlay
		// stays null and onDraw skips it.
		if (AndroidForeground.class.isInstance(g.getScene().getForegroundImage())){
			overlay = (AndroidForeground)g.getScene().getForegroundImage();
			isForeground = true;
		}else{
			overlay = (AndroidBackground)g.getScene().getForegroundImage();
			isForeground = false;
		}
		
		bsw = sfondo.getFrame(0,0).getWidth(); 		
		bsh = sfondo.getFrame(0,0).getHeight(); 		
		mezzaAltezzaSfondo = bsh/2; 
		
		// la larghezza reale è la somma dei tile della prima riga
		bsw=0;
		for(MadBitmap madbb:sfondo.getImage()[0])
			bsw+= madbb.getWidth();
		
		// cf is map pixels per degree: Linear spreads the map over 180°, otherwise over 360°. E.g.
		// bsw=3600 gives cf=10, or 20 in Linear.
		if (gMode==Scene.Modes.Linear)
			cf = bsw / 180.f;
		else
			cf = bsw / 360.f;
		// A 5° step in pixels: 50 px when cf=10.
		cf_moveTo=cf*5;
	}

	/**
	 * Questa funzione di supporto si occuperà di gestire il disegno su canvas di
	 * ogni layer di Background, usando x per lo scrolling fisico sul piano
	 */
	private void drawBackground(Canvas c, AndroidBackground as, float x, float y){
		if(drawBackground){ 
			for(MadBitmap madbb:as.getImage()[0]){ // clock-row
				// Tiles are laid left to right, so once one starts past the right edge none of the
				// later ones can show.
				if(x>c.getWidth())break; //questo tile non ha quindi alcun modo per apparire, usciamo fottendocene dei successivi
				// Skips a tile that lies wholly left of the screen (x below minus its width) but
				// still advances x past it.
				if(!(Math.abs(x)>madbb.getWidth() && Math.signum(x)==-1)) //altrimenti questo tile non ha alcun modo per apparire
					c.drawBitmap(madbb.getBitmap(), null, madbb.getDstRect(x, y), paint);
				x+=madbb.getWidth();
			}
		}
	}

	public void moveOrientationTo(int xToReach, int yToReach){
		x_to_reach = xToReach;
		y_to_reach = yToReach;
		isXok=isYok=false;

		// Disattivo la bussola e passo all'orientamento automatico
		if(orientamento.UpdatingState ==orientamento.UPDATING_MODE_COMPASS) stopOrientationListener();
		orientamento.UpdatingState = orientamento.UPDATING_MODE_AUTOMATIC;

		invalidate();invalidate();invalidate();
	}
	float xb = 0,yb = 0;
	/**
	 * Draw the view to the canvas
	 **/
	@Override
	public void onDraw(Canvas c) {
		
		super.onDraw(c);

		cw = c.getWidth();
		
		ch = c.getHeight();
		
		// KISS: la finezza di settaggio: se si è girati metà schermo, vuol dire che si è mossi di mezza mappa!
		int mzw = cw/2;
		if (mzw<bsw)
			larghezzaBussolaPx = mzw;
		else
			larghezzaBussolaPx = bsw;
		// scx and metaBussolaPx both equal half the canvas width, so the wrap tests below cover
		// screen x from 0 to cw.
		metaBussolaPx=mzw;
		
		float mzh = ch/2;
		scx = mzw; // half width (x) of the canvas
		
		
		// **************************************************************************************
		// Se uso i sensori .. privilegio sempre la rotazione 
		// **************************************************************************************
		if (this.orientamento.UpdatingState ==this.orientamento.UPDATING_MODE_COMPASS && this.orientamento.dirValues != null) {
			headingDeg = this.orientamento.dirValues[0];
			roll = this.orientamento.dirValues[2];
			// Adding 360 keeps the operand non-negative for roll down to -630. E.g. roll=-90 gives
			// 180° and dz=0; roll=0 gives 270° and dz=-ch.
			zanglDeg = ((270 + roll) + 360) % 360; //in degree
			zangl = Math.toRadians(zanglDeg);
			dz = (float) Math.sin(zangl)*ch; //AKA the tilt camera
		} // **************************************************************************************
		
		else if((isXok && isYok) || this.orientamento.UpdatingState !=this.orientamento.UPDATING_MODE_AUTOMATIC){
			if (this.orientamento.UpdatingState ==this.orientamento.UPDATING_MODE_MANUAL){ // I comandi del joystick..
				// Java % keeps the sign, so heading lies in (-360, 360); the +360 in the xb
				// formula absorbs negatives.
				headingDeg= (headingDeg + pan) % 360;
				dz -= tilt * cf;
				invalidate();
			}
		}
		else{
			// Automatic mode turns 5° per frame until the target x lies within cf_moveTo pixels of
			// the centre.
			if (x_to_reach>(scx + cf_moveTo)){
				headingDeg += 5; // giro a destra
				headingDeg = headingDeg % 360;
			}
			else if (x_to_reach<(scx - cf_moveTo)){
				headingDeg -= 5; // giro a sinistra
				headingDeg = headingDeg % 360;
			}else isXok=true;
			
			// dz indica la quota
			if (y_to_reach>(cf_moveTo + mzh + cf_moveTo + cf_moveTo + cf_moveTo)){
				// sono sotto, dovrò salire
				dz -= cf_moveTo;
			}else if (y_to_reach<(mzh - cf_moveTo - cf_moveTo - cf_moveTo - cf_moveTo)){
				// sono sopra dovrò abbassarmi
				dz += cf_moveTo;
			}else isYok = true;

			// condizione raggiunta oppure TIMEOUT
			if(!conditionState && isXok && isYok || (conditionState && (isXok || isYok)) || System.currentTimeMillis()-maxWait>2000){
				// Evento segnalante l'Orientamento raggiunto
				if(ovEvents!=null)ovEvents.onOrientationReached();
				// finito l'orientamento automatico
				this.orientamento.UpdatingState =this.orientamento.UPDATING_MODE_MANUAL;
			}
			// Keeps redrawing every frame until the target is reached.
			invalidate();
		}

			if (gMode==Scene.Modes.Linear){
				float xtilt =0;
				if(g != null){
					xtilt = g.getShieldDirection();
				}
				headingDeg+=xtilt;
					// A heading change of 300° or more in one frame is a wrap, not a turn, so the
					// map is not moved.
					if(h_prec-headingDeg <300 &&  h_prec-headingDeg > -300){
					xb += (float) ((h_prec-headingDeg)*cf); // sottraggo perché spostare di xt il foreground, significa spostare sottrarlo al background
					
						// In Linear mode the map is clamped between 0 and width-bsw, so it never
						// wraps.
						if (xb > 0 ) // x0 è come y0
							xb = 0;
						else if (xb+bsw < c.getWidth()) // il separatore fra i due trame del background
							xb = c.getWidth()-bsw;
					}
			}else{
				
				float shieldPan = 0;
				if(g != null){
					shieldPan = g.getShieldedPan();
				}
				// Heading 0 puts the map's left edge at the screen centre. E.g. scx=540, cf=10,
				// heading 90 gives xb=-360.
				xb = (float) (scx-((headingDeg + 360 + shieldPan)%360)*cf) ; // sottraggo perché spostare di xt il foreground, significa spostare sottrarlo al background
			}
			// Stored after the update, so the next Linear frame uses only this frame's delta.
			h_prec = headingDeg;

			// yb is clamped to [ch-bsh, 0]. dz is reset to the value that reproduces the clamped
			// yb, so it cannot build up beyond the limits.
			yb= ch + mzh -bsh + dz;
			yAxisMode=YMODE_SCREEN_CENTER;
			
			if (yb < ch - bsh){
				yb = ch - bsh;
				dz = -mzh;
				yAxisMode=YMODE_SCREEN_BOTTOM;
				
			}if (yb>0){
				yb = 0;
				dz = -(mzh+ch - bsh);
				yAxisMode=YMODE_SCREEN_TOP;
			}
			
		drawBackground(c, sfondo, xb, yb);
		
		// Integer.MIN_VALUE marks "no second copy"; listeners and the overlay test it.
		nxb = Integer.MIN_VALUE; // x dell'eventuale secondo elemento background
		// The map's start is on screen, so the gap to its left is filled with a copy ending at xb.
		if( (xb > (scx-metaBussolaPx) && xb < (scx +metaBussolaPx))){
			// significa che sta mostrando sia la parte iniziale, sia la parte finale del paesaggio.
			nxb=xb-bsw;
			drawBackground(c, sfondo, nxb, yb);
		}
		else if( (xb+bsw < (scx+metaBussolaPx)) && xb+bsw >(scx-metaBussolaPx) ){
			// KISS: sta mostrando il paesaggio ancora insufficiente a mostrare l'inizio
			nxb=xb+bsw;
			drawBackground(c, sfondo, nxb, yb);
		}
		
		if (ovEvents!=null)ovEvents.onOrientableBackgroundLayerDraw(c, xb, yb, true);
		if (ovEvents!=null && nxb>Integer.MIN_VALUE)ovEvents.onOrientableBackgroundLayerDraw(c, nxb, yb, false);
		
		//Disegno dell'elemento sopra l'immagine
		if(overlay!=null && this.isDrawBackground()){
			if (isForeground){
				// The paint is only reassigned when it differs from this view's.
				if (((AndroidForeground)overlay).getPaint() != paint)
					((AndroidForeground)overlay).setPaint(paint);
				((AndroidForeground)overlay).drawTilesMap(c, xb , yb);
			}else{
				drawBackground(c, (AndroidBackground)overlay, xb, yb);
			}
			if(nxb>Integer.MIN_VALUE){
				if (isForeground)
					((AndroidForeground)overlay).drawTilesMap(c, nxb, yb);
				else
					drawBackground(c, (AndroidBackground)overlay, nxb, yb);
			}
		}
		// Scena ancora arricchita dal livello superiore dell'interfaccia
		if (ovEvents!=null)ovEvents.onOrientableHigherLayerDraw(c, xb, nxb, yb, yAxisMode, dz);
		
	}
	
	static public final int YMODE_SCREEN_CENTER=0,YMODE_SCREEN_TOP=1,YMODE_SCREEN_BOTTOM=2;
	int yAxisMode = YMODE_SCREEN_CENTER;
	
	/**
	 * Touch event: notifies the tap with map and screen coordinates
	 **/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();

		// in X intendo sia che a -x0 il tap viene a -x0, sia che a -x0+sbw il
		// tap viene a 0
		// perché una cosa che sta nel bitmap viene a +x0+sbw
		// perciò +x0-x
		int x = (int) (sfondo.getWidth() - xb + event.getX()) % sfondo.getWidth();
		
		int y = (int) (event.getY() - yb);
		
		// assoluto
		if ((action == MotionEvent.ACTION_DOWN) || action == MotionEvent.ACTION_MOVE) {
			// A tap fires only on UP after a DOWN or MOVE. Returning true always keeps the
			// gesture's later events coming.
			if (!toccato)
				toccato = true;
		} // TAP
		else if (action == MotionEvent.ACTION_UP) {
			if (toccato) {
				if (ovEvents!=null)ovEvents.onOrientableViewTouch(x, y, (int) event.getX(), (int) event.getY(), xb,yb);
				toccato = false;
			}
		}
		return true;
	}

	public boolean areSensorsUpdating(){
		// True in both COMPASS and AUTOMATIC modes.
		return (orientamento.UpdatingState!=orientamento.UPDATING_MODE_MANUAL);
	}

	public void startOrientationListener(){
		// Sensors are registered only when isEmulatorMode is false, and it defaults to true.
		if (!OrientableViewSettings.isEmulatorMode)orientamento.updateListener();
		this.dz=0; // reimposto il tilt
	}

	public void stopOrientationListener(){
		if (!OrientableViewSettings.isEmulatorMode)orientamento.stopListener();
		// stopListener clears dirValues, so the compass branch of onDraw stops until a new
		// reading.
		orientamento.UpdatingState=orientamento.UPDATING_MODE_MANUAL; // renderlo manuale
		this.dz=0; // reimposto il tilt
	}


	//—————————————————— Accessors ————————————————————
	
	public Paint getPaint() {
		return paint;
	}

	/** Utilizzato per fare lo sfondo**/ 
	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	public void setGame(Game g){
		this.g = g;
		if(g!=null)gMode = g.getScene().getMode();
	}
	public Game getGame() {
		return g;
	}
	
	// —————————————————— Eventi del joystick ———————————————————————
	/**
	 * Viene chiamato quando il Joystick imposta un movimento.
	 * L'invalidate fornirà il repaint onDraw
	 **/
	@Override
	public void OnMoved(int pan, int tilt) {
		this.pan = pan;
		this.tilt = tilt;
		invalidate();
		
	}

	/**
	 * Viene chiamato alla fine dell'utilizzo del Joystick
	 **/
	@Override
	public void OnReleased() {
		this.pan = 0;
		this.tilt = 0;
		invalidate();
	}
	// ——————————————————— SetUp ———————————————————————————————————
	
	/**
	 * If true, reaching one of the two coordinates ends the automatic orientation; otherwise both are required
	 **/
	public void setReachConditionState(boolean b){
		this.conditionState=b;
	}
	public void resetReachTimer(){
		this.maxWait=System.currentTimeMillis();
	}

	//————————————————————————————————
	private class OrientationListener implements SensorEventListener {
		// Globali

		public static final byte UPDATING_MODE_MANUAL = 0;//nuova modalità disabilita i sensori
		public static final byte UPDATING_MODE_COMPASS = 1;
		public static final byte UPDATING_MODE_AUTOMATIC = 2;
		static final float ALPHA = 0.15f; 	// low-pass filter per il compass
		public float[] dirValues = null;
		public byte UpdatingState = UPDATING_MODE_MANUAL;
		public double azimuth=0, pitch=0, roll=0;//  orientamento nello spazio

		private float[] inR = new float[16], I = new float[16],// matrici di rotazione e inclinazione
		gravity = new float[3],// vettore delle X, Y, Z (accelerometro) -- VALORI DI ACCELERAZIONE
		geomag = new float[3], // vettore delle X, Y, Z (Compass) -- VALORI DEL CAMPO MAGNETICO
		orientVals = new float[3]; 
		// Get back Scale 1, azimuth, pitch, and roll
		private final ExponentialFilter mAccelerationFilter = new ExponentialFilter(0.5f,3);
		private final ExponentialFilter mMagneticFieldFilter = new ExponentialFilter(0.5f,3);
	    private SensorManager mSensorManager; // servizi di sistema
	    private SensorFusion sensorFusion;
	    private Display mDisplay=null;
		//--
		public OrientationListener() {
			mDisplay = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			sensorFusion = new SensorFusion();
		}
		
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		
		@Override
		public void onSensorChanged(SensorEvent event) {
			// i sensori lanceranno degli eventi su questo listener
			switch (event.sensor.getType()) {
			// Gyroscope readings are fused with the last accelerometer/magnetometer orientation in
			// orientVals and written to dirValues without the low-pass filter.
			case Sensor.TYPE_GYROSCOPE:
				// Questa unità di misura non ha un significato preciso,
				// semplicemente rappresenta la velocità di rotazione sugli assi
			 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
	            sensorFusion.setAccMagOrientation(orientVals);
	            sensorFusion.gyroFunction(event);
	            sensorFusion.calculateFusedOrientation();
	            
	     		azimuth = Math.toDegrees(sensorFusion.getFusedOrientation()[0]);
	    		pitch = Math.toDegrees(sensorFusion.getFusedOrientation()[1]);
	    		roll = Math.toDegrees(sensorFusion.getFusedOrientation()[2]);
	    		if(this.dirValues == null)
	    			this.dirValues =new float[]{ (float)  azimuth, (float)  pitch, (float)  roll }; 
	    		else{
	    			dirValues[0]=(float)  azimuth;
	    			dirValues[1]=(float)  pitch;
	    			dirValues[2]=(float)  roll; 
	    		}
	            
	    		// Never cleared, so from now on the accelerometer/magnetometer path only refreshes
	    		// orientVals.
	    		isThereAGyroscope=true;
			 }                   
				break;
			case Sensor.TYPE_ACCELEROMETER:				
				mAccelerationFilter.filter(gravity, event.values);
				break;
			case Sensor.TYPE_MAGNETIC_FIELD:
				mMagneticFieldFilter.filter(geomag,event.values);
				break;
			default:
				break;
			}
			if (gravity != null && geomag != null) {

				// COORDINATE SYSTEM TRANSFORMATION
					// from the frame of the body (x horizontally to the right, y vertically upward to the device and z oriented toward the user (right-handed) 
		        	// to the frame of the planet 
					// critically. SensorManager.getRotationMatrix 
					// computes the transformation matrix that maps the measured accelerations and 
					// magnetic field to real-world values.
					// Using this matrix, you can now compute the three orientation angles of the device using 
					// SensorManager.getOrientation(float[] R, float[] values) method, which takes the rotation matrix, R, and 
					// returns the orientation of the device in the float[] values matrix passed in as parameter. 
				if (SensorManager.getRotationMatrix(inR, I, gravity, geomag)) {
					// A successful matrix switches to COMPASS even while AUTOMATIC is running.
					this.UpdatingState =this.UPDATING_MODE_COMPASS;
					// WARN: IN AZIMUTH and PITCH is use Radians and not Degree --> toDegrees()
					SensorManager.getOrientation(inR, orientVals);
	
					if (isThereAGyroscope==false){
						azimuth = Math.toDegrees(orientVals[0]);  //  orientamento nello spazio
						pitch = Math.toDegrees(orientVals[1]);  
						roll = Math.toDegrees(orientVals[2]);  
						
						// Degrees, with axis ranges matching the 360/360/180 used by
						// lowPassFilter.
						lowPassFilter(new float[] { (float) azimuth, (float) pitch, (float) roll });
					}
				}
			}
			invalidate();
			
		}

		/**
		 * Each output moves ALPHA of the way toward the input, e.g. 10 toward 20 gives 11.5. A
		 * null output returns input itself.
		 */
		protected float[] lowPass( float[] input, float[] output ) {
			if ( output == null ) return input;
			
			for ( int i=0; i<input.length; i++ ) {
				output[i] = output[i] + ALPHA * (input[i] - output[i]);
			}
			return output;
		}
		/**
		 * The first call keeps the passed array as dirValues. Later, per axis, a jump above
		 * SmoothThresholdCompass is taken at once, and a smaller one moves SmoothFactorCompass of
		 * the gap (10→20 gives 15 at 0.5).
		 */
		private float[] lowPassFilter(float[] set)
		{
			if(dirValues == null){
				this.dirValues = set;
			}else{
				// ampiezza degli intervalli di azimuth, pitch e roll
				int[] max = {360,360,180};
				for (int i = 0; i < 3; i++)
				{
					if(Math.abs(set[i]-dirValues[i])<(max[i]/2)){
						if(Math.abs(set[i]-dirValues[i])>OrientableViewSettings.SmoothThresholdCompass)
							dirValues[i] = set[i]; //Smoothing is not constant
						else
						dirValues[i] = dirValues[i] + OrientableViewSettings.SmoothFactorCompass*(set[i]-dirValues[i]); // Smoothing is constant
					}
					else{
						// The gap crosses the wrap, so its size is max minus the raw difference.
						// E.g. 170→-170 is 20°, and one step gives 180; the result lands in
						// 0..max.
						if((max[i]-Math.abs(set[i]-dirValues[i]))>OrientableViewSettings.SmoothThresholdCompass)
							dirValues[i] = set[i]; //Smoothing is not constant
							
						else{
							if( dirValues[i]>set[i])
								dirValues[i] = (dirValues[i] + OrientableViewSettings.SmoothFactorCompass*((set[i]+max[i] - dirValues[i])%max[i])+max[i])%max[i]; // Smoothing is constant
							else
								dirValues[i] = (dirValues[i] - OrientableViewSettings.SmoothFactorCompass*(((max[i]-set[i]) + dirValues[i])%max[i])+max[i])%max[i]; // Smoothing is constant
						}
					}
				}
			}
			return dirValues;
		}

		/**
		 * Sensors the device lacks are skipped; the others all report to this listener.
		 */
		public void updateListener() {
			Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (accelerometer != null)
				mSensorManager.registerListener(this, accelerometer, OrientableViewSettings.sensorSpeedRate);
			Sensor magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			if (magnetometer != null)
				mSensorManager.registerListener(this, magnetometer, OrientableViewSettings.sensorSpeedRate);
			Sensor gyro = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
			if (gyro != null)
				mSensorManager.registerListener(this, gyro, OrientableViewSettings.sensorSpeedRate);
		}
		// Clean up...
		public void stopListener() {
			mSensorManager.unregisterListener(this);
			dirValues = null;
		}
		
	}
	/**
	 * onDraw and onTouchEvent dereference sfondo, so the view must not be drawn or touched after
	 * this.
	 */
	public void release()
	{
		if(sfondo != null){
			sfondo.unload();
		}
		sfondo = null;
		if(overlay != null)
			overlay.unload();
		overlay = null;
		
		this.context = null;
		this.orientamento = null;
		this.gMode = null;
	}

}
