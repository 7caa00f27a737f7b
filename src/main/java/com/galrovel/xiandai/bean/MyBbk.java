/*
 * Holds one of the user's prize records as public fields, covering the prize, its code, a delivery
 * address and logistics data; state takes the values listed below.
 */
package com.galrovel.xiandai.bean;

public class MyBbk {
	
	//0带含奖品状态的
	//1带地址的
	//2带物流状态
	public int state;
	public int giftId;
	public String giftName;
	public String giftImg;
	public String prop2;
	public String giftCode;  
	public int giftProp;     
	
	public String adress;       
	public String phone;        
	public String aLink;        
	public String postName;    
	public String logis;      
	public String lognum;        
	public String sTime;        
	public int postState;      

}
