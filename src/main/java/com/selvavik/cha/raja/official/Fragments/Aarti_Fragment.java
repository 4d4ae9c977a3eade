/*
 * Shows the text of one aarti in a single text view. The "aarti" argument picks which of three
 * string resources is shown. The shared Aarti.language setting picks the English version or the
 * Marathi one. Any language other than English also gets a Devanagari font from assets.
 */
package com.selvavik.cha.raja.official.Fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvavik.cha.raja.official.Aarti;
import com.selvavik.cha.raja.official.R;

public class Aarti_Fragment extends Fragment
{	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// inflate xml and view
		View rootView = inflater.inflate(R.layout.intro, container, false);
				
		// get textview
		TextView tv = rootView.findViewById(R.id.text);
		
		// get data to display
	    String aarti = getArguments().getString("aarti");
	    
	    // setting data
	    if(Aarti.language.equals("English"))
	    {
	    	// The fragment needs an "aarti" string argument. The match is a case-insensitive
	    	// substring test, checked in order, so a title naming neither ganpati nor shankarachi,
	    	// even an empty one, falls through to the Durga text.
	    	if(aarti.toLowerCase().contains("ganpati"))
	    		tv.setText(rootView.getContext().getResources().getString(R.string.ganpati_chi_aarti_english));
	    	else if(aarti.toLowerCase().contains("shankarachi"))
	    		tv.setText(rootView.getContext().getResources().getString(R.string.shri_shankarachi_aarti_english));
	    	else
	    		tv.setText(rootView.getContext().getResources().getString(R.string.shri_durga_devichi_aarti_english));
	    }
	    else
	    {
	    	// Any value other than exactly "English" takes this branch. The font is loaded from
	    	// assets each time the view is built, so the file must exist under assets/fonts.
	    	Typeface tf = Typeface.createFromAsset(rootView.getContext().getAssets(), "fonts/NotoSansDevanagari-Regular.ttf");
			tv.setTypeface(tf);
			if(aarti.toLowerCase().contains("ganpati"))
	    		tv.setText(rootView.getContext().getResources().getString(R.string.ganpati_chi_aarti_marathi));
	    	else if(aarti.toLowerCase().contains("shankarachi"))
	    		tv.setText(rootView.getContext().getResources().getString(R.string.shri_shankarachi_aarti_marathi));
	    	else
	    		tv.setText(rootView.getContext().getResources().getString(R.string.shri_durga_devichi_aarti_marathi));
	    }
		
		return rootView;
	}
	
}
