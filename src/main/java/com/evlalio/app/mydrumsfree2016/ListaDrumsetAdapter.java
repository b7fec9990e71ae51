/*
 * Backs a list of drum sets from string rows, one row per item. Column 0 is the shown name and the
 * stem of the .txt file passed on use; column 1 names the image; column 2 selects the image's
 * source and is also passed along. Each row's button hands the set to the hosting MainActivity
 * through CaricaStrumenti.
 */
package com.evlalio.app.mydrumsfree2016;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class ListaDrumsetAdapter extends BaseAdapter {
    
    private Activity activity;
    private String[][] Sets;
    /**
     * Static, so each new adapter's constructor replaces the inflater that every instance uses.
     */
    private static LayoutInflater inflater=null;
    BitmapFactory.Options Options;
    int resId=0;
    InputStream is;
    String AppDir;
    public ListaDrumsetAdapter(Activity a, String[][] Sets,String AppDir) {
        activity = a;
    	this.Sets=Sets;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.AppDir= AppDir;
    }

    public int getCount() {
        return Sets.length;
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
            vi = inflater.inflate(R.layout.itemset, null);

        TextView nomeset = (TextView)vi.findViewById(R.id.NomeStrumento); // Nome
        ImageView image=(ImageView)vi.findViewById(R.id.imageSuono); // strumento img

        Button btnuse =(Button)vi.findViewById(R.id.btnUse);

        // A new listener is set on each call, so a recycled row acts for the position it now
        // shows. The host activity must be a MainActivity for the cast.
        btnuse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                ((MainActivity) activity).CaricaStrumenti(Sets[position][0]+".txt",Sets[position][2]);
			}
		});

    	// A "Default" set loads a raw resource looked up by name. Any other value reads
    	// AppDir/<name>.jpg from external storage, and a file that fails to decode leaves the
    	// image empty.
    	if(Sets[position][2].equals("Default"))
    	{
           resId=activity.getResources().getIdentifier( Sets[position][1], "raw", activity.getBaseContext().getPackageName() );
		   is = activity.getBaseContext().getResources().openRawResource(resId);
		   image.setImageBitmap(BitmapFactory.decodeStream(is, null, Options));
		   // The stream is closed right after decoding; a close failure is only printed.
		   try { is.close(); } catch (IOException e) { e.printStackTrace(); }
    	}
    	else
    	{
			String imagefile=Environment.getExternalStorageDirectory().toString()+"/"+AppDir+"/"+Sets[position][1]+".jpg";
			image.setImageBitmap(BitmapFactory.decodeFile(imagefile));
    	}

        nomeset.setText(Sets[position][0]);
       
        return vi;
    }
}
