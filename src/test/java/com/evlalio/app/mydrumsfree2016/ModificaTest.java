/*
 * Exercises the instrument editor opened from the settings bar: selecting, moving, pinching to
 * resize and rotate, setting the volume, reordering, deleting with confirmation, and adding an
 * instrument with its sound. Each step uses real touches, clicks and dialog buttons, then reads
 * back the kit's fields, the played sounds and the layouts.
 */
package com.evlalio.app.mydrumsfree2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class ModificaTest extends ProvaKit {

	/** Drags the volume bar's thumb to that share of its length and lets it go. */
	void trascinaVolume(float quota) {
		SeekBar barra = activity.findViewById(R.id.VolumeBar);
		// The thumb's track excludes the paddings: a 500 px bar with 25 px on each side puts 0.4
		// at 25 + 0.4 × 450 = 205.
		float x = barra.getPaddingLeft() + quota * (barra.getWidth() - barra.getPaddingLeft() - barra.getPaddingRight());
		long ora = SystemClock.uptimeMillis();
		for (int azione : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent evento = MotionEvent.obtain(ora, ora, azione, x, barra.getHeight() / 2f, 0);
			barra.dispatchTouchEvent(evento);
			evento.recycle();
		}
	}

	void cancella(int bottone) {
		clicca(R.id.btnDelete);
		AlertDialog domanda = ShadowAlertDialog.getLatestAlertDialog();
		// The button constant chooses Yes or No in the confirmation that the delete button shows.
		domanda.getButton(bottone).performClick();
		attendi(50);
	}

	ListView lista() {
		attendi(50);
		return activity.findViewById(R.id.listInstruments);
	}

	@Test
	public void lEditorSelezionaSpostaRidimensionaERegolaGliStrumenti() {
		apriDallaBarra(R.id.btnStartEditing);
		View proprieta = activity.findViewById(R.id.propertyLayout);
		assertEquals(View.VISIBLE, proprieta.getVisibility());
		assertTrue(kit.IsEditing);
		SeekBar volume = activity.findViewById(R.id.VolumeBar);
		Strumento campanaccio = kit.Strumenti.get(8);
		float[] c = centro(campanaccio);
		tap(c[0], c[1]);
		// In the editor a tap selects the instrument and loads its volume of 70 into the bar.
		assertEquals(8, kit.NumStrumentoInEditing);
		assertEquals(70, volume.getProgress());

		float x = campanaccio.Xpos, y = campanaccio.Ypos;
		tocca(MotionEvent.ACTION_DOWN, c);
		tocca(MotionEvent.ACTION_MOVE, new float[] {c[0] + 50, c[1] + 20});
		tocca(MotionEvent.ACTION_UP, new float[] {c[0] + 50, c[1] + 20});
		attendi(50);
		assertEquals(x + 50, campanaccio.Xpos, 0.01);
		assertEquals(y + 20, campanaccio.Ypos, 0.01);

		// Two fingers 40 px apart, then 80 px apart and turned a quarter of a turn.
		c = centro(campanaccio);
		float larghezza = campanaccio.WidthDraw;
		tocca(MotionEvent.ACTION_DOWN, c);
		tocca(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c, new float[] {c[0] + 40, c[1]});
		tocca(MotionEvent.ACTION_MOVE, c, new float[] {c[0], c[1] + 80});
		// The spacing grew from 40 to 80 px, so the width doubles. Pointer 1 turned from atan2(0,
		// 40) = 0 to atan2(80, 0) = π/2, which is stored times 60.
		assertEquals(2 * larghezza, campanaccio.WidthDraw, 0.01);
		assertEquals(Math.PI / 2 * 60, campanaccio.RotazioneStrumento, 0.01);
		tocca(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c, new float[] {c[0], c[1] + 80});
		// Lifting the second finger ends the selection.
		assertEquals(-1, kit.NumStrumentoInEditing);
		tocca(MotionEvent.ACTION_UP, c);
		attendi(50);

		tap(c[0], c[1]);
		// Every touch on the cowbell so far played it: the tap, the drag, the pinch and this tap.
		aspetta(() -> suoni().getResourcePlaybacks(R.raw.cowbell1).size() == 4);
		suoni().clearPlayed();
		trascinaVolume(0.4f);
		// At 0.4 of the bar the volume is 40 and the sound replays at 0.4.
		assertEquals(40, campanaccio.Volume, 0.01);
		aspetta(() -> suoni().wasResourcePlayed(R.raw.cowbell1));
		assertEquals(0.4f, suoni().getResourcePlaybacks(R.raw.cowbell1).get(0).leftVolume, 0.001);

		clicca(R.id.btnMoveDown);
		// From the last place, down wraps to the first and up goes back to the last, and the
		// selection follows to index 8.
		assertSame(campanaccio, kit.Strumenti.getFirst());
		clicca(R.id.btnMoveUp);
		assertSame(campanaccio, kit.Strumenti.getLast());
		assertEquals(8, kit.NumStrumentoInEditing);

		tap(780, 210);
		assertEquals(-1, kit.NumStrumentoInEditing);

		// Clearing the log first means only the two "ads" entries that OK writes are counted, in
		// this order.
		ShadowLog.clear();
		clicca(R.id.btnOK);
		assertFalse(kit.IsEditing);
		assertEquals(View.INVISIBLE, proprieta.getVisibility());
		assertEquals(2, ShadowLog.getLogsForTag("ads").size());
		assertEquals("ads chiuso", ShadowLog.getLogsForTag("ads").get(0).msg);
		assertEquals("ads fatto", ShadowLog.getLogsForTag("ads").get(1).msg);

		clicca(R.id.btnMenuSettings);
		clicca(R.id.btnStartEditing);
		// Back while editing ends editing and returns to the settings bar.
		activity.onBackPressed();
		assertFalse(kit.IsEditing);
		assertTrue(kit.SettingVisible);
	}

	@Test
	public void cancellareChiedePrimaEDopoLUltimoChiudeLEditor() {
		apriDallaBarra(R.id.btnStartEditing);
		Strumento primo = kit.Strumenti.get(0);
		cancella(DialogInterface.BUTTON_NEGATIVE);
		// No keeps all 9; Yes removes the first instrument and leaves index 7, the last of 8,
		// selected.
		assertEquals(9, kit.Strumenti.size());
		cancella(DialogInterface.BUTTON_POSITIVE);
		assertEquals(8, kit.Strumenti.size());
		assertFalse(kit.Strumenti.contains(primo));
		assertEquals(7, kit.NumStrumentoInEditing);
		while (kit.Strumenti.size() > 0) cancella(DialogInterface.BUTTON_POSITIVE);
		// Deleting the last instrument closes the editor and shows the settings bar again.
		assertFalse(kit.IsEditing);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mainsettingsLayout).getVisibility());
		clicca(R.id.btnStartEditing);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ChooseInstrumentLayout).getVisibility());
		// With the kit empty, editing goes straight to the 18 instrument types.
		assertEquals(18, lista().getAdapter().getCount());
	}

	@Test
	public void aggiungereUnoStrumentoPoiSceglierneIlSuono() {
		apriDallaBarra(R.id.btnStartEditing);
		clicca(R.id.btnAdd);
		ListView lista = lista();
		assertEquals(18, lista.getAdapter().getCount());
		View riga = lista.getChildAt(5);
		// Row 5 is labeled "Hit-Hat" but adds type "hihat", appended at index 9 and placed at
		// (300, 115).
		assertEquals("Hit-Hat", ((TextView) riga.findViewById(R.id.NomeStrumento)).getText().toString());
		assertNotNull(((ImageView) riga.findViewById(R.id.imageSuono)).getDrawable());
		riga.findViewById(R.id.btnUse).performClick();
		attendi(50);
		assertEquals(10, kit.Strumenti.size());
		Strumento nuovo = kit.Strumenti.getLast();
		assertEquals("hihat", nuovo.TipoStrumento);
		assertEquals(9, kit.NumStrumentoInEditing);
		assertEquals(300, nuovo.XposDraw, 0.01);
		assertEquals(115, nuovo.YposDraw, 0.01);

		// After 600 ms the list shows the 10 sounds of the new type instead.
		attendi(600);
		lista = lista();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ChooseInstrumentLayout).getVisibility());
		assertEquals(10, lista.getAdapter().getCount());
		riga = lista.getChildAt(2);
		assertEquals("hihat3", ((TextView) riga.findViewById(R.id.NomeStrumento)).getText().toString());
		assertNotNull(((ImageView) riga.findViewById(R.id.imageSuono)).getDrawable());
		// Preview plays the row's sound; Use sets it and hides the list.
		riga.findViewById(R.id.btnPreview).performClick();
		aspetta(() -> suoni().wasResourcePlayed(R.raw.hihat3));
		riga.findViewById(R.id.btnUse).performClick();
		attendi(400);
		assertEquals("hihat3", nuovo.Suono);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.ChooseInstrumentLayout).getVisibility());
	}
}
