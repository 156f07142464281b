/*
 * Runs a small tutorial state machine: each draw call takes the latest game event and either
 * changes state or draws the advice text for the current state. While stopRefresh is false, the
 * drawing branches call g.refresh(). The touch method returns the inverse of that same flag, so
 * the caller can tell whether input is expected. The GET_SHIELD state draws nothing.
 */
package fenbera.empire.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.ralvetro.shooting.Game;

import fenbera.maddruid.EscapeDrawText;
import fenbera.maddruid.OrientableViewSettings;

/**
 * Si occupa di gestire la sequenza di apparizione di messaggi
 * a seconda dell'evento
 *
 */
public class TutorialEC {
	/**
	 * Only the SEARCH and FIRE_TO_KILL states have handling in draw that draws text or changes
	 * state.
	 */
	final int TUTORIAL_STATE_SEARCH = 0;
	final int TUTORIAL_STATE_FIRE_TO_KILL = 1;
	final int TUTORIAL_STATE_SEARCH_AGAIN = 2;
	final int TUTORIAL_STATE_GET_SHIELD = 3;
	final int TUTORIAL_STATE_END = 4;
	/**
	 * Event codes passed to draw. NOTHING, or any code a state does not list, reaches that state's
	 * default branch, which draws the advice.
	 */
	public static final int TUTORIAL_EVENT_MOBSTER_FOUND = 0;
	public static final int TUTORIAL_EVENT_MOBSTER_KILLED = 1;
	public static final int TUTORIAL_EVENT_SHIELD_ACTIVED = 2;
	public static final int TUTORIAL_EVENT_NOTHING = 3;
	public static final int TUTORIAL_EVENT_MOBSTER_LOST = 4; // mobster out of sight
	public static final int TUTORIAL_EVENT_MOBSTER_FIRING_YOU = 5;
	public static final int TUTORIAL_EVENT_MOBSTER_ACTIVED = 6;
	public static final int TUTORIAL_EVENT_PLAYER_DEAD = 7;
	Context context;
	Game g;
	float cfScale;
	Typeface tfTutorial;
	Paint paintText;
	EscapeDrawText escAdvice1;
	EscapeDrawText escAdvice2;
	EscapeDrawText escAdvice3;
	EscapeDrawText escAdvice4;
	int tutorialState;
	int textX;
	int textY;
	/**
	 * Set when a mobster is activated or fires at the player. It blocks g.refresh() and switches
	 * the FIRE_TO_KILL advice to the shield hint. MOBSTER_FOUND or SHIELD_ACTIVED clears it.
	 */
	boolean stopRefresh;
	
	public TutorialEC(Context context, Game g, float cfScale) {
		this.context = context;
		this.g = g;
		this.cfScale = cfScale;
		tfTutorial = Typeface.createFromAsset(context.getAssets(), "fonts/gangsters.ttf");
		paintText = new Paint(Color.WHITE);
		paintText.setFlags(0);
		paintText.setAlpha(255);
        paintText.setTypeface(tfTutorial);
        paintText.setColor(Color.WHITE);
        paintText.setStyle(Paint.Style.FILL_AND_STROKE);
        paintText.setAntiAlias(true);
        paintText.setTextSize(10f * cfScale);
		tutorialState = TUTORIAL_STATE_SEARCH;
		escAdvice1 = new EscapeDrawText(context.getString(R.string.TUTORIAL_TEXT_MOVE_AROUND), paintText, cfScale);
		escAdvice2 = new EscapeDrawText(context.getString(R.string.TUTORIAL_TEXT_TAP_TO_KILL), paintText, cfScale);
		escAdvice3 = new EscapeDrawText(context.getString(R.string.TUTORIAL_TEXT_TAP_SHIELD), paintText, cfScale);
		escAdvice4 = new EscapeDrawText(context.getString(R.string.TUTORIAL_TEXT_MOVE_AROUND_JOYSTICK), paintText, cfScale);
		textX = (int)(5f * cfScale);
		// The text base sits 100 scaled pixels above the screen bottom; for example, a height of
		// 800 with cfScale 2 gives 600.
		textY = (int)(context.getResources().getDisplayMetrics().heightPixels - 100f * cfScale);
		stopRefresh = false;
	}


	/**
	 * A frame whose event causes a transition draws no text; the new advice appears on the
	 * following frames.
	 */
	public void draw(Canvas canvas, int event) {
		switch(tutorialState) {
		case TUTORIAL_STATE_SEARCH:
			switch(event) {
			default: 
				// Emulator mode shows the joystick wording of the move hint.
				if(OrientableViewSettings.isEmulatorMode) escAdvice4.drawCenteredText(canvas);
				else escAdvice1.drawCenteredText(canvas);
				if(!stopRefresh) g.refresh();
				break;
			case TUTORIAL_EVENT_MOBSTER_FOUND: 
				tutorialState = TUTORIAL_STATE_FIRE_TO_KILL;
				stopRefresh = false;
				break;
			case TUTORIAL_EVENT_MOBSTER_ACTIVED: 
			case TUTORIAL_EVENT_MOBSTER_FIRING_YOU:
				stopRefresh = true;
				break;
			}
			break;
		case TUTORIAL_STATE_FIRE_TO_KILL:
			switch(event) {
			case TUTORIAL_EVENT_MOBSTER_ACTIVED:
				break;
			// Going back to SEARCH leaves stopRefresh as it is. If the flag is set, the move hint
			// is drawn but refresh is not called.
			case TUTORIAL_EVENT_MOBSTER_LOST: 
				tutorialState = TUTORIAL_STATE_SEARCH;
				break;
			case TUTORIAL_EVENT_PLAYER_DEAD: 
				tutorialState = TUTORIAL_STATE_SEARCH;
				break;
			case TUTORIAL_EVENT_MOBSTER_FIRING_YOU:
				stopRefresh = true;
				break;
			case TUTORIAL_EVENT_SHIELD_ACTIVED: 
				stopRefresh = false;
				break;
			default:
				if(!stopRefresh) {
					escAdvice2.drawCenteredText(canvas);
					g.refresh();
				} else {
					escAdvice3.drawCenteredText(canvas);
				}
				break;
			}
			break;
		case TUTORIAL_STATE_GET_SHIELD: 
			break;
		}
	}


	/**
	 * The coordinates are not used; only the flag decides the result.
	 */
	public boolean touch(int x, int y) {
		return !stopRefresh;
	}

}
