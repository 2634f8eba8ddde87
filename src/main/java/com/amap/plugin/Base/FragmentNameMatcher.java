/*
 * Pairs an exact fragment name with a fragment index and collects extra names through
 * addFuzzyName.
 */
package com.amap.plugin.Base;

import java.util.ArrayList;

public class FragmentNameMatcher {
	private ArrayList<String> mNameList;
	private String mName;
	private int mFragmentIndex;
	public FragmentNameMatcher(String name, int index){
		mName = name;
		mFragmentIndex = index;
		mNameList = new ArrayList<String>();
	}
	
	public void addFuzzyName(String name){
		mNameList.add(name);
	}
	public String getAccurateName(){
		return mName;
	}
	public int getFragmentIndex(){
		return mFragmentIndex;
	}
	public boolean matchesAccurateName(String name){
		// Uses case-sensitive String.equals, so a null argument gives false.
		return mName.equals(name);
	}
	
	public boolean matchesFuzzyName(String name){
		for(String s : mNameList){
		}
		return false;
	}
}
