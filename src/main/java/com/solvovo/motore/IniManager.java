/*
 * Looks up a key in an INI-style text file from the app's assets, reading line by line and
 * tracking the current [section] until a matching key inside the requested section is found.
 */
package com.solvovo.motore;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public 	class IniManager 
{
	Context context;
	
	public IniManager(Context contesto)
	{
		context=contesto;
			
	}
	
public String ReadValue(String NomeFile,String Sezione,String campo)
	{
	String Stringa=null;
	String Section="";
	  try 
	  {
		  
			  AssetManager am = context.getAssets();
			  InputStream instream = am.open(NomeFile);			  
	   
	   if (instream != null) 
	   {
	    InputStreamReader inputreader = new InputStreamReader(instream);
	    BufferedReader buffreader = new BufferedReader(inputreader);
	    String line;
	 
	    while (( line = buffreader.readLine()) != null) 
	    {
	     String[] values=line.split("=");
	     // Non-header lines of the wanted section are checked as key=value pairs; because the line
	     // is split on "=", text after a second "=" is dropped.
	     if(values.length>0 & Section.equals(Sezione) & !(line.startsWith("[") & line.endsWith("]"))) 
	     {
	    	 if(values[0].equals(campo))
	    	 {
	    		 // A line "key=" splits to one element and yields an empty string; a missing key,
	    		 // missing file or read error leaves the result null.
	    		 Stringa=values.length>1 ? values[1] : "";
	    		 break;
	    	 }
	     } else 
	     {
	    	 // A section header, inside the wanted section too, starts a new section.
	    	 if(line.startsWith("[") & line.endsWith("]"))
	    	 {
	    		 Section=line.substring(1,line.length()-1);
	    	 }
	     }
	    }
	   } 
	   instream.close();
	  }
	  catch(java.io.FileNotFoundException e) {}
	  catch (IOException e) {}     
	  
	return Stringa;
	}
	
	
	public void WriteValue()
	{	
	}

	public void DeleteValue(String file)
	{
	}

}
