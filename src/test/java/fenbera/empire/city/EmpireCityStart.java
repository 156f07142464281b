package fenbera.empire.city;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Avvio del gioco: Robolectric fa da telefono (display landscape, grafica nativa). L'activity
 * viene creata, avviata, ripresa e resa visibile; timer e main looper girano in tempo reale, la
 * finestra viene disegnata ad ogni frame (OrientableView.onDraw è il game loop) e ogni secondo
 * lo schermo viene salvato in target/screens/screen-NNN.png. Non è un test: si lancia con main
 * (vedi README), per -Dseconds secondi. L'activity non viene distrutta (onDestroy chiama
 * System.exit): allo scadere il processo termina.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = EmpireCityStart.DISPLAY)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmpireCityStart {
	/** display di un telefono in landscape */
	static final String DISPLAY = "w640dp-h360dp-land-mdpi";
	/** durata di un frame in ms */
	static final long FRAME = 33;
	private static long lastFrame;

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(EmpireCityStart.class);
		for (Failure f : result.getFailures())
			System.err.println(f.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws IOException {
		long seconds = Long.getLong("seconds", 20);
		File dir = new File("target/screens");
		dir.mkdirs();
		for (File old : dir.listFiles())
			old.delete();
		EmpireCity activity = launch();
		long end = System.currentTimeMillis() + seconds * 1000, nextScreen = 0;
		int n = 0, frames = 0;
		for (; System.currentTimeMillis() < end; frames++) {
			Bitmap screen = frame(activity);
			if (System.currentTimeMillis() >= nextScreen) {
				nextScreen = System.currentTimeMillis() + 1000;
				try (OutputStream out = new FileOutputStream(new File(dir, String.format("screen-%03d.png", n++)))) {
					screen.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
			}
			screen.recycle();
		}
		System.out.println(frames + " frames, " + n + " screens in " + dir);
	}

	/** Dà al MediaPlayer dell'host le informazioni sui media, poi lancia EmpireCity come un telefono. */
	static EmpireCity launch() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		lastFrame = System.currentTimeMillis();
		return Robolectric.buildActivity(EmpireCity.class).setup().get();
	}

	/** Un tocco dell'host: l'evento arriva all'activity nel punto (x, y) della finestra. */
	static void touch(Activity activity, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Un tocco giù e su nel punto (x, y) della finestra. */
	static void tap(Activity activity, float x, float y) {
		touch(activity, MotionEvent.ACTION_DOWN, x, y);
		touch(activity, MotionEvent.ACTION_UP, x, y);
	}

	/** Frame dopo frame finché cond è vera, al massimo ms millisecondi. */
	static void until(EmpireCity activity, BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!cond.getAsBoolean()) {
			assertTrue("timeout, game state " + activity.gameState, System.currentTimeMillis() < end);
			frame(activity).recycle();
		}
	}

	/**
	 * Un frame: attende il suo turno, fa girare il main looper per il tempo reale trascorso, poi
	 * disegna la finestra su una Bitmap come farebbe il renderer del dispositivo.
	 */
	static Bitmap frame(Activity activity) {
		long wait = lastFrame + FRAME - System.currentTimeMillis();
		if (wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		long now = System.currentTimeMillis();
		ShadowLooper.idleMainLooper(now - lastFrame, TimeUnit.MILLISECONDS);
		lastFrame = now;
		View decor = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		return screen;
	}
}
