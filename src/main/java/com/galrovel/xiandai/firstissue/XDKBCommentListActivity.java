package com.galrovel.xiandai.firstissue;

import com.galrovel.xiandai.activity.CommentListActivity;

/**
 * 视频的全部评论（VideoPlayerActivity打开）：与稿件评论列表相同，写评论进入CommentCommitActivity
 */
public class XDKBCommentListActivity extends CommentListActivity {
}
