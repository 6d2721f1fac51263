/*
 * Process-wide key-to-object store behind a single instance, used to hand objects between screens
 * without serialising them; entries stay until they are removed or overwritten.
 */
package com.valsalix.sports.util;

import java.util.HashMap;

public class DataCache {
	
	private static final DataCache INSTANCE = new DataCache();
	
	private HashMap<String, Object> DATA_MAP = new HashMap<String, Object>();
	
	private DataCache(){
		
	}
	
	public static DataCache getInstance(){
		return INSTANCE;
	}
	
	
	public void put(String key, Object obj){		
		DATA_MAP.put(key, obj);
	}
	
	/**
	 * The class argument is not checked, so a wrong type surfaces as a ClassCastException where
	 * the caller assigns the result, and a missing key gives null.
	 */
	public <T> T get(String key, Class<T> clazz){
		return (T)DATA_MAP.get(key);
	}
	
	public <T> T getAndRemove(String key, Class<T> clazz){
		Object object = DATA_MAP.get(key);
		remove(key);
		return (T)object; 
	}
	
	public void remove(String key){
		DATA_MAP.remove(key);
	}
	
}
