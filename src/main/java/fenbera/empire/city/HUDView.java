/*
 * Draws the in-game heads-up layer: a row of bullet icons, left or right direction arrows, score,
 * top score and lives text, a shield button, a fire button unless free-fire control is on, and a
 * countdown bubble. In game mode the values are reread from the Game's current BaseMetric on each
 * draw. In counting mode the view drains its own bullet count by one per frame and adds 50 points
 * for each, until it switches itself to wait mode. A touch on the shield button calls Game.shield,
 * and layout offsets scale with cfScale. release must be the last call, since it nulls the bitmaps
 * and paints that onDraw uses.
 */
package fenbera.empire.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;

import com.ralvetro.shooting.BaseMetric;
import com.ralvetro.shooting.Game;

import fenbera.empire.city.media.AndroidSound;
import fenbera.maddruid.EscapeDrawText;
import fenbera.maddruid.MadBitmap;

public class HUDView extends View {
	/**
	 * States 0 to 2 draw an arrow on the left, 3 to 5 draw one on the right, and 6 draws none.
	 */
	public static final int DAS_LEFT_BLUE=0;
	public static final int DAS_LEFT_YELLOW=1;
	public static final int DAS_LEFT_RED=2;
	public static final int DAS_RIGHT_BLUE=3;
	public static final int DAS_RIGHT_YELLOW=4;
	public static final int DAS_RIGHT_RED=5;
	public static final int DAS_NOT_VISIBLE=6;
	
	public static final int BULLET_MODE_GAME=0; //le freccine e i proiettili riflettono quelli che sono i dati di gioco
	/**
	 * In counting mode each frame moves one bullet into 50 points. When n_bullets reaches 0 the
	 * mode becomes BULLET_MODE_WAIT, where the counted values stay frozen.
	 */
	public static final int BULLET_MODE_COUNTING=1;
	public static final int BULLET_MODE_WAIT=2;

	/**
	 * Static fields, so they are shared by all instances; each constructor replaces them and
	 * release nulls them.
	 */
	public static Typeface ecFonts;
	public static Paint paintText, paintLevelText;
	
	/**
	 * Defaults to 0, which is BULLET_MODE_GAME.
	 */
	private int bulletMode;

	/**
	 * Values shown by onDraw: refreshed from the game in game mode and changed locally in counting
	 * mode.
	 */
	int n_bullets;
	long score;
	long scoreDiff;
	String textLives;

	MadBitmap[] arrow_sprites=null;

	MadBitmap	
		countdown=null,
		fumetto=null;
	/**
	 * Index of the countdown cell to draw; -1 hides the bubble.
	 */
	int counting=-1;
	int arrow_width=0;
	int arrow_height=0;
	int arrow_yoff=0;

	MadBitmap bullet_red = null;
	MadBitmap bullet_yellow = null;

	MadBitmap btn_schivata=null, btn_schivata_off=null;
	MadBitmap btn_sparo=null;
	MadBitmap btn_schivata_temp;
	float cfScale;
	int direction_arrow_state=DAS_NOT_VISIBLE;
	/**
	 * Width of the cached bullet bar; 0 makes onDraw recompute the bar layout on the next frame.
	 */
	int max_width=0;
	Context context;
	int offx_bullets=0;
	int offy_bullets=0;
	int bullet_width=0;
	int number_width=0, number_real_width=0;
	int fumetto_width=0;
	int fumetto_height=0;
	int fumetto_x=0, fumetto_y=0;
	int fumettoff_x=0;
	int fumettoff_y=0;
	int contooff_x=0;
	int contooff_y=0;
	int btn_schiva_height=0;
	int btn_schiva_y=0;
	int btn_schiva_x=0;
	int btn_spara_x=0;
	Game g;
	MadBitmap refBullet=null;
	Rect numero=null;
	Rect recSchiva, recSpara;
	Rect conteggio;
	Paint paint=null;
	boolean toccato=false;
	Rect rectLives = new Rect();
	StringBuilder sbTesto = new StringBuilder();
	
	boolean isJoystickVisible = false;
	
	private EscapeDrawText escTapToContinue, escTapToBuy;
	
	final String testoContinua = "TAP TO CONTINUE.";
	final String testoPagaPerContinuare = "TAP TO BUY 2 NEW PERMANENT LIVES\nAND TO PLAY CONTINUOUSLY";

	Rect rectTestoLiv = new Rect();
	float textYoffset;

	MediaPlayer tickAudio;
	
	AndroidSound shieldSound;

	boolean showContinueText = false;

	/**
	 * If the view is dead, it will draw nothing
	 */
	boolean state;
	
	public HUDView(Context context,Game g, float cfScale) {
		super(context);
		this.context=context;
		this.g=g;
		this.cfScale=cfScale;
	    arrow_sprites=new MadBitmap[6];
	    arrow_sprites[DAS_LEFT_BLUE]=EmpireCity.bmpScale.getScaledBitmap("sinistra_blu");
	    arrow_sprites[DAS_RIGHT_BLUE]=EmpireCity.bmpScale.getScaledBitmap("destra_blu");
	    
	    arrow_width=arrow_sprites[HUDView.DAS_LEFT_BLUE].getWidth();
	    arrow_height=arrow_sprites[HUDView.DAS_LEFT_BLUE].getHeight();

	    bullet_red=EmpireCity.bmpScale.getScaledBitmap("colpo_rosso");
	    bullet_yellow=EmpireCity.bmpScale.getScaledBitmap("colpo_giallo");
		countdown=EmpireCity.bmpScale.getScaledBitmap("countdown");
		fumetto=EmpireCity.bmpScale.getScaledBitmap("fumetto");
		btn_schivata=EmpireCity.bmpScale.getScaledBitmap("btn_schiva");
		btn_schivata_off=EmpireCity.bmpScale.getScaledBitmap("btn_schiva_off");
		btn_sparo=EmpireCity.bmpScale.getScaledBitmap("btn_spara");
		
	    // The countdown bitmap is a strip of 11 equal square cells. number_width is a cell at
	    // scaled size and number_real_width is a cell in source pixels, so a 330-pixel strip gives
	    // 30-pixel source cells.
	    number_width=(int) (countdown.getWidth()/11f);
	    number_real_width=(int) (countdown.getBitmap().getWidth()/11f);
	    fumetto_width=fumetto.getWidth();
	    fumetto_height=fumetto.getHeight();
	    fumettoff_x=fumettoff_y=(int) (10*cfScale);
	    
	    numero=new Rect(0,0,number_real_width,number_real_width);
	    conteggio=new Rect(0,0,number_width,number_width);
	    
	    // Centres the digit horizontally in the bubble and vertically in a 32*cfScale band at its
	    // top; a 100-wide bubble with 30-wide cells gives contooff_x 35.
	    contooff_x=(int) ((fumetto_width-number_width)/2f);
	    contooff_y=(int) (((32*cfScale)-number_width)/2f);
	    
	    btn_schiva_height=btn_schivata.getHeight();
	    
	    // Both touch areas are squares as tall as the shield button, and onDraw moves them with
	    // offsetTo.
	    recSchiva=new Rect(0,0,btn_schiva_height,btn_schiva_height);
	    recSpara=new Rect(0,0,btn_schiva_height,btn_schiva_height);

	    ecFonts=Typeface.createFromAsset(context.getAssets(), "fonts/gangsters.ttf");
		
		paintText = new Paint(Color.WHITE);
		// Clearing the flags drops whatever the constructor argument set, before font, color and
		// antialiasing are applied.
		paintText.setFlags( 0);
		paintText.setColorFilter(new LightingColorFilter(Color.WHITE, 1));
		paintText.setTypeface(ecFonts);
		paintText.setColor(Color.WHITE);
		paintText.setStyle(Paint.Style.FILL);
		paintText.setAntiAlias(true);
		
		paintText.setTextSize(15 * cfScale);

		// Baseline y shared by the score, top score and lives texts.
		textYoffset=20*cfScale;
		
		paintLevelText = new Paint(Color.WHITE);
		paintLevelText.setFlags( 0);
		paintLevelText.setColorFilter(new LightingColorFilter(Color.WHITE, 1));
		paintLevelText.setTypeface(ecFonts);
		paintLevelText.setColor(Color.WHITE);
		paintLevelText.setStyle(Paint.Style.FILL);
		paintLevelText.setAntiAlias(true);
		paintLevelText.setTextSize(12*cfScale);
		
		tickAudio=MediaPlayer.create(context, R.raw.tic);
		tickAudio.setVolume(1,1);
		
        escTapToContinue=new EscapeDrawText(testoContinua, paintLevelText, cfScale);
        escTapToBuy=new EscapeDrawText(testoPagaPerContinuare, paintLevelText, cfScale);

        // Loaded once here and unloaded in release.
        shieldSound=new AndroidSound("Shield sound", this.context, R.raw.swish);
        shieldSound.load();
		state=true;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
			
		
			// When state is false only the countdown is still drawn, if counting is above -1.
			if(state){
				if(bulletMode==BULLET_MODE_GAME) {
					n_bullets=((BaseMetric) g.getPlayerCurrentState()).getBullets();
					score=((BaseMetric) g.getPlayerCurrentState()).getScores();
					scoreDiff=0;
				} else if(bulletMode==BULLET_MODE_COUNTING) {
					// invalidate requests another frame, so the count keeps draining without
					// outside calls.
					if(n_bullets>0) {
						n_bullets--;
						score+=50;
						scoreDiff+=50;
						if(!tickAudio.isPlaying()) tickAudio.start();
						invalidate();
					} else {
						bulletMode=BULLET_MODE_WAIT;
					}
				}
				// The bar is laid out from the bullet count at this moment and kept until
				// resetBulletsBar. Each bullet takes two bullet widths, so 5 bullets 20 wide give
				// max_width 200, centred, two bullet heights above the bottom edge.
				if(max_width==0){
	
					bullet_width = bullet_red.getWidth();
					max_width=bullet_width*2*n_bullets; 
					offx_bullets=(canvas.getWidth()-max_width)/2;
					offy_bullets=canvas.getHeight()-bullet_red.getHeight()*2;
					arrow_yoff=(canvas.getHeight()-arrow_height)/2;
				}
	
				for (int a=0; a < n_bullets; a++){
					// The first 20 bullets are drawn red and the rest yellow.
					refBullet=a<20 ? bullet_red : bullet_yellow;
					canvas.drawBitmap(refBullet.getBitmap(),null, refBullet.getDstRect(offx_bullets+ bullet_width *(a*2), offy_bullets), paint);
				}
				
				// Left arrows sit one arrow width in from the left edge, and right arrows sit two
				// arrow widths in from the right edge.
				if ( direction_arrow_state >= DAS_LEFT_BLUE && direction_arrow_state <= DAS_LEFT_RED)
					canvas.drawBitmap(arrow_sprites[direction_arrow_state].getBitmap(), null, arrow_sprites[direction_arrow_state].getDstRect(arrow_width, arrow_yoff),paint);
				else if ( direction_arrow_state >= DAS_RIGHT_BLUE && direction_arrow_state <= DAS_RIGHT_RED)
					canvas.drawBitmap(arrow_sprites[direction_arrow_state].getBitmap(), null, arrow_sprites[direction_arrow_state].getDstRect(canvas.getWidth()-arrow_width-arrow_width, arrow_yoff),paint);
				// sbTesto is reused for every label instead of building new builders each frame.
				canvas.drawText(sbTesto.replace(0, sbTesto.length(), "SCORE ").append(score).toString(), fumettoff_x, textYoffset, paintText);
				// The top score follows the displayed score, including points added in counting
				// mode.
				if(score > EmpireCity.myTopScore) EmpireCity.myTopScore=score;
				canvas.drawText(sbTesto.replace(0, sbTesto.length(), "").append(EmpireCity.myTopScore).toString(), 150*cfScale, textYoffset, paintText);
				textLives=sbTesto.replace(0, sbTesto.length(), "LIVES ").append(((BaseMetric) g.getPlayerCurrentState()).getLives()).toString();
				// The text bounds right-align the lives label, one margin in from the right edge.
				paintText.getTextBounds(textLives, 0, textLives.length(), rectLives);
				canvas.drawText(textLives, canvas.getWidth()-rectLives.right-fumettoff_x, textYoffset, paintText);
				
				btn_schiva_y= canvas.getHeight()-btn_schiva_height-fumettoff_y;
				// The off sprite shows when the player cannot shield, but the touch area is still
				// moved under it.
				btn_schivata_temp=(g.canPlayerShield() ? btn_schivata : btn_schivata_off);
				// With the joystick visible the shield button sits at x 0 and the fire button
				// directly after it.
				btn_schiva_x=isJoystickVisible ? 0 : fumettoff_x;
				canvas.drawBitmap(btn_schivata_temp.getBitmap(), null, btn_schivata_temp.getDstRect(btn_schiva_x, btn_schiva_y), paint);
				recSchiva.offsetTo(btn_schiva_x, btn_schiva_y);
				// recSpara is moved only when the fire button is drawn, so getRecSpara otherwise
				// keeps its last position.
				if(!EmpireCity.bIsFreeFireControl) {
					if(!isJoystickVisible) btn_spara_x=canvas.getWidth()-fumettoff_x-btn_schiva_height;
					else btn_spara_x=btn_schiva_height;
					canvas.drawBitmap(btn_sparo.getBitmap(), null, btn_sparo.getDstRect(btn_spara_x, btn_schiva_y), paint);
	
					recSpara.offsetTo(btn_spara_x, btn_schiva_y);
				}
			}
	    // Sits outside the state check, so the countdown still draws while the HUD is hidden.
	    if(counting>-1) drawCountdown(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action=event.getAction();
		int x=(int) event.getX();
		int y=(int) event.getY();
		boolean handled=false;
		// DOWN and MOVE both count, so sliding a finger onto the shield button also triggers it;
		// while shielded, touches are ignored.
		if(state && (action==MotionEvent.ACTION_DOWN || action==MotionEvent.ACTION_MOVE) && !g.isPlayerShielded()){
			if(recSchiva.contains(x, y) && !g.isPlayerDead() && !g.isPlayerShielded()){
				// The sound plays only when the game accepts the shield request.
				if(g.shield()) shieldSound.play(0);
				invalidate();
		    }
			// The event is consumed only if the player ends up shielded. Returning false for
			// ACTION_DOWN means Android sends no more events of that gesture to this view.
			handled=g.isPlayerShielded();
		}
		return handled;

	}

	private void drawCountdown(Canvas canvas) {
		// With lives left the plain continue prompt shows, otherwise the buy prompt.
		if(this.showContinueText) {
			if(((BaseMetric) g.getPlayerCurrentState()).getLives() > 0)
				escTapToContinue.drawCenteredText(canvas);
			else
				escTapToBuy.drawCenteredText(canvas);
		}
		// The bubble sits left of a fire-button width from the right margin, aligned to the bottom
		// margin.
		fumetto_x= canvas.getWidth()-fumetto_width-fumettoff_x- btn_sparo.getWidth();
	    fumetto_y= canvas.getHeight()-fumetto_height-fumettoff_y;
	    canvas.drawBitmap(fumetto.getBitmap(), null, fumetto.getDstRect(fumetto_x, fumetto_y), paint);
	    if(counting>-1) {
	    	// Picks cell counting of the strip; counting 3 with 30-pixel cells reads source x 90
	    	// to 120.
	    	numero.offsetTo(counting*number_real_width,0);
	    	conteggio.offsetTo(fumetto_x + contooff_x, fumetto_y + contooff_y);
			canvas.drawBitmap(countdown.getBitmap(), numero, conteggio, paint);
	    }

	}
	
	/**
	 * Values are not checked; anything outside 0 to 5 simply draws no arrow.
	 */
	public void setDirectionArrowState(int direction_arrow_state) {
		this.direction_arrow_state = direction_arrow_state;
	}
	public int getDirectionArrowState() {
		return direction_arrow_state;
	}
	public int getCounting() {
		return counting;
	}
	public void setCounting(int counting) {
		this.counting = counting;
	}
	public Paint getPaint() {
		return paint;
	}
	public void setPaint(Paint paint) {
		this.paint = paint;
	}
	public void setGame(Game g){
		this.g=g;
	}
	/**
	 * false hides everything but the countdown and makes touches go unhandled.
	 */
	public void setState(boolean state){
		this.state=state;
	}
	/**
	 * @return the bulletMode
	 */
	public int getBulletMode() {
		return bulletMode;
	}
	/**
	 * @param bulletMode the bulletMode to set
	 */
	public void setBulletMode(int bulletMode) {
		this.bulletMode=bulletMode;
	}
	public Rect getRecSpara() {
		return recSpara;
	}
	public boolean isJoystickVisible() {
		return isJoystickVisible;
	}
	public void setJoystickVisible(boolean isJoystickVisible) {
		this.isJoystickVisible = isJoystickVisible;
	}
	public boolean isShowContinueText() {
		return showContinueText;
	}
	public void setShowContinueText(boolean showContinueText) {
		this.showContinueText = showContinueText;
	}
	
	/**
	 * Forces the bullet bar to be laid out again from the current bullet count.
	 */
	public void resetBulletsBar() {
		max_width=0;
	}
	/**
	 * @return the scoreDiff
	 */
	public long getScoreDiff() {
		return scoreDiff;
	}
	public int getN_bullets() {
		return n_bullets;
	}
	
	/**
	 * Recycles every bitmap and frees both sounds. The static typeface and paints are nulled too,
	 * which also affects any other HUDView. Afterwards the view must not be drawn or released
	 * again, since the fields it uses are null.
	 */
	public void release(){
		arrow_sprites[DAS_LEFT_BLUE].recycle();
		arrow_sprites[DAS_RIGHT_BLUE].recycle();
		arrow_sprites=null;
		
		bullet_red.recycle();
		bullet_red=null;
		
		bullet_yellow.recycle();
		bullet_yellow=null;
		
		countdown.recycle();
		countdown=null;
		
		fumetto.recycle();
		fumetto=null;
		
		btn_schivata.recycle();
		btn_schivata=null;
		
		btn_schivata_off.recycle();
		btn_schivata_off=null;
		
		btn_sparo.recycle();
		btn_sparo=null;
		
		numero=null;
		conteggio=null;
		
		recSchiva=null;
		recSpara=null;
		
		ecFonts=null;
		paintText=null;
		paintLevelText=null;
		
		if(tickAudio!=null) tickAudio.release();
        tickAudio=null;
        shieldSound.unload();
        
        escTapToContinue = null;
        escTapToBuy = null;
	}
}
