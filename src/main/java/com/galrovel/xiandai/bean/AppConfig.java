/*
 * Carries the values returned by the config service: site identity, weather, disclosure and
 * version information, and the addresses of related services and templates. It is a plain holder:
 * setters store the given objects as they are, and no field is validated.
 */
package com.galrovel.xiandai.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 获取config服务接口的返回值
 * 
 */
public class AppConfig {
	/**
	 * The site name, weather text and the two disclosure fields start as empty strings and siteId
	 * starts at 0. The version, address and list fields start as null until they are set.
	 */
	private int siteId = 0;
	private String siteName = "";
	/**
	 * The customer id is a String that defaults to "0", not an int.
	 */
	private String customerId = "0";
	private String weatherForeast = "";
	private String disclosureBackImage = "";
	private String disclosurePhone = "";
	private String lastestVersion;
	private String lastestVersionUrl;
	private String aboutServerAddress;
	private String shareAppAddressesUrl;
	
	/**
	 * A raw List, so its element type is not checked at compile time and readers must cast each
	 * element.
	 */
	private List weiboServerAddress;
	/**
	 * Each link is one map of string keys to string values. The list is null until setWebsiteLinks
	 * is called.
	 */
	private ArrayList<HashMap<String, String>> websiteLinks;
	private String contentTemplateAddress;
	private String weatherTemplateAddress;
	private String adConfigAddress;
	public String getWebColumnRelation() {
		return WebColumnRelation;
	}

	public void setWebColumnRelation(String webColumnRelation) {
		WebColumnRelation = webColumnRelation;
	}

	/**
	 * Declared after its accessors. Field initializers still run before any constructor body, so
	 * it starts as an empty string.
	 */
	private String WebColumnRelation="";
	public String getShareAppAddressesUrl() {
		return shareAppAddressesUrl;
	}

	public void setShareAppAddressesUrl(String shareAppAddressesUrl) {
		this.shareAppAddressesUrl = shareAppAddressesUrl;
	}

	public String getDisclosureBackImage() {
		return disclosureBackImage;
	}

	public void setDisclosureBackImage(String disclosureBackImage) {
		this.disclosureBackImage = disclosureBackImage;
	}

	public String getDisclosurePhone() {
		return disclosurePhone;
	}

	public void setDisclosurePhone(String disclosurePhone) {
		this.disclosurePhone = disclosurePhone;
	}

	public String getWeatherForeast() {
		return weatherForeast;
	}

	public void setWeatherForeast(String weatherForeast) {
		this.weatherForeast = weatherForeast;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public int getSiteId() {
		return siteId;
	}

	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}

	public String getLastestVersion() {
		return lastestVersion;
	}

	public void setLastestVersion(String lastestVersion) {
		this.lastestVersion = lastestVersion;
	}

	public String getLastestVersionUrl() {
		return lastestVersionUrl;
	}

	public void setLastestVersionUrl(String lastestVersionUrl) {
		this.lastestVersionUrl = lastestVersionUrl;
	}

	public String getAboutServerAddress() {
		return aboutServerAddress;
	}

	public void setAboutServerAddress(String aboutServerAddress) {
		this.aboutServerAddress = aboutServerAddress;
	}

	public List getWeiboServerAddress() {
		return weiboServerAddress;
	}

	public void setWeiboServerAddress(List weiboServerAddress) {
		this.weiboServerAddress = weiboServerAddress;
	}
	
	public ArrayList<HashMap<String, String>> getWebsiteLinks() {
		return websiteLinks;
	}

	public void setWebsiteLinks(ArrayList<HashMap<String, String>> websiteLinks) {
		this.websiteLinks = websiteLinks;
	}
	
	public String getContentTemplateAddress() {
		return contentTemplateAddress;
	}

	public void setContentTemplateAddress(String contentTemplateAddress) {
		this.contentTemplateAddress = contentTemplateAddress;
	}

	public String getWeatherTemplateAddress() {
		return weatherTemplateAddress;
	}

	public void setWeatherTemplateAddress(String weatherTemplateAddress) {
		this.weatherTemplateAddress = weatherTemplateAddress;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getAdConfigAddress() {
		return adConfigAddress;
	}

	public void setAdConfigAddress(String adConfigAddress) {
		this.adConfigAddress = adConfigAddress;
	}
	
	/**
	 * Returns only weatherTemplateAddress, so printing an AppConfig shows that address, or null
	 * when it has not been set.
	 */
	@Override
	public String toString() {
		return weatherTemplateAddress;
	}
}
