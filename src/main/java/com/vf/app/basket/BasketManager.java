/*
 * Process-wide holder of the basket id, ETag and auth token that the basket loaders read and
 * update. The first getInstance call loads these from the VarovaProfile preferences;
 * identification and token live in static fields shared by all callers. refreshBasket stores the
 * application context and a weak listener, then fetches the basket; the result goes to the
 * listener, updates ETag and token, and clears everything when the server reports no basket.
 * Writing to preferences only happens once refreshBasket has set the context.
 */
package com.vf.app.basket;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.vf.app.basket.models.Basket;
import com.vf.app.basket.models.BasketIdentification;
import com.vf.app.basket.models.GetBasketResult;
import com.vf.app.constants.LoaderConstants;

import java.lang.ref.WeakReference;

public class BasketManager {
	
	private static BasketManager instance=null;
	private static BasketIdentification basketIdentification;
	private static String authorization;
	/**
	 * Null until the first refreshBasket; saveBasketData writes through it.
	 */
	private Context context;
	private static final String TOKEN_KEY = "basketToken";
	private static final String BASKETID = "basketId";
	private static final String ETAG_KEY = "etagKey";
	private static final String PREFS_NAME = "VarovaProfile";
	private WeakReference<NewBasketListener> callback;
	public interface NewBasketListener {
		void newBasket(Basket newBasket);
	}
	
	/**
	 * Only the first call uses the passed context, to read stored values; a missing key yields
	 * null, so a fresh install starts with no id, ETag or token.
	 */
	public static BasketManager getInstance(Context context){
		if(instance==null){
			instance = new BasketManager();
			
			SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			if (sharedPreferences != null)	{
				instance.getBasketIdentification().setBasketId(sharedPreferences.getString(BASKETID, null));
				instance.getBasketIdentification().setETag(sharedPreferences.getString(ETAG_KEY, null));
				instance.setAuthorization(sharedPreferences.getString(TOKEN_KEY, null));
			}
		}
		return instance;
	}
	
	public void refreshBasket(NewBasketListener callback, Activity activity){
		// The listener is held weakly and the application context is kept, so a closed screen
		// is not held by this process-wide instance. Until the first refresh,
		// setBasketIdentification keeps changes in memory only.
		this.callback = new WeakReference<>(callback);
		this.context = activity.getApplicationContext();
		activity.getLoaderManager().restartLoader(LoaderConstants.GETBASKET_LOADER_ID, null, getBasketLoader).forceLoad();
	}
	public void setBasketIdentification(BasketIdentification basketIdentification) {
		BasketManager.basketIdentification = basketIdentification;
		if(instance!=null && context!=null)
		{
			saveBasketData();
		}
	}
	
	public void saveBasketData() {
		SharedPreferences sharedPreferences = instance.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
     	SharedPreferences.Editor profileEditor = sharedPreferences.edit();
     	// Nothing is written until both id and ETag exist; the token is written alongside them,
     	// and a null token removes its key.
     	if (basketIdentification != null && basketIdentification.getETag() != null && basketIdentification.getBasketId() != null){
     		profileEditor.putString(BASKETID, basketIdentification.getBasketId()).apply();
	     	profileEditor.putString(TOKEN_KEY, authorization).apply();
	     	profileEditor.putString(ETAG_KEY, basketIdentification.getETag()).apply();
			profileEditor.commit();
     	}
     }
	public BasketIdentification getBasketIdentification() {
		// Created on demand, so callers never get null, even right after the identification was
		// set to null.
		if (basketIdentification == null) {
			basketIdentification = new BasketIdentification();
		}
		return basketIdentification;
	}
	public String getAuthorization() {
		return authorization;
	}
	public void setAuthorization(String authorization) {
		BasketManager.authorization = authorization;
	} 
	private final LoaderManager.LoaderCallbacks<GetBasketResult> getBasketLoader =
	        new LoaderManager.LoaderCallbacks<GetBasketResult>() {
	            @Override
	            public Loader<GetBasketResult> onCreateLoader(int id, Bundle args) {
	                // Uses the application context stored by refreshBasket, which must run before
	                // this loader is created.
	                return new GetBasketLoader(context);
	            }

	            @Override
	            public void onLoadFinished(Loader<GetBasketResult> loader, GetBasketResult data) {
	            	NewBasketListener listener = callback.get();
	            	if (listener != null) {
	            		listener.newBasket(data.getBasket());
	            	}
	            	// The listener gets the basket first; then the fetched ETag and token replace
	            	// the stored ones, and preferences are rewritten when the token changed.
	            	instance.getBasketIdentification().setETag(data.getETag());
	            	boolean saveNeeded = instance.getAuthorization() != data.getLastToken();
	            	instance.setAuthorization(data.getLastToken());
	            	if (saveNeeded)	{
	            		instance.saveBasketData();
	            	}
	            	// A null ETag means there is no basket on the server. Id, ETag and token are
	            	// dropped, also from preferences, so the next add logs on as guest and creates a
	            	// new basket.
	            	if(data.getETag()==null){
	            		instance.setBasketIdentification(null);
	            		instance.setAuthorization(null);
	            		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().remove(BASKETID).remove(TOKEN_KEY).remove(ETAG_KEY).apply();
	            	}
	            }

	            @Override
	            public void onLoaderReset(Loader<GetBasketResult> loader) {
	                //Leave empty
	            }
	        };
}
