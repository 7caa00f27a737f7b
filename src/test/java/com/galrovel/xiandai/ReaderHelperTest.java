/*
 * Calls ReaderHelper against the local test server in the order the app does. The global
 * configuration and app configuration come first, then columns and their versions, then article
 * pages, content and images, then comments. Each test begins with config, because every later call
 * takes its server address from the configurations it saves. The one-element Config array lets
 * config hand the global configuration back to the caller beside its return value.
 */
package com.galrovel.xiandai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galrovel.xiandai.bean.AppConfig;
import com.galrovel.xiandai.bean.Column;
import com.galrovel.xiandai.bean.Comment;
import com.galrovel.xiandai.bean.Config;
import com.galrovel.xiandai.common.FileUtils;
import com.galrovel.xiandai.common.ReaderHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ReaderHelper against the server stand-in, called as SplashActivity, the readers and the comment screens call it. */
@RunWith(RobolectricTestRunner.class)
public class ReaderHelperTest {

	/**
	 * Built for each test instance; both the context and the storage place go to every call that
	 * saves or reads files.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final int place = FileUtils.getStorePlace();

	/** The global configuration, then the app configuration it names, as SplashActivity loads them. */
	private AppConfig config(Config[] global) {
		Run.server();
		// The global configuration address comes from string resources; the call returns true once
		// the configuration is fetched and saved, and getGlobalInterface reads it back.
		assertTrue(ReaderHelper.globalInterfaceServerConfig(ctx, ctx.getString(R.string.app_global_address), place));
		global[0] = ReaderHelper.getGlobalInterface(ctx, place);
		String appId = ctx.getString(R.string.app_Id);
		// The app configuration must be downloaded before getAppConfigFile can read it; the app id
		// comes from resources, as in the app.
		assertTrue(ReaderHelper.downAppConfigFile(ctx, global[0].getConfingInterface(), appId, place));
		return ReaderHelper.getAppConfigFile(ctx, global[0].getConfingInterface(), appId, place);
	}

	/**
	 * Checks the fields the other screens rely on, then the failure cases for an unknown app and a
	 * missing template zip.
	 */
	@Test
	public void configuration() {
		Config[] global = new Config[1];
		AppConfig app = config(global);
		assertEquals("http://news.example/cms/", global[0].getCmsInterface());
		assertEquals("http://comment.news.example/comment/", global[0].getCommentInterface());
		assertEquals(1, app.getSiteId());
		assertEquals("新闻网", app.getWebsiteLinks().get(0).get("name"));
		assertTrue(app.getWebColumnRelation().startsWith("http://config.news.example/"));
		// an app the server does not know gets no configuration file
		assertFalse(ReaderHelper.downAppConfigFile(ctx, global[0].getConfingInterface(), "99", place));
		assertNull(ReaderHelper.getAppConfigFile(ctx, global[0].getConfingInterface(), "99", place));
		// the content template: the zip downloaded, then unzipped under the app's files
		assertEquals(0, ReaderHelper.downClientTemplateByVersion(ctx, 1, 1, place, app.getContentTemplateAddress(), 0));
		// Unzip works on the zip the download just saved, and initNewsTemplate needs the unzipped
		// files, so these three calls must run in this order.
		assertEquals(0, ReaderHelper.Unzip(ctx, place, 0));
		assertTrue(ReaderHelper.initNewsTemplate(ctx, place));
		// A zip name the file server does not hold gives -1 instead of 0.
		assertEquals(-1, ReaderHelper.downClientTemplateByVersion(ctx, 1, 1, place, global[0].getFileServerInterface() + "none.zip", 0));
	}

	/** Columns by attribute id and the version rule: an unchanged version keeps the saved columns. */
	@Test
	public void columnsAndVersion() {
		Config[] global = new Config[1];
		int site = config(global).getSiteId();
		String cms = global[0].getCmsInterface();
		// Before any generate call nothing is saved, so there are no columns (null) and the
		// version reads 0.
		assertNull(ReaderHelper.getColumnsByAttId(ctx, site, 0));
		assertEquals(0, ReaderHelper.getColumnVersionByType(ctx, site, 0));
		// Fetches and saves the top-level columns (parent id 0); passing version 0 means nothing
		// is saved yet.
		assertTrue(ReaderHelper.columnsDocGenerate(ctx, cms, site, 0, 0));
		ArrayList<Column> top = ReaderHelper.getColumnsByAttId(ctx, site, 0);
		assertEquals(15, top.size());
		assertEquals("要闻", top.get(1).getColumnName());
		int version = ReaderHelper.getColumnVersionByType(ctx, site, 0);
		assertEquals(1, version);
		// Passing the saved version 1 still succeeds, and the saved list stays at 15 columns.
		assertTrue(ReaderHelper.columnsDocGenerate(ctx, cms, site, 0, version));
		assertEquals(15, ReaderHelper.getColumnsByAttId(ctx, site, 0).size());
		// the sub-columns of 要闻
		assertTrue(ReaderHelper.columnsDocGenerate(ctx, cms, site, top.get(1).getColumnID(), 0));
		ArrayList<Column> sub = ReaderHelper.getColumnsByAttId(ctx, site, top.get(1).getColumnID());
		assertEquals("国内", sub.get(0).getColumnName());
		assertEquals("国际", sub.get(1).getColumnName());
	}

	/** An article list page by page, an article's content JSON and its images. */
	@Test
	public void articlesAndContent() throws Exception {
		Config[] global = new Config[1];
		config(global);
		String cms = global[0].getCmsInterface();
		// Saves the first page of column 101: from file id 0, 5 rows.
		assertTrue(ReaderHelper.columnTextFilesDocGenerate(ctx, cms, 101, 0, 0, 0, 5, 0));
		HashMap<String, Object> page = ReaderHelper.getColumnAtricalsMap(ctx, 101, 0, 5, place, 0);
		ArrayList<HashMap<String, String>> first = ReaderHelper.getColumnArticalsList(page);
		assertEquals(5, first.size());
		assertEquals(true, page.get("hasMore"));
		// The last row's fileId on page one becomes the starting point of the next request, and
		// the 5 rows already read are passed where the first call passed 0.
		int last = Integer.parseInt(first.get(4).get("fileId"));
		assertTrue(ReaderHelper.columnTextFilesDocGenerate(ctx, cms, 101, last, 5, 0, 20, 0));
		page = ReaderHelper.getColumnAtricalsMap(ctx, 101, last, 20, place, 0);
		ArrayList<HashMap<String, String>> rest = ReaderHelper.getColumnArticalsList(page);
		// 23 articles in all: 5 on the first page plus these 18, and hasMore goes false.
		assertEquals(18, rest.size());
		assertEquals(false, page.get("hasMore"));
		assertFalse(first.get(0).get("fileId").equals(rest.get(0).get("fileId")));
		// Column 102 was never generated here, so no saved page exists and the result is null.
		assertNull(ReaderHelper.getColumnAtricalsMap(ctx, 102, 0, 20, place, 0));

		HashMap<String, String> row = first.get(0);
		int id = Integer.parseInt(row.get("fileId"));
		// Content is read only from what downloadNewsContent saved, so before that call it is
		// null.
		assertNull(ReaderHelper.getNewsContentJson(ctx, 101, id, place));
		// The list row's image URL goes with the download, alongside the content URL.
		HashMap<String, String> extra = new HashMap<String, String>();
		extra.put("imageUrl", row.get("imageUrl"));
		assertTrue(ReaderHelper.downLoadNewsContent(ctx, 101, id, row.get("contentUrl"), extra));
		String json = ReaderHelper.getNewsContentJson(ctx, 101, id, place);
		// The saved JSON holds the list row's title and the fileId as a quoted string.
		assertTrue(json, json.startsWith("{") && json.contains(row.get("title")) && json.contains("\"fileId\":\"" + id + "\""));
		ArrayList<String> images = ReaderHelper.parseImageUrls(json);
		assertFalse(images.isEmpty());
		String local = ReaderHelper.downLoadImageInfo(ctx, 101, id, images.get(0));
		// The image's file name is its URL's last path segment; it names the server's source file
		// below.
		String name = images.get(0).substring(images.get(0).lastIndexOf('/') + 1);
		// Images are saved under FounderReader/<column>/<fileId>.
		assertTrue(local, local.contains("FounderReader" + File.separator + 101 + File.separator + id));
		// The saved copy must be the same length as the file the server serves from
		// stubs/server/data/images.
		assertEquals(new File("stubs/server/data/images/" + name).length(), new File(local).length());
		// An article id the server does not know gives false.
		assertFalse(ReaderHelper.downLoadNewsContent(ctx, 101, 9999, cms + "getArticleContent?fileId=9999", null));
	}

	/** A comment submitted, then counted and listed (newest first); an empty one is refused. */
	@Test
	public void comments() {
		Config[] global = new Config[1];
		config(global);
		String server = global[0].getCommentInterface();
		// The count is read first, because comments from earlier runs may already be stored for
		// article 3.
		int before = ReaderHelper.getCommentCountOfNews(server, 3, 0, 0, 1);
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("articleId", "3"));
		pairs.add(new BasicNameValuePair("commentInfo", "测试评论 & 回复"));
		pairs.add(new BasicNameValuePair("userName", "读者"));
		// A comment the server accepts gives a non-empty reply.
		assertFalse(ReaderHelper.submitComment(ctx, server, pairs).isEmpty());
		assertEquals(before + 1, ReaderHelper.getCommentCountOfNews(server, 3, 0, 0, 1));
		// Saves the first 10 comments; they are newest first, so index 0 is the one just sent.
		assertTrue(ReaderHelper.CommentDocGenerate(ctx, server, 3, 0, 0, 10, 1));
		HashMap<String, Object> map = ReaderHelper.getComments(ctx, 3, 0, 10);
		@SuppressWarnings("unchecked")
		Comment c = ((ArrayList<Comment>) map.get("comments")).get(0);
		// The & and the Chinese text come back unchanged through form encoding.
		assertEquals("测试评论 & 回复", c.getContent());
		assertEquals("读者", c.getUserName());
		assertEquals(before + 1, map.get("totalCount"));
		// A comment of only a space is refused: the reply is "" and the count does not move.
		pairs.set(1, new BasicNameValuePair("commentInfo", " "));
		assertEquals("", ReaderHelper.submitComment(ctx, server, pairs));
		assertEquals(before + 1, ReaderHelper.getCommentCountOfNews(server, 3, 0, 0, 1));
	}
}
