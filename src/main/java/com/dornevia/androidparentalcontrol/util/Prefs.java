/*
 * Stores small values in one private preferences file under string keys. Each setter commits its
 * single change before returning. Each getter falls back to a fixed default (false, 0 or null)
 * when the key is absent, which callers such as BootReceiver read as nothing stored.
 */
package com.dornevia.androidparentalcontrol.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps the private "InputPIN" preferences file.
 */
public class Prefs {
	private SharedPreferences sp;  
	
	public Prefs(Context c){
		sp = c.getSharedPreferences("InputPIN",Context.MODE_PRIVATE);  
	}
	
	public void setString(String key,String result){
		SharedPreferences.Editor mEdit = sp.edit();  
		mEdit.putString(key, result);  
		mEdit.commit();
	}
	
	public void setBoolean(String key,boolean result){
		SharedPreferences.Editor mEdit = sp.edit();  
		mEdit.putBoolean(key, result);  
		mEdit.commit();
	}
	
	public void setLong(String key,long result){
		SharedPreferences.Editor mEdit = sp.edit();  
		mEdit.putLong(key, result);  
		mEdit.commit();
	}
	
	public boolean getBoolean(String key){
		return sp.getBoolean(key, false);
	}
	
	public long getLong(String key){
		return sp.getLong(key, 0);
	}
	
	public String getString(String key){
		return sp.getString(key, null);
	}
}
