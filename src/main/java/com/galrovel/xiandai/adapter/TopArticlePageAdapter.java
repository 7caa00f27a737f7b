package com.galrovel.xiandai.adapter;

/**
 * Pages of the home screen's headline carousel: one image view per top article.
 */
public class TopArticlePageAdapter extends NineSquareScrollAdapter {
}
