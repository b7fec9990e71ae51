/*
 * Drives the main menu carousel and the drum kit through touches and clicks and checks what each
 * one produces: the started intent, the played sound resource, stick and hammer animation, and the
 * visibility of bars and dialogs. ProvaKit's helpers send touches in GL-area coordinates and
 * advance the main looper, while aspetta polls for sounds that another thread plays.
 */
package com.evlalio.app.mydrumsfree2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.solvovo.motore.MainMenu;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MenuEKitTest extends ProvaKit {

	/** Drags the carousel by dx, releases and lets it settle, then taps the item in the middle. */
	Intent scegli(float dx) {
		tocca(MotionEvent.ACTION_DOWN, new float[] {400, 250});
		tocca(MotionEvent.ACTION_MOVE, new float[] {400 + dx, 250});
		tocca(MotionEvent.ACTION_UP, new float[] {400 + dx, 250});
		// One second lets the released carousel snap to an item before the tap.
		attendi(1000);
		tap(400, 250);
		// This is null when the tap started no activity.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void ilMenuScorreSiFermaSuUnaVoceEApreLaVoceToccata() {
		avvia();
		MainMenu menu = kit.mainMenu;
		tocca(MotionEvent.ACTION_DOWN, new float[] {400, 250});
		tocca(MotionEvent.ACTION_MOVE, new float[] {290, 250});
		float trascinato = campo(menu, "CoordPosX");
		// The finger moved 110 px left; the expected value is the start, -800/3, moved twice that
		// distance, 220.
		assertEquals(-800 / 3f - 220, trascinato, 0.1);
		tocca(MotionEvent.ACTION_UP, new float[] {290, 250});
		float fermo = campo(menu, "CoordPosX");
		// On release it snaps to -1600/3, one more step of 800/3 to the left.
		assertEquals(-2 * 800 / 3f, fermo, 0.1);
		assertTrue(kit.ShowMainMenu);

		Intent negozio = scegli(200);
		assertEquals(Intent.ACTION_VIEW, negozio.getAction());
		assertTrue(negozio.getDataString().endsWith("crazypianofree"));
		assertTrue(scegli(-266).getDataString().endsWith("playspringfree"));
		Intent condividi = scegli(-266);
		// The chooser carries the send intent as EXTRA_INTENT, so subject, text and attachment are
		// read from that inner intent.
		assertEquals(Intent.ACTION_CHOOSER, condividi.getAction());
		Intent invia = condividi.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, invia.getAction());
		// The text opens with a line break after "Hi," and ends with the app id of the link.
		assertTrue(invia.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hi,\ntry this FREE app"));
		assertTrue(invia.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.evlalio.app.mydrumsfree2016"));
		assertTrue(invia.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("DroidDrums2014/DroidDrums.png"));

		// This item starts nothing and leaves the carousel for the kit.
		assertEquals(null, scegli(267));
		assertFalse(kit.ShowMainMenu);
	}

	@Test
	public void suonareUnoStrumentoNeSuonaIlSuonoEMuoveLaBacchetta() {
		avvia();
		apriKit();
		Strumento piatto = kit.Strumenti.get(0);
		tap(centro(piatto)[0] + 20, centro(piatto)[1]);
		// aspetta is used, not attendi, because the sound plays on another thread.
		aspetta(() -> suoni().wasResourcePlayed(R.raw.cymbals1));
		assertNotEquals(0, piatto.rotazione, 0);
		assertTrue(kit.Bacchette.get(0).InMovimento);

		Strumento cassa = kit.Strumenti.get(6);
		tap(centro(cassa)[0], centro(cassa)[1]);
		aspetta(() -> suoni().wasResourcePlayed(R.raw.kickdrum1));
		// The kick drum moves no stick; its hammer animation is running 50 ms later.
		assertFalse(kit.Bacchette.get(1).InMovimento);
		attendi(50);
		assertTrue(kit.glengine.GetAnimate(cassa.NomeHammer));

		// A second finger on the cowbell, at its volume of 70.
		Strumento campanaccio = kit.Strumenti.get(8);
		tocca(MotionEvent.ACTION_DOWN, centro(cassa));
		// Pointer index 1 goes in the action's pointer-index bits; both pointers are listed, the
		// first still on the kick drum.
		tocca(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), centro(cassa), centro(campanaccio));
		aspetta(() -> suoni().wasResourcePlayed(R.raw.cowbell1));
		// Volume 70 of 100 plays at 0.7.
		assertEquals(0.7f, suoni().getResourcePlaybacks(R.raw.cowbell1).get(0).leftVolume, 0.001);
		tocca(MotionEvent.ACTION_UP, centro(cassa));

		// A drag across the snare plays it again once past minstep.
		suoni().clearPlayed();
		Strumento rullante = kit.Strumenti.get(5);
		float[] da = centro(rullante);
		tocca(MotionEvent.ACTION_DOWN, da);
		aspetta(() -> suoni().getResourcePlaybacks(R.raw.snaredrum1).size() == 1);
		// Half of minstep does not retrigger; minstep + 2 does, taking the count from 1 to 2.
		tocca(MotionEvent.ACTION_MOVE, new float[] {da[0] + kit.minstep / 2, da[1]});
		tocca(MotionEvent.ACTION_MOVE, new float[] {da[0] + kit.minstep + 2, da[1]});
		aspetta(() -> suoni().getResourcePlaybacks(R.raw.snaredrum1).size() == 2);
		tocca(MotionEvent.ACTION_UP, da);

		// The cowbell's transparent corner lets the tom tom beneath it be hit.
		tap(campanaccio.XposDraw + 3, campanaccio.YposDraw + 3);
		aspetta(() -> suoni().wasResourcePlayed(R.raw.tom1));
		assertFalse(suoni().wasResourcePlayed(R.raw.cowbell1));
	}

	@Test
	public void ilTastoImpostazioniApreEChiudeLaBarra() {
		avvia();
		View barra = activity.findViewById(R.id.mainsettingsLayout);
		clicca(R.id.btnMenuSettings);
		// The bar stays closed while the menu is showing; only the kit opens it.
		assertNotEquals(View.VISIBLE, barra.getVisibility());
		apriKit();
		clicca(R.id.btnMenuSettings);
		assertEquals(View.VISIBLE, barra.getVisibility());
		assertTrue(suoni().wasResourcePlayed(R.raw.click));
		clicca(R.id.btnMenuSettings);
		assertNotEquals(View.VISIBLE, barra.getVisibility());
		// Opened again, the bar is closed by Back, which also clears SettingVisible.
		clicca(R.id.btnMenuSettings);
		activity.onBackPressed();
		assertNotEquals(View.VISIBLE, barra.getVisibility());
		assertFalse(kit.SettingVisible);
	}

	@Test
	public void indietroChiedeSeUscireENoChiudeLaDomanda() {
		avvia();
		apriKit();
		activity.onBackPressed();
		attendi(50);
		AlertDialog domanda = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(domanda.isShowing());
		assertEquals("Are you sure To Exit?", shadowOf(domanda).getMessage().toString());
		// The negative button closes the question.
		domanda.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		attendi(50);
		assertFalse(domanda.isShowing());
	}

	@Test
	public void ilTastoMenuRiportaIlMenu() {
		avvia();
		apriKit();
		clicca(R.id.btnMenuSettings);
		// Going to the main menu also closes the settings bar; tapping the middle item opens the
		// kit again.
		clicca(R.id.btnGoToMainMenu);
		assertTrue(kit.ShowMainMenu);
		assertFalse(kit.SettingVisible);
		apriKit();
		assertFalse(kit.ShowMainMenu);
	}

	@Test
	public void ilTastoChiudiPubblicitaOffreLaVersioneCompleta() {
		avvia();
		activity.CloseView.performClick();
		Dialog finestra = ShadowDialog.getLatestDialog();
		assertTrue(finestra.isShowing());
		// button2 starts a view intent for the full app's id, and button1 closes the window.
		finestra.findViewById(R.id.button2).performClick();
		Intent negozio = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, negozio.getAction());
		assertTrue(negozio.getDataString().endsWith("id=com.evlalio.app.mydrums"));
		finestra.findViewById(R.id.button1).performClick();
		assertFalse(finestra.isShowing());
	}
}
