/*
 * Holds one task with its action, code, description, done value and gold amount, all as public
 * fields.
 */
package com.galrovel.xiandai.bean;

public class MyTask {
	
	public String action;
	public String code;
	public String des;
	public int done;
	public int gold;
	
	
	public MyTask(String action, String code, String des, int done, int gold) {
		super();
		this.action = action;
		this.code = code;
		this.des = des;
		this.done = done;
		this.gold = gold;
	}
	
	/**
	 * Leaves the strings null and done and gold at 0, to be set afterwards.
	 */
	public MyTask() {
	}

	public void setDone(int done) {
		this.done = done;
	}
	
	public void setGold(int gold) {
		this.gold = gold;
	}
		
	
}
