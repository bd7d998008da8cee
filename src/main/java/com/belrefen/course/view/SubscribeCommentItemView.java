/*
 * One row of a comment list: onInit looks up the name and content text views by id, and onSetData
 * fills them with the nickname and content of a CourseComment.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.course.R;
import com.belrefen.course.model.CourseComment;
import com.belrefen.util.ui.view.AbsLinearLayout;

/**
 * 课程专栏评论的一行：昵称与评论内容
 */
public class SubscribeCommentItemView extends AbsLinearLayout {

	private TextView nameView;
	private TextView contentView;

	public SubscribeCommentItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		nameView = (TextView) findViewById(R.id.sb_tv_comment_name);
		contentView = (TextView) findViewById(R.id.sb_tv_comment_content);
	}

	@Override
	protected void onSetData(Object data) {
		// Null or data of any other type leaves both texts unchanged, so a reused row keeps what
		// it showed before.
		if (data instanceof CourseComment) {
			CourseComment comment = (CourseComment) data;
			nameView.setText(comment.getNickname());
			contentView.setText(comment.getContent());
		}
	}
}
