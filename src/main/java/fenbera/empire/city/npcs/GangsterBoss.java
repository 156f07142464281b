/*
 * Drives a gangster at a window who faces left or right and switches sides when his x reaches a
 * scaled limit. He fires after a timer runs out, or after the player misses a shot while he is
 * visible. A timestamp, started on the first nextState and reset after each shot, measures the
 * wait, and getCountDown turns the time left into seconds. fire records misses in _missed, which
 * nextState consumes. The eight states, four per side, are static and shared, and he dies after
 * lifePoints hits, which is 1 as inherited from Gangster.
 */
package fenbera.empire.city.npcs;

import android.content.Context;

import com.ralvetro.shooting.AbstractFirePoint;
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
 * Gangster affacciati a finestra
 */
public class GangsterBoss extends Gangster {

    /**
     * The current side, which selects the set of states nextState uses.
     */
    private enum Direction {Dx, Sx}

    private static State relax_sx;
    private static State preallarme_sx;
    private static State sparo_sx;
    private static State morto_sx;

    private static State relax_dx;
    private static State preallarme_dx;
    private static State sparo_dx;
    private static State morto_dx;

    /**
     * Milliseconds after _start past which a visible gangster moves to preallarme.
     */
    private static final long timeToFire = 10000;// Tempo di default per far sparare il cecchino

    // Limiti orizzontali alla densità di riferimento
    private static final int xMinimBase = 64;
    private static final int xMaximBase = 560;

    /**
     * Every constructor scales these by densityFactor; for example, a factor of 1.5 gives 96 and
     * 840. Because they are static, the most recently constructed instance sets them for all
     * instances.
     */
    private static int xMinim = xMinimBase;
    private static int xMaxim = xMaximBase;

    private static Random r = new Random();

    /**
     * Times in milliseconds from System.currentTimeMillis. A _start of 0 means the timer is
     * stopped, and the next nextState call starts it.
     */
    private long _now = 0;
    private long _elapsed = 0;
    private long _start = 0;
    /**
     * Set by fire when a shot does not hit this npc, and cleared when nextState uses it.
     */
    private boolean _missed = false;

    private Direction _direction;

    public GangsterBoss(Context context, String iname, int timing) {
        super(context, iname, timing);

        xMinim = (int) (xMinimBase * this.densityFactor);
        xMaxim = (int) (xMaximBase * this.densityFactor);

        // nextInt(100) below 50, that is 0 to 49, picks right, so each side has even odds.
        if (r.nextInt(100) < 50)
            _direction = Direction.Dx;
        else
            _direction = Direction.Sx;
    }

    public GangsterBoss(Context context, String iname, int timing, Coordinates position) {
        super(context, iname, timing, position);

        xMinim = (int) (xMinimBase * this.densityFactor);
        xMaxim = (int) (xMaximBase * this.densityFactor);

        if (r.nextInt(100) < 50)
            _direction = Direction.Dx;
        else
            _direction = Direction.Sx;
    }

    @Override
    protected void configureAllowedPositionTypesAndOffsets(HashMap<IPositionType, Coordinates> list) {
        super.configureAllowedPositionTypesAndOffsets(list);

        list.put(ECPositions.FinestraGrigia, new Coordinates(0, 3, this.densityFactor));
    }

    @Override
    protected void configureStates(ArrayList<State> list) {
        super.configureStates(list);

        if (relax_sx == null) {
            // Only the relax states carry an offset, -20 on the left and 20 on the right, built
            // with densityFactor.
            relax_sx = new State("Relax sx", new AndroidImage("relaxsx", context, "boss_1"), new Coordinates(-20, 0, this.densityFactor), BaseMetric.no_effect);
            preallarme_sx = new State("Preallarme sx", new AndroidImage("preallarmesx", context, "boss_2"), Coordinates.zero, BaseMetric.no_effect, 1);
            sparo_sx = new State("Sparo sx", new AndroidImage("sparosx", context, "boss_3"), Coordinates.zero, BaseMetric.one_damage, 0, GangsterBoss.shootSound);
            morto_sx = new State("Morto sx", new AndroidImage("mortosx", context, "boss_4"), Coordinates.zero, reward);

            relax_dx = new State("Relax dx", new AndroidImage("relaxdx", context, "boss_5"), new Coordinates(20, 0, this.densityFactor), BaseMetric.no_effect);
            preallarme_dx = new State("Preallarme dx", new AndroidImage("preallarmedx", context, "boss_6"), Coordinates.zero, BaseMetric.no_effect, 1);
            sparo_dx = new State("Sparo dx", new AndroidImage("sparodx", context, "boss_7"), Coordinates.zero, BaseMetric.one_damage, 0, GangsterBoss.shootSound);
            morto_dx = new State("Morto dx", new AndroidImage("mortodx", context, "boss_8"), Coordinates.zero, reward);
        }

        list.add(relax_sx);
        list.add(preallarme_sx);
        list.add(sparo_sx);
        list.add(morto_sx);

        list.add(relax_dx);
        list.add(preallarme_dx);
        list.add(sparo_dx);
        list.add(morto_dx);

        // Left null because getCountDown is overridden here with a timer instead of a state
        // countdown.
        firstDamageState = null;
    }

    @Override
    protected void release() {
        super.release();

        relax_sx = null;
        preallarme_sx = null;
        sparo_sx = null;
        morto_sx = null;

        relax_dx = null;
        preallarme_dx = null;
        sparo_dx = null;
        morto_dx = null;
    }

    /*****************************************************************************************
     * Ridefinizioni metodi in classe base.
     */

    @Override
    protected boolean fire(AbstractFirePoint firePoint) {
        // Memorizza se il colpo e' andato a vuoto
        _missed = !super.fire(firePoint);

        // Returns true when the base class reports a hit.
        return !_missed;
    }

    @Override
    public int getCountDown() {
        _now = System.currentTimeMillis();

        _elapsed = _now - _start;

        // Adds 200 ms to the firing delay, and only values from 0 to 9000 are shown. For example,
        // 4000 ms elapsed gives 6200, rounded up to 7 seconds. 500 ms elapsed gives 9700, which is
        // above 9000, so the result is -1. Past 10200 ms the value is negative and the result is
        // also -1. While _start is still 0, elapsed is the whole clock value, so the result is -1.
        long countDown = ((timeToFire + 200) - _elapsed);

        if ((countDown >= 0) && (countDown <= 9000)) {
            long seconds = (long) Math.ceil(countDown * 0.001);

            return (int) seconds;
        }

        return -1;
    }

    /*****************************************************************************************
     * NextState
     *****************************************************************************************/

    /**
     * Sequenza normale
     */
    @Override
    protected void nextState(boolean stimuli) {
        // Starts the timer on the first call and on the first call after a shot.
        if (_start == 0) {
            _start = System.currentTimeMillis();
        }

        _now = System.currentTimeMillis();
        _elapsed = _now - _start;

        // Each branch checks, in order: appearing, death, reaching the edge, the firing sequence,
        // leaving after death, arming on a miss or a timeout, and otherwise staying relaxed. The
        // edge test comes before the sequence tests, so at the edge any state that gets past the
        // first two tests becomes the other side's relax.
        if (_direction == Direction.Sx) {
            if (this.getCurrentState().equals(State.inactive)
                    && stimuli) {
                setCurrentState(relax_sx);
            } else if ((this.getDamageCounter() >= this.lifePoints)
                    && !this.getCurrentState().equals(morto_sx)) {
                setCurrentState(morto_sx);   // Ucciso
            } else if (this.getPositionCoordinates().getX() <= xMinim) {
                _direction = Direction.Dx;
                setCurrentState(relax_dx);   // Arrivato a sinistra
            } else if (this.getCurrentState().equals(preallarme_sx)) {
                setCurrentState(sparo_sx);
            } else if (this.getCurrentState().equals(sparo_sx)) {
                // Resets the timer so that the next call starts the 10 second wait again.
                _start = 0;

                setCurrentState(relax_sx);   // Il gangster sta ricaricando
            } else if (this.getCurrentState().equals(morto_sx)) {
                setCurrentState(State.inactive);
            } else if (_missed
                    && this.isVisible(false)) {
                // Cleared so that a single miss arms the gangster only once.
                _missed = false;

                setCurrentState(preallarme_sx);   // Caricato a causa di miss
            } else if ((_elapsed > timeToFire)
                    && this.isVisible(false)) {
                // Reached once elapsed exceeds 10000 ms, and only while he is visible.
                setCurrentState(preallarme_sx);   // Caricato a causa sorpasso tempo
            } else {
                // Falls back to relax_sx without touching _start, so the timer keeps running.
                setCurrentState(relax_sx);
            }
        } else if (_direction == Direction.Dx) {
            // Mirrors the left branch, using xMaxim as the limit and the dx states.
            if (this.getCurrentState().equals(State.inactive)
                    && stimuli) {
                setCurrentState(relax_dx);
            } else if ((this.getDamageCounter() >= this.lifePoints)
                    && !this.getCurrentState().equals(morto_dx)) {
                setCurrentState(morto_dx);   // Ucciso
            } else if (this.getPositionCoordinates().getX() >= xMaxim) {
                _direction = Direction.Sx;
                setCurrentState(relax_sx);   // Arrivato a destra
            } else if (this.getCurrentState().equals(preallarme_dx)) {
                setCurrentState(sparo_dx);
            } else if (this.getCurrentState().equals(sparo_dx)) {
                _start = 0;

                setCurrentState(relax_dx);   // Il gangster sta ricaricando
            } else if (this.getCurrentState().equals(morto_dx)) {
                setCurrentState(State.inactive);
            } else if (_missed
                    && this.isVisible(false)) {
                _missed = false;

                setCurrentState(preallarme_dx);   // Caricato a causa di miss
            } else if ((_elapsed > timeToFire)
                    && this.isVisible(false)) {
                setCurrentState(preallarme_dx);   // Caricato a causa sorpasso tempo
            } else {
                setCurrentState(relax_dx);
            }
        }
    }
}
