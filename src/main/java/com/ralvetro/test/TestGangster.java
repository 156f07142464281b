/*
 * Base for enemies with life points whose countdown tracks the time left until their first
 * damaging state.
 */
package com.ralvetro.test;

import com.ralvetro.shooting.AbstractNpc;
import com.ralvetro.shooting.State;

public abstract class TestGangster extends AbstractNpc {

	protected int lifePoints = 1;
	protected State firstDamageState = null;
	
	public TestGangster(String name, long timing) {
		super(name, timing);
	}

	public int getCountDown() {
		if (firstDamageState == null) {
			return this.getCurrentState().getCountDown();
		}
		else {
			Long remainingTime = this.getCountDownFor(firstDamageState);
			
			// Rounds up after scaling by 0.001, so 1500 gives 2; a null remaining time gives -1.
			return remainingTime != null ? 
					(int)Math.ceil(remainingTime*0.001) :
					-1;
		}
	}
	
}
