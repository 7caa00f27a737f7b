/*
 * Holds one vote together with the article it belongs to. The vote part has flags for past, more
 * and finished state, its text, times, multi-choice flag, count and an untyped options value; the
 * article part has an id, a title, a column name and two URLs. All fields are private, and their
 * plain accessors store and return values unchanged.
 */
package com.galrovel.xiandai.bean;

public class VotesBean {
	/**
	 * Boolean accessors follow JavaBeans naming (isPast/setPast, isHasMore/setHasMore,
	 * isVoteFinish/setVoteFinish), so property-based mappers see past, hasMore and voteFinish, not
	 * the field names.
	 */
	private boolean isPast;
	/**
	 * Set explicitly to false, which is also the boolean default.
	 */
	private boolean isHasMore = false;
	private int voteId;
	private String voteTitle;
	/**
	 * The accessors keep the Descripttion spelling, so code matching by property name must use
	 * voteDescripttion.
	 */
	private String voteDescripttion;
	private String voteImageUrl;
	/**
	 * Begin and end times are Strings with no format enforced here; comparing them needs parsing
	 * by the caller.
	 */
	private String voteBeginTime;
	private String voteEndTime;
	private boolean voteIsMulti;
	private int voteCount;

	/**
	 * Typed as Object, so callers must cast whatever they stored; this class fixes no structure
	 * for the options.
	 */
	private Object voteOptions;
	private boolean isVoteFinish;

	private int articleId;
	private String articleTitle;
	private String articleColumnName;
	private String articleUrl;
	private String shareUrl;

	public String getArticleUrl() {
		return articleUrl;
	}

	public void setArticleUrl(String articleUrl) {
		this.articleUrl = articleUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public boolean isPast() {
		return isPast;
	}
	public void setPast(boolean past) {
		isPast = past;
	}
	public boolean isHasMore() {
		return isHasMore;
	}

	public void setHasMore(boolean hasMore) {
		isHasMore = hasMore;
	}

	public int getVoteId() {
		return voteId;
	}
	public void setVoteId(int voteId) {
		this.voteId = voteId;
	}
	public String getVoteTitle() {
		return voteTitle;
	}
	public void setVoteTitle(String voteTitle) {
		this.voteTitle = voteTitle;
	}
	public String getVoteDescripttion() {
		return voteDescripttion;
	}
	public void setVoteDescripttion(String voteDescripttion) {
		this.voteDescripttion = voteDescripttion;
	}
	public String getVoteImageUrl() {
		return voteImageUrl;
	}
	public void setVoteImageUrl(String voteImageUrl) {
		this.voteImageUrl = voteImageUrl;
	}
	public String getVoteBeginTime() {
		return voteBeginTime;
	}
	public void setVoteBeginTime(String voteBeginTime) {
		this.voteBeginTime = voteBeginTime;
	}
	public String getVoteEndTime() {
		return voteEndTime;
	}
	public void setVoteEndTime(String voteEndTime) {
		this.voteEndTime = voteEndTime;
	}
	public boolean isVoteIsMulti() {
		return voteIsMulti;
	}
	public void setVoteIsMulti(boolean voteIsMulti) {
		this.voteIsMulti = voteIsMulti;
	}
	public int getVoteCount() {
		return voteCount;
	}
	public void setVoteCount(int voteCount) {
		this.voteCount = voteCount;
	}
	/**
	 * Returns the same reference that was set, with no copy, so changes made through it are seen
	 * by every holder of that object.
	 */
	public Object getVoteOptions() {
		return voteOptions;
	}
	public void setVoteOptions(Object voteOptions) {
		this.voteOptions = voteOptions;
	}
	public boolean isVoteFinish() {
		return isVoteFinish;
	}
	public void setVoteFinish(boolean isVoteFinish) {
		this.isVoteFinish = isVoteFinish;
	}
	public int getArticleId() {
		return articleId;
	}
	public void setArticleId(int articleId) {
		this.articleId = articleId;
	}
	public String getArticleTitle() {
		return articleTitle;
	}
	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}
	public String getArticleColumnName() {
		return articleColumnName;
	}
	public void setArticleColumnName(String articleColumnName) {
		this.articleColumnName = articleColumnName;
	}

}
