/*
 * Shows the outcome of a submitted paper from AppState.allRecords and AppState.wrongRecords, which
 * the preview screen stores on a successful submit. onInit derives the total and right counts,
 * then refreshView fills a result grid and picks the pass or fail header. The analysis buttons and
 * grid taps all go through openAnalysis, which puts the chosen list, a jump position and mode 78
 * into AppState and asks for page 103. The screen closes at once when there are no records.
 */
package com.belrefen.tiku.exam;

import android.annotation.TargetApi;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.common.util.AppConfig;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.ui.ScrollLessGridView;
import com.belrefen.tiku.R;
import com.belrefen.tiku.core.AnswerGridAdapter;
import com.belrefen.tiku.data.AppState;
import com.belrefen.tiku.model.AnswerRecord;

import java.util.List;

public class AnswerSheetFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private int totalCount = 0;
    private int rightCount = 0;

    private List<AnswerRecord> allQuestions;
    private List<AnswerRecord> wrongQuestions;
    private LinearLayout topLayout;
    private TextView rightButton;
    private TextView allButton, wrongButton;
    private TextView totalCountText, rightCountText;
    private ScrollLessGridView analysisGrid;
    private AnswerGridAdapter analysisAdapter;
    private ImageView faceImage;
    private TextView resultText;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void refreshView() {
        analysisAdapter = new AnswerGridAdapter(allQuestions);
        analysisAdapter.setShowResult(true);
        analysisAdapter.setShowAnalysis(true);
        analysisGrid.setAdapter(analysisAdapter);
        rightCountText.setText(getString(R.string.tk_num_size, rightCount + ""));
        totalCountText.setText(getString(R.string.tk_num_size, totalCount + ""));
        // 60% or more right counts as a pass
        if ((rightCount * 100 / totalCount) >= 60) {
            topLayout.setBackgroundResource(R.drawable.gen_maincolor_gradient_rectangle);
            faceImage.setImageResource(R.drawable.tk_face_smile);
            resultText.setText(getString(R.string.tk_face_smile));
        } else {
            GradientDrawable gd = new GradientDrawable();
            gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            gd.setColors(new int[]{0xfffecc39, 0xffffaa43, 0xffff8a4a});
            topLayout.setBackgroundDrawable(gd);

            faceImage.setImageResource(R.drawable.tk_face_sad);
            resultText.setText(getString(R.string.tk_face_sad));
        }
        // With nothing wrong, the wrong-only analysis button is disabled.
        if (rightCount == totalCount) {
            wrongButton.setEnabled(false);
        }
    }

    /**
     * A null list is ignored. Each record's index is rewritten to its position in the chosen list,
     * so opening the wrong-only list numbers those records from 0; the same record objects are
     * renumbered again when a list is next opened.
     */
    private void openAnalysis(List<AnswerRecord> question, int pos) {
        if (question != null) {
            AppState.getInstance().jumpPosition = pos;
            AppState.getInstance().questionType = 130;
            for (int i = 0; i < question.size(); i++) {
                AnswerRecord ar = question.get(i);
                ar.setIndex(i);
            }
            AppState.getInstance().questionList = question;
            // Mode 78 is the value the preview screen treats as analysis, hiding its submit
            // button.
            AppState.getInstance().mode = 78;
            AppState.targetPage = 103;
            sendUIEvent((short) 5);
        }
    }
    
    @Override
    protected int getBody() {
        return R.layout.tk_fm_answer_sheet;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            finish();
        } else if (id == R.id.tk_analysis_all) {
            openAnalysis(allQuestions, 0);
        } else if (id == R.id.tk_analysis_wrong) {
            openAnalysis(wrongQuestions, 0);
        }
    }

    @Override
    public void onClose() {
        // Clears the list that openAnalysis placed in AppState when this screen closes.
        AppState.getInstance().questionList = null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onInit() {
        // On KitKat and later, the title_gen view is resized to the status bar height, reserving
        // that strip at the top.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View mTitleView = root.findViewById(R.id.title_gen);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight());
            mTitleView.setLayoutParams(params);
        }
        rightButton = (TextView) root.findViewById(R.id.gen_btn_topright);
        rightButton.setOnClickListener(this);
        topLayout = (LinearLayout) root.findViewById(R.id.tk_sheet_top_layout);
        faceImage = (ImageView) root.findViewById(R.id.tk_face_img);
        resultText = (TextView) root.findViewById(R.id.tk_result_text);
        rightCountText = (TextView) root.findViewById(R.id.tk_num_right);
        totalCountText = (TextView) root.findViewById(R.id.tk_num_size);
        analysisGrid = (ScrollLessGridView) root.findViewById(R.id.tk_analysis_grid);
        analysisGrid.setOnItemClickListener(this);
        allButton = (TextView) root.findViewById(R.id.tk_analysis_all);
        allButton.setOnClickListener(this);
        wrongButton = (TextView) root.findViewById(R.id.tk_analysis_wrong);
        wrongButton.setOnClickListener(this);
        GradientDrawable gd = new GradientDrawable();
        // Corner radius is 20 scaled by the display density from AppConfig.
        gd.setCornerRadius(20.0F * AppConfig.density);
        gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gd.setColors(new int[]{0xfffecc39,0xffffaa43,0xffff8a4a});
        wrongButton.setBackgroundDrawable(gd);
        
        root.findViewById(R.id.gen_btn_topleft).setOnClickListener(this);

        allQuestions = AppState.getInstance().allRecords;
        wrongQuestions = AppState.getInstance().wrongRecords;
        // wrongRecords is read without a null check, so whenever allRecords is non-empty it must
        // be non-null too. Example: 10 records with 3 wrong give totalCount 10 and rightCount 7.
        if (allQuestions == null || allQuestions.size() == 0) {
            finish();
        } else {
            totalCount = allQuestions.size();
            rightCount = totalCount - wrongQuestions.size();
            refreshView();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid lists allQuestions in order, so the tapped position is the jump position within
        // the full list.
        openAnalysis(allQuestions, position);
    }

}
