/*
 * Models a crate target that appears on a stimulus, breaks when hit, and then either vanishes or
 * turns into one of three bonus pickups chosen at random. configureStates builds five states once
 * and shares them across all instances through static fields, and
 * configureAllowedPositionTypesAndOffsets registers where a crate may stand. nextState moves the
 * crate each tick from inactive to intera, then to colpita, then to a bonus or to inactive, and
 * from a bonus back to inactive. release clears the shared states so that the next configureStates
 * rebuilds them.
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
import java.util.Random;

/**
 * NPC cassa e bonus
 */
public class Cassa extends AndroidNpc {

    /**
     * Shared by every Cassa. nextState compares the current state against these fields, so they
     * must be the same objects that configureStates adds to the list.
     */
    private static State intera;
    private static State colpita;
    private static State bonus1;
    private static State bonus2;
    private static State bonus3;

    public Cassa(Context context, String iname, int timing) {
        super(context, iname, timing);
    }

    public Cassa(Context context, String iname, int timing, Coordinates position) {
        super(context, iname, timing, position);
    }

    @Override
    protected void configureAllowedPositionTypesAndOffsets(HashMap<IPositionType, Coordinates> list) {
        super.configureAllowedPositionTypesAndOffsets(list);

        // All offsets are built with densityFactor. The left wall, the street and the left crate
        // side use (-2, -28); the right wall and the right crate side use (-28, -28).
        list.put(ECPositions.PareteSx, new Coordinates(-2, -28, this.densityFactor));
        list.put(ECPositions.PareteDx, new Coordinates(-28, -28, this.densityFactor));
        list.put(ECPositions.Strada, new Coordinates(-2, -28, this.densityFactor));
        list.put(ECPositions.FiancoCassaSx, new Coordinates(-2, -28, this.densityFactor));
        list.put(ECPositions.FiancoCassaDx, new Coordinates(-28, -28, this.densityFactor));
    }

    @Override
    protected void configureStates(ArrayList<State> list) {
        super.configureStates(list);

        // The states are built only when they are missing, which happens on the first
        // configureStates or on the first one after release. Later instances reuse the same
        // objects and their images.
        if (intera == null) {
            /*************************************************************************************
             * Intera
             */
            intera = new State(
                    "Intera",
                    new AndroidImage("Intera", context, "cassa_intera"),
                    Coordinates.zero,
                    BaseMetric.no_effect);

            /*************************************************************************************
             * Colpita
             */
            colpita = new State(
                    "Colpita",
                    new AndroidImage("Colpita", context, "cassa_colpita"),
                    Coordinates.zero,
                    BaseMetric.no_effect);

            /*************************************************************************************
             * Bonus1 - Munizioni
             */
            bonus1 = new State(
                    "Bonus1",
                    new AndroidImage("Bonus1", context, "bonus_proiettili"),
                    Coordinates.zero,
                    new BaseMetric(0, 0, 10, 0));

            /*************************************************************************************
             * Bonus Life - Vita
             */
            bonus2 = new State(
                    "Bonus2",
                    new AndroidImage("Bonus2", context, "bonus_vita_1"),
                    Coordinates.zero,
                    new BaseMetric(0, 1, 0, 0));

            /*************************************************************************************
             * Bonus - Soldi
             */
            bonus3 = new State(
                    "Bonus3",
                    new AndroidImage("Bonus3", context, "sacco_dollari"),
                    Coordinates.zero,
                    new BaseMetric(0, 0, 0, 10));
        }

        // The states enter the list in this order. Only the three bonus states carry non-zero
        // metrics; intera and colpita have no effect.
        list.add(intera);
        list.add(colpita);
        list.add(bonus1);
        list.add(bonus2);
        list.add(bonus3);
    }

    @Override
    protected void release() {
        super.release();

        // Nulling the shared fields makes the next configureStates load the images again.
        intera = null;
        colpita = null;
        bonus1 = null;
        bonus2 = null;
        bonus3 = null;
    }

    /**
     * The damage test fires only from intera, so a crate breaks once. A crate already in colpita
     * moves on at the next call, whatever its damage.
     */
    @Override
    protected void nextState(boolean stimuli) {
        /*************************************************************************************
         * Da Esistente/Intera a Colpita
         */
        if ((this.getDamageCounter() > 0)
                && this.getCurrentState().equals(intera)) {
            setCurrentState(colpita);
        }
        /*************************************************************************************
         * Da Inesistente ad Esistente/Intera
         */
        else if (this.getCurrentState().equals(State.inactive) && stimuli) {
            setCurrentState(intera);
        }
        /*************************************************************************************
         * Da Colpita a Bonus casuale o Inesistente
         */
        else if (this.getCurrentState().equals(colpita)) {
            // A new Random is created for each roll.
            Random r = new Random();

            // Draws a value from 0 to 99. The thresholds below give bonus1 for 76 to 99 (24 in
            // 100), bonus2 for 51 to 75 (25), bonus3 for 26 to 50 (25) and inactive for 0 to 25
            // (26). For example, i = 60 selects bonus2.
            int i = r.nextInt(100);

            if (i > 75)
                setCurrentState(bonus1);
            else if (i > 50)
                setCurrentState(bonus2);
            else if (i > 25)
                setCurrentState(bonus3);
            else
                setCurrentState(State.inactive);
        }
        /*************************************************************************************
         * Da Bonus a Inesistente
         */
        else if (this.getCurrentState().equals(bonus1)
                || this.getCurrentState().equals(bonus2)
                || this.getCurrentState().equals(bonus3)) {
            // Any bonus state moves to inactive on the next call.
            setCurrentState(State.inactive);
        }
    }
}
