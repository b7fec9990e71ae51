/*
 * Calls engine classes directly under Robolectric, with a GL10 from ShadowGLDevice.nuovoGL that
 * only hands out texture names. motore builds a GLEngine for a 480 by 800 surface. campo reads
 * private fields by reflection, so the SoundPool and MediaPlayer inside audiofactory can be
 * checked through Robolectric shadows. The tests cover label widths and draw positions, the atlas
 * filling up, the slide bar's level mapping, midi files written and played, MediaPlayer
 * replacement, sound unloading, gallery icons, ini lookups and the MainButton renderer.
 */
package com.solvovo.motore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.widget.ImageView;


import com.evlalio.app.mydrumsfree2016.R;
import com.evlalio.app.mydrumsfree2016.ShadowGLDevice;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

/** The engine's calls that the kit does not make, made as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class MotoreTest {

	final Context context = RuntimeEnvironment.getApplication();
	final GL10 gl = ShadowGLDevice.nuovoGL();

	/**
	 * Init gets width 480 and height 800; y values drawn below come out as 480 minus the given y.
	 */
	GLEngine motore(GL10 gl) {
		GLEngine motore = new GLEngine();
		motore.Init(gl, context, 480, 800);
		return motore;
	}

	/**
	 * getDeclaredField looks only at the runtime class itself, so inherited fields are not found.
	 */
	static Object campo(Object oggetto, String nome) throws Exception {
		Field campo = oggetto.getClass().getDeclaredField(nome);
		campo.setAccessible(true);
		return campo.get(oggetto);
	}

	@Test
	public void leScritteSiAllineanoESommanoLeLarghezze() {
		// Keeps the left edge and the bottom of every label drawn; the rest goes to the device.
		List<float[]> disegnate = new ArrayList<float[]>();
		// Records the first vertex (x, y) of each glVertexPointer call, one per character drawn,
		// and forwards every call to the shared gl.
		GL10 registra = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, metodo, argomenti) -> {
			if (metodo.getName().equals("glVertexPointer")) {
				FloatBuffer vertici = (FloatBuffer) argomenti[3];
				disegnate.add(new float[] {vertici.get(0), vertici.get(1)});
			}
			return metodo.invoke(gl, argomenti);
		});
		GLEngine motore = motore(registra);
		Paint paint = new Paint();
		paint.setTextSize(20);
		LabelEngine numeri = new LabelEngine();
		numeri.initialize(registra, paint, Typeface.DEFAULT, "numeri", 2);
		motore.Labels.add(numeri);
		numeri.setValue("12");
		// Each glyph is ceil(measured width + 2) wide; e.g. a measured width of 11.1 gives
		// ceil(13.1) = 14, and the label's width is the sum over its characters.
		float uno = (float) Math.ceil(paint.measureText("1") + 2), due = (float) Math.ceil(paint.measureText("2") + 2);
		assertEquals(uno + due, numeri.width(), 0);

		motore.drawtext("numeri", "12", 100, 50, 1, false, "Left");
		motore.drawtext("numeri", "12", 100, 50, 1, false, "Right");
		motore.drawtext("numeri", "12", 100, 50, 2, false, "Center");
		motore.DrawNumber("numeri", 7, 10, 20, 1, true, "Left");
		// Left puts "1" at 100 and "2" at 100 + uno; Right puts the two at 100 and 100 − uno.
		// Center at scale 2 starts half the doubled width left of 100, and the second glyph is 2 *
		// uno further. DrawNumber with the flag true and Left starts one "7" width left of 10. The
		// y values are 480 − 50 = 430 and 480 − 20 = 460.
		float[][] attese = {{100, 430}, {100 + uno, 430}, {100, 430}, {100 - uno, 430},
				{100 - (int) (2 * uno + 2 * due) / 2, 430}, {100 - (int) (2 * uno + 2 * due) / 2 + 2 * uno, 430},
				{10 - (float) Math.ceil(paint.measureText("7") + 2), 460}};
		// Seven draws: two characters from each drawtext call and one from DrawNumber.
		assertEquals(attese.length, disegnate.size());
		for (int k = 0; k < attese.length; k++) assertArrayEquals(attese[k], disegnate.get(k), 0.01f);

		// Two labels fill the first row, the third starts a new one and a fourth finds no room.
		int riga = (int) (Math.ceil(-paint.ascent()) + Math.ceil(paint.descent()));
		// Room for two "DRUMS" labels plus 7 pixels across, and two rows down.
		LabelMaker atlante = new LabelMaker(true, (int) (2 * paint.measureText("DRUMS")) + 7, 2 * riga, Typeface.DEFAULT);
		atlante.initialize(gl);
		atlante.beginAdding(gl);
		// add returns consecutive label ids starting at 0.
		for (int k = 0; k < 3; k++) assertEquals(k, atlante.add(gl, "DRUMS", paint, 3));
		// A label's width is its measured text width plus the padding passed to add.
		assertEquals(paint.measureText("DRUMS") + 3, atlante.getWidth(2), 0.01);
		try {
			atlante.add(gl, "DRUMS DRUMS", paint, 3);
			throw new AssertionError();
		} catch (IllegalArgumentException pieno) {
		}
		// endAdding still runs after the rejected add.
		atlante.endAdding(gl);
	}

	@Test
	public void laBarraScorrevoleTieneIlLivelloTraZeroEDieci() {
		GLEngine motore = motore(gl);
		SlideBar barra = new SlideBar(motore, "Mixer", 140, 40, 100, 50, 5);
		// Levels are 13 wide from x = 110; (150 − 110) / 13 ≈ 3.08 gives level 3.
		assertEquals(3, barra.motionevent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 110 + 13 * 3 + 1, 60, 0)));
		barra.Draw(motore);
		// Image 0, the filled part, is 3 * 13 = 39 wide.
		assertEquals(39, motore.Images.get(0).width, 0.01);
		assertTrue(motore.GetVisibility("MixerPallino"));
		assertEquals(100, motore.Images.get(2).xpos, 0.01);
		// 20 steps past the start clamps to the top level, 10.
		assertEquals(10, barra.motionevent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 110 + 13 * 20, 60, 0)));
		assertEquals(0, barra.motionevent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 60, 0)));
		// After the release, a move no longer changes the level and returns 0.
		assertEquals(0, barra.motionevent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200, 60, 0)));
		// Released where it was dragged to, it keeps the level that the bar shows.
		barra.motionevent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 110, 60, 0));
		// 5.5 steps rounds to 6, so the level is the nearest step, not the floor.
		assertEquals(6, barra.motionevent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 110 + 13 * 5.5f, 60, 0)));
		assertEquals(6, barra.motionevent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 110 + 13 * 5.5f, 60, 0)));
		barra.Draw(motore);
		assertEquals(78, motore.Images.get(0).width, 0.01);
		// 210 wide: each level is 13 * 1.5 wide and the bar starts at 60 + 15.
		SlideBar larga = new SlideBar(motore, "Volume", 210, 60, 60, 200, 4);
		// (251.5 − 75) / 19.5 ≈ 9.05 gives 9; at x = 180 the move gives (180 − 75) / 19.5 ≈ 5.38,
		// so 5.
		assertEquals(9, larga.motionevent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 75 + 19.5f * 9 + 1, 210, 0)));
		assertEquals(5, larga.motionevent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 180, 210, 0)));
		assertEquals(5, larga.motionevent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 180, 210, 0)));
	}

	@Test
	public void leNoteMidiSiScrivonoSiCaricanoESiSuonano() throws Exception {
		audiofactory audio = new audiofactory(context);
		ShadowSoundPool pool = shadowOf((SoundPool) campo(audio, "soundPool"));
		audio.CreaNoteMidiBaseInLocalContext(40, context);
		File[] note = context.getFilesDir().listFiles((cartella, nome) -> nome.matches("midi\\d+\\.mid"));
		// Eighteen files named midi<number>.mid are written to the app's files folder.
		assertEquals(18, note.length);
		byte[] nota24 = Files.readAllBytes(new File(context.getFilesDir(), "midi24.mid").toPath());
		// The argument 40 sits at offset 65 and the file's own number, 24, at offset 68.
		assertEquals(40, nota24[65]);
		assertEquals(24, nota24[68]);
		audio.PlayMidi(4);
		// PlayMidi(4) plays midi24.mid at rate 1.06.
		assertEquals(1.06f, pool.getPathPlaybacks(context.getFilesDir() + "/midi24.mid").get(0).rate, 0.0001);

		audio.CaricaSuoniMidiPreview();
		for (int k = 0; k < audio.Strumenti.length; k++) {
			String percorso = context.getFilesDir() + "/midipreview" + audio.Strumenti[k][1] + ".mid";
			long fine = System.currentTimeMillis() + 5000;
			boolean caricato = false;
			// notifyPathLoaded throws until the pool has been asked to load that path, so this
			// retries every 5 ms for up to 5 s.
			while (!caricato && System.currentTimeMillis() < fine) {
				try {
					pool.notifyPathLoaded(percorso, true);
					caricato = true;
				} catch (IllegalArgumentException nonAncora) {
					Thread.sleep(5);
				}
			}
			assertTrue(caricato);
			// Each load is waited for before the next file is written.
			if (k == 0) {
				// Gives the writer time to move on, so the check shows it stopped after the second
				// file.
				Thread.sleep(50);
				assertTrue(new File(context.getFilesDir(), "midipreview" + audio.Strumenti[1][1] + ".mid").exists());
				assertFalse(new File(context.getFilesDir(), "midipreview" + audio.Strumenti[2][1] + ".mid").exists());
			}
		}
		audio.PlayMidiPreview(40);
		assertTrue(pool.wasPathPlayed(context.getFilesDir() + "/midipreview40.mid"));
	}

	@Test
	public void iBraniSuonanoConMediaPlayerESiFermano() throws Exception {
		// Every source reports a 1000 ms length, so the shadow player can be prepared and started.
		ShadowMediaPlayer.setMediaInfoProvider(sorgente -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		audiofactory audio = new audiofactory(context);
		audio.Playsound2("click", true);
		assertTrue(audio.IsPlaying2());
		assertTrue(((MediaPlayer) campo(audio, "mp")).isLooping());
		MediaPlayer primo = (MediaPlayer) campo(audio, "mp");
		audio.Playsound2("click", 0.5f, false);
		// Starting a second sound ends the first player instead of keeping both.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(primo).getState());
		MediaPlayer mp = (MediaPlayer) campo(audio, "mp");
		assertTrue(audio.IsPlaying2());
		assertEquals(0.5f, shadowOf(mp).getLeftVolume(), 0);
		audio.Stopsound2();
		assertFalse(audio.IsPlaying2());
	}

	@Test
	public void iSuoniCaricatiSiScaricanoTutti() {
		audiofactory audio = new audiofactory(context);
		audio.LoadSoundsFX(new String[][] {{"Click", "click"}});
		audio.LoadStaticSounds(new String[] {"kickdrum1"});
		audio.ClearAllSoundFX();
		// A cleared name plays nothing and returns 0.
		assertEquals(0, audio.Playsound("click", 1));
	}

	@Test
	public void laGalleriaMostraLeIconeConRiflessoETitolo() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MainMenuAdapter menu = new MainMenuAdapter(activity, new int[] {R.raw.menudroiddrums, R.raw.menushare}, new String[] {"DRUMS", "share"});
		assertTrue(menu.LoadImages());
		GalleryFlow galleria = new GalleryFlow(activity);
		galleria.setAdapter(menu);
		activity.setContentView(galleria);
		ShadowLooper.idleMainLooper();
		assertTrue(galleria.getChildCount() > 0);
		Bitmap icona = ((BitmapDrawable) ((ImageView) galleria.getChildAt(0)).getDrawable()).getBitmap();
		// Icon height is 64 + 4 + 16 = 84 pixels.
		assertEquals(64 + 4 + 16, icona.getHeight());
		assertEquals(0xFFE6781E, icona.getPixel(2, 2));
		// Alpha is low near the bottom row (82) but above zero at row 70, so the reflection fades
		// downward.
		assertTrue(icona.getPixel(2, 82) >>> 24 < 0x70);
		assertTrue(icona.getPixel(2, 70) >>> 24 > 0);
		int testo = 0;
		// Counts fully white pixels on row 78, where the title is expected.
		for (int x = 0; x < 64; x++) if (icona.getPixel(x, 78) == 0xFFFFFFFF) testo++;
		assertTrue(testo > 0);
	}

	@Test
	public void ilFileIniDaIlValoreDelCampoONull() {
		IniManager ini = new IniManager(context);
		assertEquals("hihat", ini.ReadValue("Drums Set Advanced.txt", "3", "TipoStrumento"));
		assertEquals("70", ini.ReadValue("Drums Set Advanced.txt", "9", "Volume"));
		// A missing key, a missing section or a missing file each give null.
		assertNull(ini.ReadValue("Drums Set Advanced.txt", "3", "Colore"));
		assertNull(ini.ReadValue("Drums Set Advanced.txt", "42", "Suono"));
		assertNull(ini.ReadValue("Nessuno.txt", "1", "Suono"));
	}

	@Test
	public void ilBottoneCaricaLImmagineEDisegnaOgniFotogramma() {
		MainButton bottone = new MainButton(context, "box");
		bottone.onSurfaceCreated(gl, null);
		bottone.onSurfaceChanged(gl, 200, 100);
		Image2D immagine = bottone.glengine.Images.get(0);
		assertEquals("box", immagine.FrameBase);
		assertEquals(64, immagine.OriginalWidth, 0);
		bottone.onDrawFrame(gl);
		assertEquals(40, immagine.xpos, 0);
		assertEquals(50, immagine.width, 0);
		assertTrue(immagine.Visible);

		// A touchable copy of an image loaded without alpha check, and an image with no
		// resource, load and can be touched.
		GLEngine motore = bottone.glengine;
		motore.loadGLTextures2("Sfondo", null, "blackbg", false, false, false);
		motore.loadGLTextures2("Copia", null, "blackbg", true, true, false);
		motore.loadGLTextures2("Nessuna", null, "nessuna", true, true, false);
		// Both touchable images cover the point; the name returned is "Nessuna", the one loaded
		// last.
		assertEquals("Nessuna", motore.ontouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0)));
	}
}
