package com.ralvetro.shooting;

/**
 * Pay attention this is an interface that requires implementation by the code using the engine
 * 
 *
 */
public interface IPositionType {

}
