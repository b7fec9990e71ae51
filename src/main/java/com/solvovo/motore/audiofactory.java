package com.solvovo.motore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plays short samples through one SoundPool keyed by name or generated MIDI note, and longer
 * tracks through a single MediaPlayer. MIDI samples are written as files at runtime and loaded
 * from the files dir.
 */
@SuppressLint("NewApi") public class audiofactory {
	
	 
	public Context context;
	float volume=1f;
    
	public static final int Suono1=1;
	public static final int Suono2=2;

	/**
	 * packagename keeps its initial value if the lookup fails, and every raw resource lookup uses
	 * it. streamVolume is read once here and never refreshed.
	 */
	public audiofactory(Context contesto)
	{	      
	    manager = contesto.getPackageManager();         
	    try 
	    {
	       PackageInfo info = manager.getPackageInfo(contesto.getPackageName(), 0);
	       packagename=info.packageName;
	    } 
	    catch (Exception e) {System.out.println("Exception in Init() : e = " +  e);}
	   
	    context=contesto;
	    mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	    streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);


	  // Up to 30 streams play at once on the music stream. Sample loads from every method report
	  // to the listener below.
	  soundPool = new SoundPool(30, AudioManager.STREAM_MUSIC, 100);
	  soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
		  @Override
		public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

			// Set on every completion regardless of sampleId or status, so it only means that some
			// load finished. CaricaMidiPreview polls and resets it.
			loaded = true; 
			
	 
		  }	   
	  });
	  
	   ListaSuoniFX= new HashMap<String, Integer>();
	   ListaSuoniMidi= new HashMap<String, Integer>();
	   ListaSuoniPreview= new ConcurrentHashMap<String, Integer>();
	   

	}
	   int idtest;
    
	//Variabili
	   MediaPlayer mp;
	   private SoundPool soundPool;
	   public AudioManager mgr;
	   PackageManager manager;
	   int streamVolume;
	   ArrayList<String> SuoniFX=new ArrayList<String>();
	   String packagename="";
	   volatile boolean loaded=false;
	  
	   public String[] NomiImmaginiStrumenti={"piano","organo","violino","tromba","sax","chitarra","tamburo","flauto","panflute","reed","bongo","corno","ocarina","piatto","oboe","basso","percussion","soundfx"};
	   	
	   /**
	    * Notes that get a generated sample file. Every other note is at most 5 semitones above its
	    * base, which keeps rates between 1.0 and 1.34.
	    */
	   public	int[] NoteMidiBase={21,22,23,24,30,36,42,48,54,60,66,72,78,84,90,96,102,108};
	   
	   /**
	    * Rows are indexed by note number minus 21. Column 0 is the note, column 1 the base note
	    * whose generated sample is played, and column 2 the playback rate. Rates rise roughly a
	    * semitone per step above the base. For example, note 27 plays midi24 at 1.18, three steps
	    * up. Every base in column 1 must appear in NoteMidiBase, or PlayMidi finds no sample.
	    */
	   public	String[][] NoteMidi={{"21","21","1.0"},
				{"22","22","1.0"},
				{"23","23","1.0"},
				{"24","24","1.0"},
				{"25","24","1.06"},
				{"26","24","1.1226138"},
				{"27","24","1.18"},
				{"28","24","1.2599999"},
				{"29","24","1.3391532"}, 
				{"30","30","1.0"},
				{"31","30","1.06"},
				{"32","30","1.1226138"},
				{"33","30","1.18"},
				{"34","30","1.2599999"},
				{"35","30","1.3391532"}, 
				{"36","36","1.0"},
				{"37","36","1.06"},
				{"38","36","1.1226138"},
				{"39","36","1.18"},
				{"40","36","1.2599999"},
				{"41","36","1.3391532"}, 
				{"42","42","1.0"},
				{"43","42","1.06"},
				{"44","42","1.1226138"},
				{"45","42","1.18"},
				{"46","42","1.2599999"},
				{"47","42","1.3391532"},
				{"48","48","1.0"},
				{"49","48","1.06"},
				{"50","48","1.1226138"},
				{"51","48","1.18"},
				{"52","48","1.2599999"},
				{"53","48","1.3391532"},
				{"54","54","1.0"},
				{"55","54","1.06"},
				{"56","54","1.1226138"},
				{"57","54","1.18"},
				{"58","54","1.2599999"},
				{"59","54","1.3391532"},
				{"60","60","1.0"},
				{"61","60","1.06"},
				{"62","60","1.1226138"},
				{"63","60","1.18"},
				{"64","60","1.2599999"},
				{"65","60","1.3391532"},
				{"66","66","1.0"},
				{"67","66","1.06"},
				{"68","66","1.1226138"},
				{"69","66","1.18"},
				{"70","66","1.2599999"},
				{"71","66","1.3391532"},
				{"72","72","1.0"},
				{"73","72","1.06"},
				{"74","72","1.1226138"},
				{"75","72","1.18"},
				{"76","72","1.2599999"},
				{"77","72","1.3391532"},
				{"78","78","1.0"},
				{"79","78","1.06"},
				{"80","78","1.1226138"},
				{"81","78","1.18"},
				{"82","78","1.2599999"},
				{"83","78","1.3391532"},
				{"84","84","1.0"},
				{"85","84","1.06"},
				{"86","84","1.1226138"},
				{"87","84","1.18"},
				{"88","84","1.2599999"},
				{"89","84","1.3391532"},
				{"90","90","1.0"},
				{"91","90","1.06"},
				{"92","90","1.1226138"},
				{"93","90","1.18"},
				{"94","90","1.2599999"},
				{"95","90","1.3391532"},
				{"96","96","1.0"},
				{"97","96","1.06"},
				{"98","96","1.1226138"},
				{"99","96","1.18"},
				{"100","96","1.2599999"},
				{"101","96","1.3391532"},
				{"102","102","1.0"},
				{"103","102","1.06"},
				{"104","102","1.1226138"},
				{"105","102","1.18"},
				{"106","102","1.2599999"},
				{"107","102","1.3391532"},
				{"108","108","1.0"}};
	    private HashMap<String,Integer> ListaSuoniFX;
	    private HashMap<String,Integer> ListaSuoniMidi;
	    private ConcurrentHashMap<String,Integer> ListaSuoniPreview;
	   
	    
	/**
	 * Columns are display name, program number, category, image name and type. Lookups scan in
	 * order and parse column 1 on each comparison. Program numbers must stay unique and within 0
	 * to 127 for CaricaMidiPreview.
	 */
	public	String[][] Strumenti={{"Acoustic Grand Piano","0","Piano","piano","MIDI"},
{"Electric Grand Piano","2","Piano","piano","MIDI"},
{"Harpsichord","6","Piano","piano","MIDI"},
{"Clavinet","7","Piano","piano","MIDI"},
{"Celesta","8","Chromatic Percussion","percussion","MIDI"},
{"Vibraphone","11","Chromatic Percussion","percussion","MIDI"},
{"Xylophone","13","Chromatic Percussion","percussion","MIDI"},
{"Tubular Bells","14","Chromatic Percussion","percussion","MIDI"},
{"Dulcimer","15","Chromatic Percussion","percussion","MIDI"},
{"Drawbar Organ","16","Organ","organo","MIDI"},
{"Percussive Organ","17","Organ","organo","MIDI"},
{"Rock Organ","18","Organ","organo","MIDI"},
{"Church Organ","19","Organ","organo","MIDI"},
{"Reed Organ","20","Organ","organo","MIDI"},
{"Accordion","21","Organ","organo","MIDI"},
{"Harmonica","22","Organ","organo","MIDI"},
{"Acoustic Guitar (nylon)","24","Guitar","chitarra","MIDI"},
{"Acoustic Guitar (steel)","25","Guitar","chitarra","MIDI"},
{"Electric Guitar (jazz)","26","Guitar","chitarra","MIDI"},
{"Electric Guitar (clean)","27","Guitar","chitarra","MIDI"},
{"Electric Guitar (muted)","28","Guitar","chitarra","MIDI"},
{"Overdriven Guitar","29","Guitar","chitarra","MIDI"},
{"Distortion Guitar","30","Guitar","chitarra","MIDI"},
{"Guitar harmonics","31","Guitar","chitarra","MIDI"},
{"Acoustic Bass","32","Bass","basso","MIDI"},
{"Electric Bass (finger)","33","Bass","basso","MIDI"},
{"Electric Bass (pick)","34","Bass","basso","MIDI"},
{"Fretless Bass","35","Bass","basso","MIDI"},
{"Slap Bass 1","36","Bass","basso","MIDI"},
{"Synth Bass 1","38","Bass","basso","MIDI"},
{"Synth Bass 2","39","Bass","basso","MIDI"},
{"Violin","40","Strings","violino","MIDI"},
{"Viola","41","Strings","violino","MIDI"},
{"Cello","42","Strings","violino","MIDI"},
{"Tremolo Strings","44","Strings","violino","MIDI"},
{"Pizzicato Strings","45","Strings","violino","MIDI"},
{"Timpani","47","Strings","violino","MIDI"},
{"String Ensemble 1","48","Strings","violino","MIDI"},
{"Synth Strings 1","51","Strings","violino","MIDI"},
{"Choir Aahs","52","Strings","violino","MIDI"},
{"Voice Tuhs","53","Strings","violino","MIDI"},
{"Orchestra Hit","55","Strings","violino","MIDI"},
{"Trumpet","56","Brass","tromba","MIDI"},
{"Trombone","57","Brass","tromba","MIDI"},
{"Tuba","58","Brass","tromba","MIDI"},
{"Muted Trumpet","59","Brass","tromba","MIDI"},
{"Brass Section","61","Brass","tromba","MIDI"},
{"Synth Brass 1","62","Brass","tromba","MIDI"},
{"Synth Brass 2","63","Brass","tromba","MIDI"},
{"Soprano Sax","64","Reed","reed","MIDI"},
{"Alto Sax","65","Reed","reed","MIDI"},
{"Baritone Sax","67","Reed","reed","MIDI"},
{"Oboe","68","Reed","oboe","MIDI"},
{"English Horn","69","Reed","corno","MIDI"},
{"Bassoon","70","Reed","reed","MIDI"},
{"Clarinet","71","Reed","reed","MIDI"},
{"Flute","73","Pipe","flauto","MIDI"},
{"Recorder","74","Pipe","flauto","MIDI"},
{"Pan Flute","75","Pipe","panflute","MIDI"},
{"Whistle","78","Pipe","tromba","MIDI"},
{"Ocarina","79","Pipe","ocarina","MIDI"},
{"FX 1 (rain)","96","Synth Effects","soundfx","MIDI"},
{"FX 3 (crystal)","98","Synth Effects","soundfx","MIDI"},
{"FX 4 (atmosphere)","99","Synth Effects","soundfx","MIDI"},
{"FX 5 (brightness)","100","Synth Effects","soundfx","MIDI"},
{"FX 6 (goblins)","101","Synth Effects","soundfx","MIDI"},
{"FX 7 (echoes)","102","Synth Effects","soundfx","MIDI"},
{"FX 8 (sci-fi)","103","Synth Effects","soundfx","MIDI"},
{"Banjo","105","Ethnics","bongo","MIDI"},
{"Koto","107","Ethnics","bongo","MIDI"},
{"Kalimba","108","Ethnics","bongo","MIDI"},
{"Bag pipe","109","Ethnics","bongo","MIDI"},
{"Fiddle","110","Ethnics","bongo","MIDI"},
{"Shanai","111","Ethnics","bongo","MIDI"},
{"Tinkle Bel","112","Percussive","tamburo","MIDI"},
{"Agogo","113","Percussive","tamburo","MIDI"},
{"Steel Drums","114","Percussive","tamburo","MIDI"},
{"Woodblock","115","Percussive","tamburo","MIDI"},
{"Taiko Drum","116","Percussive","tamburo","MIDI"},
{"Melodic Tom","117","Percussive","tamburo","MIDI"},
{"Synth Drum","118","Percussive","tamburo","MIDI"},
{"Reverse Cymbal","119","Sound effects","piatto","MIDI"},
{"Guitar Fret Noise","120","Sound effects","soundfx","MIDI"},
{"Breath Noise","121","Sound effects","soundfx","MIDI"},
{"Seashore","122","Sound effects","soundfx","MIDI"},
{"Bird Tweet","123","Sound effects","soundfx","MIDI"},
{"Telephone Ring","124","Sound effects","soundfx","MIDI"},
{"Helicopter","125","Sound effects","soundfx","MIDI"},
{"Applause","126","Sound effects","soundfx","MIDI"},
{"Gunshot","127","Sound effects","soundfx","MIDI"}
};
	
 
	 /**
	  * Sets the left and right volume for the overloads that take no volume argument. Streams
	  * already playing keep their volume.
	  */
	 public void SetVolumeMain(float Volume)
	 {
		volume=Volume; 
	 }

   /**
    * Returns column 4 of the row whose program number equals indice, or "FX" if no row matches.
    */
   public String GetTipoStrumento(int indice)
   {
	   String TipoStrumento="FX";
	   for(int k=0;k<Strumenti.length;k++)
	   {
		   if(indice==Integer.valueOf(Strumenti[k][1]))
		   {
			   TipoStrumento=Strumenti[k][4];
			   break;
		   }
		   else
		   {
		   TipoStrumento="FX";
		   }
		   
	   }
	   
	    return TipoStrumento;
   }
	  
   /**
    * Same lookup, returning the display name, or "FX" if no row matches.
    */
   public String GetNomeStrumento(int indice)
   {
	   String NomeStrumento="FX";
	   for(int k=0;k<Strumenti.length;k++)
	   {
		   if(indice==Integer.valueOf(Strumenti[k][1]))
		   {
			   NomeStrumento=Strumenti[k][0];
			   break;
		   }
		   else
		   {
		   NomeStrumento="FX";
		   }
		   
	   }
	   
	    return NomeStrumento;
   }
   
   /**
    * Same lookup, returning the image name, or "piano" when no row matches.
    */
   public String GetNomeImmagineStrumento(int indice)
   {
	   String NomeImmagineStrumento="piano";
	   for(int k=0;k<Strumenti.length;k++)
	   {
		   if(indice==Integer.valueOf(Strumenti[k][1]))
		   {
			   NomeImmagineStrumento=Strumenti[k][3];
			   break;
		   }

		   
	   }
	   
	    return NomeImmagineStrumento;
   }
   
   
   
   /**
    * Returns the row index in Strumenti for a program number. It returns 0 when no row matches,
    * the same result as program 0 in the first row.
    */
   public int GetIndiceStrumento(int NumeroStrumento )
   {
	   int IndiceStrumento =0;
	   for(int k=0;k<Strumenti.length;k++)
	   {
		   if(NumeroStrumento  == Integer.valueOf(Strumenti[k][1]))
		   {
			  IndiceStrumento=k;
			  return IndiceStrumento;		  		  
		   }
		 
	   }	   
	    return IndiceStrumento;
   }

    
    
   /**
    * Keys sample ids by column 1, the raw resource name, but records column 0 in SuoniFX.
    */
   public void LoadSoundsFX(String[][] SuoniText)
   {

     for(int i = 0 ; i < SuoniText.length ; ++i)
     {
		 
    	 ListaSuoniFX.put(SuoniText[i][1],soundPool.load(context,context.getResources().getIdentifier(SuoniText[i][1], "raw", packagename),1));	
    	 SuoniFX.add(SuoniText[i][0]);
     }
	 
	   
   }
   
   public void LoadSoundsFX(String[] SuoniText)
   { 	
   
     for(int i = 0 ; i < SuoniText.length ; ++i)
     {
		 
    	 ListaSuoniFX.put(SuoniText[i],soundPool.load(context,context.getResources().getIdentifier(SuoniText[i], "raw", packagename),1));		
    	 SuoniFX.add(SuoniText[i]);
     }
	 
	   
   }
   
   /**
    * Adds to ListaSuoniFX only, not to SuoniFX.
    */
   public void LoadStaticSounds(String[] SuoniText)
   { 	
	     for(int i = 0 ; i < SuoniText.length ; ++i)
	     {
			 
	    	 ListaSuoniFX.put(SuoniText[i],soundPool.load(context,context.getResources().getIdentifier(SuoniText[i], "raw", packagename),1));			   	   
	     }
   }
   
   
   /**
    * The id is kept in no map; the caller holds it and frees it with RemoveSingleSound.
    */
   public int LoadSingleSound(String SuonoText)
   { 	
    
   	 return soundPool.load(context,context.getResources().getIdentifier(SuonoText, "raw", packagename),1);
   }
   
   
   public void RemoveSingleSound(int SuonoID)
   { 	
    
	   soundPool.unload(SuonoID);         
   
   }
  
   
   /**
    * Unloads every sample id in ListaSuoniFX, however it was loaded, then empties the map and
    * SuoniFX.
    */
   public void ClearAllSoundFX()
   {	
	
	  
	   if(ListaSuoniFX.isEmpty()==false)
	   {
	       for(int IDSound : ListaSuoniFX.values())
	       {
	    	   soundPool.unload(IDSound);       	
	       }
	   
	       ListaSuoniFX.clear();
	       SuoniFX.clear();
	   }
   }   
      
   /**
    * Assumes the map keys are "midi" plus the first size() entries of NoteMidiBase. That holds
    * when CreaNoteMidiBaseInLocalContext filled the map.
    */
   public void ClearAllSoundMidi()
   {	 	  
	   
	   if(ListaSuoniMidi.isEmpty()==false)
	   {

		   for(int i = 0; i<ListaSuoniMidi.size();i++)
		   {
			   int IDSound=ListaSuoniMidi.get("midi"+String.valueOf(NoteMidiBase[i])).intValue();
				   soundPool.unload(IDSound);
		       }
	       
		   ListaSuoniMidi.clear();
	   
	   }
	    
   }
  
   public void ClearAllSound()
   {	  

   }
     
   public void RemoveSoundFX(int SoundID)
   { 	  
	
   }
   
   /**
    * Loading is asynchronous. The 100 ms pause gives the sample time to load before a following
    * play, but it does not wait for completion. Always returns 0, not the sample id.
    */
   public int ADDSoundFX(String filename)
   { 
	     ListaSuoniFX.put(filename,soundPool.load(context,context.getResources().getIdentifier(filename, "raw", packagename),1));
	   try {
		   Thread.sleep(100);
		 } catch (InterruptedException e) {
			e.printStackTrace();
		}  
		 
	   return 0;		 
   }
   
   
   /**
    * NumeroNota is a row index into NoteMidi (0 to 87), not a MIDI note number. PlayMidi(4) plays
    * row {"25","24","1.06"}, that is, sample "midi24" at rate 1.06. Before
    * CreaNoteMidiBaseInLocalContext has run, the lookup yields null and unboxing it throws
    * NullPointerException.
    */
   public int PlayMidi(int NumeroNota)
   {
	   return soundPool.play(ListaSuoniMidi.get("midi"+NoteMidi[NumeroNota][1]),volume , volume, 1, 0,Float.valueOf(NoteMidi[NumeroNota][2]));
   }
   
   public int PlayMidiPreview(int NumeroStrumento)
   {
	   int strumento=0;
	   try
	   {
	    	 strumento=soundPool.play(ListaSuoniPreview.get("midipreview"+String.valueOf(NumeroStrumento)),volume , volume, 1, 0,1); 
	   }
	   catch(Exception e){
		   e.printStackTrace();
	   }
	   return strumento;
   }
   
   /**
    * Guards only against an empty map. A name that is not a key gives null, and unboxing it to the
    * sample id throws NullPointerException. The other name-based overloads have no guard.
    */
   public int Playsound(String suono,float pitch)
   {
	   int strumento=0;
	   if(ListaSuoniFX.size() >0)
	   {
		    strumento=soundPool.play(ListaSuoniFX.get(suono),volume , volume, 1, 0,pitch);
	   }
	   return strumento;
   }
   
   public int Playsound(String suono,float pitch,int loop)
   {
	   return soundPool.play(ListaSuoniFX.get(suono),volume , volume, 1, loop,pitch);
   }
   
   public int Playsound(int suonoID,float pitch,int loop)
   {
	   return soundPool.play(suonoID,volume , volume, 1, loop,pitch);
   }
   
   public int Playsound(int suonoID,float pitch,float Volume,int loop)
   {
	   return soundPool.play(suonoID,Volume, Volume, 1, loop,pitch);	 
   }
   
   public int Playsound(String suono,float pitch,float Volume,int loop)
   {
	   return soundPool.play(ListaSuoniFX.get(suono),Volume , Volume, 1, loop,pitch);
   }
   
   public int Playsound(int suonoID,float pitch,float Volume)
   {
	   return soundPool.play(suonoID,Volume, Volume, 1, 0,pitch);
   }
   
   public void SetVolumeOnSound(int SoundID,float Volume)
   {
	   soundPool.setVolume(SoundID,Volume, Volume);
   }
   
   public int Playsound(String suono,float pitch,float Volume)
   {
	   return soundPool.play(ListaSuoniFX.get(suono),Volume , Volume, 1, 0,pitch);
   }
   
   public void Stopsound(int SoundID)
   { 
	   soundPool.stop(SoundID);
   }
   
   public void SetPitch(int SoundID,float pitch)
   {
	   soundPool.setRate(SoundID, pitch);	   
   }
   
   
  
   
   public void Playsound2(String suono,boolean loop)
   {
	   int resId = context.getResources().getIdentifier(suono, "raw", packagename);
	   // Each call releases the previous player, which also stops it, and replaces mp, so
	   // Stopsound2 and IsPlaying2 act on the one track that plays.
	   if(mp!=null) mp.release();
	   mp = MediaPlayer.create(context,resId);
	   
     if(loop==true)
     {
        mp.setLooping(true);
     }
       mp.start();
   }
   
   /**
    * The volume parameter shadows the field, so it applies to this MediaPlayer only.
    */
   public void Playsound2(String suono,float volume,boolean loop)
   {
	   int resId = context.getResources().getIdentifier(suono, "raw", packagename);
	   if(mp!=null) mp.release();
	   mp = MediaPlayer.create(context,resId);
	   
     if(loop==true)
     {
        mp.setLooping(true);
     }
     mp.setVolume(volume, volume);
     mp.start();
   }
   
   /**
    * Pauses rather than stops.
    */
   public void Stopsound2()
   {		   
	  if(mp!=null)
	  {
           mp.pause();	   
	  }
   }
   
   /**
    * Throws NullPointerException if no Playsound2 call has set mp yet.
    */
   public boolean IsPlaying2()
   {		   
	 return  mp.isPlaying();	
   }
   
   /**
    * An empty list gives an empty array. A null element throws NullPointerException on unboxing.
    */
   public static int[] ConvertIntegers(List<Integer> integers)
   {
       int[] ret = new int[integers.size()];
       Iterator<Integer> iterator = integers.iterator();
       
       for (int i = 0; i < ret.length; i++)
       {
           ret[i] = iterator.next().intValue();
       }
       
       return ret;
   }
      
   /**
    * NumeroStrumento is cast to a byte and written as the program number, so only 0 to 127 keep
    * their value. Files go to the private files dir of the context passed here, not of the field.
    */
   public void CreaNoteMidiBaseInLocalContext(int NumeroStrumento,Context context)
   {
	   // Builds a one-note MIDI file for each base note and loads it into the sound pool
	   byte[] buffer=new byte[79];

		// Midi fixed header
		buffer[0]= (byte)0x4D;  //M
		buffer[1]= (byte)0x54;  //T
		buffer[2]= (byte)0x68;  //h
		buffer[3]= (byte)0x64;  //d

		buffer[4]= 0;  // fixed header length (integer)
		buffer[5]= 0; // fixed header length (integer)
		buffer[6]= 0; // fixed header length (integer)
		buffer[7]= 6; // fixed header length (integer)

		buffer[8]= 0; // Midi Format type 1 (SMF) (integer)
		buffer[9]= 1; // Midi Format type 1 (SMF) (integer)

		buffer[10]= 0; // number of tracks (integer)
		buffer[11]= 2; // number of tracks (integer)

		buffer[12]= 0; // ticks per quarter note (integer)
		buffer[13]= 120; // ticks per quarter note (integer)

		// Track 1 header
		buffer[14]= (byte)0x4D;  //M
		buffer[15]= (byte)0x54;  //T
		buffer[16]= (byte)0x72;  //r
		buffer[17]= (byte)0x6B;  //k


		// Track 1 length
		buffer[18]= 0; // Midi  header ------COSTANTE
		buffer[19]= 0; // Midi  header  ------COSTANTE
		buffer[20]= 0; // Midi  header  ------COSTANTE
		// 33 is the byte count of track 1 after its length field, buffer[22] through buffer[54];
		// change it whenever a track-1 event is added or removed.
		buffer[21]= 33; // Midi  header ------COSTANTE



		// Time signature
		buffer[22]= 0; // Midi  header ------COSTANTE
		buffer[23]= (byte)0xFF; // Midi  header  ------COSTANTE
		buffer[24]= (byte)0x58; // Midi  header  ------COSTANTE
		buffer[25]= 4; // Midi  header  ------COSTANTE
		buffer[26]= 4; // Midi  header  ------COSTANTE
		buffer[27]= 2; // Midi  header  ------COSTANTE
		buffer[28]= 24; // Midi  header  ------COSTANTE
		buffer[29]= 8; // Midi  header  ------COSTANTE

		// Key signature
		buffer[30]= 0; // Midi  header ------COSTATE
		buffer[31]= (byte)0xFF; // track0 command header ------COSTATE
		buffer[32]= (byte)0x59; // track0 command header ------COSTATE
		buffer[33]= 2; // track0 command header ------COSTATE
		buffer[34]= 0; // track0 command header ------COSTATE
		buffer[35]= 0; // track0 command header ------COSTATE

		// Tempo
		buffer[36]= 0; // Midi  header  ------COSTANTE
		buffer[37]= (byte)0xFF; // track0 command header ------COSTATE
		buffer[38]= (byte)0x51; // track0 command header ------COSTATE
		buffer[39]= 3; // track0 command header ------COSTATE
		buffer[40]= 3; // track0 command header ------COSTATE
		buffer[41]= (byte)0xCF; // track0 command header ------COSTATE
		buffer[42]= (byte)0x8B; // track0 command header ------COSTATE
		buffer[43]= (byte)0x83; // track0 command header ------COSTATE
		buffer[44]= 96; // track0 command header ------COSTATE
		buffer[45]= (byte)0xFF; // track0 command header ------COSTATE
		buffer[46]= (byte)0x51; // track0 command header ------COSTATE
		buffer[47]= 3; // track0 command header ------COSTATE
		buffer[48]= 11; // track0 command header ------COSTATE
		buffer[49]= 114; // track0 command header ------COSTATE
		buffer[50]= (byte)0xB5; // track0 command header ------COSTATE

		// End of track 1
		buffer[51]= 0; // Midi  header  ------COSTANTE
		buffer[52]=(byte) 0xFF; // track0 command header ------COSTATE
		buffer[53]=(byte) 0x2F; // track0 command header ------COSTATE
		buffer[54]= 0; // track0 command header ------COSTATE

		// Track 2 header

		buffer[55]=(byte) 0x4D;  //M
		buffer[56]=(byte) 0x54;  //T
		buffer[57]=(byte) 0x72;  //r
		buffer[58]=(byte) 0x6B;  //k


		// Track 2 length
		buffer[59]= 0; // Midi  header
		buffer[60]= 0; // Midi  header
		buffer[61]= 0; // Midi  header
		// 16 counts buffer[63] through buffer[78]. The last byte is never assigned and stays 0
		// from array creation, which completes the FF 2F 00 end-of-track event.
		buffer[62]= 16; // Midi  header

		buffer[63]=(byte) 0x06; // delta time
		buffer[64]=(byte) 0xC0;  // program change
		buffer[65]=(byte) NumeroStrumento; // instrument
		buffer[66]=(byte) 0x00; // delta time
		buffer[67]=(byte) 0x90; // note on

		buffer[68]=(byte) 0x48; // note value
		buffer[69]=(byte) 0x7F; //energy value

		// delta time
		buffer[70]=(byte) 0x83;
		// Variable-length delta: (0x03 << 7) + 0x5A = 474 ticks, just under four quarter notes at
		// 120 ticks per quarter, is the time between note on and note off.
		buffer[71]=(byte) 0x5A;

		buffer[72]=(byte) 0x80; // note off
		buffer[73]=(byte) 0x48; // note value

		buffer[74]= 0; // energy value
		buffer[75]= 0; // delta time


		// End of track 2
		buffer[76]= (byte)0xFF;
		buffer[77]= 0x2F;

		// Unloads the previous instrument's sample ids before put() overwrites their keys, which
		// would otherwise leave them loaded with no id to free them.
		ClearAllSoundMidi();

		// One file and one sample per entry of NoteMidiBase, 18 in all. The key "midi"+note is the
		// same one PlayMidi and ClearAllSoundMidi build.
		for(int k=0;k<NoteMidiBase.length;k++)
		{
			// The same base note goes into the note-on and the note-off events, so the note-off
			// ends the note that was started.
			buffer[68]=(byte) NoteMidiBase[k];
			buffer[73]=buffer[68];
			CreateFileFromByteArray(buffer, "midi"+String.valueOf(NoteMidiBase[k])+".mid",context);
			// Each file is closed before soundPool.load reads it. Loads finish asynchronously, so
			// a PlayMidi call right after this method may find the sample not ready yet.
			ListaSuoniMidi.put("midi"+String.valueOf(NoteMidiBase[k]),soundPool.load(context.getFilesDir()+"/midi"+String.valueOf(NoteMidiBase[k])+".mid",1));
		}

   }
   public void CaricaSuoniMidiPreview()
   {
	   
	  // Each call starts a new thread and returns before loading ends. Until an instrument's entry
	  // is in place, PlayMidiPreview returns 0 for it.
	  CaricaMidiPreview carica=new CaricaMidiPreview();
	   carica.start();
	   
   }
   
   /**
    * Background loader: one preview sample per row of Strumenti, all playing note 60, keyed
    * "midipreview"+program number.
    */
   class CaricaMidiPreview extends Thread
   {
	  @Override
		public void run() {
		
	       // Builds a one-note preview MIDI file for each instrument and waits for each load
	       byte[] buffer=new byte[79];

			// Midi fixed header
			buffer[0]= (byte)0x4D;  //M
			buffer[1]= (byte)0x54;  //T
			buffer[2]= (byte)0x68;  //h
			buffer[3]= (byte)0x64;  //d

			buffer[4]= 0;  // fixed header length (integer)
			buffer[5]= 0; // fixed header length (integer)
			buffer[6]= 0; // fixed header length (integer)
			buffer[7]= 6; // fixed header length (integer)

			buffer[8]= 0; // Midi Format type 1 (SMF) (integer)
			buffer[9]= 1; // Midi Format type 1 (SMF) (integer)

			buffer[10]= 0; // number of tracks (integer)
			buffer[11]= 2; // number of tracks (integer)

			buffer[12]= 0; // ticks per quarter note (integer)
			buffer[13]= 120; // ticks per quarter note (integer)

			// Track 1 header
			buffer[14]= (byte)0x4D;  //M
			buffer[15]= (byte)0x54;  //T
			buffer[16]= (byte)0x72;  //r
			buffer[17]= (byte)0x6B;  //k


			// Track 1 length
			buffer[18]= 0; // Midi  header ------COSTANTE
			buffer[19]= 0; // Midi  header  ------COSTANTE
			buffer[20]= 0; // Midi  header  ------COSTANTE
			// Same track-1 byte count as in CreaNoteMidiBaseInLocalContext, buffer[22] through
			// buffer[54].
			buffer[21]= 33; // Midi  header ------COSTANTE



			// Time signature
			buffer[22]= 0; // Midi  header ------COSTANTE
			buffer[23]= (byte)0xFF; // Midi  header  ------COSTANTE
			buffer[24]= (byte)0x58; // Midi  header  ------COSTANTE
			buffer[25]= 4; // Midi  header  ------COSTANTE
			buffer[26]= 4; // Midi  header  ------COSTANTE
			buffer[27]= 2; // Midi  header  ------COSTANTE
			buffer[28]= 24; // Midi  header  ------COSTANTE
			buffer[29]= 8; // Midi  header  ------COSTANTE

			// Key signature
			buffer[30]= 0; // Midi  header ------COSTATE
			buffer[31]= (byte)0xFF; // track0 command header ------COSTATE
			buffer[32]= (byte)0x59; // track0 command header ------COSTATE
			buffer[33]= 2; // track0 command header ------COSTATE
			buffer[34]= 0; // track0 command header ------COSTATE
			buffer[35]= 0; // track0 command header ------COSTATE

			// Tempo
			buffer[36]= 0; // Midi  header  ------COSTANTE
			buffer[37]= (byte)0xFF; // track0 command header ------COSTATE
			buffer[38]= (byte)0x51; // track0 command header ------COSTATE
			buffer[39]= 3; // track0 command header ------COSTATE
			buffer[40]= 3; // track0 command header ------COSTATE
			buffer[41]= (byte)0xCF; // track0 command header ------COSTATE
			buffer[42]= (byte)0x8B; // track0 command header ------COSTATE
			buffer[43]= (byte)0x83; // track0 command header ------COSTATE
			buffer[44]= 96; // track0 command header ------COSTATE
			buffer[45]= (byte)0xFF; // track0 command header ------COSTATE
			buffer[46]= (byte)0x51; // track0 command header ------COSTATE
			buffer[47]= 3; // track0 command header ------COSTATE
			buffer[48]= 11; // track0 command header ------COSTATE
			buffer[49]= 114; // track0 command header ------COSTATE
			buffer[50]= (byte)0xB5; // track0 command header ------COSTATE

			// End of track 1
			buffer[51]= 0; // Midi  header  ------COSTANTE
			buffer[52]=(byte) 0xFF; // track0 command header ------COSTATE
			buffer[53]=(byte) 0x2F; // track0 command header ------COSTATE
			buffer[54]= 0; // track0 command header ------COSTATE

			// Track 2 header

			buffer[55]=(byte) 0x4D;  //M
			buffer[56]=(byte) 0x54;  //T
			buffer[57]=(byte) 0x72;  //r
			buffer[58]=(byte) 0x6B;  //k


			// Track 2 length
			buffer[59]= 0; // Midi  header
			buffer[60]= 0; // Midi  header
			buffer[61]= 0; // Midi  header
			// Same count of buffer[63] through buffer[78], with buffer[78] left at 0 to end the
			// track.
			buffer[62]= 16; // Midi  header

			buffer[63]=(byte) 0x06; // delta time
			buffer[64]=(byte) 0xC0;  // program change
			buffer[65]=(byte) 75; // instrument
			buffer[66]=(byte) 0x00; // delta time
			buffer[67]=(byte) 0x90; // note on

			//numero nota  =60
			buffer[68]=(byte) 0x3C; // note value
			buffer[69]=(byte) 0x7F; //energy value

			// delta time
			buffer[70]=(byte) 0x83;
			buffer[71]=(byte) 0x5A;

			//numero nota  =60
			buffer[72]=(byte) 0x80; // note off
			buffer[73]=(byte) 0x3C; // note value

			buffer[74]= 0; // energy value
			buffer[75]= 0; // delta time


			// End of track 2
			buffer[76]= (byte)0xFF;
			buffer[77]= 0x2F;

		for(int k=0;k<Strumenti.length;k++)
		{
				// Byte.valueOf parses the program number. All table values fit 0 to 127; a value
				// above 127 would throw NumberFormatException and end the thread.
				buffer[65]=Byte.valueOf(Strumenti[k][1]);
				CreateFileFromByteArray(buffer, "midipreview"+String.valueOf(Strumenti[k][1])+".mid",context);
				ListaSuoniPreview.put("midipreview"+String.valueOf(Strumenti[k][1]),soundPool.load(context.getFilesDir()+"/midipreview"+String.valueOf(Strumenti[k][1])+".mid",1));
		  
		  // Waits for the listener to report a completed load before the next file is written. A
		  // completed load from any method sets the flag, and it may already be true when the
		  // thread starts, so the first wait can end at once.
		  while(loaded==false)
		  { try {
			Thread.sleep(30);
		  } catch (InterruptedException e) {
			e.printStackTrace();
		  }
		  };
		  
		 // Reset so the next iteration waits for a fresh completion.
		 loaded=false;
		}
		  
	  }
   }
   
   
   /**
    * MODE_PRIVATE replaces any existing file of the same name. Failures are only logged, so
    * callers go on to load whatever file is at that path.
    */
   public void CreateFileFromByteArray(byte[] Input,String Output,Context context)
     {
     	FileOutputStream fos;

     	try{
     	   fos =context.openFileOutput(Output, Context.MODE_PRIVATE);

     	   try{
     	       fos.write(Input);

     	   }
     	   finally{
     	       fos.close();
     	   }


     	   }

     	   catch(Exception ioe){
     	      Log.d("CreateFileFromByteArray", ioe.getMessage());
     	   }


     }

}
