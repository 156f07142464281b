package fenbera.empire.city.npcs;

import android.content.Context;

import com.ralvetro.shooting.AbstractFirePoint;
import com.ralvetro.shooting.AbstractImage;
import com.ralvetro.shooting.AbstractNpc;
import com.ralvetro.shooting.Coordinates;

import fenbera.empire.city.EmpireCity;

/**
 * Classe base per tutti i Npcs del tiro a segno con impostazioni specifiche per
 * ambiente Android.
 */
public abstract class AndroidNpc extends AbstractNpc {

    protected static int referenceDensity = 120;    // Densità rispetto alla quale viene fatto il bilanciamento del gioco in
    // termini di distanze, dimensione dei personaggi, ecc.
    protected Context context;
    protected int density;
    protected float densityFactor;

    /**
     * Costruttore standard
     */
    public AndroidNpc(Context context, String iname, int timing) {
        super(iname, timing);

        this.context = context;
        // density is read from the display, but the factor subclasses pass with their offsets
        // comes from EmpireCity.cf instead.
        this.density = context.getResources().getDisplayMetrics().densityDpi;

        this.densityFactor = EmpireCity.cf;
    }

    /**
     * Costruttore con posizionamento iniziale
     */
    public AndroidNpc(Context context, String iname, int timing, Coordinates position) {
        this(context, iname, timing);

        this.setPositionCoordinates(position);
    }

    /*****************************************************************************************
     * Ridefinizione metodo di default in classe base.
     *****************************************************************************************/

    @Override
    protected boolean detectCollition(AbstractFirePoint firePoint) {
        // Hit test of the sight circle against the current sprite. The x offset wraps around the
        // scene width, so a sight to the left of the npc still gives a non-negative value. For
        // example, width 800, sight x 10 and npc x 790 give (800 + 10 - 790) % 800 = 20. A sight
        // just left of the npc wraps to nearly the width, so it is taken back below zero, where its
        // circle can still reach the sprite's left columns.
        boolean sceneCollition;

        int maxX = this.getCurrentState().getSprite().getWidth() - 1;
        int maxY = this.getCurrentState().getSprite().getHeight() - 1;

        // Converto le coordinate del mirino in coordinate relative all'immagine dell'npc
        int xNpc = (this.getSceneWidth() + firePoint.getCoordinates().getX() - this.getPositionCoordinates().getX()) % this.getSceneWidth();
        if (xNpc - firePoint.getRadius() > maxX)
            xNpc -= this.getSceneWidth();
        int yNpc = firePoint.getCoordinates().getY() - this.getPositionCoordinates().getY();

        // il centro ha coordinate (xCenter - maxX / 2, yCenter - maxY / 2)
        // assumo in ogni caso che i punti siano a coordinate positive
        // i bordi sono compresi nell'immagine

        int radius = firePoint.getRadius();

        int yMin = yNpc - radius;
        int yMax = yNpc + radius;

        AbstractImage image = this.getCurrentState().getSprite();

        // A cheap bounding test comes first. The square around the sight must overlap the sprite
        // rectangle 0..maxX, 0..maxY before any pixel is sampled.
        sceneCollition = (yMin <= (maxY)) && (yMax >= 0) && (xNpc + radius >= 0) && (xNpc - radius <= (maxX));

        if (sceneCollition) {
            // Ora controlla se nei punti del mirino c'e' trasparenza o bordi
            // Uso un algoritmo basato sulle equazioni parametriche del cerchio

            for (double dy = 0; dy <= radius; dy += 2) {
                // Half-width of the circle on the row dy pixels in from its edge, sqrt(r² - (r -
                // dy)²). With radius 4, dy 0 gives 0, dy 2 gives 3 and dy 4 gives 4. Rows and
                // columns are sampled every 2 pixels.
                double dx = Math.floor(Math.sqrt(2.0 * radius * dy - (dy * dy)));
                for (double x = xNpc - dx; x <= xNpc + dx; x += 2) {
                    // p1 and p2 mirror each other about the centre row, and when dy equals the
                    // radius both lie on it. Sampled points can fall outside the sprite rectangle.
                    Coordinates p1 = new Coordinates((int) x, (int) (yMax - dy));
                    Coordinates p2 = new Coordinates((int) x, (int) (yMin + dy));

                    // E' sufficente che uno dei punti non sia in trasparenza (bordo) ne' in un punto mascherato per avere collisione
                    if ((!image.isBackground(p1) && !image.isMasked(p1)) || (!image.isBackground(p2) && !image.isMasked(p2)))
                        return true; // un punto e' in collisione
                }
            }

            // I punti sono tutti in trasparenza o nei punti mascherati
            return false;
        }

        // Il mirino e' completamente fuori dall'immagine
        return false;
    }
}
