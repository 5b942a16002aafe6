/*
 * Parses one level's pipe-separated record from the pack level data into grid size, card kinds,
 * timing, score thresholds, lives and number ranges, then builds the card grid CardTypeXY. A grid
 * spec starting with C loads a hand-made grid from a raw JSON resource. Any other spec builds a
 * Columns x Rows grid filled from the letters A, B and C. When BombMatchs is positive, GenBomb
 * then replaces some cards of each type with M plus the type index. All of this runs in the
 * constructor, so every field is ready once it returns.
 */
package m3.game.lib.app;

import android.content.Context;

import g0.game.lib.app.LevelDataBase;
import g0.game.lib.common.MyTools;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LevelData extends LevelDataBase
{
    //C:gen Random
    //C01~Cxx : as custom level.
    public String EmptyCardFlag = " "; //Now Fixed:" "(space)
    public int Columns = 3;
    public int Rows = 4;
    public String ColRowInfo = "";

    public int TotalCards = 0;
    public int TotalBoxs = 0;
    public int Matchs = 2;//ABC什麼的各個數
    public String CardTypeXY[][]; //一維:y(row) 二維:x(col)

    LevelDataBase.LevelState curLevelState = LevelDataBase.LevelState.LOCK;

    /**
     * Positions of each field in the record split on '|'. The fields at indexes 8, 9 and 10 are
     * optional and are read only when the record is long enough.
     */
    final int xml_LevelNo_Idx = 0;
    final int xml_CardThemeID_Idx = 1;
    final int xml_ColumnsRows = 2;
    final int xml_MatchsData = 3;
    final int xml_FallDown = 4;
    final int xml_AddSecs = 5; //add seconds while target CardType match success
    final int xml_GameMode = 6;
    final int xml_ScoreData = 7;
    final int xml_BombMatchs = 8;
    final int xml_PreviewSec = 9;
    final int xml_NumberRange = 10;

    String aryLevelData[];

    public int TotalLifes = 3;

    public boolean isFallDown = false;
    public int AddSecs = 0;
    public int BombMatchs = 0;
    public int LimitSec = 0;
    public int PreviewSec = 0;
    /**
     * Maps the first character of each ';'-separated number-range entry to its {min, max} strings.
     * It stays null when the record has no range field.
     */
    public HashMap<String, String[]> hmOpRanger;

    public int ThemeIdx = 0;
    public String ThemeID = "";

    public String getThemeID() {
        return ThemeID;
    }
    public void setThemeID(String themeID) {
        ThemeID = themeID;
    }

    /**
     * Starts from the default Rows of 4, but the constructor always overwrites it.
     */
    public int VisibleRows = Rows;

    /**
     * Thresholds split on '-'. Index 2 becomes TotalLifes and index 3 becomes LimitSec in Time
     * mode, so the field needs at least 3 entries, or 4 in Time mode, or indexing throws.
     */
    public Integer[] aryScoreRanger;
    public String aryCardType[];

    public enum GameMode
    {
        Life, Time
    }

    public GameMode gameMode = GameMode.Life;

    public LevelData(Context ctx, int PackIdx, int LevelIdx)
    {
        super(ctx, PackIdx, LevelIdx);

        aryLevelData = gv.objAppData.getPackLevelDataArray(PackIdx)[LevelIdx].split("\\|");
        // LevelNo is 1-based while LevelIdx is 0-based.
        LevelNo = LevelIdx + 1; //sLevelNo
        ThemeID = aryLevelData[xml_CardThemeID_Idx].trim();

        //直接放card種類數,方便精算第幾張解開用
        String aryMatchs[] = aryLevelData[xml_MatchsData].split("\\:");
        // The field has the form count:types, for example 3:A-B-C, which gives Matchs 3 and
        // aryCardType {A, B, C}.
        Matchs =  Integer.parseInt(aryMatchs[0]) ;
        aryCardType = aryMatchs[1].split("\\-");

        // Only the exact string 1 enables fall-down. Any other value leaves it off.
        isFallDown = aryLevelData[xml_FallDown].equals("1");

        //AddSecs: add x seconds while target CardType match success
        AddSecs = Integer.parseInt(aryLevelData[xml_AddSecs]);

        //Level Spec
        gameMode = (aryLevelData[xml_GameMode].endsWith("T")) ? GameMode.Time : GameMode.Life;

        //xml_ScoreData X:
        String arySD[] = aryLevelData[xml_ScoreData].split("\\-");
        aryScoreRanger = MyTools.ConvertStringArrayToIntegerArray(arySD);
        TotalLifes = aryScoreRanger[2];

        if(gameMode == GameMode.Time)
        {
            LimitSec = aryScoreRanger[3];
        }

        if (aryLevelData.length > xml_BombMatchs) //xml_BombMatchs X:
        {
            BombMatchs = Integer.parseInt(aryLevelData[xml_BombMatchs]);
        }

        if (aryLevelData.length > xml_PreviewSec) //xml_PreviewSec X:
        {
            PreviewSec = Integer.parseInt(aryLevelData[xml_PreviewSec]);
        }

        if (aryLevelData.length > xml_NumberRange) //xml_NumberRange X:
        {
            hmOpRanger = new HashMap<>();
            String s = aryLevelData[xml_NumberRange].trim();
            String[] arys = s.split("\\;");

            // The operator key is the entry's first character, so an empty entry would make
            // substring throw.
            for (int i = 0; i< arys.length; i++)
            {
                String op = arys[i].substring(0,1);

                String min = MyTools.CutString2(arys[i], "(", ",");
                String max = MyTools.CutString2(arys[i], ",", ")");

                String ary[] = {min, max};

                hmOpRanger.put(op, ary);
            }
        }

        // The format is ColsxRows, optionally followed by :VisibleRows. For example, 6x8:5 gives
        // Columns 6, Rows 8, TotalCards 48 and VisibleRows 5.
        ColRowInfo = aryLevelData[xml_ColumnsRows];
        //Usually with 2 col & row data; but custom level may only 1
        ColRowInfo = ColRowInfo.trim();//clear space
        String aryColRow[] = ColRowInfo.split("\\:");

        if (aryColRow[0].startsWith("C")) //Custom
        {
            // Rows and Columns come from the loaded grid. Columns uses only the first row's
            // length, and TotalCards counts only non-empty cells.
            CardTypeXY = getCustomCardTypeArray(aryColRow[0]);
            Rows = CardTypeXY.length;
            Columns = CardTypeXY[0].length;
            TotalCards = getTotalCards();
        }
        else
        {
            String aryColsRows[] = aryColRow[0].split("x");

            Columns = Integer.parseInt(aryColsRows[0]);
            Rows = Integer.parseInt(aryColsRows[1]);
            // TotalCards must be set before getRandCardTypeArray, because that method sizes its
            // shuffle from it.
            TotalCards = Columns * Rows;
            CardTypeXY = getRandCardTypeArray();
        }

        if (aryColRow.length > 1)
        {
            VisibleRows = Integer.parseInt(aryColRow[1]);
        }
        else
        {
            VisibleRows = Rows;
        }

        // Runs after the grid is built, because GenBomb rewrites grid cells in place.
        if(this.BombMatchs > 0)
        {
            GenBomb();
        }

        // Counts every cell, including empty ones. For custom grids with holes this can exceed
        // TotalCards.
        TotalBoxs = Columns * Rows;
    }

    //Gen Bomb Position
    public void GenBomb()
    {
        if(this.ColRowInfo.contains("[M]"))
        {
            return;
        }

        for (int i = 0; i < aryCardType.length; i++) {
            //get card no ary
            ArrayList<Integer> arys = MyTools.GetRandomArrayList(0, Columns * Rows - 1, Columns * Rows, null, null);
            for (int j = 0; j < this.BombMatchs && arys.size() > 0; ) {
                int CardNo = arys.get(0);
                arys.remove(0);

                // Cell number n maps to column n % width and row n / width, using the first row's
                // width. For example, with width 4, n = 9 gives row 2, column 1.
                int xX = CardNo % CardTypeXY[0].length;
                int xY = CardNo / CardTypeXY[0].length;

                String CardType = CardTypeXY[xY][xX];

                if (i == 0 && CardType.equals("A"))
                {
                    CardTypeXY[xY][xX] = "M" + i;
                    j++;
                }
                else if (i == 1 && CardType.equals("B"))
                {
                    CardTypeXY[xY][xX] = "M" + i;
                    j++;
                }
                else if (i == 2 && CardType.equals("C"))
                {
                    CardTypeXY[xY][xX] = "M" + i;
                    j++;
                }
            }
        }
    }

    //統計卡片數(主要用不規則用)
    public int getTotalCards()
    {
        int cardCnt = 0;
        if (CardTypeXY != null )
        {
            for(int y = 0; y< CardTypeXY.length; y++)
            {
                for(int x = 0; x< CardTypeXY[y].length; x++)
                {
                    if(!CardTypeXY[y][x].equals(EmptyCardFlag))
                    {
                        cardCnt++;
                    }
                }
            }
        }
        else
        {
            cardCnt = (Rows * Columns);
            cardCnt = cardCnt - (cardCnt % Matchs);
        }

        return cardCnt;
    }

    //產生隨機(含洗牌)矩陣
    public String[][] getRandCardTypeArray() //To Run card square/pattern
    {
        String[][] ary = new String[Rows][Columns];

        //get card no ary
        Integer[] arys = MyTools.GetRandomArray(0, TotalCards-1, TotalCards, null);
        String[] strAry = new String[]{"A","B","C"};

        for (int i = 0, j=0; i < Rows; i++)
        {
            for (int k = 0; k < Columns; k++,j++)
            {
                int idx = arys[j] % Matchs;
                ary[i][k] = strAry[idx];
            }
        }

        return  ary;
    }

    /**
     * The ID must be longer than two characters. Its first two characters, lowercased, pick the
     * raw resource; for example, C3b selects level_custom_data_c3. Inside that resource, the entry
     * whose id equals the full ID exactly has its ary rows copied into a jagged array. The method
     * returns null when the ID is too short, the resource is missing, no ID matches, or parsing
     * throws.
     */
    public String[][] getCustomCardTypeArray(String sCustomID)
    {
        //C3b
        if(sCustomID.length() <= 2)
        {
            return null;
        }

        String jsonFileName = "level_custom_data_" + sCustomID.toLowerCase().substring(0,2);
        //@raw
        int id  = MyTools.getResourceIdByName(ctx, "raw", jsonFileName);

        if (id <= 0)
        {
            return null;
        }

        try
        {
            JSONArray customLevels = MyTools.getJsonDataFromRaw(ctx, id);

            for(int i=0; i< customLevels.length(); i++)
            {
                JSONObject obj = customLevels.getJSONObject(i);

                if(obj.getString("id").equals(sCustomID))
                {
                    JSONArray ary = obj.getJSONArray("ary");
                    String ss[][] = new String[ary.length()][];

                    for(int j=0; j<ary.length(); j++)
                    {
                        JSONArray aryX = ary.getJSONArray(j);
                        ss[j] = new String[aryX.length()];

                        for(int k=0; k<aryX.length(); k++)
                        {
                            ss[j][k] = aryX.getString(k);
                        }
                    }
                    return ss;
                }
            }
        }
        catch (Exception e)
        {
            //malformed custom data: treated as not found
        }

        return null;
    }

}
