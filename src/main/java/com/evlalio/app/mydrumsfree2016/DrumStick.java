/*
 * Animates one drumstick sprite. Colpisci aims it at a tap, with a tilt that grows toward the
 * screen edge. Each later Disegna call then advances a ten-frame swing through MuoviBacchetta and
 * draws it until the swing ends. Positions, sizes and per-frame shifts all scale by Ratiox, and
 * the screen half-width picks which side's geometry applies.
 */
package com.evlalio.app.mydrumsfree2016;

import com.solvovo.motore.GLEngine;

public class DrumStick {

	public String Nome;
	public float rotazione=0;
	public Boolean Enabled=false; 
	public boolean InMovimento=false;
	public String Suono;
	public float Xpos=200;
	public float Ypos=200;
	public float Width=200;
	public float Height=200;
	private float ScreenWidth=0;
	private float ScreenHeight=0;
	private float ScreenHalfW=0;
	private float ScreenHalfH=0;
	/**
	 * Distance of the last tap from the screen centre, as a fraction of the half-width: 1 at an
	 * edge, 0 at the centre. It scales the tilt and every frame's shift.
	 */
	float RapportoW;
	private float Ratiox = 0;
    
	DrumStick(GLEngine myGLEng, float Ratiox,String id, int ScreenWidth, int ScreenHeight)
	{
		this.Nome="DrumStick"+id;
		this.Ratiox=Ratiox;
		// id must parse as an integer, or Integer.valueOf throws. Each id unit moves the start 50
		// units right; for example, Ratiox 1.5 and id "2" give 300+150 = 450.
		this.Xpos=this.Xpos*Ratiox+Integer.valueOf(id)*50*Ratiox;
		this.Ypos=this.Ypos*Ratiox;
		this.Width=200*Ratiox;
		this.Height=200*Ratiox;
		this.ScreenWidth=ScreenWidth;
		this.ScreenHeight=ScreenHeight;
		this.ScreenHalfW=this.ScreenWidth/2;
		this.ScreenHalfH=this.ScreenHeight/2;
		myGLEng.loadGLTextures2(this.Nome, null, "drumsticks", false, false, false);
	}
    
    public void SetXYposDraw(float Xpos,float Ypos)
    {
    	this.Xpos=Xpos/this.Ratiox;
    	this.Ypos=Ypos/this.Ratiox;
    }
	
	public void ReloadImage(GLEngine myGLEng,boolean AsFirstElement)
	{
		myGLEng.ReloadGLTexture(Nome, AsFirstElement);
	}
	
	/**
	 * Only a stick in motion is drawn, and the swing is stepped before drawing, so the final frame
	 * is drawn at rotation 0.
	 */
	public void Disegna(GLEngine myGLEng)
	{
       //RIDEGNARE LA BACCHETTA
	    if(InMovimento)
	    {
	    	//Disegna la bacchetta che si muove
	    	MuoviBacchetta();
	        myGLEng.Animate(this.Nome, true, Width, Height, rotazione, Xpos, Ypos,false,false, 1,true);
	    }
	}

	public void Colpisci(float xtap,float ytap)
	{
		this.InMovimento=true;
		 //IMPOSTO LO STEP DeLLA ROTAZIONE
		 this.Steps=10;
		 
		 if(xtap<this.ScreenHalfW)
		 {
		 //BACCHETTA SINISTRA
		 this.RapportoW=1/this.ScreenHalfW*(this.ScreenHalfW-xtap);
		 
		 this.Xpos=xtap-this.Width/2*(1-RapportoW)-this.Ratiox*5*RapportoW;
		 this.Ypos=ytap-this.Height/2.5f*RapportoW;
		 
		 this.rotazione=-90*RapportoW;   
		 }
		 else
		 {
		 //BACCHETTA DESTRA			 
		 this.RapportoW=1/this.ScreenHalfW*(this.ScreenHalfW-(this.ScreenWidth-xtap));
		 
		 this.Xpos=xtap-this.Width*(0.5f+0.4f*RapportoW)+this.Ratiox*5*RapportoW;
		 this.Ypos=ytap-this.Height/2.5f*RapportoW;
		 
		 this.rotazione=90*RapportoW;   
		 }
		 		 
	}
		 //MUOVI LA BACCHETTA
		private float Steps=20;
		
		/**
		 * Colpisci sets Steps to 10, so the tilt recomputed as 9*Steps*RapportoW runs 81R, 72R … 0
		 * over ten frames. A zero tilt takes the second branch.
		 */
		private void MuoviBacchetta()
		{ 
			 
				this.Steps--;						 
				if(this.rotazione<0)
				{
					//ROTAZIONE VERSO DESTRA
					this.rotazione=-9*this.Steps*this.RapportoW;
					this.Xpos+=this.Ratiox*5*this.RapportoW;
				}
				else
				{
					//ROTAZIONE VERSO SINISTRA					
					this.rotazione=9*this.Steps*this.RapportoW;
					this.Xpos-=this.Ratiox*5*this.RapportoW;
				}
				this.Ypos+=3*this.Ratiox*(1-this.RapportoW);
				// Clearing InMovimento stops Disegna drawing the stick until the next Colpisci.
				if(this.Steps==0){
			    	this.rotazione=0;
			    	InMovimento=false;							      	
		    	}
			
			}
		
	    public void Play()
	    {
	    }
	      
		class Play extends Thread{
		    public void run() {
		    }
		}
			
	  
}
