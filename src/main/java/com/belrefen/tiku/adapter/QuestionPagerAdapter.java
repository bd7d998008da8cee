/*
 * Builds one page per AnswerRecord and redraws it through bind whenever its state changes. Tapping
 * a single-answer option or the confirm button calls answer, which stores the choice, rebinds the
 * page and notifies the listener. A type 2 question keeps its pending letters only in the picked
 * argument. Each option tap rebinds the page with a new picked string instead of saving it.
 */
package com.belrefen.tiku.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.data.AppState;
import com.belrefen.tiku.model.AnswerRecord;
import com.belrefen.util.ui.listener.UiEventListener;

import java.util.List;

/**
 * 每页一道题：题干、选项 (A、B…)，多选题点“确定”交答案。
 * checkAnswer 时答后即显示答案与解析并发 2，否则 (考试) 发 1 翻到下一题；mode 78 只看解析。
 * 解析下的知识点标签发 8 (标签序号)，“看笔记”发 4。
 */
public class QuestionPagerAdapter extends PagerAdapter {

	private Context context;
	private List<AnswerRecord> questions;
	private UiEventListener listener;
	private boolean checkAnswer;
	private boolean readOnly;

	public QuestionPagerAdapter(Context context, List<AnswerRecord> questions, UiEventListener listener,
			boolean checkAnswer, boolean unused) {
		this.context = context;
		this.questions = questions;
		this.listener = listener;
		this.checkAnswer = checkAnswer;
		// Read once at construction, so a later change of the shared mode does not affect this
		// adapter.
		this.readOnly = AppState.getInstance().mode == 78;
	}

	@Override
	public int getCount() {
		return questions == null ? 0 : questions.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = LayoutInflater.from(context).inflate(R.layout.tk_item_question, container, false);
		bind(page, questions.get(position), "");
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** picked: 多选题还未确定的选项 */
	private void bind(final View page, final AnswerRecord question, final String picked) {
		((TextView) page.findViewById(R.id.tk_q_text)).setText((question.getIndex() + 1) + ". " + question.getText());
		// shown means the answer and analysis are revealed and the options are locked. This holds
		// in read-only mode, or with checkAnswer once the question has a user answer and no pick
		// is pending. A pending pick keeps an already answered question open.
		final boolean shown = readOnly || (checkAnswer && question.isAnswered() && picked.length() == 0);
		LinearLayout options = (LinearLayout) page.findViewById(R.id.tk_q_options);
		options.removeAllViews();
		for (int i = 0; i < question.getOptions().size(); i++) {
			// Options are lettered by index from A: index 0 gives "A", index 2 gives "C".
			final String letter = String.valueOf((char) ('A' + i));
			TextView option = (TextView) LayoutInflater.from(context).inflate(R.layout.tk_item_option, options, false);
			option.setText(letter + ". " + question.getOptions().get(i));
			// A pending pick overrides the stored answer for highlighting. With picked "AC",
			// options A and C are selected whatever the user answered before.
			boolean chosen = (picked.length() > 0 ? picked : question.getUserAnswer()).contains(letter);
			option.setSelected(chosen);
			// When revealed, correct letters get one color and a chosen wrong letter gets another.
			// A correct letter keeps its color even if it was also chosen.
			if (shown && question.getAnswer().contains(letter)) {
				option.setTextColor(0xFF4CAF50);
			} else if (shown && chosen) {
				option.setTextColor(0xFFF44336);
			}
			if (!shown) {
				option.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (question.getType() == 2) {
							// Each tap toggles the letter in picked: from "", tapping A gives "A",
							// then C gives "AC", then A again gives "C". The letters stay in tap
							// order and are not sorted.
							bind(page, question, picked.contains(letter) ? picked.replace(letter, "") : picked + letter);
						} else {
							answer(page, question, letter);
						}
					}
				});
			}
			options.addView(option);
		}
		View confirm = page.findViewById(R.id.tk_q_confirm);
		// The confirm button appears only for an unrevealed type 2 question. It stays disabled
		// until at least one letter is picked.
		confirm.setVisibility(!shown && question.getType() == 2 ? View.VISIBLE : View.GONE);
		confirm.setEnabled(picked.length() > 0);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer(page, question, picked);
			}
		});
		TextView analysis = (TextView) page.findViewById(R.id.tk_q_analysis);
		analysis.setVisibility(shown ? View.VISIBLE : View.GONE);
		analysis.setText(context.getString(R.string.tk_q_analysis, question.getAnswer(), question.getAnalysis()));
		LinearLayout tags = (LinearLayout) page.findViewById(R.id.tk_q_tags);
		tags.removeAllViews();
		tags.setVisibility(shown ? View.VISIBLE : View.GONE);
		for (int i = 0; i < question.getTags().size(); i++) {
			// Copies the loop index so each tag sends event 8 with its own position.
			final int index = i;
			TextView tag = (TextView) LayoutInflater.from(context).inflate(R.layout.tk_item_tag, tags, false);
			tag.setText(question.getTags().get(i).getName());
			tag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.update((short) 8, index);
				}
			});
			tags.addView(tag);
		}
		page.findViewById(R.id.tk_q_notes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.update((short) 4);
			}
		});
	}

	private void answer(View page, AnswerRecord question, String answer) {
		question.setUserAnswer(answer);
		// The shared needConfirm flag is set after every answer, before the page is redrawn.
		AppState.getInstance().needConfirm = true;
		bind(page, question, "");
		// The listener is notified after the rebind, so the page already shows the new state. It
		// sends 2 when answers are checked on the spot, otherwise 1.
		listener.update((short) (checkAnswer ? 2 : 1));
	}
}
