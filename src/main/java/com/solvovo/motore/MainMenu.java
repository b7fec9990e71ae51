/*
 * A horizontally scrolling carousel menu drawn through GLEngine: a background plus one texture per
 * item, spaced a third of the width apart. motionevent turns touches into a scroll offset. Draw
 * places each item from that offset, zooms it between 0.7 and 1 by its closeness to pos1, and
 * eases any leftover correction to zero while no finger is down.
 */
package com.solvovo.motore;

import android.view.MotionEvent;

public class MainMenu 
{
	
	GLEngine glengine;
	String NomeBackGround;
	String[][] MenuItems;
	
	 float Ratiox=1;
	 float Ratioy=1;
		
		float ObjHeight;
		float ObjWidth;
		
		float ObjXpos=0;
		float ObjYpos=0;	
		
		Boolean Touched=false;
		float CoordPosX=0;
		/**
		 * Offset and finger x saved at touch down, so moves are measured from them.
		 */
		float CoordPosTemp=0;
		float CoordPosXStart=0;	
		float correzione=0;
		float StepItem=0;
		

		// posizioni
		
		float pos1;
		float pos2;
		float pos3;
		
		
		 boolean Drawing=false;
		 float ObjRatioW;
		 float ObjRatioH;
		 float ObjXMiddle;
				 
	
			public MainMenu(GLEngine glengine,String nomeBackGround,String[][] menuItems,float width,float height)
			{
				
				this.glengine=glengine;
				NomeBackGround=nomeBackGround;
				MenuItems=menuItems;
				
				// Keys are "Back" plus the background name and "Item" plus the index; every later
				// GLEngine call rebuilds the same keys.
				glengine.loadGLTextures2("Back"+NomeBackGround, null,NomeBackGround,true,false,false);
				
				for(int k=0;k<MenuItems.length;k++)
				{
			
					glengine.loadGLTextures2("Item"+String.valueOf(k), null,MenuItems[k][0],true,false,false);	
				}	
				ObjWidth=width;
				ObjHeight=height;	
				pos1=ObjWidth*0.25f;
				pos2=ObjWidth*0.5f;
				pos3=ObjWidth*0.75f;
			}	
			
			
		
			
			public void SetDimensions()
			{
				
			}
			
			public void SetLivello(int livello)
			{
				
			}
			
			
			public void SetDimensions(float width,float height,float xpos,float ypos,
					float ratiox,float ratioy)
			  {
				
			  }
	
			
			public void Draw()
			{
				Drawing=true;
				
				glengine.Animate("Back"+NomeBackGround, true,ObjWidth,ObjHeight,0.0f,0f,0f,false,false,1,true);
				float posizioneX;
				float zoom=0;
				for(int k=0;k<MenuItems.length;k++)
				{
					 // With width 900, item 1 and no offset: 300 + 225 = 525.
					 posizioneX = (ObjWidth/3)*k+pos1+CoordPosX +correzione;
					
			     if(posizioneX>0)
			     {
			    		 if(posizioneX<pos1)
			    		 {
			    			 // Zoom rises linearly from 0.7 at the left edge to 1 at pos1, then
			    			 // falls back to 0.7 at pos2; pos1 225 and x 112.5 give 0.85.
			    			 zoom=0.7f+((posizioneX/pos1)*0.3f);			    					      
			    		 } 			    		 			    	
			    		 else 
			    		 if(posizioneX>pos1 &posizioneX<pos2)
			    		 {
			    			 zoom=0.7f+(((pos2)-posizioneX)/pos1)*0.3f;			    		 
			    		 } 			    		 
			    		 else
			    		if(posizioneX==pos1)
				    		{
				    			zoom=1;				    				
				    		}   
			    		else
			    		{
			    			zoom=0.7f;
			    		}
			    	
			     } else zoom=0.7f;
			     				
				 // Items right of pos1 shift right by the width lost to zooming, so their right
				 // edge stays put.
				 if(posizioneX>pos1 )
				 {
					glengine.Animate("Item"+String.valueOf(k), true,(ObjWidth/2)*zoom,(ObjHeight/1.5f)*zoom,0,posizioneX
							+(ObjWidth/2)*(1-zoom),ObjHeight/4-(ObjHeight/4)*(zoom-1),false,false,1,true);	

				 } else
				 {
				 
				 glengine.Animate("Item"+String.valueOf(k), true,(ObjWidth/2)*zoom,(ObjHeight/1.5f)*zoom,0,posizioneX,ObjHeight/4-(ObjHeight/4)*(zoom-1),false,false,1,true);
				 }
			 }
			
				if(!Touched)
				{
					if(correzione!=0)
					{
						
						if(correzione<0)
						{
							// Both branches shrink the magnitude by a fifth per frame; under 3 it
							// is cleared so the easing ends.
							correzione=correzione+(correzione/-5f);			
						}
						else if(correzione>0)
						{
							correzione=correzione-(correzione/5f);									
						}
						if(Math.abs(correzione)<3)
						{
							correzione=0;						
						}
					}						
				  }				
			      Drawing=false;				   
			}
			
			
			
			
			public void SetRatio(float ratiox, float ratioy) 
			  {
				Ratiox=ratiox;
				Ratioy=ratioy;   
			    SetDimensions();			    
			  }
			
			

			public void SetTouchable(boolean touchable) 	  
			{   				
			glengine.SetTouchable("Back"+NomeBackGround, touchable);	 	
			
			for(int k=0;k<MenuItems.length;k++)
			{
				glengine.SetTouchable("Item"+String.valueOf(k), touchable);		
			}
			}	
			
			
			public String motionevent(MotionEvent event)
			  {		
				String Selezione=null;
				   final int action = event.getAction();

			        final int actionCode = action & MotionEvent.ACTION_MASK;
			        if(actionCode==MotionEvent.ACTION_MOVE)
			        {
			        	if(Touched)
			        	{
			        	// Finger movement counts double, and the offset is clamped between 0 and
			        	// minus one step per remaining item.
			        	CoordPosX=CoordPosTemp+((event.getX()-CoordPosXStart)*2.0f)-(StepItem*ObjWidth/3);
			        	if(CoordPosX>0)
			        	{
			        	CoordPosX=0;
			        	} else
			        	if(CoordPosX<-((ObjWidth/3)*(MenuItems.length-1)))
			        	{
			        	CoordPosX=-((ObjWidth/3)*(MenuItems.length-1));
			        	}
			        	    
			        	}
			        }
			        else if ((actionCode == MotionEvent.ACTION_DOWN)
			                | (actionCode == MotionEvent.ACTION_POINTER_DOWN)
			                ) 
			        {
				// Waits for a running Draw to finish before changing the touch state it reads.
				while(Drawing)
				{
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {					
						e.printStackTrace();
					}
				}
			        	Touched=true;
			        	CoordPosTemp=CoordPosX;
			        	 
			        	CoordPosXStart=event.getX();
			        }
			        else if ((actionCode == MotionEvent.ACTION_UP)
			                )
			        {
			        Touched=false;
			        correzione=0;

			        // Near the start the menu snaps to the first item; otherwise whole steps are
			        // removed from correzione and the offset moves onto a step by the remainder,
			        // which Draw then eases away.
			        if(CoordPosX>=-pos1)
			        {
			        	correzione=CoordPosX;
			        	CoordPosX=0;
			        } else
			        {
			        correzione=CoordPosX;
			        while(correzione<-pos1)
			        {
			        correzione=correzione+(ObjWidth/3);			        
			        }			        
			        CoordPosX=CoordPosX-correzione;
			        
			        }			        	
			        	    // A release within 20 pixels of the touch-down point counts as a tap.
			        	    if(Math.abs (event.getX()-CoordPosXStart)<20)
			        	    {
			        	    	Selezione=glengine.ontouch(event);
			        	    	Selezione=CheckIfItemTouched(Selezione);
			        	    }
			        	    
			        	    
			        }	
			   return Selezione;    
			   }	
			
			
	 		 public void SetItem(int indice)
	 		 {
	 			CoordPosX=-(ObjWidth/3)*indice;
	 		 }
			
	 		 /**
	 		  * Returns the key only when it names a menu item, so a background hit gives null.
	 		  */
	 		 private String CheckIfItemTouched(String item)
	 		 {
	 		 String Stringa=null;
	 		 for(int k=0;k<MenuItems.length;k++)
				{
	 			 if(item.equals("Item"+String.valueOf(k)))
				 {
	 			 	 Stringa=item;
				 break;
				 }		
				}
	 		 return Stringa;
	 		 }
	 		 
	 		 
	
}
