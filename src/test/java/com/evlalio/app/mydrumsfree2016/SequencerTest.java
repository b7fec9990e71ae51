package com.evlalio.app.mydrumsfree2016;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.solvovo.motore.audiofactory;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
		// Play with nothing recorded leaves the status at "Stop".
		assertEquals("Stop", kit.sequencer.GetStatus());

		View rosso = activity.findViewById(R.id.btnRecUp);
		clicca(R.id.btnRecDown);
		assertEquals("Recording", kit.sequencer.GetStatus());
		// While recording the red button blinks: shown at 700 ms, hidden at 1300 ms.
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
		// Start, the cymbal (index 0), the hi-hat (index 2) and Stop. A Tick is the wait after its
		// event, so the cymbal's is the 300 ms before the hi-hat.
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
		// The hi-hat follows the cymbal by its tick of about 300 ms.
		assertTrue(attesa >= 250 && attesa < 700);
		aspetta(() -> kit.sequencer.GetStatus().equals("Stop"));
		dorme(300);
		// Without loop the track plays once.
		assertEquals(1, suonati(R.raw.cymbals1));

		// Pause stops the playback, and Play goes on from there.
		suoni().clearPlayed();
		clicca(R.id.btpPlay);
		aspetta(() -> suonati(R.raw.cymbals1) == 1);
		clicca(R.id.btnPause);
		dorme(400);
		// While paused the hi-hat, due about 300 ms later, is not played.
		assertEquals(0, suonati(R.raw.hihat2));
		clicca(R.id.btpPlay);
		aspetta(() -> suonati(R.raw.hihat2) == 1);
		assertEquals(1, suonati(R.raw.cymbals1));

		// With loop on the playback starts again after the last hit, until Stop rewinds it.
		aspetta(() -> kit.sequencer.GetStatus().equals("Stop"));
		// btnLoopOff turns loop on and hides itself.
		clicca(R.id.btnLoopOff);
		assertEquals(View.GONE, activity.findViewById(R.id.btnLoopOff).getVisibility());
		suoni().clearPlayed();
		clicca(R.id.btpPlay);
		aspetta(() -> suonati(R.raw.cymbals1) == 2);
		clicca(R.id.btnStop);
		// Stop rewinds the track to -1.
		assertEquals(-1, kit.sequencer.sequencecounter);

		// Record again stops the recording, and the blinking button goes away so record can start
		// again.
		clicca(R.id.btnRecDown);
		clicca(R.id.btnRecDown);
		assertEquals("Stop", kit.sequencer.GetStatus());
		assertEquals(View.GONE, rosso.getVisibility());

		// A drag across the snare is recorded once, and the lit record button stops the recording
		// and goes out.
		clicca(R.id.btnRecDown);
		float[] rullante = centro(kit.Strumenti.get(5));
		tocca(MotionEvent.ACTION_DOWN, rullante);
		tocca(MotionEvent.ACTION_MOVE, new float[] {rullante[0] + kit.minstep + 2, rullante[1]});
		tocca(MotionEvent.ACTION_UP, rullante);
		attendi(200);
		assertEquals(View.VISIBLE, rosso.getVisibility());
		clicca(R.id.btnRecUp);
		assertEquals("Stop", kit.sequencer.GetStatus());
		assertEquals(View.GONE, rosso.getVisibility());
		assertEquals(4, kit.sequencer.Eventi.size());

		clicca(R.id.btnOKSequencer);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.LayoutSequencer).getVisibility());
	}

	@Test
	public void laTracciaComeTestoSiRileggeESiSuona() {
		apriDallaBarra(R.id.btnOpenSequencer);
		// Ticks wait after their event: the cowbell (index 8) at 600 ms, the cymbal at 850 ms, and
		// Stop at 1150 ms.
		String[] traccia = {"600,Start,0", "250,NoteON,8", "0,NoteON,0", "300,Stop,0"};
		kit.sequencer.LoadTrack(traccia);
		// Text in, text out: the track reads back line for line.
		assertArrayEquals(traccia, kit.sequencer.GetEventsStringArray());
		assertEquals(250, kit.sequencer.Eventi.get(1).Tick);
		assertEquals("NoteON", kit.sequencer.Eventi.get(1).TipoEvento);
		assertEquals(8, kit.sequencer.Eventi.get(1).Valore);
		// Play pressed twice plays the track once, after the Start's 600 ms.
		clicca(R.id.btpPlay);
		dorme(50);
		clicca(R.id.btpPlay);
		dorme(100);
		// About 150 ms in, before the Start's 600 ms have passed.
		assertEquals(0, suonati(R.raw.cowbell1));
		aspetta(() -> suonati(R.raw.cowbell1) == 1);
		assertEquals(0, suonati(R.raw.cymbals1));
		aspetta(() -> suonati(R.raw.cymbals1) == 1);

		// Stop and Play again while the first playback waits: only the new one goes on.
		aspetta(() -> kit.sequencer.GetStatus().equals("Stop"));
		suoni().clearPlayed();
		clicca(R.id.btpPlay);
		clicca(R.id.btnStop);
		clicca(R.id.btpPlay);
		aspetta(() -> suonati(R.raw.cowbell1) == 1);
		dorme(100);
		// The first playback never reaches its cymbal.
		assertEquals(0, suonati(R.raw.cymbals1));
		aspetta(() -> kit.sequencer.GetStatus().equals("Stop"));

		// Record pressed while the ended playback still waits keeps recording.
		clicca(R.id.btpPlay);
		aspetta(() -> kit.sequencer.GetStatus().equals("Stop"));
		clicca(R.id.btnRecDown);
		dorme(400);
		assertEquals("Recording", kit.sequencer.GetStatus());
		clicca(R.id.btnStop);

		// After a smaller set is loaded the cowbell's note is skipped and the rest plays.
		kit.sequencer.LoadTrack(traccia);
		// The basic set has no index 8, so the cowbell's note is skipped.
		activity.CaricaStrumenti("Drums Set Basic.txt", "Default");
		attendi(100);
		suoni().clearPlayed();
		clicca(R.id.btpPlay);
		aspetta(() -> suonati(R.raw.cymbals1) == 1);
		aspetta(() -> kit.sequencer.GetStatus().equals("Stop"));

		// Stop ends a rhythm that the track started.
		List<Integer> ritmo = new CopyOnWriteArrayList<Integer>();
		// The stub records the loop value it was given and the id passed to Stopsound, and returns
		// 7 as the stream id.
		kit.sequencer.Suoni = new audiofactory(activity) {
			public int Playsound(int suonoID, float pitch, int loop) {
				ritmo.add(loop);
				return 7;
			}

			public void Stopsound(int SoundID) {
				ritmo.add(SoundID);
			}
		};
		kit.sequencer.LoadTrack(new String[] {"0,Start,0", "0,RhythmOn,1", "1000,NoteON,0", "0,Stop,0"});
		clicca(R.id.btpPlay);
		aspetta(() -> ritmo.size() == 1);
		clicca(R.id.btnStop);
		// The rhythm started with loop -1, and Stop stopped stream 7.
		assertEquals(Arrays.asList(-1, 7), ritmo);
	}
}
