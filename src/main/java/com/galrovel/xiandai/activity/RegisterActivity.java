/*
 * Opens the registration page. It uses the passed "url" when there is one; otherwise it builds the
 * phone sign-up page from the configured single-sign-on base. The title bar is always shown.
 */
package com.galrovel.xiandai.activity;

import android.os.Bundle;

import com.galrovel.xiandai.ReaderApplication;
import com.galrovel.xiandai.common.PListTypeXmlParser;
import com.galrovel.xiandai.secondissue.utils.YxyUtils;

/**
 * 注册：在网页中打开统一登录(SSO)的注册页；IsMobileFormat校验手机号格式
 */
public class RegisterActivity extends OutWebViewActivity {

	@Override
	protected String getUrl(Bundle extras) {
		String url = super.getUrl(extras);
		if (url == null || url.length() == 0) {
			ReaderApplication app = (ReaderApplication) getApplication();
			// The base address is the application's id-to-address map entry "10", and the sign-up
			// path is appended to it.
			String ssoURL = PListTypeXmlParser.GetValueById("10", "ColumnValue",
					getApplicationContext(), app.map_map_Id_Url);
			url = ssoURL + "/html5-phone/reg_s1.jsp";
		}
		return url;
	}

	@Override
	protected boolean hasTitle(Bundle extras) {
		return true;
	}

	public static boolean IsMobileFormat(String mobile) {
		return YxyUtils.IsMobileFormat(mobile);
	}
}
