/*
 * Backs a list of instruments from string rows: column 0 is the shown name and column 1 names a
 * raw image resource. Each row's button asks the hosting MainActivity to add the instrument,
 * passing the row's index rather than its data.
 */
package com.evlalio.app.mydrumsfree2016;

import android.app.Activity;
import android.content.Context;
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

public class ListaStrumentiAdapter extends BaseAdapter {
    
    private Activity activity;
    private String[][] Strumenti;
    private static LayoutInflater inflater=null;
	BitmapFactory.Options Options;
	int resId=0;
	InputStream is;
    public ListaStrumentiAdapter(Activity a, String[][] Strumenti) {
        activity = a;
    	this.Strumenti=Strumenti;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         
    }

    public int getCount() {
        return Strumenti.length;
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
            vi = inflater.inflate(R.layout.itemstrumento, null);

        TextView nomestrumento = (TextView)vi.findViewById(R.id.NomeStrumento); // Nome
        ImageView image=(ImageView)vi.findViewById(R.id.imageSuono); // strumento img
         
        Button btnuse =(Button)vi.findViewById(R.id.btnUse);
         
        // Rebound on every call so a recycled row reports its current position. The host must be a
        // MainActivity for the cast.
        btnuse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                ((MainActivity) activity).AddNewInstrument(position);
			}
		});	
    	
       // getIdentifier yields 0 for an unknown name, and opening resource 0 throws, so every
       // column-1 name must exist under raw.
       resId=activity.getResources().getIdentifier( Strumenti[position][1], "raw", activity.getBaseContext().getPackageName() );
       is = activity.getBaseContext().getResources().openRawResource(resId);
       image.setImageBitmap(BitmapFactory.decodeStream(is, null, Options));
       // Closed once decoded; a close failure is only printed.
       try { is.close(); } catch (IOException e) { e.printStackTrace(); }
       
       nomestrumento.setText(Strumenti[position][0]);
       
        return vi;
    }
}
