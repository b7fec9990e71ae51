/*
 * Lists sound names; every row shows the same instrument icon and has two buttons. The preview
 * button and the use button both pass the row's sound name to the hosting MainActivity. The icon
 * is decoded once in the constructor, from the raw resource named by immaginestrumento, and reused
 * for all rows.
 */
package com.evlalio.app.mydrumsfree2016;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class ListaSuoniAdapter extends BaseAdapter {
    
    private Activity activity;
    private String[] Suoni;
    private static LayoutInflater inflater=null;
	BitmapFactory.Options Options;
	int resId=0;
	InputStream is;
	/**
	 * One bitmap shared by every row, so getView never reopens the resource.
	 */
	Bitmap icona;
    public ListaSuoniAdapter(Activity a, String[] Suoni,String immaginestrumento) {
        activity = a;
        this.Suoni=Suoni;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // An unknown resource name gives id 0, and openRawResource then throws, so construction
        // fails.
        resId=activity.getResources().getIdentifier( immaginestrumento, "raw", activity.getBaseContext().getPackageName() );
    	is = activity.getBaseContext().getResources().openRawResource(resId);
    	icona=BitmapFactory.decodeStream(is, null, Options);
    	try { is.close(); } catch (IOException e) { e.printStackTrace(); }
    }

    public int getCount() {
        return Suoni.length;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.itemsuono, null);

        TextView nomeSuono = (TextView)vi.findViewById(R.id.NomeStrumento); // Nome
        ImageView image=(ImageView)vi.findViewById(R.id.imageSuono); // strumento img
         
        Button btnPreview =(Button)vi.findViewById(R.id.btnPreview); 

		// Both listeners are reset on each call, so a recycled row previews or applies the sound
		// at its current position. PlayPreview and ChangeSound receive the name string, not the
		// index.
		btnPreview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 ((MainActivity) activity).PlayPreview(Suoni[position]);
			}
		});

        Button btnuse =(Button)vi.findViewById(R.id.btnUse);
         
        btnuse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 ((MainActivity) activity).ChangeSound(Suoni[position]);
			}
		});
        
      
         
       nomeSuono.setText(Suoni[position]);
       image.setImageBitmap(icona);
       
        return vi;
    }
}
