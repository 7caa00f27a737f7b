/*
 * Checks that the plist and XML list parsers read the app's own files. The custom-column plist is
 * reached through ReaderHelper in order: global configuration, then app configuration, then the
 * column-relation URL it names, then the download. It is parsed into the application's arrMap and
 * looked up by column id. The toolbar XML is parsed, and each item must match an ImageButton in
 * the home layout.
 */
package com.galrovel.xiandai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.galrovel.xiandai.bean.Config;
import com.galrovel.xiandai.common.FileUtils;
import com.galrovel.xiandai.common.PListTypeXmlParser;
import com.galrovel.xiandai.common.ReaderHelper;
import com.galrovel.xiandai.common.XmlParseUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The plist and xml parsers on the files the app reads them from. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	/** The custom-column plist as SplashActivity fetches and parses it, and the look-ups the screens make in it. */
	@Test
	public void customColumnPlist() {
		// Starts the local server that the ReaderHelper calls below fetch from; each download
		// fails without it.
		Run.server();
		ReaderApplication app = (ReaderApplication) RuntimeEnvironment.getApplication();
		int place = FileUtils.getStorePlace();
		// Each step reads what the step before it saved, so the order matters: saved global
		// configuration, then the app configuration file, then its web-column-relation URL.
		ReaderHelper.globalInterfaceServerConfig(app, app.getString(R.string.app_global_address), place);
		Config config = ReaderHelper.getGlobalInterface(app, place);
		ReaderHelper.downAppConfigFile(app, config.getConfingInterface(), "1", place);
		String url = ReaderHelper.getAppConfigFile(app, config.getConfingInterface(), "1", place).getWebColumnRelation();
		assertEquals(0, ReaderHelper.downLoadCustomColumnConfig(app, url, place));
		File file = ReaderHelper.getWebColumnsFile(app);
		// Planted before parsing so that the count of 4 below proves the parse drops keys the file
		// does not hold, instead of adding to what the map had.
		app.arrMap.put("stale", new ArrayList<HashMap<String, String>>());
		PListTypeXmlParser.ParseArrDictXml(file, app.arrMap);

		assertEquals(4, app.arrMap.size());
		List<HashMap<String, String>> main = app.arrMap.get("mainPageColumns");
		assertEquals(8, main.size());
		assertEquals("101", main.get(0).get("ColumnId"));
		assertEquals("News", main.get(0).get("ColumnType"));
		// A column with no city code reads as the empty string, not null.
		assertEquals("", main.get(0).get("CityCode"));
		assertEquals(15, app.arrMap.get("leftPageColumns").size());
		// GetValueById searches the parsed columns for the id and returns the named field of that
		// column.
		assertEquals("http://sso.news.example", PListTypeXmlParser.GetValueById("10", "ColumnValue", app, app.map_map_Id_Url));
		assertEquals("Video", PListTypeXmlParser.GetValueById("102", "ColumnType", app, app.map_map_Id_Url));
		assertTrue(PListTypeXmlParser.GetValueById("105", "ColumnValue", app, app.map_map_Id_Url).startsWith("http://files.news.example/"));
		// An id found in no column gives "", not null.
		assertEquals("", PListTypeXmlParser.GetValueById("999", "ColumnValue", app, app.map_map_Id_Url));

		// a failed download keeps the saved plist
		assertEquals(-1, ReaderHelper.downLoadCustomColumnConfig(app, url.replace("appId=1", "appId=99"), place));
		// Re-parsing the same file still finds 8 main columns, so the failed download left it
		// intact.
		PListTypeXmlParser.ParseArrDictXml(file, app.arrMap);
		assertEquals(8, app.arrMap.get("mainPageColumns").size());
	}

	/** list_toolbar as SplashActivity (first id = first column) and HomeMainView (a button "id"+id a column) read it. */
	@Test
	public void toolbarXml() {
		// Every look-up here is local: the XML and layout resources only, with no server.
		Context ctx = RuntimeEnvironment.getApplication();
		ArrayList<HashMap<String, String>> items = XmlParseUtils.getList(ctx, R.xml.list_toolbar, "item");
		assertEquals(8, items.size());
		assertEquals("101", items.get(0).get("id"));
		View home = android.view.LayoutInflater.from(ctx).inflate(R.layout.home_mainview, null);
		for (HashMap<String, String> item : items) {
			// Resolves "id101" and the like to a resource id; 0 would mean the layout has no
			// button for that column, and the item id is the failure message.
			int id = ctx.getResources().getIdentifier("id" + item.get("id"), "id", "com.galrovel.xiandai");
			assertNotEquals(item.get("id"), 0, id);
			assertTrue(item.get("id"), home.findViewById(id) instanceof android.widget.ImageButton);
			assertEquals("com.galrovel.xiandai.sideshow.SideShowActivity", item.get("directactivity"));
		}
	}
}
