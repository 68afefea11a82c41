/*
 * Lets the signed-in user send feedback and read earlier feedback with its replies. The user_id
 * read from the login info in onCreate is used for both the submit and the list requests. A
 * successful submit clears the input and reloads the list so the new entry appears, and each load
 * rebuilds the list container from scratch. A submit that fails, whether by answer code or by
 * transport, shows the same failure hint.
 */
package com.renroro.app.reader.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.annotations.SerializedName;
import com.renroro.app.reader.http.RequestHttpClient;
import com.renroro.app.reader.response.CommonResponseHandler;
import com.renroro.app.reader.response.beans.FeedbackInfoResp;
import com.renroro.app.reader.response.beans.Resp;
import com.renroro.app.reader.utils.AppManager;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.StorageUtils;

import brirozo.app.kdbook.R;

import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 吐槽：提交意见，并列出自己的意见和回复
 */
public class FeedbackActivity extends SwipeBackActivity implements View.OnClickListener {
	private Context mContext;
	private EditText my_qa_et1;
	private LinearLayout my_qa_l;
	/**
	 * Read once in onCreate; a login change while this screen is open is not picked up.
	 */
	private String userId;

	/** feedbacklist.jsp 的返回 **/
	static class FeedbackListResp extends FeedbackInfoResp {
		private static final long serialVersionUID = 1L;

		/**
		 * Gson maps the feedbackList key of the answer to this field.
		 */
		@SerializedName("feedbackList")
		List<Feedback> feedbackList;
	}

	static class Feedback {
		/**
		 * suggestTime holds a number as text that is parsed with Long.valueOf for display;
		 * answerContent is empty or absent when there is no reply.
		 */
		String suggestContent, suggestTime, answerContent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		setContentView(R.layout.feedback_layout);
		userId = StorageUtils.getUserLoginInfo(mContext, "user_id");
		my_qa_et1 = (EditText) findViewById(R.id.my_qa_et1);
		my_qa_l = (LinearLayout) findViewById(R.id.my_qa_l);
		findViewById(R.id.my_qa_submit).setOnClickListener(this);
		findViewById(R.id.title_left).setOnClickListener(this);
		loadFeedbackList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_qa_submit:
			// The text is trimmed only for this emptiness check; the text that is sent keeps its
			// spaces.
			if (TextUtils.isEmpty(my_qa_et1.getText().toString().trim())) {
				Toast.makeText(mContext, R.string.feedback_null_hint, Toast.LENGTH_SHORT).show();
				return;
			}
			RequestHttpClient.getInstance().myfeedback(new FeedbackResponseHandler(mContext), userId,
					my_qa_et1.getText().toString(), CommonUtil.getCverInfo(mContext),
					CommonUtil.getPhoneTypeInfo(), CommonUtil.getImeiInfo(mContext));
			break;
		case R.id.title_left:
			finish();
			break;
		}
	}

	private void loadFeedbackList() {
		RequestHttpClient.getInstance().myfeedbackanswer(new FeedbackListResponseHandler(mContext), userId);
	}

	/**
	 * 每条意见一行，有回复时其下再加一行回复
	 */
	private void showFeedbackList(List<Feedback> feedbackList) {
		// Cleared first so a reload after a submit replaces the rows instead of adding to them.
		my_qa_l.removeAllViews();
		for (Feedback feedback : feedbackList) {
			View suggest = getLayoutInflater().inflate(R.layout.feedback_suggest_item_layout, my_qa_l, false);
			((TextView) suggest.findViewById(R.id.tvContent)).setText(feedback.suggestContent);
			// The time is set only when present; otherwise tvTime keeps what the layout gives it.
			if (!TextUtils.isEmpty(feedback.suggestTime)) {
				((TextView) suggest.findViewById(R.id.tvTime)).setText(CommonUtil.formatDate(Long
						.valueOf(feedback.suggestTime)));
			}
			my_qa_l.addView(suggest);
			// An entry without a reply adds only its suggestion row, so three suggestions with one
			// reply give four rows.
			if (!TextUtils.isEmpty(feedback.answerContent)) {
				View answer = getLayoutInflater().inflate(R.layout.feedback_answer_item_layout, my_qa_l, false);
				((TextView) answer.findViewById(R.id.tvContent)).setText(feedback.answerContent);
				my_qa_l.addView(answer);
			}
		}
	}

	class FeedbackResponseHandler extends CommonResponseHandler {

		public FeedbackResponseHandler(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			Resp mResp = parserGson(content, FeedbackInfoResp.class);
			// Only infocode "0000" counts as sent; any other answer keeps the typed text so the
			// user can send it again.
			if (mResp != null && "0000".equals(mResp.getInfocode())) {
				Toast.makeText(mContext, R.string.feedback_ok_hint, Toast.LENGTH_SHORT).show();
				my_qa_et1.setText("");
				// Reloaded so the suggestion just sent appears in the list.
				loadFeedbackList();
			} else {
				Toast.makeText(mContext, R.string.feedback_failure_hint, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			Toast.makeText(mContext, R.string.feedback_failure_hint, Toast.LENGTH_SHORT).show();
		}
	}

	class FeedbackListResponseHandler extends CommonResponseHandler {

		public FeedbackListResponseHandler(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			FeedbackListResp mResp = (FeedbackListResp) parserGson(content, FeedbackListResp.class);
			// A bad answer leaves the current list unchanged and shows no hint.
			if (mResp != null && "0000".equals(mResp.getInfocode()) && mResp.feedbackList != null) {
				showFeedbackList(mResp.feedbackList);
			}
		}
	}
}
