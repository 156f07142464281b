package com.ralvetro.shooting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * 
 * An AbstractNpc is a moveable item -- can be an enemy or a character or whatever -- that can be hit during fire  
 * 
 * It can have multiple states, each one associated with an image & a sound. An image can have multiple frames, depending on the image itself. 
 * Each state has its own duration and its position, in order to manage and shift multiple images with a single instruction.  
 *
 */

public abstract class AbstractNpc {
	/**
	 * Maps each allowed position type to an offset that setPosition adds to the position's
	 * coordinates.
	 */
	protected HashMap<IPositionType, Coordinates> allowedPositionTypesAndOffsets;
	private Game gameEnvironment;
	/**
	 * State 0 is always the inactive state added by configureStates.
	 */
	private int currentStateIndex;
	private ArrayList<State> states;
	private int damageCounter = 0;
	
	//The current actual Npc coordinates
	private Coordinates positionCoordinates;
	private String name;
	private long timing;								// the base duration (in milliseconds) of a state
	private long start;									// the timer for the current state
	private long now;									// a time taken during each tick to manage the timer
	private long elapsed;								// the duration (in milliseconds) from the beginning of the state duration
	
	/**
	 * Set by fire on a hit and cleared by tick once the state has advanced.
	 */
	protected boolean forceNextState = false; 					// if true, the next tick moves to the next state
	
	protected Set<IPositionType> getAllowedPositionTypes() { return allowedPositionTypesAndOffsets.keySet(); }
	/**
	 * Overrides should call this first, so inactive stays at index 0. Resource loading skips index
	 * 0, and getCountDownFor treats index 0 as not started.
	 */
	protected void configureStates(ArrayList<State> states) {
		states.add(State.inactive);
		currentStateIndex = 0;
	}

	protected int getDamageCounter() {
		return damageCounter;
	}

	public String getName() {
		return name;
	}

	protected void setGameEnvironment(Game gameEnvironment) {
		this.gameEnvironment = gameEnvironment;
	}

	public boolean isFinalState() {
		// The last state in the list is the final one.
		return (currentStateIndex == (states.size() - 1));
	}

	public void gotoFinalState() {
		setCurrentState(states.get(states.size() - 1));
	}

	public State getCurrentState() {
		return states.get(currentStateIndex);
	}
	
	protected boolean setCurrentState(String state) {
		for (State s : states) {
			// The first state with a matching name wins; with no match nothing changes and false
			// is returned.
			if (s.getName().equals(state)) {
				return setCurrentState(s);
			}
		}
		
		return false;
	}
	
	protected boolean setCurrentState(State state) {
		if (states.indexOf(state) >= 0) {
			State oldState = states.get(currentStateIndex);
			currentStateIndex = states.indexOf(state);
			// Each transition applies the new state's offset to the current position, so offsets
			// accumulate across states. A position must be set before the first transition.
			positionCoordinates.add(state.getPositionOffset());

			// Called after the index is updated, so the listener sees the new state through
			// getCurrentState.
			gameEnvironment.npcStateChanged(this, oldState, state);

			return true;
		} else {
			return false;
		}
	}

	public Coordinates getPositionCoordinates() {
		return positionCoordinates;
	}
	
	protected void setPosition(Position position) {
		// The position type should be a key in allowedPositionTypesAndOffsets; otherwise the
		// offset looked up here is null.
		positionCoordinates = position.getCoordinates().clone().add(allowedPositionTypesAndOffsets.get(position.getType()));
	}

	protected void setPositionCoordinates(Coordinates coordinates) {
		positionCoordinates = coordinates.clone();
	}
	
	protected int getSceneHeight() {
		return gameEnvironment.getScene().getBackgroundImage().getHeight();
	}

	protected int getSceneWidth() {
		return gameEnvironment.getScene().getBackgroundImage().getWidth();
	}

	public AbstractNpc(String name, long timing) {
		this.name = name;
		
		this.timing = timing;
		this.start = 0;
		this.now = 0;
		this.elapsed = 0;
		this.positionCoordinates = null;
	}

	/**
	 * setGameEnvironment must be called first, because init reads the scheduler. States are
	 * configured before position types.
	 */
	protected void init() {
		this.states = new ArrayList<State>();
		configureStates(this.states);
		
		this.allowedPositionTypesAndOffsets = new HashMap<IPositionType, Coordinates>();
		configureAllowedPositionTypesAndOffsets(this.allowedPositionTypesAndOffsets);
		
		if (gameEnvironment.getScheduler().isLazyLoading() == false)
			loadResources();
	}

	protected void release() {
		for (State state : this.states) {
			state.release();
		}
		
		this.states.clear();
		this.states = null;
		this.allowedPositionTypesAndOffsets = null;
		this.gameEnvironment = null;
	}

	protected void loadResources() {
		// each state is assigned with an image and a sound
		// this method loads them in a background thread
		
		// the inactive state at index 0 is skipped
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (int i = 1; i < states.size(); i ++) {
					if (states.get(i).getSprite() != null)
						states.get(i).getSprite().load();

					if (states.get(i).getSound() != null)
						states.get(i).getSound().load();
				}
			}
			
		}).start();
	}

	protected void unloadResources() {
		// each state is assigned with an image and a sound
		// this method unloads them
		
		// the inactive state at index 0 is skipped
		for (int i = 1; i < this.states.size(); i ++) {
			if (this.states.get(i).getSprite() != null)
				this.states.get(i).getSprite().unload();
			
			if (this.states.get(i).getSound() != null)
				this.states.get(i).getSound().unload();
		}
	}

	/**
	 * Evaluate the elapsed time in order to manage the Npc behavior and position 
	 */
	protected void tick() {
		// While frozen, elapsed stays near zero and timed advances stop. A pending forceNextState
		// still advances the state.
		if (gameEnvironment.isGameFrozen()) {
			// while the game is frozen the state timer keeps restarting
			start = System.currentTimeMillis();
		}
		
		if (!getCurrentState().equals(State.inactive)) {
			// A start of 0 means the timer has not run yet, so the first active tick starts it.
			if (start == 0)
				start = System.currentTimeMillis();

			now = System.currentTimeMillis();
			elapsed = now - start;

			// A state lasts timing times its timing factor. With a timing of 500 and a factor of 3
			// it lasts 1500 ms. The next state is timed from this tick, so any overshoot is
			// dropped.
			if ((elapsed >= timing * getCurrentState().getTimingFactor()) || forceNextState) {
				nextState(false);
				forceNextState = false;
				start = now;
			}
		}
	}

	protected abstract void nextState(boolean triggeredEvent);

	
	
	/**
	 * The main method to detect whether the current shoot is a hit.
	 * The first test is the area corresponding to the radius of the shoot -- mapped as a circle -- and the bounds of NPC.
	 * The test then scans the circle area every other pixel and stops at the first sprite pixel that is neither background nor masked
	 * 
	 * It does not consider players' proximity to the Npc or whatever it is needed when a bad player should not harm the good Npc
	 *   
	 * @param firePoint the target point for shooting 
	 * @return true if the shooted points is a hit
	 */
	protected boolean detectCollition(AbstractFirePoint firePoint) {
		int spriteXMin = this.getPositionCoordinates().getX();											// Npc minimum abscissa (inclusive)
		int spriteYMin = this.getPositionCoordinates().getY();											// Npc minimum ordinate (inclusive)
		int spriteXMax = spriteXMin + this.getCurrentState().getSprite().getWidth() - 1;			// Npc maximum abscissa (inclusive)
		int spriteYMax = spriteYMin + this.getCurrentState().getSprite().getHeight() - 1;			// Npc maximum ordinate (inclusive)

		int firePointXtarget = firePoint.getCoordinates().getX();
		int firePointYtarget = firePoint.getCoordinates().getY();
		int firePointRadius = firePoint.getRadius();
		int firePointYmin = firePointYtarget - firePointRadius;
		int firePointYmax = firePointYtarget + firePointRadius;
		
		AbstractImage currentSprite = this.getCurrentState().getSprite();

		// first check: sprite boundaries vs area of radius -- basically a square around the fire point target coordinates containing the radius circle
		if (spriteYMax < firePointYmin || spriteYMin > firePointYmax ||
			spriteXMin > firePointXtarget + firePointRadius || spriteXMax < firePointXtarget - firePointRadius) {
			return false;
		}
			
		// second check: scan every other row of the circle, from its lower and upper edges towards the center,
		// checking the lower and the upper row at the same time
		double hypotenuse;
		for (double spriteYoffsetFromFirePointRadius = 0; spriteYoffsetFromFirePointRadius <= firePointRadius; spriteYoffsetFromFirePointRadius = spriteYoffsetFromFirePointRadius + 2) {
			// This is the half-chord of the circle at distance d from its edge: sqrt(2rd - d²).
			// With r = 10 and d = 2 it is sqrt(36) = 6, so x runs from target-6 to target+6. With
			// an odd r the center row is never scanned.
			hypotenuse = 2 * firePointRadius * spriteYoffsetFromFirePointRadius - spriteYoffsetFromFirePointRadius * spriteYoffsetFromFirePointRadius;

			hypotenuse = Math.sqrt(hypotenuse);
			hypotenuse = Math.floor(hypotenuse);

			for (double spriteXoffsetfromRadius = firePointXtarget - hypotenuse;
				spriteXoffsetfromRadius <= firePointXtarget + hypotenuse;
				spriteXoffsetfromRadius = spriteXoffsetfromRadius + 2) {
				
				// The square test only ensures overlap, so these sprite coordinates can fall
				// outside the sprite.
				Coordinates spriteCoordinatesToEvaluate = this.toSpriteCoordinates(new Coordinates((int)spriteXoffsetfromRadius, (int)(firePointYmax - spriteYoffsetFromFirePointRadius)));
				Coordinates upperSpriteCoordinatesToEvaluate = this.toSpriteCoordinates(new Coordinates((int)spriteXoffsetfromRadius, (int)(firePointYmin + spriteYoffsetFromFirePointRadius)));
				if ((!currentSprite.isBackground(spriteCoordinatesToEvaluate) && !currentSprite.isMasked(spriteCoordinatesToEvaluate)) ||
					 (!currentSprite.isBackground(upperSpriteCoordinatesToEvaluate) && !currentSprite.isMasked(upperSpriteCoordinatesToEvaluate))) {
					return true;
				}
			}
		}

		return false;
	}
	
	protected boolean fire(AbstractFirePoint firePoint) {
		if (detectCollition(firePoint)) {
			// Damage accumulates across hits, and the next tick advances the state.
			damageCounter += firePoint.getDamage();
			forceNextState = true;
			return true;
		}
		
		return false;
	}
	
	protected Coordinates toSpriteCoordinates(Coordinates fireCoordinates) {
		return fireCoordinates.clone().sub(this.getPositionCoordinates());
	}
	
	protected void configureAllowedPositionTypesAndOffsets(HashMap<IPositionType, Coordinates> allowedPositionTypesAndOffsets) { }

	protected Long getCountDownFor(State npcState) {
		int remainingStates = states.indexOf(npcState) - currentStateIndex;

		// Null is returned when npcState comes before the current state or is not in the list,
		// when the timer has not started, or when the NPC is in the inactive state.
		if (remainingStates < 0 || start <= 0 || now <= 0 || currentStateIndex <= 0)
			return null;

		// Each remaining state lasts timing times its timing factor, as in tick. With start 1000,
		// timing 500, 2 remaining states of factor 1 and now 1300, the result is 700 ms.
		long remainingTime = start - now;
		for (int i = currentStateIndex; i < currentStateIndex + remainingStates; i++)
			remainingTime += (long) (timing * states.get(i).getTimingFactor());
		
		return remainingTime;
	}

	protected boolean isVisible(boolean partiallyVisible) {
		if (partiallyVisible)
			return isPartiallyVisible();
		else
			return isFullyVisible();
	}
	
	/**
	 * True if any sampled opaque sprite pixel lies on a background pixel of the foreground. Only
	 * every other row and column is sampled.
	 */
	private boolean isPartiallyVisible() {
		AbstractImage sprite = getCurrentState().getSprite();
		
		AbstractImage scene = gameEnvironment.getScene().getForegroundImage();

		for (int spriteY = 0; spriteY < sprite.getHeight(); spriteY += 2) {
			for (int spriteX = 0; spriteX < sprite.getWidth(); spriteX += 2) {
				if (!sprite.isBackground(spriteX, spriteY) && !sprite.isMasked(spriteX, spriteY)) {
					if (scene.isBackground(getPositionCoordinates().getX() + spriteX, getPositionCoordinates().getY() + spriteY)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * A sprite with no sampled opaque pixels counts as fully visible but not as partially visible.
	 */
	private boolean isFullyVisible() {
		AbstractImage sprite = getCurrentState().getSprite();
		
		AbstractImage scene = gameEnvironment.getScene().getForegroundImage();

		for (int spriteY = 0; spriteY < sprite.getHeight(); spriteY += 2) {
			for (int spriteX = 0; spriteX < sprite.getWidth(); spriteX += 2) {
				if (!sprite.isBackground(spriteX, spriteY) && !sprite.isMasked(spriteX, spriteY)) {
					if (!scene.isBackground(getPositionCoordinates().getX() + spriteX, getPositionCoordinates().getY() + spriteY)) {
						return false;
					}
				}
			}
		}

		return true;
	}



}
