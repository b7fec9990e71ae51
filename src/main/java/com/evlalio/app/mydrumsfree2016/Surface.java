/*
 * Draws the drum surface on the OpenGL thread and handles its touches and control panels on the UI
 * thread, connecting the instrument objects, the audio factory, the sequencer, two drum sticks and
 * a start menu. Touches are matched to instruments by name through the GL engine, turned into a
 * signed hit strength, played, recorded when the sequencer is recording, and echoed by a stick. In
 * edit mode the same touches select, drag, pinch-scale and rotate the selected instrument instead.
 * Work that needs the GL thread, such as adding an instrument or loading a set, is requested
 * through volatile flags and done in onDrawFrame, while IsDrawing, StrumentiInAggiornamento and a
 * lock on this object hold one thread back while the other changes or draws the list.
 * onSurfaceCreated and then onSurfaceChanged must run before drawing or touch handling, since they
 * build the preferences, engine, sticks, menu, sequencer and first set; onPause autosaves the
 * layout.
 */
package com.evlalio.app.mydrumsfree2016;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Environment;
import android.os.Handler;
import android.util.FloatMath;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import com.solvovo.motore.Funzioni;
import com.solvovo.motore.GLEngine;
import com.solvovo.motore.MainMenu;
import com.solvovo.motore.audiofactory;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Serves as the GLSurfaceView renderer, so onSurfaceCreated, onSurfaceChanged and onDrawFrame run
 * on the GL thread, while the click listeners, dialogs and onTouchEvent run on the thread that
 * delivers them.
 */
class Surface implements GLSurfaceView.Renderer
{	
	/**
	 * Must be the MainActivity, because every view lookup, title, banner and interstitial call
	 * casts it to that class.
	 */
	Context context;
	/**
	 * Created once in onSurfaceChanged; every hit asks its status, so the surface must have been
	 * sized before touches arrive.
	 */
	Sequencer sequencer;
	LinearLayout PropertyBar,ChooseInstrumentLayout,SequencerLayout;
	ListaStrumentiAdapter adapterStrumenti;
	ListaSuoniAdapter adapterSuoni;
	ListaDrumsetAdapter adapterDrumSet;
	GLEngine glengine;
	Funzioni funzioni;
	Strumento strumento;
	/**
	 * Created in onSurfaceCreated and kept across surface recreations; CaricaStrumenti clears and
	 * refills its sound effects.
	 */
	audiofactory suoni;
	SeekBar VolumeStrumento;
	ImageView BtnAddInstrument,BtnDeleteInstrument,BtnMenuSettings,BtnMoveUp,BtnMoveDown,BtnLoadSaveLayout;
	ImageView BtnOkEditor,BtnOkSequencer;
	ImageButton BtnStartEditing,BtnOpenSequencer,BtnGoToMainMenu;
	ListView ListaStrumenti;
	Animation animationEntrata,animationUscita,FadeIn,FadeOut;
	/**
	 * IsDrawing is true while onDrawFrame draws, and onTouchEvent polls it before touching the
	 * list; primaBacchetta picks which of the two sticks the next hit animates.
	 */
	volatile boolean IsDrawing=false,primaBacchetta=true;
	/**
	 * ratiox and ratioy scale an 800 by 480 reference layout to the active area; Distanza,
	 * WidthStart and HeightStart hold the finger spacing and selected size captured when a second
	 * finger lands in edit mode.
	 */
	float ratiox=1,ratioy=1,Distanza,WidthStart,HeightStart;
	/**
	 * AngoloRotazione is the selected instrument's rotation and AngoloIniziale the finger angle,
	 * both taken when the second finger lands, so later moves apply only the change.
	 */
	float AngoloRotazione=0,AngoloIniziale=0,AngoloParziale=0;
	/**
	 * Xstart and Ystart are the finger offset inside the selected instrument at touch-down, so a
	 * drag keeps the grab point; the Box values are the selection frame drawn over that instrument
	 * in edit mode.
	 */
	float Xstart=0,Ystart=0,BoxX=0,BoxY=0,BoxW=0,BoxH=0;
	/**
	 * Altezza and Larghezza are replaced by the active area in onSurfaceChanged;
	 * NumStrumentoInEditing is an index into Strumenti or -1 for no selection; minstep is the
	 * travel in pixels a sliding finger needs before it triggers another hit.
	 */
	int Altezza=320,Larghezza=240,VISIBLE=View.VISIBLE,INVISIBLE=View.INVISIBLE,GONE=View.GONE,NumStrumentoInEditing=0,minstep=30;
	/**
	 * Flags shared by the two threads: the DaAggiungere, DaSpostare and Request flags ask
	 * onDrawFrame to do work on the GL thread, StrumentiInAggiornamento marks the list as being
	 * rebuilt or reordered, and the Visible flags track which panel is open.
	 */
	volatile boolean IsEditing=false,StrumentoDaAggiungere=false,StrumentoDaSpostareSu=false,StrumentoDaSpostareGiu=false,TouchEnabled=true,
			ShowMainMenu=true,GraficaCaricata=false,StrumentiInAggiornamento=false,SettingVisible=false,
			PropertyVisible=false,SequencerVisible=false,RequestDrumSetUpdate=false,RequestScreenshot=false;
	static final String SHARED_PREFS_NAME = "DrumsSettings";
    SharedPreferences mPrefs;
    SharedPreferences.Editor mPrefsEditor; 
	/**
	 * Drawn from index 0 upward, so the last element appears on top; touch handling and the
	 * sequencer also identify instruments by their index here.
	 */
	LinkedList<Strumento> Strumenti = new LinkedList<Strumento>();
	/**
	 * Holds exactly two sticks once onSurfaceChanged has run; hits alternate between index 0 and
	 * 1.
	 */
	LinkedList<DrumStick> Bacchette = new LinkedList<DrumStick>();
	MainMenu mainMenu;
	/**
	 * When true, saving a set is allowed and the interstitial and banner calls on MainActivity are
	 * skipped or reversed.
	 */
	public boolean piena=false;
	/**
	 * Subtracted from touch coordinates before they reach the sticks, which draw in the active
	 * area's own space.
	 */
	int TopMargin=0,LeftMargin=0;
	/**
	 * DrumSetToLoad is the file the next load reads; Appdir is the external storage folder for
	 * user sets, the autosave, the share image and screenshots.
	 */
	String DrumSetToLoad="Drums Set Advanced.txt",Appdir="DroidDrums2014";
	String FileName;
	/**
	 * Either Default, meaning the set file is read from the app assets, or User, meaning it is
	 * read from Appdir on external storage.
	 */
	String Source="Default";
	
	/**
	 * Created together with this object, so posted runnables run on the thread that built it;
	 * onDrawFrame uses it to open and close list panels from the GL thread.
	 */
	Handler mHandler = new Handler(); 
	/**
	 * Rows of the add-instrument list: column 1 becomes TipoStrumento and matches a key in
	 * SuoniPerStrumento, column 2 becomes Animazione and column 3 the default Suono of the
	 * instrument AddInstrument builds from that row.
	 */
	public String[][] StrumentiDrums=
    	{
    		{	/* 1 */ "Cymbal 1","cymbal1","Osc","cymbals1"},
    		{	/* 2 */ "Cymbal 2","cymbal2","Osc","cymbals1"},
    		{	/* 3 */ "Cymbal 3","cymbal3","Osc","cymbals1"},
    		{	/* 4 */ "Cymbal 4","cymbal4","Osc","cymbals1"},
    		{	/* 5 */ "Cymbal 5","cymbal5","Osc","cymbals1"},
    		{	/* 6 */ "Hit-Hat" ,"hihat","Jmp","hihat1"},
    		{	/* 7 */ "Tambourine" ,"tambourine","Zoom","tambourine1"},
    		{	/* 8 */ "Triangle" ,"triangolo","Zoom","triangle1"},
    		{	/* 9 */ "Tom Tom" ,"tomtom","Zoom","real1"},
    		{	/* 10 */ "Timbal","tamburo" ,"Zoom","timpano1"},
    		{	/* 11 */ "Kick Drum" ,"bassdrum","Zoom","kickdrum1"},
    		{	/* 12 */ "Snare Drum" ,"rullante","Zoom","snaredrum1"},
    		{	/* 13 */ "Conga Drum" ,"conga","Zoom","conga1"},
    		{	/* 14 */ "Djembe Drum" ,"djembe","Zoom","djembe1"},
    		{	/* 15 */ "Bongo Drum" ,"bongo","Zoom","bongo1"},
    		{	/* 16 */ "Cowbell" ,"cowbell","Zoom","cowbell1"},
    		{	/* 17 */ "Wood Block" ,"woodblock","Zoom","blockwood1"},
    		{	/* 18 */ "Clap" ,"clap","Zoom","clap1"}
    	};
	
	public String[][] MenuItems=                 
	{
			{"menusuperpianotry","superpiano"},
			{"menudroiddrums","DRUMS"},
			{"menuplaykidsspring","playkidsspring"},
			{"menushare","share"},
	};
	
	/**
	 * Built-in sets listed ahead of user files; the third column is the Source tag, so Default
	 * sends the load to the assets.
	 */
	public String[][] DefaultDrumSets=                 
	{
			{"Drums Set Basic","basic","Default"},
			{"Drums Set Medium","medium","Default"},
			{"Drums Set Advanced","advanced","Default"}
	};
	
	

	
	/**
	 * Only wires views and listeners; GL, audio, preferences and the instruments arrive later
	 * through onSurfaceCreated and onSurfaceChanged, so actions that play sounds or read Strumenti
	 * depend on those having run.
	 */
	public Surface(Context mcontext)
	{
		super();
		context=mcontext;
		funzioni=new Funzioni();
		// Creates the external folder for user sets, the autosave and images when it does not
		// exist yet.
		File root = new File(Environment.getExternalStorageDirectory(),Appdir);
		if (!root.exists()) root.mkdirs();
		// Every panel starts hidden, matching the Visible flags, which start false.
		PropertyBar=(LinearLayout)((MainActivity) context).findViewById(R.id.propertyLayout);
		PropertyBar.setVisibility(INVISIBLE);
		ChooseInstrumentLayout=(LinearLayout)((MainActivity) context).findViewById(R.id.ChooseInstrumentLayout);
		ChooseInstrumentLayout.setVisibility(INVISIBLE);
		SequencerLayout=(LinearLayout)((MainActivity) context).findViewById(R.id.LayoutSequencer);
		SequencerLayout.setVisibility(INVISIBLE);
		

		VolumeStrumento=(SeekBar)((MainActivity) context).findViewById(R.id.VolumeBar);
		BtnMoveUp=(ImageView)((MainActivity) context).findViewById(R.id.btnMoveUp);
		BtnMoveUp.setOnClickListener(new OnClickListener() 
    	{
		public void onClick(View v)
        {
			SpostaStrumentoCorrenteAlTop();
        }
  	});
		
		BtnMoveDown=(ImageView)((MainActivity) context).findViewById(R.id.btnMoveDown);
		BtnMoveDown.setOnClickListener(new OnClickListener() 
    	{
		public void onClick(View v)
        {
			SpostaStrumentoCorrenteAlBottom();
        }
  	});
		BtnStartEditing=(ImageButton)((MainActivity) context).findViewById(R.id.btnStartEditing);
		BtnStartEditing.setOnClickListener(new OnClickListener() 
    	{
		public void onClick(View v)
        {
			ShowProperty();
        }
  	});
		
		BtnDeleteInstrument=(ImageView)((MainActivity) context).findViewById(R.id.btnDelete);
		BtnDeleteInstrument.setOnClickListener(new OnClickListener() 
    	{
		public void onClick(View v)
        {
			// -1 means nothing is selected, so the confirmation dialog opens only when there is an
			// instrument to delete.
			if (NumStrumentoInEditing>-1) DeleteCurrentInstrument();
        }
  	});
		
		BtnAddInstrument=(ImageView)((MainActivity) context).findViewById(R.id.btnAdd);
		BtnAddInstrument.setOnClickListener(new OnClickListener() 
    	{
		public void onClick(View v)
        {
			ShowListaStrumenti();
        }
  	});
		
		BtnOkEditor=(ImageView)((MainActivity) context).findViewById(R.id.btnOK);
		BtnOkEditor.setOnClickListener(new OnClickListener() 
    	{
		public void onClick(View v)
        {
			HideListaStrumenti();
			HideProperty(false);
			// Closing the editor shows an interstitial only when piena is false.
			if(!piena) ((MainActivity) context).ShowInterstitial();
        }
  	});
		
		BtnOkSequencer=(ImageView)((MainActivity) context).findViewById(R.id.btnOKSequencer);
		BtnOkSequencer.setOnClickListener(new OnClickListener() 
    	{
		public void onClick(View v)
        {
			HideListaStrumenti();
			HideProperty(false);
			HideSequencer();
        }
  	});
		
		BtnOpenSequencer=(ImageButton)((MainActivity) context).findViewById(R.id.btnOpenSequencer);
		BtnOpenSequencer.setOnClickListener(new OnClickListener() 
    	{
		public void onClick(View v)
        {
			ShowSequencer();
        }
  	});
		
		BtnGoToMainMenu=(ImageButton)((MainActivity) context).findViewById(R.id.btnGoToMainMenu);
		BtnGoToMainMenu.setOnClickListener(new OnClickListener()
    	{
		public void onClick(View v)
        {
			ShowMainMenu();
        }
  	});
		
		BtnMenuSettings=(ImageView)((MainActivity) context).findViewById(R.id.btnMenuSettings);
		// Alpha 0 hides the settings button while the start menu is showing; HideMainMenu sets it
		// back to 255, and the handler ignores clicks while ShowMainMenu is set.
		BtnMenuSettings.setAlpha(0);
		BtnMenuSettings.setOnClickListener(new OnClickListener()
    	{
		public void onClick(View v)
        {
			if(!ShowMainMenu)
			{
				PlayClick();
				// Toggles: with nothing open it opens the settings bar, otherwise it closes
				// whichever of settings, properties and sequencer is open.
				if(!SettingVisible&&!PropertyVisible&&!SequencerVisible) ShowMainSettings();
				else
				{
					if(SettingVisible) HideMainSettings();
					if(PropertyVisible) HideProperty(false);
					if(SequencerVisible) HideSequencer();
				}
			}
        }
  	});
		
		BtnLoadSaveLayout=(ImageView)((MainActivity) context).findViewById(R.id.btnSaveLayout);
		BtnLoadSaveLayout.setOnClickListener(new OnClickListener() 
    	{
		public void onClick(View v)
        {
			LoadSaveSet();
        }
  	});
		
		
		// The same entry and exit animations are shared by every panel this class shows and hides.
		animationEntrata=AnimationUtils.loadAnimation(context, R.animator.entrata);
		animationUscita=AnimationUtils.loadAnimation(context, R.animator.uscita);
		FadeIn=AnimationUtils.loadAnimation(context, R.animator.alphain);
		FadeOut=AnimationUtils.loadAnimation(context, R.animator.alphaout);
		ListaStrumenti=(ListView)((MainActivity) context).findViewById(R.id.listInstruments);
		ListaStrumenti.setAdapter(adapterStrumenti);
		MainSettingsBar=(LinearLayout)((MainActivity) context).findViewById(R.id.mainsettingsLayout);
		MainSettingsBar.setVisibility(GONE);
	}

	public void SetMargins(int top,int left)
	{
		TopMargin=top;
		LeftMargin=left;
	}
	
	/**
	 * Lists the built-in sets followed by each txt entry ListFilesInDirectory reports in Appdir,
	 * tagged User so CaricaStrumenti reads it from storage; an entry named exactly Userset is left
	 * out. Each user row repeats the name in both first columns, matching the three-column shape
	 * of DefaultDrumSets. A null or empty listing leaves only the three defaults.
	 */
	public String[][] GetDrumSets()
	{
		ArrayList<String[]> Sets=new ArrayList<String[]>();
		for(int k=0;k<DefaultDrumSets.length;k++)
		{
			Sets.add(DefaultDrumSets[k]);
		}
		
		String dauser[]=funzioni.ListFilesInDirectory(Appdir,"txt");
		if(dauser!=null)
		{
			if(dauser.length>0)
			{
				String[] set;
				for(int k=0;k<dauser.length;k++)
				{
					if(!dauser[k].equals("Userset"))
					{
						set=new String[]{dauser[k],dauser[k],"User"};
						Sets.add(set);
					}
				}
			}
			
		}
		return Sets.toArray(new String[Sets.size()][3]);
	}
	
	/**
	 * Maps a TipoStrumento key to the sound names offered for it, each a prefix plus a running
	 * number from 1. Most keys give ten names, for example conga gives conga1 to conga10; tamburo
	 * gives timpano1 to timpano12, djembe three and woodblock five, and the five cymbal keys share
	 * cymbals1 to cymbals10. The keys are distinct, so at most one branch adds names, and an
	 * unknown key gives an empty array.
	 */
	public String[] SuoniPerStrumento(String Strumento)
	{
		ArrayList<String> Suoni=new ArrayList<String>();

		if(Strumento.equals("cymbal1")||Strumento.equals("cymbal2")||Strumento.equals("cymbal3")||Strumento.equals("cymbal4")||Strumento.equals("cymbal5"))
		{
			for(int k=1;k<11;k++)
			{
					Suoni.add("cymbals"+String.valueOf(k));
			}
		}
		else if(Strumento.equals("hihat"))
		{
			for(int k=1;k<11;k++)
			{
					Suoni.add("hihat"+String.valueOf(k));
			}
		}
		else if(Strumento.equals("tambourine"))
		{
			for(int k=1;k<11;k++)
			{
					Suoni.add("tambourine"+String.valueOf(k));
			}
		}
		
		if(Strumento.equals("triangolo"))
		{
			for(int k=1;k<11;k++)
			{
					Suoni.add("triangle"+String.valueOf(k));
			}
		}
		
		if(Strumento.equals("tomtom"))
		{
			for(int k=1;k<11;k++)
			{
					Suoni.add("tom"+String.valueOf(k));
			}
		}
		
		if(Strumento.equals("tamburo"))
		{
			for(int k=1;k<13;k++)
			{
					Suoni.add("timpano"+String.valueOf(k));
			}
		}
		
		if(Strumento.equals("bassdrum"))
		{
			for(int k=1;k<11;k++)
			{
					Suoni.add("kickdrum"+String.valueOf(k));
			}
		}
		
		if(Strumento.equals("rullante"))
		{
			for(int k=1;k<11;k++)
			{
					Suoni.add("snaredrum"+String.valueOf(k));
			}
		}
		
		if(Strumento.equals("conga"))
		{
			for(int k=1;k<11;k++)
			{
					Suoni.add("conga"+String.valueOf(k));
			}
		}
		
		if(Strumento.equals("djembe"))
		{
			for(int k=1;k<4;k++)
			{
					Suoni.add("djembe"+String.valueOf(k));
			}
		}
		
		if(Strumento.equals("bongo"))
		{
			for(int k=1;k<11;k++)
			{
					Suoni.add("bongo"+String.valueOf(k));
			}
		}
		
		if(Strumento.equals("cowbell"))
		{
			for(int k=1;k<11;k++)
			{
					Suoni.add("cowbell"+String.valueOf(k));
			}
		}
		
		if(Strumento.equals("woodblock"))
		{
			for(int k=1;k<6;k++)
			{
					Suoni.add("blockwood"+String.valueOf(k));
			}
		}
		
		if(Strumento.equals("clap"))
		{
			for(int k=1;k<11;k++)
			{
					Suoni.add("clap"+String.valueOf(k));
			}
		}

		return funzioni.StringArrayListToStringArray(Suoni);
	}
	
	/**
	 * Registers the sound with the audio factory before playing it, so a sound not loaded by any
	 * instrument can still be previewed.
	 */
	public void PlayPreview(String suono)
    {
    	suoni.ADDSoundFX(suono);
    	suoni.Playsound(suono, 1);
    }

	/**
	 * Only records the request; the next onDrawFrame performs the load on the GL thread, where
	 * Inizializza is given the GL engine.
	 */
	public void CaricaNuoviStrumenti(String filename,String source)
	 {
		DrumSetToLoad=filename;
		Source=source;
		RequestDrumSetUpdate=true;
	 }
	
	/**
	 * Rebuilds Strumenti from a set file and reloads the sound effects. A line in brackets starts
	 * a new instrument whose IndiceStrumento is the text inside; each key=value line sets a field
	 * on the instrument added last, so a file must start with a bracket line. Unknown keys are
	 * ignored, and Float and Integer values must parse or valueOf throws. StrumentiInAggiornamento
	 * stays true throughout so touch handling skips the list.
	 */
	public void CaricaStrumenti(String filename) 
	{
		StrumentiInAggiornamento=true;
		Strumenti.clear();
		// The new set starts with its first instrument selected, as at the start.
		NumStrumentoInEditing=0;
		String [] linee;
		// The Source field, not an argument, decides between the app assets and Appdir on external
		// storage.
		if(Source.equals("Default")) linee=funzioni.LoadFileFromAssetToStringArray(context,filename);
		else linee=funzioni.LoadFileFromSDToStringArray(context, Appdir, filename);
		String[] values;Strumento strumento;
		for(int k=0;k<linee.length;k++)
		{
			// For example the line [12345] creates an instrument with IndiceStrumento 12345.
			if(linee[k].startsWith("[")&linee[k].endsWith("]"))
			{
				strumento=new Strumento();
				strumento.IndiceStrumento=linee[k].substring(1, linee[k].length()-1);
				Strumenti.add(strumento);
			}
			else
			{
				// Volume=80 splits into Volume and 80; only the first two parts are read.
				values=linee[k].split("=");
				if(values.length>0)
				{
					if(values[0].equals("Suono"))
					{
						Strumenti.get(Strumenti.size()-1).Suono=values[1];
					}
					if(values[0].equals("Xpos"))
					{
						Strumenti.get(Strumenti.size()-1).Xpos=Float.valueOf(values[1]);
					}
					if(values[0].equals("Ypos"))
					{
						Strumenti.get(Strumenti.size()-1).Ypos=Float.valueOf(values[1]);
					}
					if(values[0].equals("Width"))
					{
						Strumenti.get(Strumenti.size()-1).Width=Float.valueOf(values[1]);
					}
					if(values[0].equals("Height"))
					{
						Strumenti.get(Strumenti.size()-1).Height=Float.valueOf(values[1]);
					}
					if(values[0].equals("Volume"))
					{
						Strumenti.get(Strumenti.size()-1).Volume=Integer.valueOf(values[1]);
					}
					if(values[0].equals("Enabled"))
					{
						Strumenti.get(Strumenti.size()-1).Enabled=Boolean.valueOf(values[1]);
					}
					if(values[0].equals("Animazione"))
					{
						Strumenti.get(Strumenti.size()-1).Animazione=values[1];
					}
					if(values[0].equals("RotazioneStrumento"))
					{
						Strumenti.get(Strumenti.size()-1).RotazioneStrumento=Float.valueOf(values[1]);
					}
					if(values[0].equals("TipoStrumento"))
					{
						Strumenti.get(Strumenti.size()-1).TipoStrumento=values[1];
					}
				}

			}
		}
		
		// Initialisation runs only after the whole file is parsed, and the click is added again
		// because clearing removed it and PlayClick and the sequencer buttons play it.
		suoni.ClearAllSoundFX();
		for(int k=0;k<Strumenti.size();k++)
		{
			Strumenti.get(k).Inizializza(glengine,ratiox,suoni);
		}
		suoni.ADDSoundFX("click");
		RequestDrumSetUpdate=false;
		// Stored so onSurfaceCreated restores the same set next time; when onSurfaceChanged loads
		// Userset.txt, that name and User are stored as well.
		mPrefsEditor.putString("SetFileName",filename);
		mPrefsEditor.commit();
		mPrefsEditor.putString("SetSource",Source);
		mPrefsEditor.commit();
		StrumentiInAggiornamento=false;
	}
	
	/**
	 * Flattens each instrument's ToStringArray in list order into one array; the SAVE dialog and
	 * the autosave in onPause both write this.
	 */
	public String[] GetCurrentDrumSetStringList()
	{
		String[] tempstr;
		LinkedList<String> Stringhe=new LinkedList<String>();
		for(int k=0;k<Strumenti.size();k++)
		{
			tempstr=Strumenti.get(k).ToStringArray();
			for(int kk=0;kk<tempstr.length;kk++)
			{
				Stringhe.add(tempstr[kk]);
			}
		}
		return Stringhe.toArray(new String[Stringhe.size()]);
	}
	
	/**
	 * Called with the seek bar value; applies only in edit mode with a selection and plays the
	 * instrument so the new volume is heard at once.
	 */
	public void CambiaVolumeStrumento(int volume)
	{
		if(IsEditing&&NumStrumentoInEditing>-1)
		{
			Strumenti.get(NumStrumentoInEditing).Volume=volume;
			Strumenti.get(NumStrumentoInEditing).Play();
		}
	}
	
	private void setBoxDimensions(float x,float y,float w,float h)
	{
		BoxX=x;
		BoxY=y;
		BoxW=w;
		BoxH=h;
	}
	
	public void PlayClick()
	{
		suoni.Playsound("click",1);
	}
	
	/**
	 * Plain Euclidean distance between two points.
	 */
	private float CalcolaDistanza(float x0,float y0,float x1, float y1)
	{
	    float x = x0 - x1;
	    float y = y0 - y1;
	    return FloatMath.sqrt(x*x + y*y);
	}
	
	/**
	 * Shifts screen coordinates into the active area by the margins, then alternates between the
	 * two sticks so quick successive hits animate both.
	 */
	public void PlayBacchetta(float x,float y)
	{
		y=y-TopMargin;x=x-LeftMargin;
		if(primaBacchetta)
		{
			Bacchette.get(0).Colpisci(x, y);
			primaBacchetta=false;
		}
		 else
		 {
			 Bacchette.get(1).Colpisci(x, y);
			 primaBacchetta=true;
		 }
	}
	
	/**
	 * Dispatches on the masked action. A first finger down plays, and in edit mode also selects,
	 * the instrument the GL engine reports under it; extra fingers play instruments when not
	 * editing, or start a pinch on the selection when editing; moves retrigger instruments a
	 * sliding finger crosses, or drag, scale and rotate the selection; an up is passed to the
	 * start menu. It returns true in every case, so the view keeps receiving the gesture.
	 */
	public boolean onTouchEvent(MotionEvent event) 
	{
	    int action = event.getAction();
	    int actionCode = action & MotionEvent.ACTION_MASK;
	    String NomeOggetto; float[] valori;boolean trovato=false;
	    float DistanzaMax=0,DistanzaTocco=0,rapporto=0,angolo=0,f=0,yabs=0;
	    // Index of the finger that went down or up; for ACTION_MOVE those bits are zero, so it
	    // refers to the first pointer.
	    int ID = action >> MotionEvent.ACTION_POINTER_ID_SHIFT;
	    
	    // Waits in 20 ms steps until the GL thread finishes its frame, so hits and edits do not
	    // change instruments while they are drawn.
	    while(IsDrawing)
	    {
	    	try 
    		{
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	    }

	    if(actionCode==MotionEvent.ACTION_DOWN)
	    {
	    	NomeOggetto=glengine.ontouch(event);
	    	Log.i("Bruno","BRU Oggetto = "+NomeOggetto);
	    	    if(!StrumentiInAggiornamento)
	    	    {
	    	    	for(int k=0;k<Strumenti.size();k++)
		    	    {
		    	    	if(Strumenti.get(k).Nome.equals(NomeOggetto))
		    	    	{
		    	    		// In edit mode the touched instrument becomes the selection: the grab
		    	    		// offset, frame and volume bar are taken from it before it plays.
		    	    		if(IsEditing)
		    	    		{
		    	    			NumStrumentoInEditing=k;
		    	    			Xstart=event.getX()-Strumenti.get(k).XposDraw;
		    	    			Ystart=event.getY()-Strumenti.get(k).YposDraw;
		    	    			setBoxDimensions(Strumenti.get(k).XposDraw,Strumenti.get(k).YposDraw,Strumenti.get(k).WidthDraw,Strumenti.get(k).HeightDraw);
		    	    			VolumeStrumento.setProgress((int)Strumenti.get(k).Volume);
		    	    		}
		    	    		
		    	    		// The code treats indexes 0 and 1 as the touch point inside the object
		    	    		// and 2 and 3 as its extent, whose halves give the centre.
		    	    		valori=glengine.GetTouchXY(NomeOggetto);
		    	    		Strumenti.get(k).XTouchOld=valori[0];Strumenti.get(k).YTouchOld=valori[1];
		    	    		Log.i("Bruno","Bruno down XTouchOld = "+Strumenti.get(k).XTouchOld);
		    	    			// Example: an object 200 by 100 has centre (100,50) and
		    	    			// DistanzaMax about 111.8; a touch at (150,50) is 50 from the
		    	    			// centre, so rapporto is 20/(111.8/50), about 8.9, and a touch at
		    	    			// (50,50) gives about -8.9. A touch exactly at the centre makes
		    	    			// the divisor infinite in float arithmetic and rapporto 0.
		    	    			DistanzaMax=CalcolaDistanza(valori[2]/2, valori[3]/2, valori[2], valori[3]);
		    	    			DistanzaTocco=CalcolaDistanza(valori[2]/2, valori[3]/2, valori[0], valori[1]);
		    	    		
		    	    		// the hit strength grows with the distance from the centre, its sign follows the side touched
		    	    		if(valori[0]<valori[2]/2) rapporto=-20/(DistanzaMax/DistanzaTocco);
		    	    		else rapporto=20/(DistanzaMax/DistanzaTocco);
		    	    		
		    	    		// A note is recorded with the instrument's index, the strength and the
		    	    		// screen position only while the sequencer reports Recording.
		    	    		if(sequencer.GetStatus().equals("Recording")) sequencer.AddNoteON(k,rapporto,event.getX(),event.getY());
		    	    		Strumenti.get(k).Play(rapporto);
		    	    		Log.i("Bruno","BRU Play Oggetto = "+NomeOggetto);
		    	    		// Instruments of type bassdrum play without a stick animation.
		    	    		if(!Strumenti.get(k).TipoStrumento.equals("bassdrum")) PlayBacchetta(event.getX(),event.getY());
		    	    		
		    	    		// Returns on the first instrument whose Nome matches, so the remaining
		    	    		// branches never see this event.
		    	    		return true;
		    	    	}
		    	    }
	    	    }
	    	    // Reached only when no instrument matched, since a match returns, so in edit mode
	    	    // a touch on empty space clears the selection.
	    	    if(!trovato&&IsEditing) NumStrumentoInEditing=-1;
	    	    if(ShowMainMenu) mainMenu.motionevent(event);
		}
	    else
	    {
	    	// Extra fingers play instruments only outside edit mode; in edit mode they begin a
	    	// pinch instead.
	    	if(actionCode==MotionEvent.ACTION_POINTER_DOWN)
	    	{
	    		if(!IsEditing) 
	    		{
		    		NomeOggetto=glengine.ontouch(event);
		    	        if(!StrumentiInAggiornamento)
		    	        {
				    	    for(int k=0;k<Strumenti.size();k++)
				    	    {
				    	    	if(Strumenti.get(k).Nome.equals(NomeOggetto))
				    	    	{
				    	    		valori=glengine.GetTouchXY(NomeOggetto);
				    	    		Strumenti.get(k).XTouchOld=valori[0];Strumenti.get(k).YTouchOld=valori[1];
				    	    		Log.i("Bruno","Bruno poinerdown XTouchOld = "+Strumenti.get(k).XTouchOld);
				    	    		
				    	    			DistanzaMax=CalcolaDistanza(valori[2]/2, valori[3]/2, valori[2], valori[3]);
				    	    			DistanzaTocco=CalcolaDistanza(valori[2]/2, valori[3]/2, valori[0], valori[1]);
				    	    	 
				    	    		if(valori[0]<valori[2]/2) rapporto=-20/(DistanzaMax/DistanzaTocco);
				    	    		else rapporto=20/(DistanzaMax/DistanzaTocco);
				    	    		
				    	    		if(sequencer.GetStatus().equals("Recording")) sequencer.AddNoteON(k,rapporto,event.getX(),event.getY());
				    	    		Strumenti.get(k).Play(rapporto);
				    	    		Log.i("Bruno","BRU Play pointer down Oggetto = "+NomeOggetto);
				    	    		// The stick uses the position of the finger that just went
				    	    		// down, taken by its pointer index.
				    	    		if(!Strumenti.get(k).TipoStrumento.equals("bassdrum")) PlayBacchetta(event.getX(ID),event.getY(ID));
				    	    		
				    	    		return true;
				    	    	}
				    	    }
		    	        }
	    	    }
	    	    else
	    	    {
	    	    	// With exactly two fingers on a selected instrument, captures the spacing,
	    	    	// size and rotation that later moves are measured against.
	    	    	if(event.getPointerCount()==2)
		        	{
		        	    if(NumStrumentoInEditing>-1)
		        	    {
			        	    Distanza=funzioni.GetSpacingOnMoveEvent(event);
			        	    WidthStart=Strumenti.get(NumStrumentoInEditing).WidthDraw;
			        	    HeightStart=Strumenti.get(NumStrumentoInEditing).HeightDraw;
			        	    AngoloRotazione=Strumenti.get(NumStrumentoInEditing).RotazioneStrumento;
			        	    AngoloIniziale=funzioni.GetAngleOnMoveEvent(event)*60;
			        	    Log.i("Bruno","Bruno Angolo = "+AngoloIniziale);
		        	    }
		        	}
	    	    }
	    	    
	    	}
	    	else
			    {
			    	if(actionCode==MotionEvent.ACTION_MOVE)
			    	{
			    		if(ShowMainMenu) mainMenu.motionevent(event);
			    		else
			    		{
			    		// Outside edit mode a sliding finger can play every instrument it passes;
			    		// null names from the engine are skipped.
			    		if(!IsEditing)
			    		{
			    			String[] oggetti=glengine.onmove(event);
			    			if(!StrumentiInAggiornamento)
			    	    	{
			    			 for(int i=0;i<oggetti.length;i++)
			    			 {
					    	    if(oggetti[i]!=null)
				    			{
					    	    		      for(int k=0;k<Strumenti.size();k++)
					    	    		      {
							    	    	   	 if(oggetti[i].equals(Strumenti.get(k).Nome))
								    	    	 {
									    	    		valori=glengine.GetTouchXY(oggetti[i]);
									    	    	Float yold=Math.abs(Strumenti.get(k).YTouchOld);
									    	    	f=Math.abs(Strumenti.get(k).XTouchOld)-Math.abs(valori[0]);
									    	    	yabs=Math.abs(Strumenti.get(k).YTouchOld)-Math.abs(valori[1]);

									    	    	Log.i("Bruno","Bruno movefirst yold = "+yold+" ynew ="+valori[1]+" diff = "+yabs);

														// Retriggers only after the finger has moved more
														// than minstep on either axis since the last hit on
														// that instrument, and the stored point then moves
														// to the new one. With Altezza 480, minstep is 32,
														// so a slide of 20 pixels plays nothing and one of
														// 40 plays again.
														if((Math.abs(Math.abs(Strumenti.get(k).XTouchOld)  - Math.abs(valori[0]) )>minstep)| 
					    	    						   (Math.abs(Math.abs(Strumenti.get(k).YTouchOld)  - Math.abs(valori[1]) )>minstep)) 
					    	    						{
					    	    		
											    	    		Strumenti.get(k).XTouchOld=valori[0];Strumenti.get(k).YTouchOld=valori[1];
											    	    		Log.i("Bruno","Bruno moveafter XTouchOld = "+Strumenti.get(k).XTouchOld);
											    	    		
											    	    			DistanzaMax=CalcolaDistanza(valori[2]/2, valori[3]/2, valori[2], valori[3]);
											    	    			DistanzaTocco=CalcolaDistanza(valori[2]/2, valori[3]/2, valori[0], valori[1]);
											    	    	 
											    	    		if(valori[0]<valori[2]/2) rapporto=-20/(DistanzaMax/DistanzaTocco);
											    	    		else rapporto=20/(DistanzaMax/DistanzaTocco);
											    	    		
											    	    		if(sequencer.GetStatus().equals("Recording")) sequencer.AddNoteON(k,rapporto,event.getX(),event.getY());
											    	    		
											    	    		Strumenti.get(k).Play(rapporto);
											    	    		
											    	    		
											    	    			Log.i("Bruno","Bruno Play move minstep = "+minstep+" actual = "+Math.abs(  Math.abs(Strumenti.get(k).XTouchOld)  - Math.abs(valori[0]) ));
											    	    		
											    	    		if(!Strumenti.get(k).TipoStrumento.equals("bassdrum")) PlayBacchetta(event.getX(ID),event.getY(ID));
											    	    		
							    	    						}
								    	    	}
					    	    		      }
			    				}
			    			 }
			    	    }
			    		}
			            else
			            {
			            	if(NumStrumentoInEditing>-1)
			            	{
					        	if(event.getPointerCount()==2)
					        	{
					        		float NuovaDistanza=funzioni.GetSpacingOnMoveEvent(event);
					        		// Scales from the size captured at landing: spacing 150 then
					        		// 225 gives factor 1.5, so a width of 100 becomes 150; equal
					        		// spacing skips the resize.
					        		if(Distanza!=NuovaDistanza) Strumenti.get(NumStrumentoInEditing).SetWHposDraw(WidthStart*(NuovaDistanza/Distanza), HeightStart*(NuovaDistanza/Distanza));
					        		angolo=funzioni.GetAngleOnMoveEvent(event)*60;
					        		// Adds the change in finger angle since landing to the
					        		// rotation the instrument had then, so the instrument does not
					        		// jump when the pinch starts.
					        		Strumenti.get(NumStrumentoInEditing).RotazioneStrumento=AngoloRotazione+(angolo-AngoloIniziale);
					        		AngoloParziale=AngoloIniziale+angolo;
					        		
					        	}
					        	else
					        	{
					        		// A single finger drags the selection, keeping the offset
					        		// captured at touch-down.
					        		if(NumStrumentoInEditing>-1) Strumenti.get(NumStrumentoInEditing).SetXYposDraw(event.getX()-Xstart,event.getY()-Ystart);
					        	}
					        	
					        	// Keeps the selection frame on the instrument after every move,
					        	// scale or rotation.
					        	setBoxDimensions(Strumenti.get(NumStrumentoInEditing).XposDraw,Strumenti.get(NumStrumentoInEditing).YposDraw,
							    		Strumenti.get(NumStrumentoInEditing).WidthDraw,Strumenti.get(NumStrumentoInEditing).HeightDraw);
			            	}
	    
			            }
			    		}
			    	}
			    	else
			    	{
			    		if(actionCode==MotionEvent.ACTION_UP||actionCode==MotionEvent.ACTION_POINTER_UP)
			    		{
			    			// A second finger lifting clears the selection unless the list is
			    			// being rebuilt.
			    			if(actionCode==MotionEvent.ACTION_POINTER_UP&&!StrumentiInAggiornamento) NumStrumentoInEditing=-1;
			    			String menuitem;
			    			if(ShowMainMenu)
			    			{
			    				// Item1 closes the menu and shows the drums, Item0 and Item2 open
			    				// external pages, and Item3 shares the app with the DroidDrums.png
			    				// image that onSurfaceChanged copies into Appdir.
			    				menuitem=mainMenu.motionevent(event);
			    				if(menuitem!=null)
			    				{
			    					if(menuitem.equals("Item1")) HideMainMenu();
			    					else if(menuitem.equals("Item0")) OpenADV("https://play.google.com/store/apps/details?id=idteam.app.crazypianofree");
			    					else if(menuitem.equals("Item2")) OpenADV("https://play.google.com/store/apps/details?id=idteam.app.playspringfree");
			    					else if(menuitem.equals("Item3")) funzioni.ShareTheApp("https://play.google.com/store/apps/details?id=com.evlalio.app.mydrumsfree2016","A great Android app to play drums on your device!","Hi,%ntry this FREE app to play drums on your Android device!%nIt is realistic.%n%n",Appdir,"DroidDrums.png",context);
			    				}
			    			}
			    		}
			    	}
			    }
		    }
		return true;
	}
	
	/**
	 * Opens the link with ACTION_VIEW in a new task, leaving the choice of handler to the system.
	 */
	public void OpenADV(String Link)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(Link));
        context.startActivity(intent);
            
	}
	
	/**
	 * Assigned in the constructor and started as GONE rather than INVISIBLE.
	 */
	LinearLayout MainSettingsBar;
	
	public void ShowMainSettings()
	{
		MainSettingsBar.startAnimation(animationEntrata);
		MainSettingsBar.setVisibility(VISIBLE);
		SettingVisible=true;
	}
	
	/**
	 * Has no visibility check, so ShowProperty, ShowSequencer and ShowMainMenu can call it whether
	 * or not the bar is open.
	 */
	public void HideMainSettings()
	{
		MainSettingsBar.startAnimation(animationUscita);
		MainSettingsBar.setVisibility(INVISIBLE);
		SettingVisible=false;
	}
	
	/**
	 * Enters edit mode: closes the sequencer and settings, shows the property bar and frames the
	 * selected instrument, using index 0 when nothing is selected. With no instruments it opens
	 * the add list instead, as there is nothing to edit.
	 */
	public void ShowProperty()
	{
		HideSequencer();
		if(Strumenti.size()>0)
		{
			
			HideMainSettings();
			PropertyBar.startAnimation(animationEntrata);
			PropertyBar.setVisibility(VISIBLE);
			PropertyVisible=true;
			IsEditing=true;
			int		 NumStrumento= (NumStrumentoInEditing>-1)? NumStrumentoInEditing:0;
			
			
			    	setBoxDimensions(Strumenti.get(NumStrumento).XposDraw,Strumenti.get(NumStrumento).YposDraw,
					Strumenti.get(NumStrumento).WidthDraw,Strumenti.get(NumStrumento).HeightDraw);
			    	VolumeStrumento.setProgress((int)Strumenti.get(NumStrumento).Volume);
	    }
	else
	{
		ShowListaStrumenti();
	}
	}
	
	/**
	 * Leaves edit mode; doback true also reopens the settings bar, which is how back and deleting
	 * the last instrument return to it.
	 */
	public void HideProperty(boolean doback)
	{
		if(doback) ShowMainSettings();

			if(IsEditing)
			{
				PropertyBar.startAnimation(animationUscita);
				PropertyBar.setVisibility(INVISIBLE);
				PropertyVisible=false;
				IsEditing=false;
			}
	}
	
	/**
	 * Shares the chooser panel and list with the set and sound lists, replacing the adapter each
	 * time; it acts only while the panel is hidden, so a second tap does not restart it.
	 */
	public void ShowListaStrumenti()
	{
		if (ChooseInstrumentLayout.getVisibility()==INVISIBLE) 
		{
			((MainActivity) context).SetChooseTitle("Choose the instrument to ADD");
			ListaStrumenti=(ListView)((MainActivity) context).findViewById(R.id.listInstruments);
        	adapterStrumenti=new ListaStrumentiAdapter((MainActivity)context,StrumentiDrums);
        	ListaStrumenti.setAdapter(adapterStrumenti);
        	
			ChooseInstrumentLayout.setVisibility(VISIBLE);
			ChooseInstrumentLayout.startAnimation(animationEntrata);
	    }
	}
	
	/**
	 * Same panel as the instrument list, filled by GetDrumSets, so built-in and user sets appear
	 * together.
	 */
	public void ShowListaSets()
	{
		if (ChooseInstrumentLayout.getVisibility()==INVISIBLE) 
		{
			((MainActivity) context).SetChooseTitle("Choose the Drum Set to use");
			ListaStrumenti=(ListView)((MainActivity) context).findViewById(R.id.listInstruments);
			adapterDrumSet=new ListaDrumsetAdapter((MainActivity)context,GetDrumSets(),Appdir);
        	ListaStrumenti.setAdapter(adapterDrumSet);
			ChooseInstrumentLayout.setVisibility(VISIBLE);
			ChooseInstrumentLayout.startAnimation(animationEntrata);
	    }
	}
	
	public void HideListaStrumenti()
	{
		if (ChooseInstrumentLayout.getVisibility()==VISIBLE) 
		{
			ChooseInstrumentLayout.startAnimation(animationUscita);
			ChooseInstrumentLayout.setVisibility(INVISIBLE);
	    }
	}
	
	public void ShowSequencer()
	{
		HideMainSettings();
			if (SequencerLayout.getVisibility()==INVISIBLE) 
			{
				SequencerLayout.setVisibility(VISIBLE);
				SequencerLayout.startAnimation(animationEntrata);
				SequencerVisible=true;
		    }		
	}
	
	public void HideSequencer()
	{
		if (SequencerLayout.getVisibility()==VISIBLE) 
		{
			SequencerLayout.startAnimation(animationUscita);
			SequencerLayout.setVisibility(INVISIBLE);
			SequencerVisible=false;
	    }
	}
		
	/**
	 * Unlike the other list methods it does not check visibility; the adapter gets the type of the
	 * pending instrument in strumento, so this runs after AddInstrument, through ShowList.
	 */
	public void ShowListaSuoni(String strumento)
	{
		ChooseInstrumentLayout.setVisibility(VISIBLE);
		ChooseInstrumentLayout.startAnimation(animationEntrata);
		ListaStrumenti=(ListView)((MainActivity) context).findViewById(R.id.listInstruments);
		adapterSuoni=new ListaSuoniAdapter((MainActivity)context, SuoniPerStrumento(strumento),this.strumento.TipoStrumento);
    	ListaStrumenti.setAdapter(adapterSuoni);	
	}
	
	/**
	 * Hides the settings button through alpha, makes the menu take touches and selects item 1
	 * before onDrawFrame switches to drawing the menu.
	 */
	public void ShowMainMenu()
	{
		HideMainSettings();
		BtnMenuSettings.setAlpha(0);
		if(piena) ((MainActivity) context).HideBanner();
		mainMenu.SetTouchable(true);
		mainMenu.SetItem(1);
		ShowMainMenu=true;
	}
	
	public void HideMainMenu()
	{
		BtnMenuSettings.setAlpha(255);
		if(!piena) ((MainActivity) context).ShowBanner();
		mainMenu.SetTouchable(false);
		ShowMainMenu=false;
	}
	
	/**
	 * Applies the chosen sound to the selection, if any, and closes the chooser either way.
	 */
	public void CambiaSuono(String suono)
	{
		if(NumStrumentoInEditing>-1) 
		{
			Strumenti.get(NumStrumentoInEditing).SetSound(suono);
		}
		HideListaStrumenti();
	}
	
	/**
	 * Moves the selection to the end of the list, which draws it on top. Example: with four
	 * instruments and index 1 selected, the order becomes 0, 2, 3, 1 and the selection index 3.
	 * The last instrument is already on top, so it is not moved, and the flag lets the GL thread
	 * reload its image.
	 */
	public synchronized void SpostaStrumentoCorrenteAlTop()
	{
		if(NumStrumentoInEditing>-1&&NumStrumentoInEditing<(Strumenti.size()-1))
		{  
			StrumentiInAggiornamento=true;
	        Strumento toMove=Strumenti.get(NumStrumentoInEditing);
	        Strumenti.remove(NumStrumentoInEditing);
	        Strumenti.add(toMove);
	        StrumentoDaSpostareSu=true;
	        StrumentiInAggiornamento=false;
	        NumStrumentoInEditing=Strumenti.size()-1;
		}
	}
	
	/**
	 * Moves the selection to index 0, which draws it underneath the others; index 0 is already
	 * there, hence the check for greater than 0.
	 */
	public synchronized void SpostaStrumentoCorrenteAlBottom()
	{
		if (NumStrumentoInEditing>0)
		{
			StrumentiInAggiornamento=true;
	        Strumento  toMove=Strumenti.get(NumStrumentoInEditing);
	        Strumenti.remove(NumStrumentoInEditing);
	        Strumenti.addFirst(toMove);
	        StrumentoDaSpostareGiu=true;
	        StrumentiInAggiornamento=false;
	        NumStrumentoInEditing=0;
		}
	}
	
	/**
	 * The sequencer methods below play the click only when asked to and pass straight through;
	 * playing is given the live instrument list.
	 */
	public void StartSequencer(boolean click)
	{
		if(click) 
			suoni.Playsound("click", 1);
		sequencer.StartPlaying(Strumenti);
	}
	
	public void PauseSequencer(boolean click)
	{
		if(click) 
			suoni.Playsound("click", 1);
		sequencer.PausePlaying();
	}
	
	public void StopSequencer(boolean click)
	{
		if(click) 
			suoni.Playsound("click", 1);
		sequencer.StopPlaying();
	}
	

	public void StopRecording(boolean click)
	{
		if(click) 
			suoni.Playsound("click", 1);
		sequencer.StopRecording();
	}
	
	public void StartRecording(boolean click)
	{
		if(click) 
			suoni.Playsound("click", 1);
		sequencer.StartRecording();
	}
	
	public void SetLoop(boolean looped)
	{
		sequencer.loop=looped;
	}
	
	/**
	 * Prepares a new instrument from a StrumentiDrums row without adding it: the next frame adds
	 * and initialises it on the GL thread, then posts ShowList to let the user pick its sound. The
	 * id is a random number from 0 to 99999. The position is set in the 800 by 480 reference
	 * space; Larghezza 1280 with ratiox 1.6 gives Xpos 800/2-100 = 300.
	 */
	public void AddInstrument(int Indice) 
	{
		HideListaStrumenti();
		strumento=new Strumento();
		strumento.IndiceStrumento=String.valueOf((int)(Math.random()*100000));
			strumento.TipoStrumento=StrumentiDrums[Indice][1];
			strumento.Animazione=StrumentiDrums[Indice][2];
			strumento.Xpos=Larghezza/ratiox/2-100;
			strumento.Ypos=Altezza/ratiox/2-100;
			strumento.Suono=StrumentiDrums[Indice][3];
			((MainActivity) context).SetChooseTitle("Choose the sound to use");
			StrumentoDaAggiungere=true;
	}
	
	/**
	 * Offers loading a set from the list, saving the current layout under a chosen name, or
	 * cancelling.
	 */
	public void LoadSaveSet()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Choose");
		builder.setMessage("Load or save the current drum set.");
		builder.setPositiveButton("LOAD", new DialogInterface.OnClickListener() 
			{
			    public void onClick(DialogInterface dialog, int which) 
			    {
			    	ShowListaSets();
			    	dialog.dismiss();
			    }
			});
		builder.setNegativeButton("SAVE", new DialogInterface.OnClickListener() 
			{
			    public void onClick(DialogInterface dialog, int which) 
			    {
			    	// Saving is possible only when piena is true; otherwise a message is shown
			    	// instead.
			    	if(piena) SaveStringListToFileOnSDCARD(context, GetCurrentDrumSetStringList(), "txt", "Save the current Drum Set", "Choose the file name", Appdir);
			    	else funzioni.AlertMessage("Sorry,  you can save only in the FULL version", context);
			    	dialog.dismiss();
			    }
			});
		builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() 
			{
			    public void onClick(DialogInterface dialog, int which) 
			    {
			    	dialog.dismiss();
			    }
			});
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() 
		{ 
		@Override 
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) { 
			boolean risultato=false;
		// Acts only on the release of an uncancelled back press, so one press closes the dialog
		// once.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) && !event.isCanceled()) 
		{ 
		dialog.cancel();
		risultato=true;
		} 
		return risultato; 
		} 
		});
		AlertDialog alert = builder.create();
		alert.show();

    	
    	
	}
	
	/**
	 * Asks for a file name and, on Save with a non-empty name and at least one line, writes the
	 * lines to directory with the given extension and asks the next frame for a thumbnail
	 * screenshot under the same name. show() does not block, so the value returned is the field's
	 * text as the dialog opens; the chosen name is kept in FileName.
	 */
	public String SaveStringListToFileOnSDCARD(Context context,final String[] stringhe,final String estensione,String title,String Message,final String directory)
    {
    	 AlertDialog.Builder alert = new AlertDialog.Builder(context);
    	 alert.setTitle(title);
    	 alert.setMessage(Message);

    	// Set an EditText view to get user input 
    	 final EditText input = new EditText(context);
    	 alert.setView(input);
    	 alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
    	 public void onClick(DialogInterface dialog, int whichButton) 
    	 {
    	  FileName=input.getText().toString();
    	  if(FileName!=null&&FileName.length()>0)
    	  {
    		  if(stringhe.length>0)
    		  {
    		  funzioni.SaveStringArrayToTXTOnSD(stringhe,FileName,directory,estensione);
    		  // The screenshot needs the GL context, so it is only flagged here and taken in
    		  // onDrawFrame.
    		  RequestScreenshot=true;
    		  }
    	  }
    	  }
    	});

    	 alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	    	 public void onClick(DialogInterface dialog, int whichButton) 
	    	 {
	    	    // Canceled.
	    	  }
	    	});

    	 alert.show();
    	 return input.getText().toString();
    }
	
	public void DeleteCurrentInstrument()
	{
 			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("Confirm");
			builder.setMessage("Are you sure To Delete the current Instrument?");
			builder.setPositiveButton("YES", new DialogInterface.OnClickListener() 
				{
				    public void onClick(DialogInterface dialog, int which) 
				    {
				    	// Removal happens only in edit mode, where the delete button lives and
				    	// NumStrumentoInEditing points at the selection.
				    	if(IsEditing)
						{
				    		synchronized(Surface.this) {Strumenti.remove(NumStrumentoInEditing);}
				    		if(Strumenti.size()>0) 			
				    		{
							   // After a deletion the last instrument, the topmost, becomes the
							   // selection.
							   NumStrumentoInEditing=Strumenti.size()-1;
							   setBoxDimensions(Strumenti.get(NumStrumentoInEditing).XposDraw,Strumenti.get(NumStrumentoInEditing).YposDraw,
									   Strumenti.get(NumStrumentoInEditing).WidthDraw,Strumenti.get(NumStrumentoInEditing).HeightDraw);
				    		}
							else 
							{
								NumStrumentoInEditing=-1;
								// With no instruments left there is nothing to edit, so edit mode
								// ends and the settings bar returns.
								HideProperty(true);
								}
						}
				    dialog.cancel();
				    }
				});

			builder.setOnKeyListener(new DialogInterface.OnKeyListener() { 
			@Override 
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) { 
				boolean risultato=false;
			if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) && !event.isCanceled()) 
			{ 
			dialog.cancel(); 
			risultato=true;
			} 
			return risultato;
			} 
			});
			
				builder.setNegativeButton("NO", new DialogInterface.OnClickListener() 
				{
				    public void onClick(DialogInterface dialog, int which) 
				    {
				    	dialog.dismiss();
				    }
				});

				AlertDialog alert = builder.create();
				alert.show();
	}
	
	/**
	 * Returns true when it consumed the back press: the first press closes the property bar and
	 * reopens settings, a second closes settings, and a third is left to the caller.
	 */
	public boolean OnBackPressed()
	{
		boolean risultato=false;
		if(PropertyVisible)
		{
			HideProperty(true);
			risultato=true;
		}
		else if(SettingVisible)
		{
			HideMainSettings();
			risultato=true;
		}
		return risultato;
	}
	
	
	/**
	 * Each frame applies pending additions and set loads first, waits out any reorder from the UI
	 * thread, reloads moved images, then draws background, instruments, optional screenshot and
	 * selection frame, or the menu, and finally the sticks.
	 */
	@Override
	public void onDrawFrame(GL10 gl) 
	{
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glLoadIdentity();
		gl.glClearColor (0.0f, 0.0f, 0.0f, 1.0f);
		
		// Resets the engine's image visibility before this frame's draw calls.
		glengine.ClearImagesVisibility();
		// The instrument prepared by AddInstrument is added and initialised here, becomes the
		// selection, and the sound list opens half a second later on the handler's thread.
		if(StrumentoDaAggiungere)
		{	
			Strumenti.add(strumento);
			Strumenti.get(Strumenti.size()-1).Inizializza(glengine,ratiox,suoni);
			StrumentoDaAggiungere=false;
			NumStrumentoInEditing=Strumenti.size()-1;
			setBoxDimensions(Strumenti.get(NumStrumentoInEditing).XposDraw,Strumenti.get(NumStrumentoInEditing).YposDraw,
		    		Strumenti.get(NumStrumentoInEditing).WidthDraw,Strumenti.get(NumStrumentoInEditing).HeightDraw);
			mHandler.postDelayed(ShowList, 500l);
		}
	
		// The load runs here on the GL thread; the chooser panel is then closed on the handler's
		// thread.
		if(RequestDrumSetUpdate) 
		{
			CaricaStrumenti(DrumSetToLoad);
			mHandler.postDelayed(HideList, 100l);
		}
		
		// Waits for a move running on the UI thread to finish before the reload flags are read.
		while(StrumentiInAggiornamento)
		{
			try 
    		{
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if(StrumentoDaSpostareSu)
		{
			Strumenti.get(Strumenti.size()-1).ReloadImage(glengine,false);
			StrumentoDaSpostareSu=false;
		}
		if(StrumentoDaSpostareGiu)
		{
			Strumenti.get(0).ReloadImage(glengine,true);
			StrumentoDaSpostareGiu=false;
		}
		
		// Raised before the list is walked, so onTouchEvent waits until the frame is done.
		IsDrawing=true;
		if(!ShowMainMenu)
		{
			glengine.Animate("Sfondo", true, Larghezza,Altezza, 0.0f, 0.0f, 0.0f, false, false, 1, true);
			// Moving and deleting on the UI thread take the same lock, so the list does not change
			// mid-draw.
			synchronized(this)
			{
				for(int k=0;k<Strumenti.size();k++)
				{
					Strumenti.get(k).Disegna(glengine);
				}
			}
			
			// Taken after the instruments and before the selection frame, so the frame does not
			// appear in the saved thumbnail.
			if(RequestScreenshot)
			{
				funzioni.ScreenShot(gl, Larghezza, Altezza,256,256, Appdir,FileName);
				RequestScreenshot=false;
			}
			
			if(IsEditing) glengine.Animate("Box", true, BoxW,BoxH, 0.0f, BoxX,BoxY, false, false, 1, true);
		}
		else
		{
			mainMenu.Draw();
		}

		// Sticks are drawn last in both branches, so they show above the instruments and the menu
		// alike.
		for(int k=0;k<2;k++)
		{
			Bacchette.get(k).Disegna(glengine);
		}
		IsDrawing=false;
	}

	/**
	 * Loads the preferences, creates the GL engine and audio factory once, and restores the set
	 * name and source; the four set names listed are replaced by the advanced set and the
	 * replacement is stored.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{
		Log.i("Bruno","Bruno surface created");
		if (gl != null) 
		{
			mPrefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		    mPrefsEditor = mPrefs.edit();
		  if(glengine==null) glengine=new GLEngine();
		  glengine.Init(gl, context,Altezza,Larghezza);
		  if(suoni==null) suoni=new audiofactory(context);
		  Source=mPrefs.getString("SetSource", "Default");
		  DrumSetToLoad=mPrefs.getString("SetFileName", "Drums Set Advanced.txt");
		  if(DrumSetToLoad.equals("Drums Set 1.txt")||DrumSetToLoad.equals("Drums Set 2.txt")||DrumSetToLoad.equals("Drums Set 3.txt")||DrumSetToLoad.equals("Drums Set 4.txt"))
		  {
			  DrumSetToLoad="Drums Set Advanced.txt";
			  mPrefsEditor.putString("SetFileName", DrumSetToLoad);
			  mPrefsEditor.commit();
		  }
		}
	}
	
	/**
	 * Posted by onDrawFrame after an addition so the sound list opens on the handler's thread for
	 * the new instrument's type.
	 */
	private Runnable ShowList = new Runnable() 
	{
		public void run(){
			ShowListaSuoni(strumento.TipoStrumento);
			}
	};
	
	
	/**
	 * Posted by onDrawFrame after a set load to close the chooser panel on the handler's thread.
	 */
	private Runnable HideList = new Runnable() 
	{
		public void run(){
			HideListaStrumenti();
			}
	};

	/**
	 * Sizes everything to the active area and rebuilds per-size objects. Example: a 1280 by 720
	 * area gives ratiox 1.6, ratioy 1.5 and minstep 48. Alpha blending is set for the textures,
	 * the background and box textures are loaded, and the autosaved Userset.txt is loaded in
	 * preference to the stored set. GraficaCaricata is false until all of this is done, so onPause
	 * does not save a half-built list.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) 
	{
		Log.i("Bruno","Bruno surface changed");
		GraficaCaricata=false;
		Rect rectf=((MainActivity) context).getActiveAreaDimensions();
		Point pointmargin=((MainActivity) context).getMargins();
		Altezza=rectf.bottom ;
		Larghezza=rectf.right ;
		ratiox=Larghezza/800f;
		ratioy=Altezza/480f;
		minstep=Altezza/15;
		glengine.Init(gl, context,Altezza,Larghezza);
		glengine.SetMargins(pointmargin.y, pointmargin.x);
		SetMargins(pointmargin.y, pointmargin.x);
		gl.glViewport(0, 0, Larghezza, Altezza);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluPerspective(gl, 45.0f, ((float)Larghezza / Altezza), -1f, 20f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);  
		gl.glEnable(GL10.GL_BLEND);
		gl.glEnable(GL10.GL_DITHER);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST); 
		gl.glDisable(GL10.GL_MULTISAMPLE);
		glengine.loadGLTextures2("Sfondo", null,"sfondodrums", false, false, false);
		glengine.loadGLTextures2("Box", null,"box", false, false, false);
		// When the autosave file exists, it is loaded from Appdir under the User source.
		if(funzioni.CheckIfFileExistFullPath( Environment.getExternalStorageDirectory()+"/"+Appdir+"/Userset.txt"))
		{
			Source="User";
			CaricaStrumenti("Userset.txt");
		}
		else
		{
			Source=mPrefs.getString("SetSource", "Default");
			CaricaStrumenti(DrumSetToLoad);
		}
		// Two sticks are added on every surface change, and the older ones are then dropped, so
		// indexes 0 and 1 are always the sticks of the current size.
		for(int k=0;k<2;k++)
		{
			Bacchette.add(new DrumStick(glengine,ratiox,String.valueOf(k),Larghezza,Altezza));
		}
		while(Bacchette.size()>2) Bacchette.removeFirst();
		
		// A new menu is built on every surface change so it matches the new size.
		mainMenu=new MainMenu(glengine,"blackbg",MenuItems,Larghezza,Altezza);
		mainMenu.SetItem(1);
		// Created only once, so recordings survive surface changes.
		if(sequencer==null) sequencer=new Sequencer(context,suoni);
		// Copies the app icon to Appdir as DroidDrums.png the first time, for use as the share
		// image.
		if(!funzioni.CheckIfFileExistFullPath(Environment.getExternalStorageDirectory()+"/"+Appdir+"/DroidDrums.png")) funzioni.CopyFileFromAssetToSD("icon.png","DroidDrums.png",Appdir,context);
		GraficaCaricata=true;
	}
	
	public void onPause()
	{
		Log.i("Bruno","Bruno surface paused");
		// Every pause once the set is loaded autosaves the current layout as Userset.txt, and the
		// next surface change loads it in preference to the chosen set.
		if(GraficaCaricata) funzioni.SaveStringArrayToTXTOnSD(GetCurrentDrumSetStringList(),"Userset",Appdir,"txt");
	}
	
}
