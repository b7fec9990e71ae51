/*
 * Runs the drum screen. It creates a GL surface with a Surface renderer, wires the top-bar
 * controls (play, pause, stop, record, loop, volume) to calls on that renderer, and loads banner
 * and interstitial ads when Applicazione.piena is false. The surface draws only on request, so the
 * Disegna runnable on mHandler asks for a frame every 50 ms. The Recording runnable on mHandlerRec
 * blinks the record button. The pause, stop and record buttons act according to the sequencer's
 * status string. The public pass-through methods near the end let other code reach the renderer
 * through the activity.
 */
package com.evlalio.app.mydrumsfree2016;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.solvovo.motore.MainMenuAdapter;

public class MainActivity extends Activity {
	
	Context context;
	/**
	 * Name of the private preferences file; in this class it holds only the isAppInstalled flag.
	 */
	static final String SHARED_PREFS_NAME  = "DrumsSettingsFull";	
	SharedPreferences mPrefs;
	SharedPreferences.Editor mPrefsEditor;	
		
	static final String adcode = "YOUR_AD_CODE";
	
	public AdView mAdView; 
	
	InterstitialAd mInterstitialAd;
	
	/**
	 * Both handlers are created with the activity on the UI thread, so the runnables posted to
	 * them run there and may touch views.
	 */
	public Handler mHandler = new Handler(); 
	Handler mHandlerRec = new Handler();
	/**
	 * Static so that Sequencer.StartPlaying can stop the blink without a reference to the
	 * activity; Recording clears the flag once it has seen it.
	 */
	static boolean StopRecording = false;
	
	private GLSurfaceView view;
	int GONE = View.GONE;
	int VISIBLE = View.VISIBLE;
	
	LinearLayout TopBar;
	ImageView BtnPlay;
	ImageView BtnPause;
	ImageView BtnStop;
	ImageView BtnRecordUp;
	ImageView BtnRecordDown;
	ImageView BtnLoopOff;
	ImageView BtnLoopOn;
	ImageView CloseView;
	SeekBar VolumeStrumento;	
	TextView TitoloScelta;
	MainMenuAdapter menuAdapter;	
	AdRequest request;

	private Surface Applicazione;
    
	int Volume = 100;
	boolean RecButtonOn = false;
	boolean isAppInstalled = false;
	boolean oldfree = false;
	
	/**
	 * Because of RENDERMODE_WHEN_DIRTY nothing draws unless asked, so this polls about 20 times a
	 * second and skips the request while IsDrawing is set. It re-posts itself every time and stops
	 * only when onDestroy removes it.
	 */
	private Runnable Disegna = new Runnable() {
		   public void run() {
			   if(!Applicazione.IsDrawing){
				   view.requestRender(); 
			   }
			   mHandler.postDelayed(this, 50);
		   }
	 	};
	 	
	ImageView imbanner;	
	
	public void onCreate (Bundle savedInstanceState){ 
		
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        System.runFinalization();

        mPrefs = getSharedPreferences(SHARED_PREFS_NAME,MODE_PRIVATE);
        mPrefsEditor = mPrefs.edit();

        context = this;

        setContentView(R.layout.main2); 
		TitoloScelta = (TextView) this.findViewById(R.id.lbChooseTitle);
		TitoloScelta.setText("prova");
		
        BtnRecordUp = (ImageView) this.findViewById(R.id.btnRecUp);
		
		TopBar = (LinearLayout) this.findViewById(R.id.TopBar);
		
        view = (GLSurfaceView) this.findViewById(R.id.glSurface);
        // The renderer is built before the view gets it, and it must exist before the piena checks
        // below read it.
        Applicazione = new Surface(this); 
        
        view.setRenderer(Applicazione);
        // GLSurfaceView accepts a render mode only after setRenderer has been called, so these two
        // calls must stay in this order.
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        
        // When piena is true, neither ad block runs, so mAdView and mInterstitialAd stay null.
        if(!Applicazione.piena){
            // Look up the AdView as a resource and load a request.
            mAdView = (AdView) this.findViewById(R.id.adView);
        	AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);  
        }    		
        
        if(!Applicazione.piena){
	        // Create an ad.
	        mInterstitialAd = new InterstitialAd(this);
	        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	        	        
	        // Set the AdListener.
	        mInterstitialAd.setAdListener(new AdListener() {
	          public void onAdLoaded() {
	        	  Log.i("ads", "ads fatto");
	          }
	          public void onAdClosed() {
	        	  Log.i("ads", "ads chiuso");
	        	  // A new interstitial is loaded as soon as one closes, so the next
	        	  // ShowInterstitial has a fresh one ready.
	        	  requestNewInterstitial();
	          }	    });
	        
	        requestNewInterstitial();
    
        }
        
		// Built in code rather than in the layout: its height is 35 dp converted by getPx, and its
		// weight is 0. A tap opens the full dialog, where button2 opens a store page through
		// Applicazione.OpenADV and button1 only dismisses.
		CloseView = new ImageView(this);
		CloseView.setImageResource(R.drawable.btncloseadv);	
		CloseView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,getPx(35), 0));
		CloseView.setOnClickListener(new View.OnClickListener() {							
			
			@Override
			public void onClick(View v) {			
				final Dialog dialog = new Dialog(context);
		        dialog.setContentView(R.layout.full);
		                       
		        Button dialogButtonok = (Button) dialog.findViewById(R.id.button2);
		        dialogButtonok.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	Applicazione.OpenADV("https://play.google.com/store/apps/details?id=com.evlalio.app.mydrums");
		               }
		        });
		        Button dialogButtonno = (Button) dialog.findViewById(R.id.button1);
		        dialogButtonno.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            dialog.dismiss();
		               }
		        });
		                                    		       
		        dialog.show();				
			}
		});
		
		if(!Applicazione.piena & !oldfree){
			TopBar.addView(CloseView);					
		}	
        
		VolumeStrumento = (SeekBar) this.findViewById(R.id.VolumeBar);  
		// Volume follows the thumb while dragging, but the renderer receives it only once, on
		// release.
		VolumeStrumento.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
           @Override
           public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        	   Volume = progress;
           }
           @Override
           public void onStartTrackingTouch(SeekBar seekBar) {
           }
           @Override
           public void onStopTrackingTouch(SeekBar seekBar) {
        	   Applicazione.CambiaVolumeStrumento(Volume);
           }
		});
				
		BtnPlay = (ImageView) this.findViewById(R.id.btpPlay);
		BtnPlay.setOnClickListener(new View.OnClickListener() {							
			
			@Override
			public void onClick(View v) {	
				Applicazione.StartSequencer(true);
			}
		});			
		
		BtnPause = (ImageView) this.findViewById(R.id.btnPause);
		BtnPause.setOnClickListener(new View.OnClickListener() {							
			
			@Override
			public void onClick(View v) {	
				// Pause acts only while playing; in any other status the tap is ignored.
				if(Applicazione.sequencer.GetStatus().equals("Playing")){
					Applicazione.PauseSequencer(true);
				}
				
			}
		});
		
		BtnStop = (ImageView) this.findViewById(R.id.btnStop);
		BtnStop.setOnClickListener(new View.OnClickListener() {							
			
			@Override
			public void onClick(View v) {
				
				// The outcome depends on status. Recording closes the take and ends the blink;
				// Playing and Pause stop the sequencer; Stop does nothing.
				if (Applicazione.sequencer.GetStatus().equals("Recording")){
					Applicazione.StopRecording(true);
					mHandlerRec.removeCallbacks(Recording);
					BtnRecordUp.setVisibility(GONE);	
				}						
				else if(Applicazione.sequencer.GetStatus().equals("Playing")){
					Applicazione.StopSequencer(true);
				}			
				else if (Applicazione.sequencer.GetStatus().equals("Pause")){
					Applicazione.StopSequencer(true);
				}
			}
		});
		
		// Same view as the earlier lookup; it starts hidden, and tapping it closes a recording.
		BtnRecordUp = (ImageView) this.findViewById(R.id.btnRecUp);
		BtnRecordUp.setVisibility(GONE);
		BtnRecordUp.setOnClickListener(new View.OnClickListener() {							
			
			@Override
			public void onClick(View v) {
				Applicazione.StopRecording(true);
				mHandlerRec.removeCallbacks(Recording);
				BtnRecordUp.setVisibility(GONE);			
			}
		});
		
		BtnRecordDown = (ImageView) this.findViewById(R.id.btnRecDown);
		BtnRecordDown.setOnClickListener(new View.OnClickListener() {							
			
			@Override
			public void onClick(View v) {
				
				// Toggles recording. Starting also begins the blink 100 ms later, and stopping
				// cancels any pending blink.
				if(!Applicazione.sequencer.GetStatus().equals("Recording")){
					Applicazione.StartRecording(true);
					mHandlerRec.postDelayed(Recording, 100); 
					BtnRecordUp.setVisibility(GONE);					
				}else{
					Applicazione.StopRecording(true);
					mHandlerRec.removeCallbacks(Recording);
					BtnRecordUp.setVisibility(GONE);	
				}
			}
		});
		
		// Turning loop on hides BtnLoopOff, and turning it off shows it again. The visibility of
		// BtnLoopOn is never changed here.
		BtnLoopOff = (ImageView) this.findViewById(R.id.btnLoopOff);
		BtnLoopOff.setOnClickListener(new View.OnClickListener() {							
			
			@Override
			public void onClick(View v) {	
				Applicazione.SetLoop(true);
				BtnLoopOff.setVisibility(GONE);								
			}
		});
		
		BtnLoopOn = (ImageView) this.findViewById(R.id.btnLoopOn);
		BtnLoopOn.setOnClickListener(new View.OnClickListener() {							
			
			@Override
			public void onClick(View v) {	
				Applicazione.SetLoop(false);
				BtnLoopOff.setVisibility(VISIBLE);							
			}
		});
		
		imbanner = (ImageView) this.findViewById(R.id.imbanner);
		imbanner.setOnClickListener(new View.OnClickListener() {							
			@Override
			public void onClick(View v) {
				OpenADV("https://play.google.com/store/apps/details?id=com.evlalio.app.mydrumsfree2016");
			}
		});
		
		//Nascondi pulsante banner
		if(!oldfree)
		imbanner.setVisibility(GONE);
		
		if(Applicazione.piena){
			//Nascondi i pulsanti
			HideBanner();
		}
				
		// The first redraw request comes one second after creation, and Disegna keeps itself going
		// from then on.
		mHandler.postDelayed(Disegna, 1000);		
        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        AddHomeLink();
        AlertNewVersion();
	}
	
	/**
	 * Bounds of the GL view in its parent's coordinates.
	 */
	public Rect getActiveAreaDimensions() {
	    return new Rect(this.view.getLeft(), 
	                    this.view.getTop(),
	                    this.view.getRight(),
	                    this.view.getBottom());
	}
	
	/**
	 * The vertical offset is the TopBar height, which is 0 until layout has run.
	 */
	public Point getMargins() {
	    return new Point(0, this.TopBar.getHeight()); 
	}
	
	/**
	 * Rounds to the nearest pixel: 35 dp gives 35*2.0+0.5=70.5, so 70 px at density 2.0, and
	 * 35*1.5+0.5=53 px at density 1.5.
	 */
	public int getPx(int dimensionDp) {
	    float density = getResources().getDisplayMetrics().density;
	    return (int) (dimensionDp * density + 0.5f);
	}	
	
	/**
	 * Only the first launch writes the flag; commit writes it synchronously before returning.
	 */
	public void AddHomeLink(){
		isAppInstalled = mPrefs.getBoolean("isAppInstalled", false);
		if(!isAppInstalled){
	    	mPrefsEditor.putBoolean("isAppInstalled", true);
	    	mPrefsEditor.commit();
		}
	}
	
	/**
	 * The null check covers calls made before onCreate has built the renderer; TopBar changes only
	 * when piena is true.
	 */
	public void ShowBanner(){
		if(Applicazione != null){
			if(Applicazione.piena){
				//Mostra i pulsanti
				TopBar.setVisibility(VISIBLE);
			} 
					
		} 
	}
	
	public void HideBanner(){
		if(Applicazione != null){
			if(Applicazione.piena){
				//Nascondi i pulsanti
				TopBar.setVisibility(GONE);
			} 
		} 
	}
	
	/**
	 * Touches go to the renderer only once both TouchEnabled and GraficaCaricata are set; before
	 * that they are consumed and dropped.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if(Applicazione.TouchEnabled & Applicazione.GraficaCaricata){
			return Applicazione.onTouchEvent(event);
		}else{
			return true;
		}
	}	
	
	// Blinks the record button while recording
	private Runnable Recording = new Runnable() {
		   public void run() {
			   // Each run toggles visibility and re-posts itself 600 ms later, so the button is
			   // hidden for 600 ms and then shown for 600 ms. Once the static flag is set, the
			   // chain ends with the button hidden.
			   if(StopRecording){
				   StopRecording = false;
				   mHandlerRec.removeCallbacks(Recording);
				   BtnRecordUp.setVisibility(GONE);	
			   }else{
				   RecButtonOn = !RecButtonOn;
				   if(RecButtonOn){
					   BtnRecordUp.setVisibility(GONE);	   
				   }else{
					   BtnRecordUp.setVisibility(VISIBLE);	   
				   }				   
			       mHandlerRec.postDelayed(this, 600); 
			   }			   
		   }
	 	};
	
	public void SetChooseTitle(String titolo){
		TitoloScelta.setText(titolo);
	}

	/**
	 * NEW_TASK lets the view intent start from any context. If no app handles the link,
	 * startActivity throws ActivityNotFoundException.
	 */
	public void OpenADV(String Link) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse(Link));
		context.startActivity(intent); 
	}
	
	/**
	 * Shows an install prompt only when oldfree is set.
	 */
	public void AlertNewVersion(){
		if(oldfree){
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setTitle("New FREE Droid Drums version detected!");
			builder.setMessage("The current version is no longer supported. Do you want to install the new 2016 FREE version?");
			builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {	    
		    	OpenADV("https://play.google.com/store/apps/details?id=com.evlalio.app.mydrumsfree2016");
		    		dialog.dismiss();
		    	}
			});

			builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        dialog.dismiss();
		    }
			});

			AlertDialog alert = builder.create();
			alert.show();
		}			
	}
	
	
	/**
	 * Back is offered to the renderer first. Only if Applicazione.OnBackPressed returns false does
	 * the exit prompt appear, and YES ends the whole process with System.exit(0).
	 */
	public void onBackPressed() {
		Log.i("Dev", "DEV onBackPressed = ");		
		
		if(!Applicazione.OnBackPressed()){			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);  
			builder.setTitle("Confirm");  
			builder.setMessage("Are you sure To Exit?");  
			builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {  
			    public void onClick(DialogInterface dialog, int which) {  
			        
			        dialog.dismiss();  
			        System.exit(0);  
			    }  
			});                    
			
			// Releasing back while the prompt is shown cancels it, the same as NO. A cancelled key
			// event is ignored.
			builder.setOnKeyListener(new Dialog.OnKeyListener() {

		        @Override
		        public boolean onKey(DialogInterface dialog, int keyCode,
		                KeyEvent event) {
		            if (keyCode == KeyEvent.KEYCODE_BACK 
		                && event.getAction() == KeyEvent.ACTION_UP
		                && !event.isCanceled()) {
		                dialog.cancel();
		                return true; 
		            }
		            return false; 
		        }
		    });
			
			builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {  
			    public void onClick(DialogInterface dialog, int which) {                        
			        dialog.dismiss();  
			    }  
			});  
			
			AlertDialog alert = builder.create();  
			alert.show(); 
		}
	}
	
	/**
	 * These thin pass-throughs to Applicazione let code holding the activity reach the renderer.
	 * Sequencer calls PlayBacchetta from its playback thread, not the UI thread.
	 */
	public void AddNewInstrument(int indice){
		Applicazione.AddInstrument(indice);
	}
	
	public void ChangeSound(String suono){
		Applicazione.CambiaSuono(suono);
	}
	
	public void PlayPreview(String suono){
		Applicazione.PlayPreview(suono);
	}
	
	public void CaricaStrumenti(String drumset,String Source){
		Applicazione.CaricaNuoviStrumenti(drumset, Source);
	}
	
	public void PlayBacchetta(float x, float y){
		Applicazione.PlayBacchetta(x, y);
	}
	
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
	    mInterstitialAd.loadAd(adRequest);
	  } 
	
	public void ShowInterstitial(){
		this.mInterstitialAd.show();
	}
	
    @Override
    public void onResume() {
        super.onResume();
    }	

    @Override
    public void onPause() {
    	// The renderer is told about the pause before the activity's own pause runs.
    	Applicazione.onPause();
        super.onPause();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The redraw loop and the record blink re-post themselves, so they end with the activity.
        mHandler.removeCallbacks(Disegna);
        mHandlerRec.removeCallbacks(Recording);
    }
}
