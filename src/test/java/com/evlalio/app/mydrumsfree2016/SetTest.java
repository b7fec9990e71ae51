/*
 * Tests loading, saving and keeping drum sets through the settings bar of a running MainActivity,
 * driving the real dialogs with Robolectric shadows and checking the files in the DroidDrums2014
 * folder on external storage. caricaSalva opens the load/save question and answers it. carica and
 * salva build on it: carica picks a row from the instrument list, salva types a name, and both
 * wait briefly so the UI settles. The tests check the kit's instrument list, the SetFileName and
 * SetSource preferences, and that a pause writes Userset.txt, which the next start reads back.
 */
package com.evlalio.app.mydrumsfree2016;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SetTest extends ProvaKit {

	/**
	 * Folder that sets are saved to and listed from; the tests also write set files into it
	 * directly before loading.
	 */
	final File cartella = new File(Environment.getExternalStorageDirectory(), "DroidDrums2014");

	/** Opens the load/save question from the settings bar and answers it. */
	AlertDialog caricaSalva(int bottone) {
		// The settings button is clicked only while kit.SettingVisible is false, so an open bar is
		// not clicked again.
		if (!kit.SettingVisible) clicca(R.id.btnMenuSettings);
		clicca(R.id.btnSaveLayout);
		// The button chosen on the first question picks the action: positive loads (carica),
		// negative saves (salva).
		ShadowAlertDialog.getLatestAlertDialog().getButton(bottone).performClick();
		attendi(50);
		// Whatever dialog the answer opened: the set list, the name question, or the full-version
		// notice.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** LOAD, then Use on the set of that row; returns the names that the list showed. */
	String[] carica(int riga) {
		caricaSalva(DialogInterface.BUTTON_POSITIVE);
		ListView lista = activity.findViewById(R.id.listInstruments);
		// Sized from the list's child views, so only rows the ListView has laid out are read.
		String[] nomi = new String[lista.getChildCount()];
		for (int k = 0; k < nomi.length; k++) {
			nomi[k] = ((TextView) lista.getChildAt(k).findViewById(R.id.NomeStrumento)).getText().toString();
			assertNotNull(((ImageView) lista.getChildAt(k).findViewById(R.id.imageSuono)).getDrawable());
		}
		lista.getChildAt(riga).findViewById(R.id.btnUse).performClick();
		attendi(200);
		// After Use, the chooser layout must be hidden.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.ChooseInstrumentLayout).getVisibility());
		return nomi;
	}

	String[] salva(String nome) {
		AlertDialog domanda = caricaSalva(DialogInterface.BUTTON_NEGATIVE);
		((EditText) shadowOf(domanda).getView()).setText(nome);
		// Positive confirms the typed name; negative cancels, as the second test shows.
		domanda.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		attendi(50);
		// File.list gives null if the folder does not exist.
		return cartella.list();
	}

	@Test
	public void caricareUnSetDiBaseOUnoDellUtente() throws Exception {
		avvia();
		apriKit();
		// Mio.txt holds one conga at 100,100 and Userset.txt one clap; both are plain ini
		// sections.
		Files.write(new File(cartella, "Mio.txt").toPath(), Arrays.asList("[1]", "TipoStrumento=conga", "Suono=conga2", "Xpos=100", "Ypos=100"));
		Files.write(new File(cartella, "Userset.txt").toPath(), Arrays.asList("[1]", "TipoStrumento=clap", "Suono=clap1"));
		// The ninth instrument is chosen in the editor before a set of four is loaded.
		clicca(R.id.btnMenuSettings);
		clicca(R.id.btnStartEditing);
		tap(centro(kit.Strumenti.get(8))[0], centro(kit.Strumenti.get(8))[1]);
		clicca(R.id.btnOK);
		// Only Mio follows the three built-in sets, so Userset.txt is not offered in the list; row
		// 0 loads the basic set of four instruments.
		assertArrayEquals(new String[] {"Drums Set Basic", "Drums Set Medium", "Drums Set Advanced", "Mio"}, carica(0));
		assertEquals(4, kit.Strumenti.size());
		clicca(R.id.btnStartEditing);
		// Editing starts again even though index 8, chosen before, no longer exists in a
		// four-instrument kit.
		assertTrue(kit.IsEditing);
		clicca(R.id.btnOK);
		SharedPreferences impostazioni = activity.getSharedPreferences("DrumsSettings", 0);
		assertEquals("Drums Set Basic.txt", impostazioni.getString("SetFileName", null));

		// Row 3 is Mio, the fourth name returned above.
		carica(3);
		assertEquals(1, kit.Strumenti.size());
		assertEquals("conga2", kit.Strumenti.get(0).Suono);
		// A set that names no animation is drawn, so its conga plays.
		tap(centro(kit.Strumenti.get(0))[0], centro(kit.Strumenti.get(0))[1]);
		aspetta(() -> suoni().wasResourcePlayed(R.raw.conga2));
		assertEquals("Mio.txt", impostazioni.getString("SetFileName", null));
		assertEquals("User", impostazioni.getString("SetSource", null));
	}

	@Test
	public void salvareSoloNellaVersioneCompletaEPoiRicaricare() throws Exception {
		avvia();
		apriKit();
		caricaSalva(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Sorry,  you can save only in the FULL version", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Nothing was saved, so the folder holds at most one file.
		assertFalse(cartella.list().length > 1);

		// Setting the full-version flag directly lets the save proceed.
		kit.piena = true;
		List<String> kitSalvato = Arrays.asList(kit.GetCurrentDrumSetStringList());
		// An empty name writes no set file, as the listing below shows.
		salva("");
		AlertDialog domanda = caricaSalva(DialogInterface.BUTTON_NEGATIVE);
		((EditText) shadowOf(domanda).getView()).setText("Annullato");
		domanda.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		attendi(50);
		assertEquals(Arrays.asList("DroidDrums.png"), Arrays.asList(cartella.list()));

		salva("Prova");
		// The saved file's lines equal the kit's current string list.
		assertEquals(kitSalvato, Files.readAllLines(new File(cartella, "Prova.txt").toPath()));
		assertTrue(new File(cartella, "Prova.jpg").length() > 0);

		// The basic set is loaded first, so matching lines below come from reloading Prova and not
		// from the kit left in place.
		carica(0);
		// Prova is listed as row 3, after the three built-in sets.
		assertEquals("Prova", carica(3)[3]);
		assertEquals(kitSalvato, Arrays.asList(kit.GetCurrentDrumSetStringList()));
	}

	@Test
	public void laPausaSalvaIlKitCheTornaAllaPartenza() throws Exception {
		avvia();
		apriKit();
		carica(1);
		List<String> kitMedio = Arrays.asList(kit.GetCurrentDrumSetStringList());
		// The pause alone writes the current kit to Userset.txt.
		avvio.pause();
		assertEquals(kitMedio, Files.readAllLines(new File(cartella, "Userset.txt").toPath()));
		avvia();
		assertEquals(kitMedio, Arrays.asList(kit.GetCurrentDrumSetStringList()));
		assertEquals("User", kit.Source);
		// Leaving before the set is loaded keeps the saved kit.
		Robolectric.buildActivity(MainActivity.class).setup().pause();
		avvia();
		assertEquals(kitMedio, Arrays.asList(kit.GetCurrentDrumSetStringList()));
	}
}
