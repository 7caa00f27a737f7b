/*
 * Holds one ballot item: a question as a string map and its answer choices as a list of string
 * maps, stored together with an item id.
 */
package com.galrovel.xiandai.bean;

import java.util.ArrayList;
import java.util.Map;

public class BallotBean {
	
	private String itemID;
	private ArrayList<Map<String,String>> arrItemAnswer;
	private Map<String,String> mapItemProblem;
	
	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show through the
	 * bean.
	 */
	public void setArrItemAnswer(ArrayList<Map<String,String>> arrItemAnswer) {
		this.arrItemAnswer = arrItemAnswer;
	}
	public void setItemID(String theItemID) {
		this.itemID = theItemID;
	}
	public void setMapItemProblem(Map<String,String> mapItemProblem) {
		this.mapItemProblem = mapItemProblem;
	}
	
	public Map<String,String> getMapItemProblem(){
		return mapItemProblem;
	}
	public ArrayList<Map<String,String>> getArrItemAnswer(){
		return arrItemAnswer;
	}
}
