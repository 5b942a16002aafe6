/*
 * A quiz view that shows one arithmetic question and four answer cards inflated from
 * lib_quiz_type_a. Start loads a QA_Data, fills the texts and optionally plays staggered entrance
 * animations. It then enables input after StartAnimDuration milliseconds, or at once when there is
 * no animation. A click compares the card's tag with CorrectAnsIdx, updates SuccessCount or
 * FailCount, animates a right or wrong mark with the score, and reports through OnPuzzleListener.
 * isEnabled gates every click, and Start, the answer handlers, Pause and Continue are the methods
 * that change it.
 */
package m3.game.lib.puzzle;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import g0.game.lib.common.MyTools;
import g0.game.lib.ui.AutofitTextView;

import m3.game.lib.R;

public class Puzzle_Quiz_A extends LinearLayout {

    public Context mContext;
    ConstraintLayout clMain;
    public CardView crdQuestion;
    public TextView tvQuestion;
    public CardView[] crdAnswers;
    public AutofitTextView[] tvAnswers;
    QA_Data qa_data;
    //總共有兩種題目形式，橫式和直式
    QuestionForm QForm = QuestionForm.Horizontal;
    ImageView ivSwitchForm;
    ConstraintLayout clQType2;
    //開始動畫時間長度，要根據動畫作出對應的設定
    int StartAnimDuration = 1200;
    //是否播放開始動畫
    boolean mIsPlayStartAnim = true;
    public FrameLayout frQAMark;
    public ImageView ivQAMark;
    boolean isEnabled = false;
    boolean isFail = false;

    public int SuccessCount = 0;
    public int FailCount = 0;

    Animation amQuestionStart;
    Animation[] amAnsStart = new Animation[4];

    public Puzzle_Quiz_A(Context context) {
        super(context);
        mContext = context;
        Init();
    }

    public Puzzle_Quiz_A(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        Init();
    }

    public Puzzle_Quiz_A(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        mContext = context;
        Init();
    }

    public void Init() {
        crdAnswers = new CardView[4];
        tvAnswers = new AutofitTextView[4];
        // Must run before the loop below, which attaches AnsCardOnClick to each card; run later,
        // the cards would get a null listener.
        PreProcEvent();
        setClipChildren(false);
        clMain = (ConstraintLayout) View.inflate(mContext, R.layout.lib_quiz_type_a, null);
        clMain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        addView(clMain);
        crdQuestion = clMain.findViewById(R.id.crdQuestion);
        ivSwitchForm = clMain.findViewById(R.id.ivSwitchForm);
        clQType2 = clMain.findViewById(R.id.clQType2);
        tvQuestion = crdQuestion.findViewById(R.id.tvQuestion);
        //題目預設空白
        tvQuestion.setText("");
        //直式輸入資料的區塊預設隱藏
        clQType2.setVisibility(View.INVISIBLE);
        MyTools.addClickEffectToImageView(ivSwitchForm);
        frQAMark = clMain.findViewById(R.id.frQAMark);
        ivQAMark = clMain.findViewById(R.id.ivQAMark);
        //答對答錯的圖示預設隱藏
        frQAMark.setVisibility(View.INVISIBLE);
        for (int i=0; i< crdAnswers.length; i++){
            // Card and text ids are resolved by name (crdAns1..crdAns4, tvAns1..tvAns4), so the
            // layout has to define all four of each.
            int idCA = MyTools.getResourceIdByName(mContext, "id","crdAns" + (i + 1));
            crdAnswers[i] = clMain.findViewById(idCA);
            crdAnswers[i].setOnClickListener(AnsCardOnClick);
            // The tag stores the card's 0-based index; onClick reads it back and compares it with
            // CorrectAnsIdx.
            crdAnswers[i].setTag(i);
            crdAnswers[i].setVisibility(View.INVISIBLE);
            int idTV = MyTools.getResourceIdByName(mContext, "id","tvAns" + (i + 1));
            tvAnswers[i] = crdAnswers[i].findViewById(idTV);
        }
        ProcEvent();
    }

    //選項卡片事件
    View.OnClickListener AnsCardOnClick;
    public void PreProcEvent(){
        //單選型選項
        AnsCardOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果畫面尚未完全生成，缺乏必備變數時，isEnabled 為 false
                if (!isEnabled)
                    return;
                //檢查動作是否有效(用來排除不需要鎖定物件的動作)
                if (!CheckActionRight())
                    return;
                //選項的從0開始
                int nAnsIdx = (int)v.getTag();
                if (qa_data.CorrectAnsIdx == nAnsIdx){
                    //正確答案
                    DoRightAnswer(v);
                }
                else{
                    //錯誤答案
                    DoWrongAnswer(v, nAnsIdx);
                }
            }
        };
    }

    public interface OnPuzzleListener
    {
        public void onSuccess0(); //選擇正確答案後立即執行
        public void onSuccess(); //答對後播完動畫後執行
        public void onFail(); //選錯後執行
        public void onReady(); //完成後立即執行，比較快收到通知
    }

    public void ProcEvent()
    {
        //題型轉換
        ivSwitchForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Toggles the form on each tap. SwitchQuestionForm still forces the horizontal
                // form for multiplication and division.
                if (QForm == QuestionForm.Horizontal)
                    QForm = QuestionForm.Straight;
                else
                    QForm = QuestionForm.Horizontal;

                SwitchQuestionForm();
            }
        });
    }

    private OnPuzzleListener onPuzzleListener;
    //外部程式事件接收設定
    public void setOnPuzzleListener(OnPuzzleListener l)
    {
        onPuzzleListener = l;
    }

    enum QuestionForm {
        Horizontal,
        Straight
    }

    //用來管理題目與答案的資料
    public class QA_Data{
        //解開題目後應該得到的分數
        public int Score;
        //題目等號左方的數值
        public int Q1;
        //題目等號左方的運算
        public Math_Expression.Math_Operator Op;
        //題目等號右方的數值
        public int Q2;
        //答案陣列
        public String[] Answer;
        //記錄正確答案在答案陣列的索引編號
        public int CorrectAnsIdx;

        public String getQuestion(){
            String q = "";
            // Length of the correct answer, used to pad the question mark to the width of the
            // answer. That width must be at most six, the length of the "?" string. For example,
            // an answer "12" gives "? ", so "5 + 7 = ? ".
            int a = Answer[CorrectAnsIdx].length();

            q = "" + Q1 + " " + Math_Expression.getOpMark(Op) + " " + Q2
                    + (isContainQMark ? " = " + "?     ".substring(0, a) : "");

            return q;
        }

        boolean isContainQMark = false;
    }

    //開始遊戲時呼叫
    public boolean Start(boolean isPlayStartAnim, QA_Data qaData)
    {
        // Input stays disabled until PuzzleReady runs, so clicks made during the entrance
        // animation are ignored.
        qa_data = qaData;
        isEnabled = false;
        //題目與答案的顯示，都需要預設完成後，再做開頭的動畫
        frQAMark.setVisibility(View.INVISIBLE);
        //設定題目與答案的文字內容
        SwitchQuestionForm();
        for (int i = 0; i < crdAnswers.length; i++) {
            //動畫中可能改變選項卡的顯示狀態，再次啟動遊戲時要清除動畫與選項卡內層的背景
            crdAnswers[i].clearAnimation();
            int idCATV = MyTools.getResourceIdByName(mContext, "id", "clAns" + (i + 1));
            crdAnswers[i].findViewById(idCATV).setBackgroundResource(0);
            // Reads Answer[0] through Answer[3], so Answer needs at least four entries.
            Log.d("Answer " + i, qa_data.Answer[i]);
            tvAnswers[i].setText(qa_data.Answer[i]);
        }
        //設定是否播放開始動畫
        mIsPlayStartAnim = isPlayStartAnim;
        if (mContext == null) return false;
        //有開始動畫，先執行開始動畫
        if (mIsPlayStartAnim)
            PlayStartAnim();

        //不管有沒有開始動畫都要執行
        Handler h = new Handler();
        // Delay is 1200 ms with the animation and 0 without it. The no-argument Handler posts on
        // the calling thread's looper, so Start is expected to run on a thread that has one, such
        // as the UI thread.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                PuzzleReady();
            }
        }, mIsPlayStartAnim ? StartAnimDuration : 0);

        return true;
    }

    void SwitchQuestionForm(){
        //乘法和除法只有橫式，不提供轉換按鈕
        if (qa_data.Op == Math_Expression.Math_Operator.mul || qa_data.Op == Math_Expression.Math_Operator.div) {
            ivSwitchForm.setVisibility(GONE);
            QForm = QuestionForm.Horizontal;
        }
        else
            ivSwitchForm.setVisibility(VISIBLE);

        tvQuestion.clearAnimation();
        clQType2.clearAnimation();

        if (QForm == QuestionForm.Horizontal) {
            ivSwitchForm.setRotation(0);
            tvQuestion.setVisibility(VISIBLE);
            tvQuestion.setText(qa_data.getQuestion());

            clQType2.setVisibility(GONE);
        } else
        {
            // The button's rotation shows which form is active: 0 for horizontal, 90 for vertical.
            ivSwitchForm.setRotation(90);

            tvQuestion.setVisibility(GONE);
            clQType2.setVisibility(VISIBLE);

            //串值到直版對應的物件上
            TextView tvQ1 = clQType2.findViewById(R.id.tvType2Q1);
            TextView tvQ2 = clQType2.findViewById(R.id.tvType2Q2);
            TextView tvOp = clQType2.findViewById(R.id.tvType2Op);
            tvQ1.setText("" + qa_data.Q1);
            tvQ2.setText("" + qa_data.Q2);
            tvOp.setText(Math_Expression.getOpMark(qa_data.Op));
        }
    }

    public void PuzzleReady()
    {
        isEnabled = true;
        if (onPuzzleListener != null) {
            onPuzzleListener.onReady();
        }
    }

    void InitStartAnim(){
        amQuestionStart = AnimationUtils.loadAnimation(mContext, R.anim.quiz_question_slide_in);
        amQuestionStart.setFillBefore(true);
        amQuestionStart.setFillEnabled(true);
        amQuestionStart.setFillAfter(true);

        // Offsets in milliseconds stagger the four answer cards so they appear one after another.
        // The fill flags hold each card at its first frame before its offset and at its last frame
        // afterwards.
        int[] StartOffset = new int[]{50, 300, 550, 800};

        for (int i=0; i<4; i++)
        {
            amAnsStart[i] = AnimationUtils.loadAnimation(mContext, R.anim.quiz_ans_grow_in_center);
            amAnsStart[i].setFillBefore(true);
            amAnsStart[i].setFillEnabled(true);
            amAnsStart[i].setFillAfter(true);
            amAnsStart[i].setStartOffset(StartOffset[i]);
        }
    }

    public void PlayStartAnim()
    {
        // Animations are loaded on first use and reused on later rounds.
        if ((crdQuestion == null) || (amAnsStart[0] == null))
            InitStartAnim();

        if (QForm == QuestionForm.Horizontal)
            tvQuestion.startAnimation(amQuestionStart);
        else
            clQType2.startAnimation(amQuestionStart);

        for(int i=0; i<4; i++)
        {
            crdAnswers[i].startAnimation(amAnsStart[i]);
        }
    }

    void DoRightAnswer(final View vAns)
    {
        // Locks input so that no further answer counts after the correct one.
        isEnabled = false;
        SuccessCount++;
        ivQAMark.setImageResource(R.drawable.circle_green2);

        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.up_down);
        frQAMark.startAnimation(anim);
        // Highlights the inner background of the clicked card, found through CorrectAnsIdx; it is
        // the same card, since this runs only on a match.
        int idCATV = MyTools.getResourceIdByName(getContext(), "id","clAns" + (qa_data.CorrectAnsIdx + 1));
        vAns.findViewById(idCATV).setBackgroundResource(R.drawable.card_red_dot_round);

        TextView tv = frQAMark.findViewById(R.id.tvMarkScore);
        tv.setText("+" + qa_data.Score);
        tv.setTextColor(MyTools.getColor(mContext, R.color.white));
        tv.setVisibility(VISIBLE);

        //答對執行回呼函式
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (onPuzzleListener != null)
                    onPuzzleListener.onSuccess();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        //立即執行答對函式，因為動畫要播一會，這樣可以提早執行後續流程
        if (onPuzzleListener != null)
            onPuzzleListener.onSuccess0();
    }

    void DoWrongAnswer(final View vAns, int AnswerIdx)
    {
        // Unlike a right answer, isEnabled stays true, so the player can keep choosing; each wrong
        // click adds to FailCount and fires onFail again.
        isFail = true;
        FailCount++;
        ivQAMark.setImageResource(R.drawable.wrong);

        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.up_down);
        frQAMark.startAnimation(anim);

        TextView tv = frQAMark.findViewById(R.id.tvMarkScore);
        tv.setText("-" + qa_data.Score);
        tv.setTextColor(MyTools.getColor(mContext, R.color.white));
        tv.setVisibility(VISIBLE);

        //答錯執行回呼函式
        if (onPuzzleListener != null)
            onPuzzleListener.onFail();
    }

    /**
     * Pause and Continue only toggle isEnabled; animations and pending callbacks continue to run.
     */
    public void Pause()
    {
        isEnabled = false;
    }

    public void Continue()
    {
        isEnabled = true;
    }

    //用來檢查卡片動作是否有效的函式，預設有效，等需要檢查時，在子類別重新定義成自己的檢查方式
    public boolean CheckActionRight()
    {
        return true;
    }

    //工具物件處置函式，需要時在子類別重新定義自己的處置作業
    public void Dispose()
    {

    }
}
