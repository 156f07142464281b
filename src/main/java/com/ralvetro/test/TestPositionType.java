/*
 * Site kinds used to tag scene positions and NPC allowed positions.
 */
package com.ralvetro.test;

import com.ralvetro.shooting.IPositionType;

public enum TestPositionType implements IPositionType {
	Finestra,
	Portone
}
