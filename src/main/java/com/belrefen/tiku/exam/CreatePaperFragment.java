/*
 * Builds a custom practice paper from the user's choices of targeting type, knowledge filter,
 * question count, difficulty and time limit, then asks the server to create it. Seek bar and radio
 * callbacks store each choice in a field, and onClick passes all of them to CreatePaperTask. When
 * the task succeeds, onTaskBack starts the returned paper through AppState and posts this fragment
 * as a Runnable, so run() finishes it 512 ms later. For the knowledge filter, a non-zero combo
 * position puts that subject's knowledge list into AppState.knowledges, from the cache or from
 * KnowledgeListTask, and sends UI event 507. onResume then reads the chosen ids back from
 * AppState.knowledgeIds.
 */
package com.belrefen.tiku.exam;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.util.DateUtil;
import com.belrefen.common.util.Analytics;
import com.belrefen.tiku.R;
import com.belrefen.tiku.data.AppState;
import com.belrefen.tiku.model.Knowledge;
import com.belrefen.account.model.Subject;
import com.belrefen.tiku.task.CreatePaperTask;
import com.belrefen.tiku.task.KnowledgeListTask;
import com.belrefen.tiku.widget.ComboGroup;
import com.belrefen.tiku.widget.MarkedSeekBar;
import com.belrefen.util.task.TaskListener;

import java.util.List;

/**
 * 自由组卷，题目类型，针对性，知识点，数量，难度，时间
 */
public class CreatePaperFragment extends BaseFragment2 implements RadioGroup.OnCheckedChangeListener,
        ComboGroup.OnSelectedChangedListener, MarkedSeekBar.OnProgressChangedListener, TaskListener, Runnable {

    /**
     * Task ids given to the two tasks; onTaskBack matches them against TaskCode.getTaskId to tell
     * the callbacks apart.
     */
    private static final short CREATE_SIM_PAPER = 18;
    private static final short GET_KNOWLEDGE = 19;
    private MarkedSeekBar timeBar;
    private TextView createButton;
    private MarkedSeekBar questionCountBar;
    private RadioGroup contraposeGroup;
    private MarkedSeekBar difficultyBar;
    private ComboGroup knowledgeGroup;
    private EditText nameEdit;

    RadioButton checkedButton;

    private int subjectId;
    private String paperName;
    private Subject[] subjects;
    /**
     * These defaults must match the initial state of the widgets: the count and time bars start at
     * questionCount and duration, the difficulty bar at 0, and contraposeType 3 matches radio
     * index 0, which onInit checks.
     */
    private int questionCount = 15;
    private int duration = 30;
    private int difficulty = 0;
    private int contraposeType = 3;
    /**
     * An empty string means no knowledge filter and is sent to CreatePaperTask as it is.
     */
    private String knowledgeIds = "";

    private CreatePaperTask createTask;
    private KnowledgeListTask knowledgeTask;
    /**
     * Knowledge lists keyed by subjectId, filled only after a successful GET_KNOWLEDGE callback.
     * An empty cached list is fetched again.
     */
    private SparseArray<List<Knowledge>> knowledgeCache = new SparseArray<List<Knowledge>>();
    /**
     * True while a non-zero knowledge position is selected; onResume copies AppState.knowledgeIds
     * only while it is set.
     */
    private boolean filterByKnowledge;

    @Override
    public void onSelectedChanged(ComboGroup comboGroup, int position) {
        if (comboGroup == knowledgeGroup) {
            // Position 0 clears the filter. Any other position opens the picker (event 507) and
            // sets filterByKnowledge so onResume reads the chosen ids.
            if (position == 0) {
                knowledgeIds = "";
                filterByKnowledge = false;
            } else {
                filterByKnowledge = true;
                // A non-empty cached list skips the network request for the same subject.
                if (knowledgeCache.get(subjectId) != null
                        && knowledgeCache.get(subjectId).size() > 0) {
                    AppState.getInstance().knowledges = knowledgeCache.get(subjectId);
                    sendUIEvent((short) 507);
                } else {
                    // The dialog is hidden again at the top of onTaskBack.
                    showProgressDialog();
                    knowledgeTask = new KnowledgeListTask(this,
                            GET_KNOWLEDGE, subjectId);
                    knowledgeTask.start();
                }
            }
        }
    }

    @Override
    public void onStartTouch(MarkedSeekBar seekBar) {
    }

    /**
     * This overload stores every change, including programmatic ones; the three-argument overload
     * below stores only changes made by the user.
     */
    @Override
    public void onProgressChanged(MarkedSeekBar seekBar, int progress) {
        if (seekBar == questionCountBar) {
            questionCount = progress;
        } else if (seekBar == difficultyBar) {
            difficulty = progress;
        } else if (seekBar == timeBar) {
            duration = progress;
        }
    }

    @Override
    public void onProgressChanged(MarkedSeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (seekBar == questionCountBar) {
                questionCount = progress;
            } else if (seekBar == difficultyBar) {
                difficulty = progress;
            } else if (seekBar == timeBar) {
                duration = progress;
            }
        }
    }

    @Override
    public void onStopTouch(MarkedSeekBar seekBar) {
    }

    @Override
    protected int getBody() {
        return R.layout.tk_fm_free_combo_paper_new;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // On the first change nothing has been recorded yet, so child 0 is assumed: onInit checked
        // it and gave it white text, which must now be reset.
        if (checkedButton == null) {
            checkedButton = (RadioButton) radioGroup.getChildAt(0);
        }
        checkedButton.setTextColor(getResources().getColor(R.color.gen_txt_tint_content));
        // checkedId is used as a child index, which works because onInit gives each button an id
        // equal to its position.
        RadioButton btn = (RadioButton) radioGroup.getChildAt(checkedId);
        btn.setTextColor(getResources().getColor(R.color.white));
        checkedButton = btn;
        // The mapping is reversed: index 0→3, 1→2, 2→1, 3→0. Any other id leaves contraposeType
        // unchanged.
        switch (checkedId) {
            case 0:
                contraposeType = 3;
                break;
            case 1:
                contraposeType = 2;
                break;
            case 2:
                contraposeType = 1;
                break;
            case 3:
                contraposeType = 0;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tk_free_combo_paper_new_btn) {
            // A blank name keeps the previous paperName, which is the date string onInit also
            // shows as the hint.
            String txt = nameEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(txt)) {
                paperName = txt;
            }
            showProgressDialog();
            Analytics.onEvent(mActivity, "tkFreeCreatePaper");
            // The question count and difficulty are sent as strings, while contraposeType and
            // duration are sent as ints.
            createTask = new CreatePaperTask(this,
                    CREATE_SIM_PAPER, paperName, subjectId, knowledgeIds, questionCount + "",
                    contraposeType, difficulty + "", duration);
            createTask.start();
        } else if (id == R.id.gen_btn_topleft) {
            finish();
        } else if (id == R.id.gen_btn_topright) {
            startSmartPaper();

        }
    }

    /**
     * 开始智能组卷
     */
    private void startSmartPaper() {
        // startMode and targetPage are set in AppState before UI event 5, so whatever handles the
        // event can read them.
        AppState.getInstance().startMode = 1;
        AppState.targetPage = 160;
        sendUIEvent((short) 5);
        Analytics.onEvent(getActivity(), "smart");
    }

    @Override
    public void onClose() {
        super.onClose();
        // Leaving this screen clears the list-refresh flag in AppState.
        AppState.getInstance().refreshFreePapers = false;
    }

    @Override
    public void onInit() {
        setTitle(R.string.tk_free_combo_paper);
        addBackImage();
        addRightText(R.string.tk_free_paper_history).setOnClickListener(this);
        Analytics.onEvent(mActivity, "tkFreeDetails");
        // When AppState has no subjects, subjects stays null and subjectId keeps its default of 0.
        if (AppState.getInstance().subjects != null) {
            // 最多显示3个科目
            if (AppState.getInstance().subjects.length > 3) {
                subjects = new Subject[3];
                for (int i = 0; i < subjects.length; i++) {
                    subjects[i] = AppState.getInstance().subjects[i];
                }
            } else {
                subjects = AppState.getInstance().subjects;
            }
        }
        // The timestamp is passed to DateUtil.format in seconds, which is why the milliseconds are
        // divided by 1000.
        paperName = DateUtil.format(System.currentTimeMillis() / 1000, "yyyy-MM-dd");
        nameEdit = (EditText) root.findViewById(R.id.tk_fcp_name_edit_text);
        nameEdit.setHint(paperName);
        createButton = (TextView) root.findViewById(R.id.tk_free_combo_paper_new_btn);
        createButton.setOnClickListener(this);
        createButton.setBackgroundResource(R.drawable.gen_maincolor_gradient);
        // 试题数量
        questionCountBar = (MarkedSeekBar) root.findViewById(R.id.tk_fcp_seek_bar);
        // The question count runs from 1 to 60, has marks at 5, 10, 20 and 30, and starts at
        // questionCount (15).
        questionCountBar.setRange(1, 60).setTrackSize(3).setSecondTrackSize(2).showThumbText(true)
                .setProgress(questionCount)
                .setMarks(new int[]{5, 10, 20, 30}, null)
                .setAutoAdjust(true).build();
        questionCountBar.setOnProgressChangedListener(this);
        // 试题类型
        String[] subjectNames = null;
        if (subjects != null && subjects.length > 0) {
            // The first shown subject becomes the subject for knowledge lookups and paper
            // creation.
            subjectId = subjects[0].getId();
            subjectNames = new String[subjects.length];
            for (int i = 0; i < subjects.length; i++) {
                subjectNames[i] = subjects[i].getName();
            }
        }
        contraposeGroup = (RadioGroup) root.findViewById(R.id.tk_fcp_contrapose_group);

        knowledgeGroup = (ComboGroup) root.findViewById(R.id.tk_fcp_subjuect_group);
        knowledgeGroup.setTexts(getResources().getStringArray(R.array.tk_fcp_knowledges));
        knowledgeGroup.setOnSelectedChangedListener(this);

        String[] contrapose = getResources().getStringArray(R.array.tk_fcp_contrapose);
        RadioButton radioButton = null;
        // One button is built per entry in tk_fcp_contrapose, and its id is set to the loop index
        // for the lookup in onCheckedChanged.
        for (int i = 0; i < contrapose.length; i++) {
            radioButton = new RadioButton(getActivity());
            radioButton.setText(contrapose[i]);
            radioButton.setBackgroundResource(R.drawable.tk_fm_sel_combo_new_btn_bg);
            radioButton.setPadding(18, 25, 18, 25);
            radioButton.setId(i);
            radioButton.setTextSize(13);
            // A drawable wrapping a null bitmap hides the radio circle, so only the background and
            // text show the selection.
            radioButton.setButtonDrawable(new BitmapDrawable((Bitmap) null));
            // -2 is WRAP_CONTENT for both width and height.
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(-2, -2);
            layoutParams.rightMargin = 18;
            radioButton.setLayoutParams(layoutParams);
            // The first button starts checked and white, which matches the default contraposeType
            // of 3.
            if (i == 0) {
                radioButton.setTextColor(getResources().getColor(R.color.white));
                radioButton.setChecked(true);
            } else {
                radioButton.setTextColor(getResources().getColor(R.color.gen_txt_tint_content));
            }
            contraposeGroup.addView(radioButton);
            contraposeGroup.setOnCheckedChangeListener(this);
        }

        // 试题难度
        difficultyBar = (MarkedSeekBar) root.findViewById(R.id.tk_fcp_difficulty_seek_bar);
        // Difficulty runs from 0 to 3, with a labelled mark at each step, and auto-adjust is off.
        difficultyBar.setRange(0, 3).setTrackSize(3).setSecondTrackSize(2).showThumbText(false)
                .setProgress(difficulty)
                .setMarks(new int[]{0, 1, 2, 3},
                        getResources().getStringArray(R.array.tk_fcp_difficulty))
                .setAutoAdjust(false).build();
        difficultyBar.setOnProgressChangedListener(this);

        // 答题时间
        timeBar = (MarkedSeekBar) root.findViewById(R.id.tk_fcp_time_seek_bar);
        // The time limit runs from 1 to 90 and starts at duration (30).
        timeBar.setRange(1, 90).setTrackSize(3).setSecondTrackSize(2).showThumbText(true)
                .setProgress(duration)
                .setMarks(new int[]{8, 15, 30, 45}, null)
                .setAutoAdjust(true).build();
        timeBar.setOnProgressChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (filterByKnowledge) {
            // Picks up the ids written to AppState while the knowledge picker was shown.
            knowledgeIds = AppState.getInstance().knowledgeIds;

        }
    }

    @Override
    public void onTaskBack(short taskId) {
        hideProgressDialog();
        // The short passed in packs both the result code and the task id, and TaskCode unpacks
        // each.
        short error = TaskCode.getResult(taskId);
        switch (TaskCode.getTaskId(taskId)) {
            case GET_KNOWLEDGE:
                switch (error) {
                    // Result handling is the same for both tasks: 0 is success, 4096 shows the
                    // task's own message, 8192 shows the logout text and sends UI event 100, and
                    // any other code shows a network error.
                    case 0:
                        // The list is cached under the subject that was current when it was
                        // stored.
                        knowledgeCache.put(subjectId, knowledgeTask.result);
                        AppState.getInstance().knowledges = knowledgeTask.result;
                        sendUIEvent((short) 507);
                        break;
                    case 4096:
                        toast(knowledgeTask.message);
                        break;
                    case 8192:
                        toast(R.string.gen_logout);
                        sendUIEvent((short) 100);
                        break;
                    default:
                        toast(R.string.gen_network_error);
                        break;
                }
                break;

            case CREATE_SIM_PAPER:
                switch (error) {
                    case 0:
                        AppState.getInstance().startPaper(createTask.result, this);
                        // The fragment finishes through run() 512 ms after the paper is started,
                        // rather than at once.
                        root.postDelayed(this, 512L);
                        break;
                    case 4096:
                        toast(createTask.message);
                        break;
                    case 8192:
                        toast(R.string.gen_logout);
                        sendUIEvent((short) 100);
                        break;
                    default:
                        toast(R.string.gen_network_error);
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void run() {
        finish();
    }
}
