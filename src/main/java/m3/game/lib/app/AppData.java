/*
 * Holds the game's fixed tables and the per-operator quiz and level progress, kept in gv.myDB
 * under string keys. Pack-index constants split the packs into contiguous ranges per operator and
 * difficulty. getOpPackIdxAry resolves those ranges, and getOpStars sums stars over them through
 * gv.objAppData. Quiz scores are stored twice: once per range index and once as a running total
 * per operator. add/subQuizRangeScore update both, and getOpUserLevelNo and
 * getOpUserLevelStatusList compare quiz scores and star sums against the threshold tables to work
 * out level unlocks.
 */
package m3.game.lib.app;

import android.content.Context;

import g0.game.lib.app.LevelDataBase;
import g0.game.lib.common.MyTools;

import m3.game.lib.R;
import m3.game.lib.puzzle.Math_Expression.Math_Operator;

public class AppData extends AppDataBase
{
    /**
     * Only Hard changes pack selection in getOpPackIdxAry and getOpPackNameAry; Easy, Normal,
     * Expert and Master all select the normal pack ranges there.
     */
    public enum GameDifficulty
    {  Easy,
       Normal,
       Hard,
       Expert,
       Master
    }


    // 這裡放的是程式唯一, 不會變動的資料, 諸如物件的數量, 尺寸大小等等之類的

    final String key_Quiz_Score = "KEY_QUIZ_SCORE";

    final String keyForTotalScore  = "total";
    /**
     * Both flag prefixes get the operator's ordinal appended, so each operator has its own flag.
     */
    final String keyForPracticeFinish = "key_pt_finish_";
    final String keyForOpChallengeFinish = "key_opch_finish_";



    // 下列這些數值不要有重複
    public final int AddNormalPackIdxFrom = 0;
    /**
     * With the hard ranges below, the inclusive From/To bounds tile 0..53 with no overlap: add
     * normal 0-3, add hard 4-7, sub normal 8-11, sub hard 12-15, mul normal 16-24, mul hard 25-33,
     * div normal 34-42, div hard 43-51, then the expert pack at 52 and the master pack at 53.
     */
    public final int AddNormalPackIdxTo = 3;

    public final int SubNormalPackIdxFrom = 8;
    public final int SubNormalPackIdxTo = 11;

    public final int MulNormalPackIdxFrom = 16;
    public final int MulNormalPackIdxTo   = 24;

    public final int DivNormalPackIdxFrom = 34;
    public final int DivNormalPackIdxTo   = 42;


    public final int AddHardPackIdxFrom = 4;
    public final int AddHardPackIdxTo   = 7;

    public final int SubHardPackIdxFrom = 12;
    public final int SubHardPackIdxTo   = 15;

    public final int MulHardPackIdxFrom = 25;
    public final int MulHardPackIdxTo   = 33;

    public final int DivHardPackIdxFrom = 43;
    public final int DivHardPackIdxTo   = 51;


    /**
     * The bounds are inclusive, hence the +1: add normal 3-0+1 = 4 packs, mul normal 24-16+1 = 9
     * packs.
     */
    public final int AddNormalPackCount = AddNormalPackIdxTo - AddNormalPackIdxFrom + 1;
    public final int SubNormalPackCount = SubNormalPackIdxTo - SubNormalPackIdxFrom + 1;
    public final int MulNormalPackCount = MulNormalPackIdxTo - MulNormalPackIdxFrom + 1;
    public final int DivNormalPackCount = DivNormalPackIdxTo - DivNormalPackIdxFrom + 1;

    public final int AddHardPackCount = AddHardPackIdxTo - AddHardPackIdxFrom + 1;
    public final int SubHardPackCount = SubHardPackIdxTo - SubHardPackIdxFrom + 1;
    public final int MulHardPackCount = MulHardPackIdxTo - MulHardPackIdxFrom + 1;
    public final int DivHardPackCount = DivHardPackIdxTo - DivHardPackIdxFrom + 1;

    public final int ChExpertPackIdx = 52;
    public final int ChMasterPackIdx = 53;



    // 各運算的題庫範圍顯示文字
    final String[] aryQuizAddNoText = new String[]{"1~9", "1~20", "1~50", "1~99", "1~150", "1~200", "1~500", "1~999"};
    /**
     * The text at each index is parsed back into numbers by getQuizRange, so the formats must stay
     * as they are. Add/sub use "from~to", mul uses "Nx" or "Nx~Mx", and div uses the division sign
     * plus one digit, or "mix".
     */
    final String[] aryQuizSubNoText = new String[]{"1~9", "1~20", "1~50", "1~99", "1~150", "1~200", "1~500", "1~999"};
    final String[] aryQuizMulNoText = new String[]{"2x", "3x", "4x", "5x", "6x", "7x", "8x", "9x", "2x~9x"};
    final String[] aryQuizDivNoText = new String[]{"\u00f72", "\u00f73", "\u00f74", "\u00f75", "\u00f76", "\u00f77", "\u00f78", "\u00f79", "mix"};

    // 各題庫範圍每答對一題的基本分數
    final int[] aryQuizAddScore = new int[]{1, 2, 3, 4, 5, 6, 7, 8};
    /**
     * Each score array is indexed in parallel with the text array of the same operator (8 entries
     * for add/sub, 9 for mul/div). ClearAllData walks the text array's length, so the two lengths
     * must match.
     */
    final int[] aryQuizSubScore = new int[]{1, 2, 3, 4, 5, 6, 7, 8};
    final int[] aryQuizMulScore = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 5};
    final int[] aryQuizDivScore = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 5};


    // 各運算的等級解鎖門檻: {測驗分數, 普通星數, 困難星數}
    public int[][] aryOpScoreLevelRange_Add = new int[][]{ { 200, 400, 700, 999 }, {45, 90, 135, 180}, {45, 90, 135, 180} };
    /**
     * Row i is read by getOpUserLevelNo and getOpUserLevelStatusList as row 0 = operator quiz
     * total, row 1 = normal stars, row 2 = hard stars. Four entries per row gives 12 thresholds,
     * the same as MaxAddLevelNo and the others. An entry of 0 would mean the level is unlocked by
     * the operator challenge flag instead of a number.
     */
    public int[][] aryOpScoreLevelRange_Sub = new int[][]{ { 200, 400, 700, 999 }, {45, 90, 135, 180}, {45, 90, 135, 180} };
    public int[][] aryOpScoreLevelRange_Mul = new int[][]{ { 200, 400, 700, 999 }, {45, 90, 135, 180}, {45, 90, 135, 180} };
    public int[][] aryOpScoreLevelRange_Div = new int[][]{ { 200, 400, 700, 999 }, {45, 90, 135, 180}, {45, 90, 135, 180} };

    /**
     * Ten ascending star thresholds, one per level up to MaxExpertLevelNo (10).
     * getExpertUserLevelNo maps the last entry to level 10 and the first to level 1.
     */
    public int[] aryExpertScoreLevelRange = new int[]{30, 60, 90, 120, 150, 180, 210, 240, 270, 300};
    public int[] aryMasterScoreLevelRange = new int[]{30, 60, 90, 120, 150, 180, 210, 240, 270, 300};


    /**
     * Must equal the total number of threshold entries for that operator: getOpUserLevelNo counts
     * down from it, and getOpUserLevelStatusList sizes its array with it.
     */
    int MaxAddLevelNo = 12;
    int MaxSubLevelNo = 12;
    int MaxMulLevelNo = 12;
    int MaxDivLevelNo = 12;

    public int MaxExpertLevelNo = 10;
    public int MaxMasterLevelNo = 10;


    public final int star_to_coins = 20;

    public Context ctx;

    /**
     * ctx is kept for resource lookups in getPuzzleNoRange and getOpColor.
     */
    public AppData(Context context)
    {
        super(context);

        // The cast requires the Application object to be a GlobalVariable; any other application
        // class fails here with ClassCastException.
        gv = (GlobalVariable)context.getApplicationContext(); // 初始化全局變數的設定 !!

        ctx = context;
    }
    
    /**
     * Builds a fresh LevelData for the pack and level, then attaches the state that gv.objAppData
     * reports for the same pair, so the returned object carries both the level content and its
     * saved state.
     */
    public LevelData getMyLevelData(int MomPackIdx, int LevelNumber)
    {
        LevelData objLevelData = new LevelData(ctx, MomPackIdx, LevelNumber);


        LevelDataBase.LevelState objLevelState = gv.objAppData.getLevelState(MomPackIdx, LevelNumber);

        objLevelData.setLevelState(objLevelState); // 將關卡設定狀態多填一個進去


        return objLevelData;
    }


    // 全部題庫範圍的訊息
    public String[] getQuizRangeInfoAry(Math_Operator MathOperator)
    {
        switch(MathOperator)
        {
            // Returns the shared field itself, not a copy, so a caller that writes into it changes
            // what every other method here reads. Operator none falls through to the add table.
            case add:  return aryQuizAddNoText;
            case sub:  return aryQuizSubNoText;
            case mul:  return aryQuizMulNoText;
            case div:  return aryQuizDivNoText;
        }

        return aryQuizAddNoText;

    }

    public int[] getQuizRangeBaseScoreAry(Math_Operator MathOperator)
    {
        switch(MathOperator)
        {
            case add:  return aryQuizAddScore;
            case sub:  return aryQuizSubScore;
            case mul:  return aryQuizMulScore;
            case div:  return aryQuizDivScore;
        }

        return aryQuizAddScore;
    }

    // 這裡是傳進來的題庫代號 : 0, 1, 2, 3 ...等等, 回覆要顯示的個別訊息
    public String getQuizRangeInfo(Math_Operator MathOperator, int NumIdx)
    {
        // NumIdx must be within the operator's text array (0-7 for add/sub, 0-8 for mul/div) or an
        // ArrayIndexOutOfBoundsException is thrown; none returns an empty string.
        switch(MathOperator)
        {
            case add:  return aryQuizAddNoText[NumIdx];
            case sub:  return aryQuizSubNoText[NumIdx];
            case mul:  return aryQuizMulNoText[NumIdx];
            case div:  return aryQuizDivNoText[NumIdx];
        }

        return "";
    }



    /**
     * Turns a puzzle-number string into an inclusive {from, to} pair in three forms. A plain
     * integer gives a one-value range ("7" gives {7,7}). An "a~b" text gives {a,b}. Any other text
     * is looked up as a name in the math_no_range string array.
     */
    public int[] getPuzzleNoRange(String PuzzleNo)
    {

        // 先確認該數字是否是 int 型態, 所以要試 parse 看看
        // 如果成功, 就傳回數字所在
        try
        {
            int Num = Integer.parseInt(PuzzleNo);

            return new int[]{Num, Num};
        }
        catch (Exception e)
        {
            // 確認是否是以 ~ 連結,
            if (PuzzleNo.contains("~"))
            {
                int NumRange[] = new int[]{1, 9};

                String[] NumRangeAry = PuzzleNo.split("\\~");


                // "3~12" splits into "3" and "12" and gives {3,12}; the preset {1,9} is fully
                // overwritten.
                NumRange[0] = Integer.parseInt(NumRangeAry[0]);
                NumRange[1] = Integer.parseInt(NumRangeAry[1]);

                return NumRange;
            }
            else
            {
                // 這裡是指定的題庫
                String[] aryMathNoRange = ctx.getResources().getStringArray(R.array.math_no_range);

                for (int i = 0; i < aryMathNoRange.length; i++)
                {
                    String MathNoText = aryMathNoRange[i];


                    // Entries are read as "name|from|to". Appending "|" to the prefix keeps a name
                    // such as "a" from matching an entry named "ab".
                    if (MathNoText.startsWith(PuzzleNo + "|"))
                    {
                        String[] MathNoText2Ary = MathNoText.split("\\|");

                        int NumRange[] = new int[2];

                        NumRange[0] = Integer.parseInt(MathNoText2Ary[1].trim());
                        NumRange[1] = Integer.parseInt(MathNoText2Ary[2].trim());

                        return NumRange;
                    }
                }
            }

            // 如果沒找到或是不確定, 就預設參數
            int NumRange[] = new int[]{1, 9};

            // Reached when a named range is not found in the resource array; the caller gets
            // {1,9}.
            return NumRange;
        }
    }

    /**
     * Returns four numbers whose meaning depends on the operator. For add/sub it is {new-part
     * from, to, full from, to}. For mul/div it is {first-operand from, to, 1, 9}. For none it is
     * {1,9,1,9}.
     */
    public int[] getQuizRange(Math_Operator MathOperator, int idx)
    {
        int NumRange[] ;


        switch(MathOperator)
        {
            case add: {

                String LevelTxt = aryQuizAddNoText[idx];

                String[] LevelTxtAry = LevelTxt.split("\\~");

                int From1   = Integer.parseInt(LevelTxtAry[0]);
                int To1     = Integer.parseInt(LevelTxtAry[1]);
                int From2 = From1, To2 = To1;

                if (idx > 0)
                {
                    LevelTxt = aryQuizAddNoText[idx - 1];
                    LevelTxtAry = LevelTxt.split("\\~");
                    // From2 starts just after the previous range's upper bound. For idx 2, "1~50"
                    // gives From1=1 and To1=50, the previous text "1~20" gives From2=21, and the
                    // result is {21,50,1,50}. For idx 0 there is no previous range, so the result
                    // is {1,9,1,9}.
                    From2 = Integer.parseInt(LevelTxtAry[1]) + 1;
                }

                NumRange = new int[]{From2, To2, From1, To1};

                break;
            }
            case sub: {

                String LevelTxt = aryQuizSubNoText[idx];

                String[] LevelTxtAry = LevelTxt.split("\\~");

                int From1   = Integer.parseInt(LevelTxtAry[0]);
                int To1     = Integer.parseInt(LevelTxtAry[1]);
                int From2 = From1, To2 = To1;

                if (idx > 0)
                {
                    LevelTxt = aryQuizSubNoText[idx - 1];
                    LevelTxtAry = LevelTxt.split("\\~");
                    From2 = Integer.parseInt(LevelTxtAry[1]) + 1;
                }

                NumRange = new int[]{From2, To2, From1, To1};

                break;
            }

            case mul: {
                String LevelTxt = aryQuizMulNoText[idx];

                int From = 1, To = 9;

                if (LevelTxt.equals("mix"))
                {
                    // 啥都不必做 !!
                }
                else
                {
                    // "2x~9x" becomes "2~9" and yields {2,9,1,9}; a single factor such as "5x"
                    // becomes "5" and yields {5,5,1,9}.
                    LevelTxt = LevelTxt.replace("x", "");
                    String[] txtAry = LevelTxt.split("\\~");

                    if (txtAry.length == 2) // 區間
                    {
                        From = Integer.parseInt(txtAry[0]);
                        To = Integer.parseInt(txtAry[1]);
                    }
                    else
                    {
                        From = Integer.parseInt(txtAry[0]);
                        To = From;
                    }
                }

                // The second pair is always 1..9 for mul and div, whatever the index.
                NumRange = new int[]{From, To, 1, 9}; // Mul 不用這麼麻煩 !!

                break;
            }
            case div:
            {

                String LevelTxt = aryQuizDivNoText[idx];

                int From = 1, To = 9;

                if (LevelTxt.equals("mix"))
                {
                    // 啥都不必做 !!
                }
                else
                {
                    From = Integer.parseInt(LevelTxt.substring(1, 2));
                    To   = From; // 除法目前不做範圍 !!
                }

                NumRange = new int[]{From, To, 1, 9}; // Div 不用這麼麻煩 !!

                break;
            }

            default:
            {
                NumRange = new int[]{1, 9, 1, 9};
            }
        }

        return NumRange;
    }

    public void setQuizTotalScore(int NewQuizTotalScore)
    {
        // Writes "KEY_QUIZ_SCORE-Total". getQuizTotalScore does not read this key; it adds up the
        // four per-operator totals instead.
        String key = key_Quiz_Score + "-" + "Total";

        gv.myDB.putInt(key, NewQuizTotalScore);
    }

    public int getQuizTotalScore()
    {
        int QuizTotalScore = 0;

        // Each addend is the stored "-<ordinal>-total" value, which add/subQuizRangeScore keep
        // equal to the sum of that operator's range scores.
        QuizTotalScore = getOpQuizScore(Math_Operator.add) +
                        getOpQuizScore(Math_Operator.sub) +
                        getOpQuizScore(Math_Operator.mul) +
                        getOpQuizScore(Math_Operator.div);

        return QuizTotalScore;
    }

    public int getQuizRangeScore(Math_Operator MathOperator, int Idx)
    {
        // Keys have the form "KEY_QUIZ_SCORE-<operator ordinal>-<range index>". Reordering the
        // Math_Operator constants would change the keys and detach already stored scores.
        String key = key_Quiz_Score + "-" + MathOperator.ordinal() + "-" + Idx;

        int QuizScore = gv.myDB.getInt(key);

        return QuizScore;
    }

    void setQuizRangeScore(Math_Operator MathOperator, int Idx, int NewQuizScore)
    {
        String key = key_Quiz_Score + "-" + MathOperator.ordinal() + "-" + Idx;

        gv.myDB.putInt(key, NewQuizScore);
    }

    // 故意傳回題目的分數
    public int addQuizRangeScore(Math_Operator MathOperator, int Idx)
    {
        // Adds the range's fixed base score to both the range score and the operator total, then
        // returns the points awarded. For mul idx 8 that is 5 points, whatever score was stored
        // before.
        int BaseScore = getQuizRangeBaseScore(MathOperator, Idx);


        int QuizScore = getQuizRangeScore(MathOperator, Idx);


        QuizScore += BaseScore;


        setQuizRangeScore(MathOperator, Idx, QuizScore);

        // The range score and the operator total live under separate keys, so both must change by
        // the same amount or getQuizTotalScore and getOpUserLevelNo will drift from the per-range
        // scores.
        addOpQuizScore(MathOperator, BaseScore); // 這個非常重要, 有時候忘記了總數與分項是不相同的 !!


        return BaseScore;
    }

    public void subQuizRangeScore(Math_Operator MathOperator, int Idx)
    {
        int BaseScore = getQuizRangeBaseScore(MathOperator, Idx); // 減分的部分要從 Base point 來減, 以免系統被炸掉 !!


        int QuizScore = getQuizRangeScore(MathOperator, Idx);

        // Subtracts one base score, but never below zero. With a range score of 3 and a base of 5,
        // NewScore is -2, so the range is stored as 0 and the total is reduced by only 3, the
        // points actually removed.
        int NewScore = QuizScore - BaseScore;

        setQuizRangeScore(MathOperator, Idx, Math.max(NewScore, 0)); // 不能是負的 !!


        if (NewScore >= 0)
            subOpQuizScore(MathOperator, BaseScore); // 這個非常重要, 有時候忘記了總數與分項是不相同的 !!
        else
            subOpQuizScore(MathOperator, QuizScore); // 不能是負的 !!

    }

    void addOpQuizScore(Math_Operator MathOperator, int Score)
    {
        int OpScore = getOpQuizScore(MathOperator);

        setOpQuizScore(MathOperator, OpScore + Score);
    }

    void subOpQuizScore(Math_Operator MathOperator, int Score)
    {
        int OpScore = getOpQuizScore(MathOperator);

        // Clamps at zero so a total that is already below Score cannot go negative.
        OpScore = Math.max(OpScore - Score, 0);

        setOpQuizScore(MathOperator, OpScore);
    }



    public int getQuizRangeBaseScore(Math_Operator MathOperator, int idx)
    {
        int score = 0;

        // Operator none matches no case and gives 0; an idx past the array end throws.
        switch(MathOperator)
        {
            case add:
                score = aryQuizAddScore[idx];
                break;
            case sub:
                score = aryQuizSubScore[idx];
                break;
            case mul:
                score = aryQuizMulScore[idx];
                break;
            case div:
                score = aryQuizDivScore[idx];
                break;

        }

        return score;
    }

    public int getOpQuizScore(Math_Operator MathOperator)
    {
        // Per-operator running total stored as "KEY_QUIZ_SCORE-<ordinal>-total", separate from the
        // per-range keys.
        String key = key_Quiz_Score + "-" + MathOperator.ordinal() + "-" + "total";

        int QuizScore = gv.myDB.getInt(key);

        return QuizScore;
    }

    void setOpQuizScore(Math_Operator MathOperator, int NewQuizScore)
    {
        String key = key_Quiz_Score + "-" + MathOperator.ordinal() + "-" + "total";

        gv.myDB.putInt(key, NewQuizScore);
    }


    // 取得使用者在指定的運算符號上, 所拿到的星星數量

    public int getOpStars(Math_Operator Operator, GameDifficulty Difficulty)
    {
        int TotalStars = 0;


        // Adds up the stars recorded by gv.objAppData for every pack in the operator's range for
        // this difficulty. For example, mul and Hard gives packs 25..33.
        int OpPackIdxAry[] = getOpPackIdxAry(Operator, Difficulty);


        for(int i = 0; i < OpPackIdxAry.length; i++)
        {
           int PackIdx = OpPackIdxAry[i];

           String packid = gv.objAppData.getPackID(PackIdx);

           int TotalStars_Pack = gv.objAppData.getTotalLevelStars(packid);

           TotalStars += TotalStars_Pack;
        }


        return TotalStars;
    }


    // 完成指定練習的設定
    public void setPracticeFinish(Math_Operator MathOperator)
    {
        // Flags are only ever set to true in this class; ClearAllData leaves them alone.
        gv.myDB.putBoolean(keyForPracticeFinish + MathOperator.ordinal(), true);
    }


    // 測試某個運算符號的完成練習
    public boolean isPracticeFinish(Math_Operator MathOperator)
    {
        return gv.myDB.getBoolean(keyForPracticeFinish + MathOperator.ordinal());
    }


    // 完成指定的運算符號挑戰
    public void setOpChallengeFinish(Math_Operator MathOperator)
    {
        gv.myDB.putBoolean(keyForOpChallengeFinish + MathOperator.ordinal(), true);
    }

    // 測試某個運算符號的完成挑戰
    public boolean isOpChallengeFinish(Math_Operator MathOperator)
    {
        return gv.myDB.getBoolean(keyForOpChallengeFinish + MathOperator.ordinal());
    }


    // 取得專家挑戰賽的星星數量

    public int getChallengeExpertStars()
    {
        int TotalStars = 0;


        // Only the single pack at index 52 counts toward expert stars, so no range walk is needed.
        int PackIdx = ChExpertPackIdx;


        String packid = gv.objAppData.getPackID(PackIdx);

        int TotalStars_Pack = gv.objAppData.getTotalLevelStars(packid);

        TotalStars = TotalStars_Pack;


        return TotalStars;
    }



    // 取得大師挑戰賽的星星數量

    public int getChallengeMasterStars()
    {
        int TotalStars = 0;


        // Same as the expert count, but for the master pack at index 53.
        int PackIdx = ChMasterPackIdx;


        String packid = gv.objAppData.getPackID(PackIdx);

        int TotalStars_Pack = gv.objAppData.getTotalLevelStars(packid);

        TotalStars = TotalStars_Pack;


        return TotalStars;
    }



    // 根據指定的運算符號與難度, 取得目前的 PackIdx 清單
    public int[] getOpPackIdxAry(Math_Operator Operator, GameDifficulty Difficulty)
    {
        int idxFrom = 0, cnt = 0;


        // Any difficulty other than Hard falls to the normal branch, including Expert and Master,
        // which have their own single packs.
        if (Difficulty == GameDifficulty.Hard)
        {
            switch(Operator)
            {
                case add:
                // none is mapped to the add packs, so the result is never empty.
                case none:
                    idxFrom = AddHardPackIdxFrom;
                    cnt = AddHardPackCount;
                    break;
                case sub:
                    idxFrom = SubHardPackIdxFrom;
                    cnt = SubHardPackCount;
                    break;
                case mul:
                    idxFrom = MulHardPackIdxFrom;
                    cnt = MulHardPackCount;
                    break;
                case div:
                    idxFrom = DivHardPackIdxFrom;
                    cnt = DivHardPackCount;
                    break;
            }
        }
        else
        {
            switch(Operator)
            {
                case add:
                case none:
                    idxFrom = AddNormalPackIdxFrom;
                    cnt = AddNormalPackCount;
                    break;
                case sub:
                    idxFrom = SubNormalPackIdxFrom;
                    cnt = SubNormalPackCount;
                    break;
                case mul:
                    idxFrom = MulNormalPackIdxFrom;
                    cnt = MulNormalPackCount;
                    break;
                case div:
                    idxFrom = DivNormalPackIdxFrom;
                    cnt = DivNormalPackCount;
                    break;
            }
        }


        // Pack indexes are consecutive from idxFrom. For example, sub Normal gives {8, 9, 10, 11}.
        int indxAry[] = new int[cnt];


        for(int i = 0; i < cnt; i++)
        {
            int packidx = idxFrom + i;

            indxAry[i] = packidx;
        }


        return indxAry;
    }


    // 根據指定的運算符號與難度, 取得目前的 Pack 名稱清單
    public String[] getOpPackNameAry(Context context, Math_Operator Operator, GameDifficulty Difficulty)
    {
        int idxFrom = 0, cnt = 0;


        // Uses the same operator and difficulty to range mapping as getOpPackIdxAry; both switches
        // must be changed together, or names and stars will refer to different packs.
        if (Difficulty == GameDifficulty.Hard)
        {
            switch(Operator)
            {
                case add:
                case none:
                    idxFrom = AddHardPackIdxFrom;
                    cnt = AddHardPackCount;
                    break;
                case sub:
                    idxFrom = SubHardPackIdxFrom;
                    cnt = SubHardPackCount;
                    break;
                case mul:
                    idxFrom = MulHardPackIdxFrom;
                    cnt = MulHardPackCount;
                    break;
                case div:
                    idxFrom = DivHardPackIdxFrom;
                    cnt = DivHardPackCount;
                    break;
            }
        }
        else
        {
            switch(Operator)
            {
                case add:
                case none:
                    idxFrom = AddNormalPackIdxFrom;
                    cnt = AddNormalPackCount;
                    break;
                case sub:
                    idxFrom = SubNormalPackIdxFrom;
                    cnt = SubNormalPackCount;
                    break;
                case mul:
                    idxFrom = MulNormalPackIdxFrom;
                    cnt = MulNormalPackCount;
                    break;
                case div:
                    idxFrom = DivNormalPackIdxFrom;
                    cnt = DivNormalPackCount;
                    break;
            }
        }


        String nameAry[] = new String[cnt];


        for(int i = 0; i < cnt; i++)
        {
            int packidx = idxFrom + i;

            // Each name comes from gv.objAppData using the caller's context, in the same order as
            // getOpPackIdxAry's indexes.
            nameAry[i] = gv.objAppData.getPackName(context, packidx);
        }


        return nameAry;
    }



    // 回傳指定的分數階層範圍, 回傳的會是二維 int 陣列, 每列為 {x, y, z, w} ...
    public int[][] getOpScoreLevelRange(Math_Operator Operator)
    {
        // Returns the shared table itself; none falls back to the add table.
        switch(Operator)
        {
            case add:
                return aryOpScoreLevelRange_Add;
            case sub:
                return aryOpScoreLevelRange_Sub;
            case mul:
                return aryOpScoreLevelRange_Mul;
            case div:
                return aryOpScoreLevelRange_Div;
        }

        return aryOpScoreLevelRange_Add;
    }


    public int getOpMaxLevelNo(Math_Operator Operator)
    {
        switch(Operator)
        {
            case add:
                return MaxAddLevelNo;
            case sub:
                return MaxSubLevelNo;
            case mul:
                return MaxMulLevelNo;
            case div:
                return MaxDivLevelNo;
        }

        return MaxAddLevelNo;
    }


    /**
     * Finds the highest unlocked level by scanning thresholds from the top level down and stopping
     * at the first one met. Rows are checked in the order hard stars (levels 12-9), normal stars
     * (8-5), then quiz score (4-1). With 100 hard stars, 180 and 135 fail and 90 passes, so the
     * result is level 10.
     */
    public int getOpUserLevelNo(Math_Operator Operator)
    {
        // 拿到目前的關卡數量
        int Counts = getOpMaxLevelNo(Operator);
        int LevelNo = Counts;

        int OpScoreLevelRange[][] = getOpScoreLevelRange(Operator);


        int JudgeNumber = 0; // 目前使用者的某個筆數

        // Each JudgeNumber is fetched only for its own row. The countdown in LevelNo relies on
        // walking the rows from 2 to 0 and each row from its last entry to its first.
        for(int i = 2; i >= 0; i--)
        {
            switch(i)
            {
                case 0:
                    JudgeNumber = getOpQuizScore(Operator);
                    break;
                case 1:
                    JudgeNumber = getOpStars(Operator, GameDifficulty.Normal);
                    break;
                case 2:
                    JudgeNumber = getOpStars(Operator, GameDifficulty.Hard);
                    break;
            }


            for (int j = OpScoreLevelRange[i].length - 1; j >= 0; j--)
            {
                int BaseScore = OpScoreLevelRange[i][j];

                // A zero threshold is satisfied by the operator challenge flag instead of by a
                // count.
                if (BaseScore == 0)
                {
                    if (isOpChallengeFinish(Operator))
                        return LevelNo;
                }
                else
                if (JudgeNumber >= BaseScore)
                    return LevelNo;

                // LevelNo drops by one for each threshold that fails, so it always names the level
                // that belongs to the entry being tested.
                LevelNo--;
            }
        }



        // If no threshold is met, every decrement has run and LevelNo is 0 with the shown 12-entry
        // tables.
        return LevelNo;
    }


    // 同上, 但是傳回的 boolean 陣列
    public boolean[] getOpUserLevelStatusList(Math_Operator Operator)
    {
        // 拿到目前的關卡數量
        boolean StatusList[] =  new boolean[getOpMaxLevelNo(Operator)];

        // Unlike getOpUserLevelNo, each threshold is judged on its own. The list can therefore
        // show gaps, for example normal-star levels true while some quiz-score levels are false.
        int OpScoreLevelRange[][] = getOpScoreLevelRange(Operator);


        int JudgeNumber = 0; // 目前使用者的某個筆數

        int Idx = 0;

        for(int i = 0; i <= 2; i++)
        {
            switch(i)
            {
                case 0:
                    JudgeNumber = getOpQuizScore(Operator);
                    break;
                case 1:
                    JudgeNumber = getOpStars(Operator, GameDifficulty.Normal);
                    break;
                case 2:
                    JudgeNumber = getOpStars(Operator, GameDifficulty.Hard);
                    break;
            }


            for (int j = 0; j < OpScoreLevelRange[i].length; j++)
            {
                int BaseScore = OpScoreLevelRange[i][j];

                if (BaseScore == 0)
                {
                    if (isOpChallengeFinish(Operator))
                        StatusList[ Idx ] = true;
                }
                else
                if (JudgeNumber >= BaseScore)
                    StatusList[ Idx ] = true;

                // Idx runs across all rows, so the total number of threshold entries must not
                // exceed getOpMaxLevelNo or this write goes out of bounds.
                Idx ++;
            }

        }



        return StatusList;
    }


    // 回傳運算子的顯示名稱
    public String getOpName(Context context, Math_Operator Operator)
    {
        switch(Operator)
        {
            case add:
                return context.getString(R.string.AddText);

            case sub:
                return context.getString(R.string.SubText);

            case mul:
                return context.getString(R.string.MulText);

            case div:
                return context.getString(R.string.DivText);
        }

        return context.getString(R.string.AddText);
    }

    /**
     * Counts down from MaxExpertLevelNo over the star thresholds. With 95 stars, every threshold
     * from 300 down to 120 fails and 90 passes, giving level 3. With fewer than 30 stars the
     * result is 0.
     */
    public int getExpertUserLevelNo()
    {
        int LevelNo = MaxExpertLevelNo;

        int TotalStars = getChallengeExpertStars();


        for(int i = aryExpertScoreLevelRange.length - 1; i >= 0; i--)
        {
            int StarCount = aryExpertScoreLevelRange[i];

            if (TotalStars >= StarCount)
                return LevelNo;


            LevelNo--;
        }


        return 0;
    }


    /**
     * Same scheme as getExpertUserLevelNo, using the master pack's stars and
     * aryMasterScoreLevelRange.
     */
    public int getMasterUserLevelNo()
    {
        int LevelNo = MaxMasterLevelNo;

        int TotalStars = getChallengeMasterStars();


        for(int i = aryMasterScoreLevelRange.length - 1; i >= 0; i--)
        {
            int StarCount = aryMasterScoreLevelRange[i];

            if (TotalStars >= StarCount)
                return LevelNo;


            LevelNo--;
        }


        return 0;
    }


    // 測試專家挑戰賽是否完成
    public boolean isChExpertFinish()
    {
        return gv.objAppData.isPackFinish(ChExpertPackIdx);
    }


    // 測試大師挑戰賽是否完成
    public boolean isChMasterFinish()
    {
        return gv.objAppData.isPackFinish(ChMasterPackIdx);
    }


    public int getPracticePackCounts(Math_Operator Operator)
    {
        // These counts are written out by hand and match the pack ranges above (4 for add/sub, 9
        // for mul/div); none keeps 4.
        int PackCounts = 4;


        switch(Operator)
        {
            case add:
            case sub:
                PackCounts = 4;
                break;
            case mul:
            case div:
                PackCounts = 9;
                break;
        }



        return PackCounts;
    }


    public int getOpColor(Math_Operator Operator)
    {
        // Operator none keeps the add color.
        int ResId = android.R.color.holo_blue_dark;


        switch(Operator)
        {
            case add:
                ResId = android.R.color.holo_blue_dark;
                break;

            case sub:
                ResId = android.R.color.holo_green_dark;
                break;

            case mul:
                ResId = R.color.orange;
                break;

            case div:
                ResId = android.R.color.holo_red_light;
                break;

        }

        return MyTools.getColor(ctx, ResId);
    }


    public String getGameDifficultyName(Context context, GameDifficulty Difficulty)
    {
        switch(Difficulty)
        {
            case Easy:
                return context.getString(R.string.EasyText);
            case Normal:
                return context.getString(R.string.NormalText);
            case Hard:
                return context.getString(R.string.HardText);
            case Expert:
                return context.getString(R.string.ExpertText);
            case Master:
                return context.getString(R.string.MasterText);
        }

        return "";
    }

    /**
     * Resets only quiz scores. For each of the four operators, every range score is zeroed (as
     * many as the operator's text array has entries) and then its running total. Stars and the
     * practice and challenge flags are not touched here.
     */
    public void ClearAllData()
    {
        for(int i = 0; i < 4; i++)
        {
            Math_Operator Operator = Math_Operator.add;
            switch(i)
            {
                case 0:
                    Operator = Math_Operator.add; break;
                case 1:
                    Operator = Math_Operator.sub; break;
                case 2:
                    Operator = Math_Operator.mul; break;
                case 3:
                    Operator = Math_Operator.div; break;
            }

            String[] aryQuizInfo = getQuizRangeInfoAry(Operator);

            // Zeroing every range and then the total keeps the invariant that the operator total
            // equals the sum of its range scores.
            for(int j = 0; j < aryQuizInfo.length; j++)
            {
                setQuizRangeScore(Operator, j, 0);
            }


            setOpQuizScore(Operator, 0);

        }

    }

}
