/*
 * Fills the inherited card grid with arithmetic cards. A question card shows an expression and an
 * answer card holds its result. GenPuzzleCards draws a random number for each card from one list
 * per card type and uses that number as the key in GetQuestion. GetQuestion caches one expression
 * per key in hmQuestion, so cards of different types that draw the same number get the same
 * expression. New expressions use operators taken in rotation by getNextOperator, among those
 * enabled, with operands drawn from the two-element ranges of that operator.
 */
package m3.game.lib.puzzle;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import g0.game.lib.common.MyTools;

import java.util.ArrayList;
import java.util.HashMap;

public class Puzzle_Math extends Puzzle_MemoryGameBase
{
	int Op_Count = 0;
	/**
	 * Each range pair is {min, max}; No1 bounds the first operand and No2 the second.
	 */
	public int[] OpAddRangeNo1;
	public int[] OpAddRangeNo2;

	public int[] OpSubRangeNo1;
	public int[] OpSubRangeNo2;

	public int[] OpMulRangeNo1;
	public int[] OpMulRangeNo2;

	public int[] OpDivRangeNo1;
	public int[] OpDivRangeNo2;

	public boolean Operator_Add_Enabled = false;
	public boolean Operator_Sub_Enabled = false;
	public boolean Operator_Mul_Enabled = false;
	public boolean Operator_Div_Enabled = false;

	/**
	 * Rotation cursor for getNextOperator; it holds the operator to try first on the next call.
	 */
	Math_Expression.Math_Operator NextOp = Math_Expression.Math_Operator.add;

	public Puzzle_Math(Context context) {
		super(context);
	}

	public Puzzle_Math(Context context, AttributeSet attrs)	{
		super(context, attrs);
	}

	public Puzzle_Math(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Builds the card grid from objLevel and reports through ProcHandler: 0 when done, -1 if any
	 * exception was thrown or GetQuestion ran out of distinct questions (the stack overflowed).
	 */
	@Override
	public void GenPuzzleCards()
	{
		try {
			Op_Count = (Operator_Add_Enabled ? 1 : 0) + (Operator_Sub_Enabled ? 1 : 0) + (Operator_Mul_Enabled ? 1 : 0) + (Operator_Div_Enabled ? 1 : 0);

			//亂數產生各個問題與答案內容
			hmQuestion = new HashMap<String, String>();
			// Number of question/answer sets once bomb cards are taken out. For example,
			// TotalCards 20, BombMatchs 1 and Matchs 2 give (20 - 2) / 2 = 9.
			int nMemoryCount = (objLevel.TotalCards - (objLevel.BombMatchs * objLevel.Matchs)) / objLevel.Matchs;
			HashMap<String, ArrayList<Integer>> hmRNGArray = new HashMap<>();

			//Puzzle 卡片類型包含問題、答案和炸彈，會有多組問題與答案配對，例如 A0、A1、B0、B1、C0、C1等等，問題與答案一比一對應，所以要針對所有類型建立對應的亂數陣列，以方便後續取得亂數資料
			for (int i=0; i<objLevel.aryCardType.length; i++)
			{
				// One random list per card type, requested over the range 0..nMemoryCount-1 with
				// nMemoryCount entries. The key is the type name followed by its index, which
				// matches the key built for each card below.
				ArrayList<Integer> aryRandom = MyTools.GetRandomArrayList(0, nMemoryCount - 1, nMemoryCount, null, null);
				hmRNGArray.put(objLevel.aryCardType[i] + i, aryRandom);
			}

			objCards = new Puzzle_GameCard[objLevel.Rows][objLevel.Columns];

			for (int y=0; y<objLevel.Rows; y++)
			{
				for (int x=0; x<objLevel.Columns; x++)
				{
					objCards[y][x] = new Puzzle_GameCard(getContext());
					objCards[y][x].setOnCardStateChangeListener(CardStateChangeListener);
					objCards[y][x].X = x;
					objCards[y][x].Y = y;

					//決定卡片位置目前是問題、答案、炸彈、還是空白
					String strCardType = objLevel.CardTypeXY[y][x];
					int nTypeIndex = 0;
					// Layout letters A, B and C select the first, second and third entry of
					// aryCardType. Any other string is used as the type name itself, with index 0.
					if (strCardType.equals("A"))
					{
						strCardType = objLevel.aryCardType[0];
						nTypeIndex = 0;
					}
					else if (strCardType.equals("B"))
					{
						strCardType = objLevel.aryCardType[1];
						nTypeIndex = 1;
					}
					else if (strCardType.equals("C"))
					{
						strCardType = objLevel.aryCardType[2];
						nTypeIndex = 2;
					}

					objCards[y][x].CardType = tranCardType(strCardType);

					//如果卡片類型為空白
					if (strCardType.equals(objLevel.EmptyCardFlag)) {
						objCards[y][x].CardState = Puzzle_GameCard.Card_State.Empty;
					}
					//卡片類型為炸彈的處理
					else if (strCardType.contains("M"))
					{
						objCards[y][x].CardName = "bomb";
						objCards[y][x].CardState = initCardState;
					}
					else {
						//以第一個亂數作為題目的索引鍵，以不同的運算子產生不同的運算算式
						ArrayList<Integer> arrRandom = hmRNGArray.get(strCardType + nTypeIndex);
						int nAValue = arrRandom.get(0); //取得第一個亂數
						// Each card takes the next number of its type's list, so no two cards of
						// the same type take the same list position.
						arrRandom.remove(0);  //用掉的亂數從陣列刪除

						Math_Expression question = GetQuestion("" + nAValue, Math_Expression.Math_Operator.none);
						objCards[y][x].CardName = question.getExpression(); //設定題目內容
						objCards[y][x].CardValue = question.getResult();
						objCards[y][x].CardName2 = "" + question.getResult();  //設定答案內容
						objCards[y][x].CardThemeID = ""; //題目與答案之外的ThemeID
						objCards[y][x].CardState = initCardState;
					}

					// In Memory mode, when cards start face up, every non-empty card is also
					// placed in alSelectCards.
					if ((myCardMode == CardMode.Memory) && (initCardState == Puzzle_GameCard.Card_State.Open)){
						if (!strCardType.equals(objLevel.EmptyCardFlag)){
							alSelectCards.add(objCards[y][x]);
						}
					}
				}
			}
			ProcHandler.sendEmptyMessage(0);
		}
		catch (Exception | StackOverflowError ex) {
			Log.e("GenPuzzleCards",ex.toString());
			ProcHandler.sendEmptyMessage(-1);
		}
	}

	//取得期望的無重複題目，沒有指定的話，就以下一個運算符號產生題目
	HashMap<String, String> hmQuestion;
	/**
	 * On a cache hit, the stored expression string is parsed again. This is how the answer card
	 * and the question card that drew the same key receive the same expression. Passing none lets
	 * the operator rotation choose.
	 */
	Math_Expression GetQuestion(String AKey, Math_Expression.Math_Operator op)
	{
		if (hmQuestion.containsKey(AKey))
		{
			String exp = hmQuestion.get(AKey);
			return new Math_Expression(exp);
		}
		else{
			//隨機產生的問題
			if (op == Math_Expression.Math_Operator.none)
				op = getNextOperator();
			//從亂數範圍中取得數值
			int A = 0;
			int B = 0;
			switch (op){
				case add:
					A = GetRandomFromRange(OpAddRangeNo1);
					B = GetRandomFromRange(OpAddRangeNo2);
					break;
				case sub:
					A = GetRandomFromRange(OpSubRangeNo1);
					B = GetRandomFromRange(OpSubRangeNo2);
					// Puts the larger operand first so the result is never negative; drawing 3 and
					// 7 gives 7 - 3.
					int a = Math.max(A, B);
					int b = Math.min(A, B);
					A = a;
					B = b;
					break;
				case mul:
					A = GetRandomFromRange(OpMulRangeNo1);
					B = GetRandomFromRange(OpMulRangeNo2);
					break;
				case div:
					A = GetRandomFromRange(OpDivRangeNo1);
					B = GetRandomFromRange(OpDivRangeNo2);
					// Makes the dividend a multiple of the divisor so the quotient is exact; A=4
					// and B=3 become 12 ÷ 3 = 4.
					A = A * B;
					break;
			}

			Math_Expression me = new Math_Expression(A, B, op);
			String strQ = me.getExpression();

			//避免重複問題
			if (hmQuestion.containsValue(strQ))
				return GetQuestion(AKey, op);
			else
				hmQuestion.put(AKey, strQ);

			return new Math_Expression(strQ);
		}
	}

	/**
	 * range[0] is the minimum and range[1] the maximum. When they are equal, that value is
	 * returned without calling the generator.
	 */
	int GetRandomFromRange(int range[]){
		int nMin = range[0];
		int nMax = range[1];
		if (nMin == nMax)
			return nMin;
		else
			return MyTools.GetRandom(nMin, nMax);
	}

	/**
	 * Walks the switch from NextOp, falling through the cases. It keeps the first enabled operator
	 * and leaves NextOp at the next enabled one. With all four enabled, successive calls give add,
	 * sub, mul, div and then add again. With only add and mul enabled, they alternate. If none are
	 * enabled, it returns none.
	 */
	Math_Expression.Math_Operator getNextOperator(){
		Math_Expression.Math_Operator op = Math_Expression.Math_Operator.none;

		//沒有啟用的就略過
		boolean bSelected = false;
		switch (NextOp){
			case add:
				if (Operator_Add_Enabled) {
					op = Math_Expression.Math_Operator.add;
					bSelected = true;
				}
			case sub:
				if (Operator_Sub_Enabled) {
					if (bSelected) {
						NextOp = Math_Expression.Math_Operator.sub;
						return op;
					}
					op = Math_Expression.Math_Operator.sub;
					bSelected = true;
				}
				else
					NextOp = Math_Expression.Math_Operator.mul;
			case mul:
				if (Operator_Mul_Enabled) {
					if (bSelected) {
						NextOp = Math_Expression.Math_Operator.mul;
						return op;
					}
					op = Math_Expression.Math_Operator.mul;
					bSelected = true;
				}
				else
					NextOp = Math_Expression.Math_Operator.div;
			case div:
				break;
			default:
				return op;
		}

		// Div is handled after the switch. If an operator is already chosen, div becomes the next
		// cursor; otherwise div is returned and the rotation wraps to add.
		if (Operator_Div_Enabled) {
			if (bSelected)
				NextOp = Math_Expression.Math_Operator.div;
			else {
				op = Math_Expression.Math_Operator.div;
				NextOp = Math_Expression.Math_Operator.add;
			}
		}
		else
			NextOp = Math_Expression.Math_Operator.add;

		return op;
	}
}
