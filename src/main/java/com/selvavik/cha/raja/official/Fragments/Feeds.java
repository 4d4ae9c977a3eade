/*
 * Shows pictures from a Facebook page's posts as a vertical list. When the view is built, a cached
 * Graph response in the app cache directory is parsed into picture-URL and post-id pairs and shown
 * at once, with the login button hidden. Otherwise the user logs in with the button. The token
 * then runs a Graph request for the page's posts, whose reply is parsed into the same list,
 * written over the cache, and shown. onCreate must create the callback manager before onCreateView
 * registers the login callback. onActivityResult must forward results to it so the callback fires.
 */
package com.selvavik.cha.raja.official.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.selvavik.cha.raja.official.Adapter.Custom_Image_Adapter;
import com.selvavik.cha.raja.official.SelvavikChaRaja;
import com.selvavik.cha.raja.official.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Feeds extends Fragment 
{
	// init variables
	String pageid = "123581054455990";
	
	/**
	 * Static, so one button is shared by all instances, and each new view replaces it. The Graph
	 * callback hides whichever button is current.
	 */
	public static LoginButton loginButton;
	/**
	 * Created in onCreate and used by both registerCallback and onActivityResult. It is null until
	 * onCreate has run.
	 */
	protected static CallbackManager callbackManager;
	Context context;
	View rootView;
	/**
	 * Pairs of picture URL and post id handed to the adapter. The list is cleared before every
	 * fill, whether the fill comes from the cache or from a Graph reply.
	 */
	ArrayList<SelvavikChaRaja.urlNid> listData = new ArrayList<>();
	private RecyclerView recyclerView;
	private Custom_Image_Adapter imageAdapter;
	
	// code to load when view is created
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// inflate and get view
		rootView = inflater.inflate(R.layout.feeds_display, container, false);
		context = rootView.getContext();
		
		// find view by id
		loginButton = rootView.findViewById(R.id.login_button);
		// Only the email permission is requested. setFragment routes the login result through this
		// fragment's onActivityResult.
		loginButton.setReadPermissions("email");
		loginButton.setFragment(this);
		
		recyclerView = rootView.findViewById(R.id.feeds_recycle);
		
		File cachedir = context.getCacheDir();

		if(cachedir.exists())
		{
			// This is the same file path the Graph callback writes, so a later view shows the last
			// successful reply without a network call.
			File cacheFile = new File(cachedir.getAbsoluteFile()+"/jason");
			if(cacheFile.exists()){
				try
				{
					// The fragment may outlive its view, so a new view lists the cache afresh.
					listData.clear();
					String json = getStringFromFile(cacheFile.getAbsolutePath());
	
					try
					{
						// Expects the Graph shape {"data":[...]}. If the text does not parse, the
						// list stays empty, but the button is still hidden and an empty adapter is
						// set.
						JSONArray recs = new JSONObject(json).getJSONArray("data");
				        for (int i = 0; i < recs.length(); i++)
				        {
							// Each record is parsed on its own, so a post lacking full_picture or
							// id, such as one without a picture, is skipped and the rest are kept.
							try
							{
								JSONObject rec = recs.getJSONObject(i);
								String loc = rec.getString("full_picture");
								String id = rec.getString("id");
								listData.add(new SelvavikChaRaja.urlNid(loc, id));
							}
							catch(Exception e){}
	
				        }
						}catch(Exception e){}
	
					// Once any cache file exists, the button is hidden, so this view offers no
					// login and shows only the cached posts.
					loginButton.setVisibility(View.GONE);
					
					imageAdapter = new Custom_Image_Adapter(rootView,listData);
					LinearLayoutManager layoutManager = new LinearLayoutManager(context);
					layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
					recyclerView.setLayoutManager(layoutManager);
					recyclerView.setAdapter(imageAdapter);
					
				}catch(Exception e){e.printStackTrace();}
			}
		}
		
		// Registered on every new view with the shared manager. It fires only after a login
		// started from this button.
		loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() 
        {
            @Override
            public void onSuccess(final LoginResult loginResult)
            {
            	AccessToken accessToken = loginResult.getAccessToken();
            	// Requests the page's posts edge with the fresh user token. onCompleted runs when
            	// executeAsync finishes.
            	GraphRequest request = GraphRequest.newGraphPathRequest(
            			accessToken,
            			"/" + pageid +"/posts",
            			new GraphRequest.Callback() 
				            {
				                @Override
				                public void onCompleted(GraphResponse response)
				                {
									// A failed request has no body: the error is toasted, and the
									// list, the cache and the login button stay as they were.
									if(response.getJSONObject() == null)
									{
										Toast.makeText(context,context.getApplicationContext().getString(R.string.error),Toast.LENGTH_LONG).show();
										// The session is dropped on failure as well as on success,
										// so every fetch starts with a new login.
										LoginManager.getInstance().logOut();
										return;
									}
									// The list is cleared only after a reply body is known to
									// exist.
									listData.clear();
				                	try
									{
										JSONArray recs = response.getJSONObject().getJSONArray("data");
								        for (int i = 0; i < recs.length(); i++)
								        {
											try
											{
												JSONObject rec = recs.getJSONObject(i);
												String loc = rec.getString("full_picture");
												String id = rec.getString("id");
												listData.add(new SelvavikChaRaja.urlNid(loc, id));
											}
											catch(Exception e){}
											
								        }
									}
									catch(Exception e){}
									
									// The raw response overwrites the cache file read at startup;
									// a write failure is only toasted, and the list is still
									// shown. The text is made before the file is opened, and the
									// file is closed even when the write fails.
									File cachedir = context.getCacheDir();
									if(!cachedir.exists())
										cachedir.mkdirs();
									File cacheFile = new File(cachedir.getAbsoluteFile()+"/jason");
				                	
				                	try
				                	{
										String json = response.getJSONObject().toString();
										FileWriter file = new FileWriter(cacheFile);
										try
										{
											file.write(json);
											file.flush();
										}
										finally
										{
											file.close();
										}
									}catch(Exception e){Toast.makeText(context, "Error"+e,Toast.LENGTH_LONG).show();}

									loginButton.setVisibility(View.GONE);
									
									// Logging out right after the load means the token is used for
									// this single request.
									LoginManager.getInstance().logOut();
									
				                	// A new adapter and layout manager are built each time instead
				                	// of updating the old adapter in place.
				                	imageAdapter = new Custom_Image_Adapter(rootView,listData);
				                	LinearLayoutManager layoutManager = new LinearLayoutManager(context);
				                	layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
				                	recyclerView.setLayoutManager(layoutManager);
				                	recyclerView.setAdapter(imageAdapter);
				                }
				            }
            	);
            	Bundle parameters = new Bundle();
            	// Asks only for full_picture, with at most 100 posts in one request. No further
            	// pages are requested.
            	parameters.putString("fields", "full_picture");
            	parameters.putString("limit", "100");
        		request.setParameters(parameters);
            	request.executeAsync();
            }

            @Override
            public void onCancel() 
            {              
            	Toast.makeText(context,context.getApplicationContext().getString(R.string.error),Toast.LENGTH_LONG).show();
            	
            }

            @Override
            public void onError(FacebookException exception) 
            {    
            	Toast.makeText(context,context.getApplicationContext().getString(R.string.error),Toast.LENGTH_LONG).show();
            }
        });
		
        return rootView;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        // A fresh manager is made on each onCreate. This replaces the static one that later
        // registrations and result forwarding use.
        callbackManager = CallbackManager.Factory.create();
	}
	
	// forward login results to the Facebook callback manager
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Reads the stream line by line with a 2048-character buffer. Each line is appended with "\n",
	 * so text whose last line lacks a newline gains one. Every line and the final length are
	 * printed to standard output. Both the stream and the reader are closed before the text is
	 * returned.
	 */
	public static String convertStreamToString(InputStream is) throws Exception 
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(is),2048);
		String line = null;
		StringBuilder sb = new StringBuilder();
		while ((line = reader.readLine()) != null) 
		{
			sb.append(line).append("\n");
			System.out.println("Reading"+line);
		}

		System.out.println("File Read Finish"+sb.length());

		is.close();
		reader.close();
		return sb.toString();
	}
	
	/**
	 * Returns the whole text of the file at filePath. The stream is already closed inside
	 * convertStreamToString, and closing a FileInputStream again has no effect.
	 */
	public static String getStringFromFile (String filePath) throws Exception 
	{
		File fl = new File(filePath);
		InputStream fin = new FileInputStream(fl);
		String ret = convertStreamToString(fin);
		//Make sure you close all streams.
		fin.close();        
		return ret;
	}

}
