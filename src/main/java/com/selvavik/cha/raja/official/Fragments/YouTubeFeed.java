/*
 * Lists videos as thumbnails, reusing the feeds layout with its login button hidden. The video
 * list is static and shared by all instances. When it is empty, onCreateView starts a GetYoutube
 * task, and a later "data" local broadcast, received while the fragment is registered, rebuilds
 * the adapter from the list. When the list already holds videos, the adapter is built at once.
 * Tapping a row opens that video's url with an ACTION_VIEW intent, while long presses are left
 * unconsumed.
 */
package com.selvavik.cha.raja.official.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.login.widget.LoginButton;
import com.selvavik.cha.raja.official.Adapter.Custom_Image_Adapter;
import com.selvavik.cha.raja.official.CustomChannel.RecyclerViewClickListener;
import com.selvavik.cha.raja.official.GetYoutube;
import com.selvavik.cha.raja.official.R;

import java.util.ArrayList;

public class YouTubeFeed extends Fragment implements RecyclerViewClickListener
{
	Custom_Image_Adapter imageAdapter;
	/**
	 * Static, so fetched videos outlive the fragment, and a recreated view shows them without
	 * fetching again.
	 */
	public static ArrayList<vid> listData = new ArrayList<>();
	/**
	 * Holds the most recently created instance as the row click listener.
	 */
	public static RecyclerViewClickListener rvcl;
	View rootView;
	RecyclerView recyclerView;
	public static class vid 
	{
		String url;
		public String thumb;
		public vid(String url,String thumb)
		{
			this.url = url;
			this.thumb = thumb;
		}
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) 
	{
		rootView = inflater.inflate(R.layout.feeds_display, container, false);	
		recyclerView = rootView.findViewById(R.id.feeds_recycle);
		LoginButton loginButton = rootView.findViewById(R.id.login_button);
		loginButton.setVisibility(View.GONE);
		rvcl = this;
		if(listData.isEmpty())
		{
			new GetYoutube(getContext()).execute();
		}
		else
		{
			imageAdapter = new Custom_Image_Adapter(rootView,listData,true);
        	LinearLayoutManager layoutManager = new LinearLayoutManager(rootView.getContext());
        	layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        	recyclerView.setLayoutManager(layoutManager);
        	recyclerView.setAdapter(imageAdapter);
		}
		return rootView;
	}
		
	@Override
	public void recyclerViewListClicked(View v, int position)
	{
		// The position indexes listData directly, which matches the rows because the adapter is
		// built from the same list.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(listData.get(position).url));
		startActivity(intent);
	}

	@Override
	public Boolean recyclerViewListLongClicked(View v, int position) {
		// Returning false leaves the long press unconsumed.
		return false;
	}
	
	 // rebuilds the list when a "data" broadcast arrives
	 private BroadcastReceiver onNotice= new BroadcastReceiver() 
     {
         @Override
         public void onReceive(Context context, Intent intent) 
         {
        	 // The adapter is rebuilt from the current contents of listData, whatever has been
        	 // added since the view was made.
        	 imageAdapter = new Custom_Image_Adapter(rootView,listData,true);
         	LinearLayoutManager layoutManager = new LinearLayoutManager(rootView.getContext());
         	layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
         	recyclerView.setLayoutManager(layoutManager);
         	recyclerView.setAdapter(imageAdapter);
         }
     };

     @Override
     public void onResume() {
         super.onResume();
         // Registration goes through LocalBroadcastManager, so only in-app broadcasts with the
         // "data" action reach the receiver.
         LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                 onNotice, new IntentFilter("data"));
     }
     
     @Override
     public void onDestroy() 
     {
         // Unregistering here stops broadcasts from rebuilding the list once the fragment is
         // destroyed.
         LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(onNotice);
         super.onDestroy();
     }
}
