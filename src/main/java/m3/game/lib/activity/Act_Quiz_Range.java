/*
 * Shows the number ranges of one arithmetic operator's quiz, each with its stored score, and opens
 * the quiz screen for the range the user taps. onCreate reads the operator and difficulty ordinals
 * from the launching intent and picks one of two layouts before calling the base onCreate. Init
 * loads the range labels and base scores, builds one clickable row per range, and uses the shared
 * row listener that PreProcEvent creates. RefreshUI runs on every onResume, so scores earned in
 * the launched quiz show when the user comes back. In test mode, a long press on the title toggles
 * a mode where tapping a row adds score directly.
 */
package m3.game.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;
import g0.game.lib.ui.AutofitTextView;

import m3.game.lib.R;
import m3.game.lib.app.AppData;
import m3.game.lib.common.MyActivity;
import m3.game.lib.dialog.OpLevelInfoDialog2;
import m3.game.lib.puzzle.Math_Expression;

public class Act_Quiz_Range extends MyActivity {

    ConstraintLayout crdCoinArea;
    TextView tvTitleInfo;
    ImageView ivBackButton;

    //Data
    Math_Expression.Math_Operator TargetOp = Math_Expression.Math_Operator.add;
    /**
     * Stays Easy unless the intent extras carry a Difficulty ordinal; it only picks the title text
     * here.
     */
    AppData.GameDifficulty Difficulty = AppData.GameDifficulty.Easy;
    /**
     * Range labels, index-aligned with aRangeBaseScore; its length sets how many table rows are
     * wired.
     */
    String [] aRangeInfo;
    String Title = "";
    int [] aRangeBaseScore;
    TextView tvTotalScore;
    AutofitTextView[] tvQuizItemScore;
    /**
     * Only the title long press flips this, and only while test mode is on.
     */
    boolean isAutoAddScoreModeOn = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Bundle extras = getIntent().getExtras();
        if(extras !=null) {
            // Extras hold enum ordinals; a missing key reads as 0, the first constant, and an
            // ordinal past the end of values() throws.
            TargetOp = Math_Expression.Math_Operator.values()[extras.getInt("TargetOp")];
            Difficulty = AppData.GameDifficulty.values()[extras.getInt("Difficulty")];
        }

        // add and sub share layout type 1, mul and div share type 2; any other operator leaves
        // ContentLayoutId unchanged.
        switch(TargetOp){
            case add  : this.ContentLayoutId = R.layout.act_quiz_range_type_1; break;
            case sub  : this.ContentLayoutId = R.layout.act_quiz_range_type_1; break;
            case mul  : this.ContentLayoutId = R.layout.act_quiz_range_type_2; break;
            case div  : this.ContentLayoutId = R.layout.act_quiz_range_type_2; break;
        }

        super.onCreate(savedInstanceState);

    }

    void InitOpData()
    {
        aRangeInfo = gv.myAppData.getQuizRangeInfoAry(TargetOp);
        aRangeBaseScore = gv.myAppData.getQuizRangeBaseScoreAry(TargetOp);
    }

    @Override
    public void Init()
    {
        super.Init();
        InitOpData();
        // Must run before the row loop below, or every row would get a null click listener.
        PreProcEvent();

        ivBackButton = findViewById(R.id.ivBackButton);
        tvTitleInfo = findViewById(R.id.tvTitleInfo);

        ImageView ivOpTitleIcon = findViewById(R.id.ivOpTitleIcon);
        // Looks up a drawable named from the operator, e.g. "icon_add"; a result of 0 means none
        // exists, so the icon is hidden.
        int drawableResourceId = MyTools.getResourceIdByName(this, "drawable", "icon_" + TargetOp.name());
        if(drawableResourceId>0)
        {
            ivOpTitleIcon.setImageResource(drawableResourceId);
        }
        else
        {
            ivOpTitleIcon.setVisibility(View.GONE);
        }

        Title = gv.myAppData.getGameDifficultyName(this, Difficulty);
        tvTitleInfo.setText(Title);

        tvQuizItemScore = new AutofitTextView[aRangeInfo.length];
        for(int i=0; i<aRangeInfo.length; i++)
        {
            // Rows are found by id name, rlTableItem_0, rlTableItem_1 and so on; the layout needs
            // one per range, or rl is null and the next line throws.
            int rlTableItemId = MyTools.getResourceIdByName(this, "id", "rlTableItem_" + i);
            ConstraintLayout rl = findViewById(rlTableItemId);
            TextView tvTableItem = rl.findViewById(R.id.tvTableItem);
            tvQuizItemScore[i] = rl.findViewById(R.id.tvQuizItemScore);
            TextView tvItemInfo = rl.findViewById(R.id.tvItemInfo);

            // Only some layouts have tvItemInfo; where present it shows the base score, e.g. 10
            // becomes "+10".
            if(tvItemInfo!=null) {
                tvItemInfo.setText("+" + aRangeBaseScore[i]);
            }
            tvTableItem.setTypeface(gv.custFont);
            tvTableItem.setText(aRangeInfo[i]);
            // The row index stored here is what the click listener reads back to know which range
            // was tapped.
            rl.setTag(i);
            rl.setOnClickListener(TableItemOnClick);
        }

        crdCoinArea = findViewById(R.id.crdCoinArea);
        MyTools.addClickEffectToImageView(ivBackButton);

    }

    public void PreProcEvent() {

        TableItemOnClick = new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                int itemIdx = (int)v.getTag();
                if((isAutoAddScoreModeOn) && (gv.objAppData.isTestMode()))
                {
                    gv.myAppData.addQuizRangeScore(TargetOp, itemIdx);
                    tvQuizItemScore[itemIdx].setText("" + gv.myAppData.getQuizRangeScore(TargetOp, itemIdx));
                    // tvTotalScore is assigned only in RefreshUI, which onResume has already run
                    // by the time a row can be tapped.
                    tvTotalScore.setText("" + gv.myAppData.getOpQuizScore(TargetOp));
                }
                else
                {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("TargetOp", TargetOp.ordinal());
                    bundle.putInt("RangeIdx", itemIdx);
                    // The quiz is always launched at Easy, whatever the Difficulty field holds.
                    bundle.putInt("Difficulty", AppData.GameDifficulty.Easy.ordinal());
                    intent.putExtras(bundle);
                    StartActivity_QA(intent);
                }
            }
        };
    }

    //Event handling
    @Override
    public void ProcEvent() {
        super.ProcEvent();

        crdCoinArea.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                // Disables the coin area for 1000 ms so a quick double tap cannot open two
                // dialogs.
                MyTools.DisableViewTemporary(crdCoinArea, 1000);
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);


                OpLevelInfoDialog2 opd = new OpLevelInfoDialog2();

                Bundle bundle = new Bundle();
                bundle.putInt("TargetOp", TargetOp.ordinal());
                opd.setArguments(bundle);

                opd.show(getFragmentManager(), "df");

            }
        });

        tvTitleInfo.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                if(gv.objAppData.isTestMode())
                {
                    isAutoAddScoreModeOn = !isAutoAddScoreModeOn;
                    // Appends "[On]" to the title while auto-add mode is active, so the mode is
                    // visible.
                    tvTitleInfo.setText((Title) + (isAutoAddScoreModeOn?"[On]":""));
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        ivBackButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

    }

    View.OnClickListener TableItemOnClick;

    void RefreshUI()
    {
        // The total score view sits inside the coin area card.
        tvTotalScore = findViewById(R.id.crdCoinArea).findViewById(R.id.tvScore);
        int temp_score = gv.myAppData.getOpQuizScore(TargetOp);
        tvTotalScore.setText("" + temp_score);

        for(int i=0; i<tvQuizItemScore.length; i++)
        {
            int temp_score2 = gv.myAppData.getQuizRangeScore(TargetOp, i);
            tvQuizItemScore[i].setText("" + temp_score2);
        }
    }

    public void StartActivity_QA(Intent intent)
    {
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right2, R.anim.slide_out_left2);
    }

    @Override
    public void onResume() {
        super.onResume();
        RefreshUI();
    }

}
