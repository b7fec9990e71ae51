/*
 * Models one on-screen drum piece. Inizializza scales its layout by a screen ratio, loads its
 * textures and registers its sound. Play starts the sound on its own thread and stores a hit
 * amplitude in rotazione, which Disegna shrinks frame by frame for the chosen animation until it
 * reaches zero. ToStringArray writes the settings out as key=value lines. Inizializza must run
 * before SetXYposDraw or SetWHposDraw, since those divide by the ratio it stores.
 */
package com.evlalio.app.mydrumsfree2016;

import com.solvovo.motore.GLEngine;
import com.solvovo.motore.audiofactory;

import java.util.LinkedList;

public class Strumento {
     public String         Nome;  
     public String         NomeHammer; 
     public String         IndiceStrumento="0";  
     public float         rotazione = 0; 
     public String         TipoStrumento;
     public String         Suono;
     private audiofactory Suoni;
        
     public Boolean         StrumentoPremuto = false;
     public Boolean         Enabled = false;
     /**
      * The plain fields hold unscaled layout; the Draw fields hold the same values multiplied by
      * the screen ratio.
      */
     public float           Xpos = 0,Ypos = 0,Width = 200,Height = 200;
     public float           XposDraw = 0,YposDraw = 0,WidthDraw = 200,HeightDraw = 200;
     public float           Volume   = 100;
     public String          Animazione = "Zoom";
     public float           XTouchOld,YTouchOld;
     public boolean Editing=false;
     public float           RotazioneStrumento=0;
     private float Ratiox=0;  
     boolean toccato=false;
     /**
      * Frame names passed to the engine for the hammer animation, which only a bassdrum loads.
      */
     String[] Hammer={"hammer5","hammer5","hammer3","hammer1","hammer0"};
     
     public  void Inizializza(GLEngine MyEngine,float ratio,audiofactory Suoni){

    	this.Suoni=Suoni;
    	// Nome is the texture key used in every engine call, so TipoStrumento and IndiceStrumento
    	// must be set first.
    	Nome=TipoStrumento+IndiceStrumento;
    	NomeHammer="Hammer"+IndiceStrumento;
    	WidthDraw=Width*ratio;
    	HeightDraw=Height*ratio;
    	XposDraw=Xpos*ratio;
    	YposDraw=Ypos*ratio;
    	Ratiox=ratio;
    	if (TipoStrumento.equals("bassdrum"))
    		MyEngine.loadGLTextures2(NomeHammer, Hammer, "hammer0", true, true, false);
    	MyEngine.loadGLTextures2(Nome, null, TipoStrumento, true, true, false);
    	InitSound();
  	}   
	    
    public  void SetXYposDraw(float xpos,float ypos){
    	XposDraw=xpos;
    	// Keeps the unscaled values in step for saving: with ratio 2, a draw x of 300 stores Xpos
    	// 150.
    	Xpos=XposDraw/Ratiox;
    	YposDraw=ypos;
    	Ypos=YposDraw/Ratiox;
    		
    }
    public  void SetWHposDraw(float width,float height){
    	WidthDraw=width;
    	Width=WidthDraw/Ratiox;
    	HeightDraw=height;
    	Height=HeightDraw/Ratiox;
    		
    } 
    
	public  void InitSound(){
		Suoni.ADDSoundFX(Suono);
	}

	public  void SetSound(String NomeSound){
		
		Suono=NomeSound;
		Suoni.ADDSoundFX(NomeSound); 
	}
	
	public void ReloadImage(GLEngine engine,boolean AsFirstElement){
		engine.ReloadGLTexture(Nome,AsFirstElement);	
	}
	
    public void Disegna(GLEngine MyEngine){
    	 if (Animazione.equals("Osc")) {
    		 float Rot=rotazione;
    		 MyEngine.Animate(Nome,true,WidthDraw,HeightDraw,rotazione+RotazioneStrumento,XposDraw, YposDraw,false,false,1,true);
    		 // Each frame Rot becomes -0.9 times itself (20, -18, 16.2, ...), swinging side to
    		 // side until its magnitude drops under 5.
    		 if(Rot>0){Rot-=1.9f*Rot;}else{Rot+=1.9f*-Rot;}
    		 if (Math.abs(Rot)<5) {Rot=0;StrumentoPremuto=false;}
    		 rotazione=Rot;   
    	 }
    	 else if (Animazione.equals("Jmp")) {
    		 
    		 // Forces a non-positive offset; keeping 30% per frame, -20 goes to -6, then -1.8,
    		 // which snaps to 0.
    		 if (rotazione>0) {rotazione*=-1;}
    		 float Rot=rotazione;
    		 MyEngine.Animate(Nome,true,WidthDraw,HeightDraw,RotazioneStrumento,XposDraw, YposDraw+(rotazione*Ratiox),false,false,1,true);    		
    		 Rot-=0.7f*Rot;
    		 if (Math.abs(Rot)<5) {Rot=0;StrumentoPremuto=false;}
    		 rotazione=Rot;               
    	 }
    	 else if (Animazione.equals("Zoom")) {
    		 if (rotazione>0) {rotazione*=-1;}
    		 float Rot=rotazione;
    		 // At rotazione -20, zoom is about -0.133, so the piece draws about 13% smaller. Half
    		 // the size change is added back to x and y to keep it centred.
    		 float zoom=0.1f*(Rot/15f);
    		 MyEngine.Animate(Nome,true,(1+zoom)*WidthDraw,(1+zoom)*HeightDraw,RotazioneStrumento,XposDraw-(WidthDraw*(zoom/2f)), YposDraw-(HeightDraw*(zoom/2f)),false,false,1,true);
    		 if (TipoStrumento.equals("bassdrum")) {
    			 // toccato is set by Play, so the hammer animation restarts once per hit.
    			 if (toccato) {
    				 MyEngine.SetRepeat(NomeHammer, 0);
    				 MyEngine.SetAnimate(NomeHammer, true);
    				 toccato=false;
    			 }	 
	    		 MyEngine.Animate(NomeHammer,true,WidthDraw,HeightDraw,RotazioneStrumento,XposDraw, YposDraw,false,false,10,true);
    		 }
    		 Rot-=0.8f*Rot;
    		 if (Math.abs(Rot)<1) {Rot=0;StrumentoPremuto=false;}
    		 rotazione=Rot;  
    	 }
	}

    
    public void Play(){
    	// The default hit amplitude is 20.
    	Play(20);
    }
    public void Play(float rot){
    	rotazione=rot;
    	Play play = new Play();
    	// At the highest priority, sound playback does not wait behind the drawing thread.
    	play.setPriority(Thread.MAX_PRIORITY);
    	play.start();
    	toccato=true;
    }
    
    class Play extends Thread {
   
        public void run() {
        	// Volume runs from 0 to 100 and is passed as a fraction from 0 to 1.
        	Suoni.Playsound(Suono, 1, Volume/100f);
        }
    }
    
    public String[] ToStringArray(){
    	
    	LinkedList<String> Stringhe= new LinkedList<String>();
    	
    	// The index goes in square brackets as a section header, followed by key=value lines.
    	// Positions and sizes are cut to whole numbers.
    	Stringhe.add(""+'['+IndiceStrumento+']');
    	Stringhe.add("TipoStrumento="+TipoStrumento);
    	Stringhe.add("Suono="+Suono);
    	Stringhe.add("Xpos="+(int)Xpos);
    	Stringhe.add("Ypos="+(int)Ypos);
    	Stringhe.add("Width="+(int)Width);
    	Stringhe.add("Height="+(int)Height);
    	Stringhe.add("Volume="+(int)Volume);
    	Stringhe.add("Enabled="+Enabled);
    	Stringhe.add("Animazione="+Animazione);
    	Stringhe.add("RotazioneStrumento="+RotazioneStrumento);
    	
    	return Stringhe.toArray(new String[Stringhe.size()]);
    	
    }
   
}
