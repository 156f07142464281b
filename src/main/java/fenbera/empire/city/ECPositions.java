/*
 * Enumerates the position types a shooting scene can use; implementing IPositionType lets each
 * constant go wherever the shooting library expects a position type, and the constants carry no
 * data or behavior of their own.
 */
package fenbera.empire.city;

import com.ralvetro.shooting.IPositionType;

public enum ECPositions implements IPositionType {
	Campanile,
	Finestra,
	FinestraAzzurra,
	FinestraMattoni,
	FinestraSpalancata,
	FinestraSpalancataCorta,
	FinestraTendaAperta,
	FinestraTendaChiusa,
	PareteDx,
	PareteDxNascosta,
	PareteSx,
	PareteSxNascosta,
	PareteSxLontano,
	Pianerottolo,
	Portone,
	Sportello,
	Strada,
	StradaSecondoPiano,
	Terrazza,
	Tetto,
	Tombino,
	Vetrata,
	FinestraLarga,
	FinestraLargaTendaAperta,
	FinestraLargaTendaChiusa,
	FinestraFittizia,
	InternoPrimoPiano,
	InternoSecondoPiano,
	Tavolo,
	FinestraInterna,
	PortaInternaSx, 
	FinestraGrigia,
	FiancoCassaSx, 
	FiancoCassaDx
}
