/*
 * Draws a horizontal level slider from three sprites (fill bar, knob and background) and turns
 * touches into a level from 0 to 10. Geometry is laid out in a 140x40 design box, scaled to
 * ObjWidth and ObjHeight and then by Ratiox. SetDimensions recomputes every size and position from
 * the box, Ratiox and Livello, and the touch handler and setters call it after changing any of
 * these. motionevent returns the resulting level to its caller.
 */
package com.solvovo.motore;

import android.view.MotionEvent;

public class SlideBar {

	float Ratiox = 1.0f;
	float Ratioy = 1.0f;
	float ObjWidth;
	float ObjHeight;
	float ObjRatioW;
	float ObjRatioH;
	float ObjXpos =0;
	float ObjYpos =0;
	String NomeSlide;
	float[] Xpos = {0,0,0};
	float[] Ypos = {0,0,0};
	float[] Width = {0,0,0};
	float[] Height = {0,0,0};
	
	/**
	 * The bar's width is proportional to this, and the knob sits near the bar's right end.
	 */
	int Livello = 10;
	Boolean Touched=false;
	
	 float CoordPosXStart=0;
	 
	public SlideBar(GLEngine myGLEng, String name, float ObjWidth, float ObjHeight, float ObjXpos, float ObjYpos,int livello)
	 {
		 this.Livello=livello;
		 this.NomeSlide=name;
		 myGLEng.loadGLTextures2(NomeSlide+"Barra", null, "mixerbarra", false, false, false);
		 myGLEng.loadGLTextures2(NomeSlide+"Pallino", null, "mixerpallino", false, false, false);
		 myGLEng.loadGLTextures2(NomeSlide, null, "sfondoslide", true, false, false);
		this.ObjWidth=ObjWidth;
		this.ObjHeight=ObjHeight;
		this.ObjRatioW=this.ObjWidth/140;
		this.ObjRatioH=this.ObjHeight/40;
		this.ObjXpos=ObjXpos;
		this.ObjYpos=ObjYpos;
		SetDimensions();
	 }
	/**
	 * At level 10 the bar spans 130 design units. For example, ObjWidth 280 (ObjRatioW 2), Ratiox
	 * 1 and level 5 give a 130-pixel bar, with the knob placed 40 pixels before its end.
	 */
	public void SetDimensions()
	{			 	 
		 // Vertical values also scale by Ratiox, not Ratioy. The bar's 16-unit downward offset is
		 // not scaled by ObjRatioH.
		 this.Ypos[0] = (ObjYpos+16)*Ratiox;
			 
		 this.Ypos[1] = ObjYpos*Ratiox;
		 this.Ypos[2] = ObjYpos*Ratiox;
		 //1)Barra
		 this.Width[0] = 130*this.ObjRatioW*Ratiox/10*Livello;
		 this.Height[0] = 8*this.ObjRatioH*Ratiox;
		 //2)cursore
		 this.Width[1] = 40*this.ObjRatioH*Ratiox;
		 // Like its width, the knob's height uses ObjRatioH, so the knob stays square for any box
		 // aspect.
		 this.Height[1] = 40*this.ObjRatioH*Ratiox;
		 //3)contenitore
		 
		 this.Width[2] = 140*this.ObjRatioW*Ratiox;
		 this.Height[2] = 40*this.ObjRatioH*Ratiox;
		 
			 //1)Barra
		 this.Xpos[0] = (ObjXpos+10*this.ObjRatioW)*Ratiox;
		 //2)cursore
		 this.Xpos[1] = this.Xpos[0]+this.Width[0]-20*this.ObjRatioW*Ratiox;
			 //3)contenitore
		 this.Xpos[2] = ObjXpos*Ratiox;
	 }
    /**
     * Updates only the bar width and knob x. Callers must pass 0 to 10, since no clamping happens
     * here.
     */
    public void SetLivello(int Livello)	
    {
    	this.Livello=Livello;
    	this.Width[0] = 130*this.ObjRatioW*Ratiox/10*this.Livello;
		 //2)cursore
    	this.Xpos[1] = this.Xpos[0]+this.Width[0]-20*this.ObjRatioW*Ratiox;
    }
	
	/**
	 * Replaces the box and the ratios; SetRatio then recomputes all geometry, so one call covers a
	 * resize.
	 */
	public void SetDimensions(float ObjWidth, float ObjHeight,float ObjXpos,float ObjYpos,float ratiox,float ratioy)
	{
		 this.ObjWidth=ObjWidth;
		 this.ObjHeight=ObjHeight;
		 this.ObjRatioW=this.ObjWidth/140;
		 this.ObjRatioH=this.ObjHeight/40;
		 this.ObjXpos=ObjXpos;
		 this.ObjYpos=ObjYpos;	 
		 SetRatio(ratiox,ratioy);
	}
	
	public void Draw(GLEngine myGLEng)
	{
		myGLEng.Animate(this.NomeSlide+"Barra", true, this.Width[0], this.Height[0], 0, this.Xpos[0], this.Ypos[0],false,false, 1,true);
		 //2)cursore
		myGLEng.Animate(this.NomeSlide+"Pallino", true, this.Width[1], this.Height[1], 0,this.Xpos[1], this.Ypos[1],false,false, 1,true);
		//3)contenitore
		myGLEng.Animate(this.NomeSlide, true, this.Width[2], this.Height[2], 0, this.Xpos[2], this.Ypos[2],false,false, 1,true);	    			

	}
	public void SetRatio(float ratiox,float ratioy) {
		this.Ratiox=ratiox;
		this.Ratioy=ratioy;
		SetDimensions();
	}
	
	public int motionevent(MotionEvent event)
	{
	
	    final int action = event.getAction();

	    switch (action & MotionEvent.ACTION_MASK) {

	        case MotionEvent.ACTION_MOVE: {
	        	// Moves are ignored until a down event sets Touched, and again after release.
	        	if(Touched)
	        	{
		        	CoordPosXStart = event.getX();
		        	// While dragging and on release, 0.6 is added before truncating so the level
		        	// rounds up slightly; down events truncate without this.
		        	Livello=(int)(((CoordPosXStart-Xpos[0])/13/this.ObjRatioW/Ratiox)+0.6f);
		        	if (Livello>10)
		        		Livello=10;
		        	
		        	if(Livello<0)
		        		Livello=0;
		        	SetDimensions();
	        	}
	        	break;
	        }
			case MotionEvent.ACTION_DOWN:
		    // ACTION_MASK strips the pointer index, so a further finger landing also starts a
		    // drag. No hit test against the bar is made here.
		    case MotionEvent.ACTION_POINTER_DOWN:
		    	{
		    		Touched=true;
		        	CoordPosXStart = event.getX();
		        	Livello=(int)((CoordPosXStart-Xpos[0])/13/this.ObjRatioW/Ratiox);
		        	if (Livello>10)
		        		Livello=10;
		        	
		        	if(Livello<0)
		        		Livello=0;
		        	
		        	SetDimensions();
		    		break;
		    	}
			case MotionEvent.ACTION_UP:
		    		// Release clears the drag state and rounds as a drag does, and the bar is sized
		    		// to the level it returns.
		    		Touched=false;
		        	CoordPosXStart = event.getX();
		        	Livello=(int)(((CoordPosXStart-Xpos[0])/13/this.ObjRatioW/Ratiox)+0.6f);
		        	if (Livello>10)
		        		Livello=10;
		        	
		        	if(Livello<0)
		        		Livello=0;
		        	SetDimensions();
		    break;
		    
	    }
		// Other actions leave Livello unchanged and return it as is.
		return Livello;
	}
	

}
