package com.galrovel.xiandai.bean;

/**
 * 登录接口返回的用户信息（resultCode 1 为成功）
 */
public class LoginResultInfo {

	private int resultCode;
	private int userId;
	private String realName;
	private String face;
	private String phone;
	private String email;
	private String loginname;
	private String ucuid;
	private String lastLogin;
	private String expiredDate;
	private String curentTimeMillis;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getUcuid() {
		return ucuid;
	}

	public void setUcuid(String ucuid) {
		this.ucuid = ucuid;
	}

	public String getLastLogin() {
		return lastLogin;
	}

	public void setLastLogin(String lastLogin) {
		this.lastLogin = lastLogin;
	}

	public String getExpiredDate() {
		return expiredDate;
	}

	public void setExpiredDate(String expiredDate) {
		this.expiredDate = expiredDate;
	}

	public String getCurentTimeMillis() {
		return curentTimeMillis;
	}

	public void setCurentTimeMillis(String curentTimeMillis) {
		this.curentTimeMillis = curentTimeMillis;
	}
}
