/*
 * Models a gangster and an Ostaggio figure drawn in one masked sprite, each with its own life
 * points and damage counter. Nine shared states are built once from paired sprite and mask names,
 * and every instance reuses them until release clears them. detectCollition samples the shot
 * circle against the sprite. A non-background pixel outside the mask counts as a hit on the
 * Ostaggio figure, and a masked pixel counts as a hit on the gangster. Each hit adds the shot's
 * damage to the matching counter. nextState then reads both counters to choose between the Viva
 * cycle, the Morta cycle and the death states.
 */
package fenbera.empire.city.npcs;

import android.content.Context;

import com.ralvetro.shooting.AbstractFirePoint;
import com.ralvetro.shooting.AbstractImage;
import com.ralvetro.shooting.BaseMetric;
import com.ralvetro.shooting.Coordinates;
import com.ralvetro.shooting.IPositionType;
import com.ralvetro.shooting.State;

import fenbera.empire.city.ECPositions;
import fenbera.empire.city.R;
import fenbera.empire.city.media.AndroidImage;
import fenbera.empire.city.media.AndroidSound;

import java.util.ArrayList;
import java.util.HashMap;

public class GangsterOstaggio extends Gangster {
    
    //Vite del gangster e dell'ostaggio
    protected int lifePointsGangster = 1;
    protected int lifePointsOstaggio = 1;
    
    /**
     * These counters grow only inside detectCollition, by at most one shot's damage each per call.
     * nextState compares them with lifePointsGangster and lifePointsOstaggio, so with both at 1
     * any hit of damage 1 or more is enough for that figure.
     */
    private int damageCounterGangster = 0;
    private int damageCounterOstaggio = 0;

    public GangsterOstaggio(Context context, String name, int timing) {
        super(context, name, timing);
    }
    
    public GangsterOstaggio(Context context, String name, int timing, Coordinates position) {
        super(context, name, timing, position);
    }

    /**
     * These states are static, so every instance shares the same objects. They are built on the
     * first configureStates while relaxViva is null and set back to null by release.
     */
    private static State relaxViva;
    private static State preallarmeViva;
    private static State sparoViva;
    private static State mortoViva;
    
    private static State relaxMorta;
    private static State preallarmeMorta;
    private static State sparoMorta;
    private static State mortoMorta1;
    private static State mortoMorta2;

    @Override
    protected void configureAllowedPositionTypesAndOffsets(
            HashMap<IPositionType, Coordinates> hm) {
        super.configureAllowedPositionTypesAndOffsets(hm);
        // All three position types get the same offset, (0, -112) with densityFactor.
        hm.put(ECPositions.Strada, new Coordinates(0, -112, densityFactor));
        hm.put(ECPositions.StradaSecondoPiano, new Coordinates(0, -112, densityFactor));
        hm.put(ECPositions.PortaInternaSx, new Coordinates(0, -112, densityFactor));
    }
    
    @Override
    protected void configureStates(ArrayList<State> states) {
        super.configureStates(states);
        // Only the first call, or the first call after release, builds the states. Later instances
        // reuse them, so the images and the scream sound are created with that first instance's
        // context.
        if (relaxViva == null) {
            // Entries 0 to 3 feed the Viva states, 4 to 7 feed the Morta cycle and mortoMorta1,
            // and entry 8 feeds mortoMorta2. Each sprite must sit at the same index as its mask in
            // maskNames.
            String[] spriteNames = new String[]{   "ostaggio_1_1",
                                                   "ostaggio_1_2",
                                                   "ostaggio_1_3",
                                                   "ostaggio_1_4",
                                                   "ostaggio_2_1",
                                                   "ostaggio_2_2",
                                                   "ostaggio_2_3",
                                                   "ostaggio_2_4",
                                                   "ostaggio_3_1"  };
            String[] maskNames = new String[]{     "ostaggio_1_1_mask",
                                                   "ostaggio_1_2_mask",
                                                   "ostaggio_1_3_mask",
                                                   "ostaggio_1_4_mask",
                                                   "ostaggio_2_1_mask",
                                                   "ostaggio_2_2_mask",
                                                   "ostaggio_2_3_mask",
                                                   "ostaggio_2_4_mask",
                                                   "ostaggio_3_1_mask" };
            AndroidSound screamSound = new AndroidSound("Scream", context,  R.raw.female_scream);            
            // Only relaxViva carries the scream sound. Both sparo states use BaseMetric.one_damage
            // with shootSound, mortoViva gives the reward, and both Morta death states give the
            // penalty instead.
            relaxViva = new State("Relax viva", new AndroidImage("relax", context, spriteNames[0], maskNames[0]), Coordinates.zero, BaseMetric.no_effect, 2, screamSound);
            preallarmeViva = new State("Preallarme viva", new AndroidImage("preallarme", context, spriteNames[1], maskNames[1]), Coordinates.zero, BaseMetric.no_effect, 1);
            sparoViva = new State("Sparo viva", new AndroidImage("sparo", context, spriteNames[2], maskNames[2]), Coordinates.zero, BaseMetric.one_damage, 0, shootSound);
            mortoViva = new State("Morto viva", new AndroidImage("morto", context, spriteNames[3], maskNames[3]), Coordinates.zero, reward);
            
            relaxMorta = new State("Relax morta", new AndroidImage("relax", context, spriteNames[4], maskNames[4]), Coordinates.zero, BaseMetric.no_effect, 2);
            preallarmeMorta = new State("Preallarme morta", new AndroidImage("preallarme", context, spriteNames[5], maskNames[5]), Coordinates.zero, BaseMetric.no_effect, 1);
            sparoMorta = new State("Sparo morta", new AndroidImage("sparo", context, spriteNames[6], maskNames[6]), Coordinates.zero, BaseMetric.one_damage, 0, shootSound);
            mortoMorta1 = new State("Morto morta 1", new AndroidImage("morto", context, spriteNames[7], maskNames[7]), Coordinates.zero, penalty);
            mortoMorta2 = new State("Morto morta 2", new AndroidImage("morto", context, spriteNames[8], maskNames[8]), Coordinates.zero, penalty);
            
        }
        // The states are added on every call, including when the static states were reused, so
        // each instance's list holds all nine.
        states.add(relaxViva);
        states.add(preallarmeViva);
        states.add(sparoViva);
        states.add(mortoViva);
        
        states.add(relaxMorta);
        states.add(preallarmeMorta);
        states.add(sparoMorta);
        states.add(mortoMorta1);
        states.add(mortoMorta2);
        
        // This assignment runs after the super call, so null is the value the instance keeps
        // whatever the super call may have set.
        firstDamageState = null;
    }
    
    @Override
    protected void release() {
        // Clearing the shared states makes the next configureStates on any instance rebuild them.
        super.release();
        relaxViva = null;
        preallarmeViva = null;
        sparoViva = null;
        mortoViva = null;
        
        relaxMorta = null;
        preallarmeMorta = null;
        sparoMorta = null;
        mortoMorta1 = null;
        mortoMorta2 = null;
    }
    
    @Override
    protected boolean detectCollition(AbstractFirePoint firePoint) {
        // These two flags let each figure be counted at most once per shot, however many sampled
        // pixels fall on it.
        boolean collition;
        boolean hitOstaggio = false;
        boolean hitGangster = false;
        
        //posizione gangster
        int x1 = getPositionCoordinates().getX();
        int y1 = getPositionCoordinates().getY();
        // x2 is one past the right edge while y2 is the last row, which is why the overlap test
        // below uses x2 - 1.
        int x2 = x1 + getCurrentState().getSprite().getWidth();
        int y2 = y1 + getCurrentState().getSprite().getHeight() - 1;
        
        //posizione del colpo
        int firePointX = firePoint.getCoordinates().getX();
        int firePointTop = firePoint.getCoordinates().getY() - firePoint.getRadius();
        int firePointBottom = firePoint.getCoordinates().getY() + firePoint.getRadius();
        
        AbstractImage gangsterSprite = getCurrentState().getSprite();
        double leftOffSet;
        
        // When the sprite box and the square around the shot circle do not overlap, no pixel is
        // sampled. The result is then false and both counters stay untouched.
        if (!(y2 >= firePointTop && y1 <= firePointBottom && x1 <= firePointX + firePoint.getRadius() && x2 - 1 >= firePointX - firePoint.getRadius())) {
            collition = hitOstaggio || hitGangster;
        } else {
            // The circle is sampled in steps of 2, from its top and bottom rows toward its centre.
            // At distance v from the edge the half-chord is floor(sqrt(2r·v - v²)). With radius
            // 10, v = 0 gives 0 (only the centre column), v = 2 gives floor(sqrt(36)) = 6 and v =
            // 10 gives 10.
            double diameter = firePoint.getRadius() * 2;
            // The loop stops at v = radius, the widest row, so the mirrored upper and lower rows
            // together span the whole disc.
            for(double verticalOffSet = 0; verticalOffSet <= firePoint.getRadius(); verticalOffSet += 2) {
                //determino l'area del rettangolo che incrocia il cerchio
                leftOffSet = Math.floor(Math.sqrt(diameter * verticalOffSet - verticalOffSet * verticalOffSet));
                
                Coordinates lowerPixel;
                Coordinates upperPixel;
                for(double horizontalOffSet = firePointX - leftOffSet; horizontalOffSet <= firePointX + leftOffSet; horizontalOffSet += 2) {
                    // Both pixels share one column, in the mirrored rows below and above the
                    // centre. They are converted to sprite-relative coordinates before the image
                    // is queried.
                    lowerPixel = toSpriteCoordinates(new Coordinates((int)horizontalOffSet, (int)(firePointBottom - verticalOffSet)));
                    upperPixel = toSpriteCoordinates(new Coordinates((int)horizontalOffSet, (int)(firePointTop + verticalOffSet)));
                    // Background pixels count for neither figure. The damage is added as soon as
                    // the first pixel of a figure is found.
                    if(!gangsterSprite.isBackground(lowerPixel)) {
                        if(!gangsterSprite.isMasked(lowerPixel) && !hitOstaggio) {
                            hitOstaggio = true;
                            damageCounterOstaggio += firePoint.getDamage();
                        } else if(gangsterSprite.isMasked(lowerPixel) && !hitGangster) {
                            hitGangster = true;
                            damageCounterGangster += firePoint.getDamage();
                        }
                    }
                    if(!gangsterSprite.isBackground(upperPixel)) {
                        if(!gangsterSprite.isMasked(upperPixel) && !hitOstaggio) {
                            hitOstaggio = true;
                            damageCounterOstaggio += firePoint.getDamage();
                        } else if(gangsterSprite.isMasked(upperPixel) && !hitGangster) {
                            hitGangster = true;
                            damageCounterGangster += firePoint.getDamage();
                        }
                    }
                    // Once both figures are hit nothing more can change, so sampling stops early.
                    if (hitOstaggio && hitGangster) {
                        return true;
                    }
                }
            }
            // The result is true if either figure was hit. The counters already hold the added
            // damage at this point, so detection and damage happen in the same call.
            collition = hitOstaggio || hitGangster;
        }
        return collition;
    }

    @Override
    protected void nextState(boolean activated) {
        // The counter checks below run unless the instance is inactive and being activated. That
        // one case restarts at relaxViva.
        if (!getCurrentState().equals(State.inactive) || !activated) {
            // While both are alive, relaxViva, preallarmeViva and sparoViva loop in that order.
            // Any other state, such as inactive when not activated, is left as it is.
            if (getDamageCounterGangster() < lifePointsGangster && getDamageCounterOstaggio() < lifePointsOstaggio) {
                if (getCurrentState().equals(relaxViva)) {
                    setCurrentState(preallarmeViva);
                } else if (getCurrentState().equals(preallarmeViva)) {
                    setCurrentState(sparoViva);
                } else if (getCurrentState().equals(sparoViva)) {
                    setCurrentState(relaxViva);
                }
            } else if (getDamageCounterGangster() < lifePointsGangster && getDamageCounterOstaggio() >= lifePointsOstaggio) {
                if (getCurrentState().equals(relaxMorta) || getCurrentState().equals(preallarmeMorta) || getCurrentState().equals(sparoMorta)) {
                    if (getCurrentState().equals(relaxMorta)) {
                        setCurrentState(preallarmeMorta);
                    } else if (getCurrentState().equals(preallarmeMorta)) {
                        setCurrentState(sparoMorta);
                    } else if (getCurrentState().equals(sparoMorta)) {
                        setCurrentState(preallarmeMorta);
                    }
                } else {
                    setCurrentState(relaxMorta);
                }
            } else if (getDamageCounterGangster() >= lifePointsGangster && getDamageCounterOstaggio() >= lifePointsOstaggio){
                if (getCurrentState().equals(relaxViva) || getCurrentState().equals(preallarmeViva) || getCurrentState().equals(sparoViva) || getCurrentState().equals(mortoViva)) {
                    setCurrentState(mortoMorta2);
                } else if (getCurrentState().equals(mortoMorta2)) {
                    setCurrentState(State.inactive);
                } else if (getCurrentState().equals(mortoMorta1)) {
                    setCurrentState(State.inactive);
                } else {
                    setCurrentState(mortoMorta1);
                }
            } else if (getDamageCounterGangster() >= lifePointsGangster && getDamageCounterOstaggio() < lifePointsOstaggio){
                if (getCurrentState().equals(mortoViva)) {
                    setCurrentState(State.inactive);
                } else {
                    setCurrentState(mortoViva);
                }
            }
        } else {
            setCurrentState(relaxViva);
        }

    }
    
    private int getDamageCounterGangster() {
        return damageCounterGangster;
    }
    
    private int getDamageCounterOstaggio() {
        return damageCounterOstaggio;
    }
}
