/*
 * Defines an NPC with a single shared state, drawn from the cassa_intera image and allowed at
 * ECPositions.PareteSx as well as at the positions its superclass registers. The static state is
 * built on the first configureStates call and cleared by release, so it is rebuilt next time.
 * nextState does nothing, so this class never moves the NPC between states on its own.
 */
package fenbera.empire.city.npcs;

import android.content.Context;

import com.ralvetro.shooting.BaseMetric;
import com.ralvetro.shooting.Coordinates;
import com.ralvetro.shooting.IPositionType;
import com.ralvetro.shooting.State;

import fenbera.empire.city.ECPositions;
import fenbera.empire.city.media.AndroidImage;

import java.util.ArrayList;
import java.util.HashMap;

public class StaticNpc extends AndroidNpc {

	private static State active;
	

	public StaticNpc(Context context, String name, int timing) {
		super(context, name, timing);
	}

	public StaticNpc(Context context, String name, int timing, Coordinates c) {
		super(context, name, timing, c);
	}

	
	/**
	 * Subclasses can add own allowed position.
	 */
	@Override
	protected void configureAllowedPositionTypesAndOffsets(HashMap<IPositionType, Coordinates> allowedPositions)
	{
		super.configureAllowedPositionTypesAndOffsets(allowedPositions);
		
		allowedPositions.put(ECPositions.PareteSx, Coordinates.zero);
	}
	
	
	/**
	 * When subclass override this, first line must be:
	 *    super.configureStates(states);
	 */
	@Override
	protected void configureStates(ArrayList<State> states)
	{
		super.configureStates(states);
		
		// Unlike the gangster images, this image is built without a mask name.
		if( active == null )
			active = new State("active", 
							new AndroidImage("active", context, "cassa_intera"),
							Coordinates.zero, 
							BaseMetric.no_effect);

		states.add(active);
	}
	
	
	@Override
	protected void release()
	{
		super.release();
		
		active = null;
	}
	
	
	/**
	 * A static NPC never changes state.
	 */
	@Override
	protected void nextState(boolean activated){
		// intentionally empty
	}
}
