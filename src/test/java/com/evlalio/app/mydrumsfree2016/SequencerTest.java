package com.evlalio.app.mydrumsfree2016;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;

public class SequencerTest extends ProvaKit {

	int suonati(int suono) {
		return suoni().getResourcePlaybacks(suono).size();
	}

	@Test
	public void registrareSuonareFermareERipetere() {
		apriDallaBarra(R.id.btnOpenSequencer);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.LayoutSequencer).getVisibility());
		assertFalse(kit.SettingVisible);
		clicca(R.id.btpPlay);
		assertEquals("Stop", kit.sequencer.GetStatus());

		View rosso = activity.findViewById(R.id.btnRecUp);
		clicca(R.id.btnRecDown);
		assertEquals("Recording", kit.sequencer.GetStatus());
		attendi(700);
		assertEquals(View.VISIBLE, rosso.getVisibility());
		attendi(600);
		assertEquals(View.GONE, rosso.getVisibility());
		// The cymbal, then 300 ms later the hi-hat with a second finger.
		float[] piatto = {centro(kit.Strumenti.get(0))[0] + 20, centro(kit.Strumenti.get(0))[1]}, charleston = centro(kit.Strumenti.get(2));
		tocca(MotionEvent.ACTION_DOWN, piatto);
		dorme(300);
		tocca(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), piatto, charleston);
		tocca(MotionEvent.ACTION_UP, piatto);
		dorme(200);
		clicca(R.id.btnStop);
		assertEquals("Stop", kit.sequencer.GetStatus());
		assertEquals(4, kit.sequencer.Eventi.size());
		assertEquals(0, kit.sequencer.Eventi.get(1).Valore);
		long tick = kit.sequencer.Eventi.get(1).Tick;
		assertTrue(tick >= 300 && tick < 450);
		assertEquals(2, kit.sequencer.Eventi.get(2).Valore);

		attendi(1000);
		suoni().clearPlayed();
		clicca(R.id.btpPlay);
		aspetta(() -> suonati(R.raw.cymbals1) == 1);
		long inizio = System.currentTimeMillis();
		assertTrue(kit.Bacchette.get(0).InMovimento || kit.Bacchette.get(1).InMovimento);
		aspetta(() -> suonati(R.raw.hihat2) == 1);
		long attesa = System.currentTimeMillis() - inizio;
		assertTrue(attesa >= 250 && attesa < 700);
		aspetta(() -> kit.sequencer.GetStatus().equals("Stop"));
		dorme(300);
		assertEquals(1, suonati(R.raw.cymbals1));

		// Pause stops the playback, and Play goes on from there.
		suoni().clearPlayed();
		clicca(R.id.btpPlay);
		aspetta(() -> suonati(R.raw.cymbals1) == 1);
		clicca(R.id.btnPause);
		dorme(400);
		assertEquals(0, suonati(R.raw.hihat2));
		clicca(R.id.btpPlay);
		aspetta(() -> suonati(R.raw.hihat2) == 1);
		assertEquals(1, suonati(R.raw.cymbals1));

		// With loop on the playback starts again after the last hit, until Stop rewinds it.
		aspetta(() -> kit.sequencer.GetStatus().equals("Stop"));
		clicca(R.id.btnLoopOff);
		assertEquals(View.GONE, activity.findViewById(R.id.btnLoopOff).getVisibility());
		suoni().clearPlayed();
		clicca(R.id.btpPlay);
		aspetta(() -> suonati(R.raw.cymbals1) == 2);
		clicca(R.id.btnStop);
		assertEquals(-1, kit.sequencer.sequencecounter);

		// Record again stops the recording, and the blinking button goes away so record can start
		// again.
		clicca(R.id.btnRecDown);
		clicca(R.id.btnRecDown);
		assertEquals("Stop", kit.sequencer.GetStatus());
		assertEquals(View.GONE, rosso.getVisibility());

		clicca(R.id.btnOKSequencer);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.LayoutSequencer).getVisibility());
	}

	@Test
	public void laTracciaComeTestoSiRileggeESiSuona() {
		apriDallaBarra(R.id.btnOpenSequencer);
		String[] traccia = {"100,Start,0", "250,NoteON,8", "0,NoteON,0", "50,Stop,0"};
		kit.sequencer.LoadTrack(traccia);
		assertArrayEquals(traccia, kit.sequencer.GetEventsSringArray());
		assertEquals(250, kit.sequencer.Eventi.get(1).Tick);
		assertEquals("NoteON", kit.sequencer.Eventi.get(1).TipoEvento);
		assertEquals(8, kit.sequencer.Eventi.get(1).Valore);
		clicca(R.id.btpPlay);
		aspetta(() -> suonati(R.raw.cowbell1) == 1);
		assertEquals(0, suonati(R.raw.cymbals1));
		aspetta(() -> suonati(R.raw.cymbals1) == 1);
	}
}
