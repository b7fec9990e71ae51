/*
 * Starts the activity cold and checks that the advanced set's asset was loaded, the graphics are
 * flagged loaded, and the main menu shows with the close view last in the top bar. Then it tears
 * the activity down.
 */
package com.evlalio.app.mydrumsfree2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;

public class AvvioTest extends ProvaKit {

	@Test
	public void laPartenzaCaricaIlSetRicordatoEMostraIlMenu() throws Exception {
		avvia();
		int sezioni = 0;
		BufferedReader set = new BufferedReader(new InputStreamReader(activity.getAssets().open("Drums Set Advanced.txt")));
		// There is one instrument per section header, a line opening with "[", so the two counts
		// must match.
		for (String linea = set.readLine(); linea != null; linea = set.readLine()) if (linea.startsWith("[")) sezioni++;
		assertEquals(sezioni, kit.Strumenti.size());
		assertEquals("cymbal1", kit.Strumenti.get(0).TipoStrumento);
		assertTrue(kit.GraficaCaricata);
		assertTrue(kit.ShowMainMenu);
		assertSame(activity.CloseView, activity.TopBar.getChildAt(activity.TopBar.getChildCount() - 1));
		// Closed, the activity leaves no redraw pending.
		avvio.pause().stop().destroy();
		assertFalse(activity.mHandler.hasCallbacks(campo(activity, "Disegna")));
	}
}
