/*
 * Runs one memory board. InitPuzzle stores the level and posts GenPuzzleCards, and the subclass
 * fills objCards. A message on ProcHandler then either builds the card views or reports
 * onInitFail. Start and the build may arrive in either order, and DealCards runs once both have
 * happened. Each tap opens a card into alSelectCards. When a flip ends, CheckSelectCards judges
 * the picks as a bomb, a mismatch (which costs a life in Life mode and closes the cards after a
 * delay) or a match (which removes them). The listener hears each outcome, and it hears the win
 * once MatchCount reaches TotalMatchs. ProcHandler runs every delayed step, and Dispose cancels
 * them.
 */
package m3.game.lib.puzzle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import m3.game.lib.R;
import m3.game.lib.app.GlobalVariable;
import m3.game.lib.app.LevelData;
import m3.game.lib.common.mySoundManager;

/**
 * Memory board: deals a level's cards into Puzzle_Boxes columns, flips them on tap and reports
 * to OnPuzzleListener. Cards that share CardName (a question and its own answer, see
 * Puzzle_Math.GetQuestion) match; Matchs of them make a group.
 */
public abstract class Puzzle_MemoryGameBase extends FrameLayout
{
	public enum CardMode
	{
		Memory
	}

	/**
	 * Bomb and success each come in two calls: a "_0" call at once and a second call after a delay
	 * of 1000 ms for a bomb and 800 ms for success.
	 */
	public interface OnPuzzleListener
	{
		void onBomb_0();
		void onBomb();
		void onSuccess_0();
		void onSuccess();
		void onReady();
		void onMatchFail(int LifeCount);
		void onMatchSuccess(int MatchCount);
		void onInitFail();
		void onDead();
	}

	public LevelData objLevel;
	public Puzzle_GameCard[][] objCards;
	public ArrayList<Puzzle_GameCard> alSelectCards = new ArrayList<>();
	/**
	 * Chosen by InitPuzzle from PreviewSec. The subclass reads it to give new cards their first
	 * state.
	 */
	public Puzzle_GameCard.Card_State initCardState = Puzzle_GameCard.Card_State.Back;
	public CardMode myCardMode = CardMode.Memory;
	public Puzzle_GameCard.OnCardStateChangeListener CardStateChangeListener;

	public int MatchFailDelayRun = 800;
	public int FlipDuration = 300;
	/**
	 * Life mode loses one per failed match. Time mode leaves it at TotalLifes.
	 */
	public int LifeCount = 0;
	public int FailCount = 0;
	public int MatchCount = 0;
	/**
	 * Set only when the board is won, just before onSuccess_0, so the listener can read it there.
	 */
	public int Stars = 0;
	//time left in Time mode, given by the activity on every timer tick
	public int TimeLeftMs = 0;

	/**
	 * The number of groups needed to win. It is worked out in BuildBoard.
	 */
	int TotalMatchs = 0;
	/**
	 * How long the deal animation lasts, in milliseconds. onReady waits this long when the deal is
	 * animated.
	 */
	int DealDelay = 0;
	/**
	 * Zero until Start is called. A build that finishes after Start deals at once when this is
	 * positive.
	 */
	int StartMode = 0;
	boolean isDealAnim = false;
	boolean isBuilt = false;
	boolean isStarted = false;
	boolean isPreview = false;
	boolean isPaused = false;
	/**
	 * Set while wrongly matched cards stay shown. It blocks taps and checks until they close
	 * again.
	 */
	boolean isChecking = false;
	boolean isFinished = false;
	boolean isDispose = false;

	Puzzle_Boxes objBoxes;
	GlobalVariable gv;
	OnPuzzleListener mListener;

	//0: cards generated, -1: generation failed
	public Handler ProcHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			// After Dispose, queued messages do nothing.
			if (isDispose) return;
			if (msg.what == 0)
			{
				BuildBoard();
				// Covers the case where Start ran before the cards were built. Start deals by
				// itself when the board is already built.
				if (StartMode > 0) DealCards();
			}
			else if (msg.what == -1)
			{
				if (mListener != null) mListener.onInitFail();
			}
		}
	};

	public Puzzle_MemoryGameBase(Context context)
	{
		super(context);
		Init(context);
	}

	public Puzzle_MemoryGameBase(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		Init(context);
	}

	public Puzzle_MemoryGameBase(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		Init(context);
	}

	void Init(Context context)
	{
		// The application object must be a GlobalVariable, or this cast throws.
		gv = (GlobalVariable) context.getApplicationContext();
		objBoxes = new Puzzle_Boxes(context);
		addView(objBoxes, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		CardStateChangeListener = new Puzzle_GameCard.OnCardStateChangeListener()
		{
			@Override
			public void onOpenStart() { }

			@Override
			public void onOpenEnd()
			{
				// Every finished open flip comes back here, whether the player, CardsAllOpen or
				// the subclass caused it. CheckSelectCards filters out the flips that do not
				// matter.
				CheckSelectCards();
			}

			@Override
			public void onCloseStart() { }

			@Override
			public void onCloseEnd() { }
		};
	}

	/**
	 * Must fill objCards with Rows × Columns cards. Message 0 on ProcHandler makes BuildBoard read
	 * them, and message -1 reports onInitFail.
	 */
	public abstract void GenPuzzleCards();

	public void setOnPuzzleListener(OnPuzzleListener l)
	{
		mListener = l;
	}

	/**
	 * Generation is posted, so no listener call happens before the caller returns.
	 */
	public void InitPuzzle(LevelData level)
	{
		objLevel = level;
		LifeCount = level.TotalLifes;
		// Used by getStars in Time mode. The activity overwrites it on each timer tick.
		TimeLeftMs = level.LimitSec * 1000;
		//a preview level deals its cards face up
		initCardState = (level.PreviewSec > 0) ? Puzzle_GameCard.Card_State.Open : Puzzle_GameCard.Card_State.Back;
		// Drops any picks left from a previous level, because this view may be reused.
		alSelectCards.clear();

		// Because of the post, objLevel and the lives are set before generation starts, and the
		// caller returns first.
		ProcHandler.post(new Runnable()
		{
			public void run()
			{
				if (!isDispose) GenPuzzleCards();
			}
		});
	}

	/**
	 * The checks run in order, and the empty flag wins even if it contains "M". Examples: "M0"
	 * gives Bomb1, while "M1" or any other string containing "M" gives Bomb2. "A" gives Answer,
	 * and every other string gives Question. objLevel must already be set.
	 */
	public Puzzle_GameCard.Card_Type tranCardType(String strCardType)
	{
		if (strCardType.equals(objLevel.EmptyCardFlag)) return Puzzle_GameCard.Card_Type.Empty;
		if (strCardType.contains("M")) return strCardType.equals("M0") ? Puzzle_GameCard.Card_Type.Bomb1 : Puzzle_GameCard.Card_Type.Bomb2;
		if (strCardType.equals("A")) return Puzzle_GameCard.Card_Type.Answer;
		return Puzzle_GameCard.Card_Type.Question;
	}

	boolean isBomb(Puzzle_GameCard card)
	{
		return (card.CardType == Puzzle_GameCard.Card_Type.Bomb1) || (card.CardType == Puzzle_GameCard.Card_Type.Bomb2);
	}

	//one view per card; position = row * Columns + column, as Puzzle_Boxes lays them out
	void BuildBoard()
	{
		// In fall-down levels only VisibleRows rows show at a time. Otherwise every row shows.
		int VisibleRows = objLevel.isFallDown ? objLevel.VisibleRows : objLevel.Rows;
		objBoxes.isShowFallIcon = objLevel.isFallDown;
		objBoxes.SetInitValue(getContext(), objLevel.Rows, objLevel.Columns, VisibleRows);

		// Counts only the cards that can be matched. Empty cards and bombs are left out.
		int nCards = 0;
		for (int y = 0; y < objLevel.Rows; y++)
		{
			for (int x = 0; x < objLevel.Columns; x++)
			{
				final Puzzle_GameCard card = objCards[y][x];
				card.pos = y * objLevel.Columns + x;
				card.CardView = View.inflate(getContext(), R.layout.puzzle_card, null);
				// A height of 0 with weight 1 gives every card in a column the same share of its
				// height.
				card.CardView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
				//reversed columns are turned 180°, so the card is turned back
				if (objBoxes.isReverse) card.CardView.setRotation(180);

				// Empty cards still get an invisible view so their grid slot keeps its size. They
				// have no click handler.
				if (card.CardState == Puzzle_GameCard.Card_State.Empty)
				{
					card.CardView.setVisibility(View.INVISIBLE);
					continue;
				}

				TextView tvCardText = card.CardView.findViewById(R.id.tvCardText);
				if (isBomb(card))
				{
					card.getFaceImageView().setImageResource(R.drawable.pz_bomb);
					tvCardText.setText("");
				}
				else
				{
					// An answer card shows CardName2. Matching still compares CardName, which the
					// card shares with its question.
					tvCardText.setText((card.CardType == Puzzle_GameCard.Card_Type.Answer) ? card.CardName2 : card.CardName);
					nCards++;
				}

				// Only the face or only the back is visible, following the state the subclass set.
				boolean isOpen = (card.CardState == Puzzle_GameCard.Card_State.Open);
				card.getCardFaceView().setVisibility(isOpen ? View.VISIBLE : View.GONE);
				card.getCardBackView().setVisibility(isOpen ? View.GONE : View.VISIBLE);

				card.CardView.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						CardClick(card);
					}
				});
			}
		}
		// Integer division, so Matchs must be positive. For example, 12 matchable cards with
		// Matchs 2 give 6 groups. A remainder (13 cards) is dropped.
		TotalMatchs = nCards / objLevel.Matchs;
		//the deal slides in one box every 100 ms
		DealDelay = objLevel.Columns * VisibleRows * 100 + 200;
		isBuilt = true;
	}

	/**
	 * mode 1: preview, the cards stay open until CardsAllClose; mode 2: normal.
	 * isAnim: the cards slide in. onReady follows once they are dealt.
	 */
	public void Start(int mode, boolean isAnim)
	{
		StartMode = mode;
		isDealAnim = isAnim;
		if (isBuilt) DealCards();
	}

	void DealCards()
	{
		// In a preview the cards are on view but cannot be tapped until CardsAllClose clears this
		// flag.
		isPreview = (StartMode == 1);
		objBoxes.isFallAnimPlay = isDealAnim;
		// The adapter hands out the views built in BuildBoard and ignores convertView, so each
		// card keeps its own view and listeners.
		objBoxes.setAdapter(new BaseAdapter()
		{
			@Override
			public int getCount()
			{
				return objLevel.Rows * objLevel.Columns;
			}

			@Override
			public Object getItem(int position)
			{
				// Position 9 with 4 columns maps to row 2, column 1, which is the inverse of
				// card.pos.
				return objCards[position / objLevel.Columns][position % objLevel.Columns];
			}

			@Override
			public long getItemId(int position)
			{
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				return ((Puzzle_GameCard) getItem(position)).CardView;
			}
		});
		if (objLevel.isFallDown) objBoxes.ShowFallDownBtnAnimation();

		// isStarted stays false until the deal has finished, so taps during the slide-in are
		// ignored. A deal without animation gets ready at once.
		ProcHandler.postDelayed(new Runnable()
		{
			public void run()
			{
				isStarted = true;
				if (mListener != null) mListener.onReady();
			}
		}, isDealAnim ? DealDelay : 0);
	}

	void CardClick(Puzzle_GameCard card)
	{
		// Input is ignored before onReady, during a preview, while paused, while a mismatch is
		// shown, after the end and after Dispose.
		if (!isStarted || isPreview || isPaused || isChecking || isFinished || isDispose) return;
		// Only cards with their back up can be picked, so open, removed and empty cards are never
		// added twice.
		if (card.CardState != Puzzle_GameCard.Card_State.Back) return;
		// At most Matchs cards can be picked. More taps wait until the current group is judged.
		if (alSelectCards.size() >= objLevel.Matchs) return;

		alSelectCards.add(card);
		card.FlipCardOpen(FlipDuration);
	}

	//runs whenever a card has flipped open; judges once every selected card is open
	void CheckSelectCards()
	{
		// Unlike CardClick, this ignores isPaused, so a flip that ends during a pause is still
		// judged.
		if (!isStarted || isPreview || isChecking || isFinished || isDispose) return;
		if (alSelectCards.size() == 0) return;

		for (Puzzle_GameCard c : alSelectCards)
		{
			// If any pick is still flipping, the judging waits for that card's own onOpenEnd.
			if (c.CardState != Puzzle_GameCard.Card_State.Open) return;
		}
		// A bomb among the picks ends the game even if the other cards would match.
		for (Puzzle_GameCard c : alSelectCards)
		{
			if (isBomb(c))
			{
				Bomb();
				return;
			}
		}
		// Cards match on CardName alone. A question and its answer share it, and one mismatch
		// fails the whole group.
		String name = alSelectCards.get(0).CardName;
		for (Puzzle_GameCard c : alSelectCards)
		{
			if (!c.CardName.equals(name))
			{
				MatchFail();
				return;
			}
		}
		// Picks that agree but are too few wait for more. For example, with Matchs 3, two equal
		// open cards do nothing yet.
		if (alSelectCards.size() >= objLevel.Matchs) MatchSuccess();
	}

	void Bomb()
	{
		// Blocks all later taps and checks. The board is not reset here.
		isFinished = true;
		gv.mySoundMgr.playSound3(mySoundManager.SOUNDPOOLSND_ONBOMB);
		if (mListener != null) mListener.onBomb_0();

		ProcHandler.postDelayed(new Runnable()
		{
			public void run()
			{
				// The second stage comes 1 s after the first: the sound first, then onBomb.
				gv.mySoundMgr.playSound3(mySoundManager.SOUNDPOOLSND_BOMB);
				if (mListener != null) mListener.onBomb();
			}
		}, 1000);
	}

	void MatchFail()
	{
		isChecking = true;
		// FailCount feeds getStars in Life mode. Each card's MatchFailCount counts only its own
		// misses.
		FailCount++;
		for (Puzzle_GameCard c : alSelectCards)
		{
			c.MatchFailCount++;
		}
		gv.myAppData.AddMatchFailCount(gv.objAppData.getPackID(objLevel.PackIdx));
		gv.mySoundMgr.playSound3(mySoundManager.SOUNDPOOLSND_WRONG);

		boolean isLifeMode = (objLevel.gameMode == LevelData.GameMode.Life);
		// Time mode counts the fail but keeps LifeCount, so onMatchFail gets the same number
		// again.
		if (isLifeMode) LifeCount--;
		if (mListener != null) mListener.onMatchFail(LifeCount);

		// When the last life is lost, the wrong cards stay open and isChecking stays set, because
		// the game is over.
		if (isLifeMode && (LifeCount <= 0))
		{
			isFinished = true;
			if (mListener != null) mListener.onDead();
			return;
		}

		//the wrong cards turn back after a while
		ProcHandler.postDelayed(new Runnable()
		{
			public void run()
			{
				// If the game ended during the delay (a bomb, setPuzzleFail or death), the cards
				// stay as they are.
				if (isFinished) return;
				for (Puzzle_GameCard c : alSelectCards)
				{
					c.FlipCardClose(FlipDuration, false);
				}
				// The picks are cleared and isChecking is reset only after the close flips start,
				// so new taps begin from a clean group.
				alSelectCards.clear();
				isChecking = false;
			}
		}, MatchFailDelayRun);
	}

	void MatchSuccess()
	{
		MatchCount++;
		// A copy is kept for the delayed hide, because the list is emptied at once. isChecking is
		// not set, so the player may pick the next group straight away.
		final ArrayList<Puzzle_GameCard> cards = new ArrayList<>(alSelectCards);
		alSelectCards.clear();
		for (Puzzle_GameCard c : cards)
		{
			// The Remove state makes these cards unpickable at once, before their views are
			// hidden.
			c.CardState = Puzzle_GameCard.Card_State.Remove;
		}

		//matched cards leave the board; in fall-down mode the cards above drop into their place
		ProcHandler.postDelayed(new Runnable()
		{
			public void run()
			{
				for (Puzzle_GameCard c : cards)
				{
					// GONE frees the slot in the column so the cards above drop down. INVISIBLE
					// keeps the gap in a fixed board.
					c.CardView.setVisibility(objLevel.isFallDown ? View.GONE : View.INVISIBLE);
				}
				objBoxes.UpdateFallIcon();
			}
		}, 300);

		if (mListener != null) mListener.onMatchSuccess(MatchCount);

		// The game is won once MatchCount reaches TotalMatchs. For example, with 6 groups the
		// sixth match ends it.
		if (MatchCount >= TotalMatchs)
		{
			isFinished = true;
			Stars = getStars();
			if (mListener != null) mListener.onSuccess_0();

			ProcHandler.postDelayed(new Runnable()
			{
				public void run()
				{
					if (mListener != null) mListener.onSuccess();
				}
			}, 800);
		}
	}

	/**
	 * Time mode: by the seconds left, in the bands of the timer colours (more than half of
	 * LimitSec: 3, more than a quarter: 2, else 1). Life mode: failed matches against ScoreData
	 * [0] (3 stars) and [1] (2 stars), else 1.
	 */
	int getStars()
	{
		if (objLevel.gameMode == LevelData.GameMode.Time)
		{
			// Whole seconds are cut down, so 30999 ms counts as 30.
			int sec = TimeLeftMs / 1000;
			// For example, with LimitSec 60: 31 s left gives 3 stars, 20 s gives 2 (more than 15),
			// and 15 s gives 1.
			if (sec > objLevel.LimitSec / 2) return 3;
			if (sec > objLevel.LimitSec / 4) return 2;
			return 1;
		}
		// Life mode compares FailCount with aryScoreRanger. For example, with {1, 3}: 1 fail gives
		// 3 stars, 2 fails give 2, and 4 fails give 1.
		if (FailCount <= objLevel.aryScoreRanger[0]) return 3;
		if (FailCount <= objLevel.aryScoreRanger[1]) return 2;
		return 1;
	}

	public void CardsAllClose(long duration, boolean StateChangeListenerEnabled)
	{
		// Clearing this flag opens the board to taps, which ends a mode-1 preview.
		isPreview = false;
		for (Puzzle_GameCard[] row : objCards)
		{
			for (Puzzle_GameCard c : row)
			{
				// Only open cards are closed, so removed and empty cards keep their state.
				if (c.CardState != Puzzle_GameCard.Card_State.Open) continue;
				// A duration of zero or less closes the cards at once with no animation.
				if (duration <= 0)
					c.CardClose();
				else
					c.FlipCardClose(duration, StateChangeListenerEnabled);
			}
		}
		alSelectCards.clear();
	}

	public void CardsAllOpen()
	{
		for (Puzzle_GameCard[] row : objCards)
		{
			for (Puzzle_GameCard c : row)
			{
				// Every card in objCards is flipped, whatever its state. CheckSelectCards ignores
				// these flips unless some picks are pending.
				c.FlipCardOpen(FlipDuration);
			}
		}
	}

	public void setPuzzleFail()
	{
		// Blocks taps and any pending close after a mismatch. The listener is not told.
		isFinished = true;
	}

	public void Pause()
	{
		// Only taps are blocked. Delayed steps already posted still run.
		isPaused = true;
	}

	public void Continue()
	{
		isPaused = false;
	}

	public void Dispose()
	{
		// Pending deals, closes and end callbacks are dropped, and with the listener gone nothing
		// is reported after this.
		isDispose = true;
		mListener = null;
		ProcHandler.removeCallbacksAndMessages(null);
	}
}
