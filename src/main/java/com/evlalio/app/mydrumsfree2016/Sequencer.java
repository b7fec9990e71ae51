/*
 * Records and plays back a drum track as a list of Evento entries. While recording, each Add call
 * with a position stores the time since the previous event on that previous event, so an event's
 * Tick is the pause that follows it. Playback runs on a Play thread that plays one event, waits
 * its Tick and repeats while Status is "Playing". The Riproduzione field holds the one thread that
 * may keep running, so any older thread exits at its next check. Tracks are saved and loaded as
 * "tick,type,value" strings.
 */
package com.evlalio.app.mydrumsfree2016;

import android.content.Context;
import android.util.Log;

import com.solvovo.motore.audiofactory;

import java.util.ArrayList;
import java.util.LinkedList;

public class Sequencer {
	Context Context;
	ArrayList<Evento> Eventi = new ArrayList<Evento>();
	LinkedList<Strumento> Tasti;
	/**
	 * Index of the last event returned; -1 makes the next read start at index 0.
	 */
	volatile int sequencecounter = -1;
	/**
	 * Stream id returned by Playsound for the current rhythm, kept so that stop, pause or a
	 * RhythmOff event can silence it.
	 */
	int IDRitmoStop = 0;
	/**
	 * Time of the last recorded event, which is the base for the next gap.
	 */
	long StartTick = 0;
	boolean loop = false;
	audiofactory Suoni;
	
	/**
	 * Holds "Stop", "Playing", "Pause" or "Recording"; callers compare it with equals.
	 */
	private volatile String Status = "Stop"; 
	// The playback thread now running; one that is no longer this one stops at its next event.
	private volatile Play Riproduzione;
	
	
	public Sequencer(Context Contesto, audiofactory suoni) {
		Context = Contesto;
		Suoni = suoni;
	}
	
	public String GetStatus(){
		return Status;
	}
	
	public String[] GetEventsStringArray(){
		String[] stringhe = new String[Eventi.size()];
		for (int k=0;k<Eventi.size();k++){
			stringhe[k] = Eventi.get(k).Tick + "," + Eventi.get(k).TipoEvento + "," + Eventi.get(k).Valore;
		}		
		return stringhe;		
	}
	
	/**
	 * Reverses GetEventsStringArray, but only tick, type and value are stored there, so OptVal and
	 * positions are not restored. A line with fewer than three fields, or a non-number, throws and
	 * leaves the events parsed so far.
	 */
	public void LoadTrack(String[] stringhe){
		Eventi.clear();
		String delimiter = ",";
		for (int k=0;k<stringhe.length;k++){
			Evento evento = new Evento();
			String[] temp;
			temp = stringhe[k].split(delimiter);
			evento.Tick = Long.valueOf(temp[0]);
			evento.TipoEvento = temp[1];
			evento.Valore = Integer.valueOf(temp[2]);
			Eventi.add(evento);
		}
	}
	
	/**
	 * Past the end, a looping track wraps to index 0; otherwise it resets to -1 and returns null,
	 * which ends playback.
	 */
	private synchronized Evento GetNextEvent(){
		Evento evento = null;
		sequencecounter++;
		if(sequencecounter >= Eventi.size()){
			if(loop){
				sequencecounter = 0;
				evento = Eventi.get(sequencecounter);
			} else {
				sequencecounter = -1;
			}				
		} else {
			evento = Eventi.get(sequencecounter);
		}			
		return evento;
	}
	
	public void StartPlaying(LinkedList<Strumento> tasti){
		Tasti = tasti;
		
		// Playing during a take closes the take first and raises the activity's flag, so the
		// record blink stops.
		if (Status.equals("Recording")){
			MainActivity.StopRecording = true;
			StopRecording();			
		}				
		
		// Nothing is played for an empty track, nor started again while playing; status stays
		// unchanged.
		if(Eventi.size()>0 & !Status.equals("Playing")){
			Status = "Playing";
			Play p = new Play();
			p.setPriority(Thread.MAX_PRIORITY);
			Riproduzione = p;
		    p.start();	
		} 
	}
	
	/**
	 * The thread sees the new status after its current wait. Resetting the counter makes the next
	 * start begin at the first event.
	 */
	public void StopPlaying(){
		Status = "Stop";
		Suoni.Stopsound(IDRitmoStop);
		sequencecounter = -1;
	}
	
	/**
	 * The counter is kept, so the next StartPlaying continues from the event after the last one
	 * played.
	 */
	public void PausePlaying(){
		Status = "Pause";
	}
	
	/**
	 * Clearing Riproduzione stops any playback thread. The Start event ensures the Add methods
	 * always find a previous event to stamp.
	 */
	public synchronized void StartRecording(){
		Riproduzione = null;
		StartTick = System.currentTimeMillis();
		sequencecounter = -1;
		Eventi.clear();
		Status = "Recording";	
		Evento mEvento = new Evento();
		mEvento.TipoEvento = "Start";
		mEvento.Valore = 0;
		mEvento.Tick = 0;
		Eventi.add(mEvento);
	}
	
	public void StopRecording(){
		Status = "Stop";
		Evento mEvento = new Evento();
		mEvento.TipoEvento = "Stop";
		mEvento.Valore = 0;
		// The Stop event carries the time since the last event, so a looping track waits that long
		// before repeating.
		mEvento.Tick = System.currentTimeMillis()-StartTick;
		Eventi.add(mEvento);
	}
	
	private Evento PlayEvent(LinkedList<Strumento> Tasti){
		
		Evento mEvento = GetNextEvent();
		if(mEvento != null){

			if(mEvento.TipoEvento.equals("NoteON")){ 
				// Valore indexes the instrument list; a note of an instrument since deleted, or
				// past the end of a smaller set loaded since, is skipped.
				if(mEvento.Valore<Tasti.size()){
					Tasti.get(mEvento.Valore).Play(mEvento.OptVal);
					((MainActivity) Context).PlayBacchetta(mEvento.xpos,mEvento.ypos);
				}
			}else if(mEvento.TipoEvento.equals("NoteOFF")){			
			}else if(mEvento.TipoEvento.equals("Start")){
				Status = "Playing";
			}else if(mEvento.TipoEvento.equals("RhythmOn")){			
				// A loop count of -1 keeps the rhythm sounding until it is stopped.
				IDRitmoStop = Suoni.Playsound(mEvento.Valore, 1.0f, -1);
			}else if(mEvento.TipoEvento.equals("RhythmOff")){			
				Suoni.Stopsound(IDRitmoStop);			
			}else if(mEvento.TipoEvento.equals("Stop")){
				if(loop){
					// Because the next read increments first, a loop resumes at index 1, after the
					// Start event.
					sequencecounter = 0;
				}else{
					Status = "Stop";
					Suoni.Stopsound(IDRitmoStop);
					sequencecounter = -1;
				}							 
			}
		}
		return mEvento;	
	}
	
	private Evento PlayEvent(){
		return PlayEvent(Tasti);
	}	
	
	/**
	 * Unlike the timed overloads, this one stores the tick it is given and leaves the previous
	 * event untouched.
	 */
	public void AddNoteON(int indice,long tick){
		Evento mEvento = new Evento();
		mEvento.TipoEvento = "NoteON";
		mEvento.Valore = indice;
		mEvento.Tick = tick;
		Eventi.add(mEvento);
	}
	
	public void AddRhythmON(int IDRitmo){
		
		// Needs at least one stored event, which StartRecording provides. For example, pressing a
		// rhythm 400 ms after a note sets that note's Tick to 400.
		int numeroevento = Eventi.size() - 1;
		Evento mEvento = new Evento();
		mEvento.TipoEvento = "RhythmOn";
		mEvento.Valore = IDRitmo;
		mEvento.Tick = 0;

		long TempTick = System.currentTimeMillis()-StartTick;
		StartTick = System.currentTimeMillis();		
		Eventi.get(numeroevento).Tick =  TempTick;	
		
		Eventi.add(mEvento);
	}

	public void AddRhythmOFF(int IDRitmo){
		
		int numeroevento = Eventi.size() - 1;
		Evento mEvento = new Evento();
		mEvento.TipoEvento = "RhythmOff";
		mEvento.Valore = IDRitmo;
		mEvento.Tick = 0;
		
		long TempTick = System.currentTimeMillis()-StartTick;
		StartTick = System.currentTimeMillis();		
		Eventi.get(numeroevento).Tick =  TempTick;
		
		Eventi.add(mEvento);
	}	
	
	public void AddNoteOFF(int numeronota,long tick){
		Evento mEvento = new Evento();
		mEvento.TipoEvento = "NoteOFF";
		mEvento.Valore = numeronota;
		mEvento.Tick = tick;
		Eventi.add(mEvento);
	}
	
	public void AddNoteON(int indice,float rotazione,float x,float y){
		
		int numeroevento = Eventi.size() - 1;
		Evento mEvento = new Evento();
		mEvento.TipoEvento = "NoteON";
		mEvento.Valore = indice;
		mEvento.OptVal = rotazione;
		mEvento.Tick = 0;
		mEvento.xpos = x;
		mEvento.ypos = y;
		
		long TempTick = System.currentTimeMillis()-StartTick;
		StartTick = System.currentTimeMillis();		
		Eventi.get(numeroevento).Tick =  TempTick;		
		
		Eventi.add(mEvento);
	}
	
	public void AddNoteON(int indice){
		// The int 20 widens to long, so this calls AddNoteON(int,long) with a Tick of 20.
		AddNoteON(indice, 20);
	}
	
	public void AddNoteOFF(int numeronota){
		
		int numeroevento = Eventi.size() - 1;
		Evento mEvento = new Evento();
		mEvento.TipoEvento = "NoteOFF";
		mEvento.Valore = numeronota;
		mEvento.Tick = 0;
		
		long TempTick = System.currentTimeMillis()-StartTick;
		StartTick = System.currentTimeMillis();		
		Eventi.get(numeroevento).Tick =  TempTick;
		
		Eventi.add(mEvento);
	}
	
	class Play extends Thread { 
		 public void run() {
			 
			// Gaps add up from one fixed start, so sleep overshoot does not build up. For example,
			// Ticks 0, 250 and 300 wait until start+0, start+250 and start+550.
			long TempoIniziale = System.currentTimeMillis();
			long TempoParziale = 0;
			 
			while(Status.equals("Playing") & Riproduzione==this){
				
				Evento mEvento = PlayEvent();	
				
				if(mEvento != null){	

						TempoParziale = TempoParziale + mEvento.Tick;
						while(System.currentTimeMillis() < (TempoIniziale + TempoParziale)){
							try {
								// Polling in 10 ms steps means an event can fire up to about 10 ms
								// late.
								Thread.sleep(10);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					
					Log.i("DEV", "Dev TempoParziale = " + TempoParziale);
			    	// The Stop status is also set here so the loop exits even if PlayEvent did not
			    	// change it, unless playback was started again or recording began meanwhile.
			    	if(mEvento.TipoEvento.equals("Stop") & !loop & Riproduzione==this){
			    		Status = "Stop";
					}
					
				}else{
					Status = "Stop";
				}
			}

		 }
	}
	
}
