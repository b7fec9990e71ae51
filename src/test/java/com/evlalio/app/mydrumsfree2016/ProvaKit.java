package com.evlalio.app.mydrumsfree2016;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ConcurrentModificationException;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

/** Launches the kit as Android does and reaches it as a person would: touches, clicks, Back. */
@RunWith(RobolectricTestRunner.class)
public abstract class ProvaKit {

	ActivityController<MainActivity> avvio;
	MainActivity activity;
	Surface kit;

	void avvia() {
		// setup runs the activity through create, start, resume and visible, as Android does at
		// launch.
		avvio = Robolectric.buildActivity(MainActivity.class).setup();
		activity = avvio.get();
		kit = campo(activity, "Applicazione");
		// 1100 ms lets the set and the graphics load before the test goes on.
		attendi(1100);
	}

	/** Lets the main looper run, one frame every 50 ms. */
	void attendi(long ms) {
		// The looper's clock moves ahead by ms, and only tasks due by then run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Waits on the clock for another thread, such as a sound or the sequencer. */
	static void aspetta(BooleanSupplier condizione) {
		// The wait gives up after 5 s on the real clock, and the assertion then fails.
		long fine = System.currentTimeMillis() + 5000;
		while (!vero(condizione) && System.currentTimeMillis() < fine) dorme(10);
		assertTrue(vero(condizione));
	}

	/** ShadowSoundPool's records are not made for reading while a sound thread adds to them. */
	private static boolean vero(BooleanSupplier condizione) {
		try {
			return condizione.getAsBoolean();
		} catch (ConcurrentModificationException e) {
			return false;
		}
	}

	/** Sleeps on the real clock, which the sequencer's thread follows. */
	static void dorme(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** A touch with one pointer per {x, y} of the GL area, sent in window coordinates. */
	void tocca(int azione, float[]... punti) {
		MotionEvent.PointerProperties[] proprieta = new MotionEvent.PointerProperties[punti.length];
		MotionEvent.PointerCoords[] coordinate = new MotionEvent.PointerCoords[punti.length];
		for (int k = 0; k < punti.length; k++) {
			proprieta[k] = new MotionEvent.PointerProperties();
			// Pointer ids are 0, 1… in the order the points are given.
			proprieta[k].id = k;
			coordinate[k] = new MotionEvent.PointerCoords();
			coordinate[k].x = punti[k][0];
			// The top bar sits above the GL area and the event goes to the whole window, so its
			// height is added to y.
			coordinate[k].y = punti[k][1] + activity.TopBar.getHeight();
		}
		long ora = SystemClock.uptimeMillis();
		// metaState, buttonState, deviceId, edgeFlags, source and flags are 0, and x and y
		// precision are 1.
		MotionEvent evento = MotionEvent.obtain(ora, ora, azione, punti.length, proprieta, coordinate, 0, 0, 1, 1, 0, 0, 0, 0);
		activity.dispatchTouchEvent(evento);
		evento.recycle();
	}

	void tap(float x, float y) {
		tocca(MotionEvent.ACTION_DOWN, new float[] {x, y});
		tocca(MotionEvent.ACTION_UP, new float[] {x, y});
	}

	static float[] centro(Strumento strumento) {
		return new float[] {strumento.XposDraw + strumento.WidthDraw / 2, strumento.YposDraw + strumento.HeightDraw / 2};
	}

	/** Taps the DRUMS item in the middle of the main menu, which shows the kit. */
	void apriKit() {
		tap(400, 250);
		attendi(50);
	}

	/** Starts, shows the kit and presses that button of the settings bar. */
	void apriDallaBarra(int bottone) {
		avvia();
		apriKit();
		clicca(R.id.btnMenuSettings);
		clicca(bottone);
	}

	void clicca(int id) {
		activity.findViewById(id).performClick();
		attendi(50);
	}

	ShadowSoundPool suoni() {
		SoundPool pool = campo(kit.suoni, "soundPool");
		return shadowOf(pool);
	}

	@SuppressWarnings("unchecked")
	static <T> T campo(Object oggetto, String nome) {
		try {
			// getDeclaredField finds only fields declared in the object's own class, not inherited
			// ones.
			Field campo = oggetto.getClass().getDeclaredField(nome);
			campo.setAccessible(true);
			return (T) campo.get(oggetto);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
