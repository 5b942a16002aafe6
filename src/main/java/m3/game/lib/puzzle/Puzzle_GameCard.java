/*
 * Holds one card of a puzzle grid: its grid position, type, state, display texts and value, plus
 * the inflated View that draws it. The flip methods swap the card_back and card_face children of
 * that View through FlipAnimation. They move CardState through the transitional ToOpen/ToBack
 * values to Open or Back, and they tell the registered OnCardStateChangeListener when a flip
 * starts and ends. CardView must be assigned before any view lookup or flip is used.
 */
package m3.game.lib.puzzle;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import g0.game.lib.common.FlipAnimation;
import g0.game.lib.ui.SquareFrameLayout;

import m3.game.lib.R;

public class Puzzle_GameCard
{
	public enum Card_Type
	{
		Question,
		Answer,
		Bomb1,
		Bomb2,
		Empty
	}

	public enum Card_State
	{
		Empty,  //空白不存在
		Back,	//反面
		Open,	//正面
		Select, //選中的
		Remove, //已移除
		Hide, //已隱藏
		/**
		 * Set when a flip starts. FlipCardOpen acts only from Back and FlipCardClose only from
		 * Open, so a card that is mid-flip ignores a second flip request.
		 */
		ToBack,
		ToOpen,
	}

	public int pos;
	public int X;
	public int Y;
	public Card_Type CardType = Card_Type.Question;
	public Card_State CardState = Card_State.Back;
	public String CardName = "";
	public String CardName2 = "";
	public String CardThemeID = "";
	public int SoundId = -1;
	/**
	 * Root of the card's layout. The getters below look up card_face, card_back, ivPic, ivCardFall
	 * and CardSquare inside it; most of them return null while it is unset.
	 */
	public View CardView = null;
	/**
	 * Puzzle_Math stores the numeric result of the card's expression here; CardName2 holds the
	 * same result as text.
	 */
	public int CardValue = 0;
	public int MatchFailCount = 0;

	private Context mContext;

	public Puzzle_GameCard(Context context)
	{
		mContext = context;
	}

	public View getCardFaceView()
	{
		if (CardView ==null)
			return null;
		else
			return CardView.findViewById(R.id.card_face);
	}

	public View getCardBackView()
	{
		if (CardView ==null)
			return null;
		else
			return CardView.findViewById(R.id.card_back);
	}

	public ImageView getFaceImageView()
	{
		return CardView.findViewById(R.id.ivPic);
	}

	public ImageView getCardFallView()
	{
		if (CardView ==null)
			return null;
		else
			return CardView.findViewById(R.id.ivCardFall);
	}

	/**
	 * Turns the SquareEnabled flag of the card's SquareFrameLayout on or off; CardView must
	 * already be set.
	 */
	public void setSquareCardEnabled(boolean eEnabled)
	{
		SquareFrameLayout scrCard = CardView.findViewById(R.id.CardSquare);
		scrCard.SquareEnabled = eEnabled;
	}


	private OnCardStateChangeListener onStateChangeListener;
	//外部程式事件接收設定
	public void setOnCardStateChangeListener(OnCardStateChangeListener l)
	{
		onStateChangeListener = l;
	}

	//狀態改變事件
	public interface OnCardStateChangeListener
	{
		public void onOpenStart(); //開始翻開
		public void onOpenEnd();	//翻開完成
		public void onCloseStart();
		public void onCloseEnd();
	}

	/**
	 * Runs only from Back. When the first half of the animation starts, onOpenStart fires and the
	 * state becomes ToOpen. When the second half ends, the state becomes Open before onOpenEnd
	 * fires, so the listener already sees the final state.
	 */
	public void FlipCardOpen(long duration)
	{
		if (CardState == Card_State.Back)
		{
			FlipAnimation flipAnimation = new FlipAnimation(mContext, getCardBackView(), getCardFaceView());
			flipAnimation.setOnAnimation1Listener(new FlipAnimation.OnAnimationListener()
			{
				@Override
				public void onAnimationStart()
				{
					if (onStateChangeListener != null)
						onStateChangeListener.onOpenStart();
					CardState = Card_State.ToOpen;
				}

				@Override
				public void onAnimationEnd()
				{

				}
			});

			//指定動畫2完成後的結束事件
			flipAnimation.setOnAnimation2Listener(new FlipAnimation.OnAnimationListener()
			{
				@Override
				public void onAnimationStart()
				{

				}

				@Override
				public void onAnimationEnd()
				{
					CardState = Card_State.Open;
					if (onStateChangeListener !=null)
						onStateChangeListener.onOpenEnd();
				}
			});

			flipAnimation.flipCard(duration);
		}
	}

	/**
	 * Mirror of FlipCardOpen, from Open to Back. When StateChangeListenerEnabled is false, no
	 * callbacks fire, but CardState still moves through ToBack to Back.
	 */
	public void FlipCardClose(long duration, final boolean StateChangeListenerEnabled)
	{
		if (CardState == Card_State.Open)
		{
			FlipAnimation flipAnimation = new FlipAnimation(mContext, getCardFaceView(), getCardBackView());
			flipAnimation.setOnAnimation1Listener(new FlipAnimation.OnAnimationListener()
			{
				@Override
				public void onAnimationStart()
				{
					if (StateChangeListenerEnabled) {
						if (onStateChangeListener != null)
							onStateChangeListener.onCloseStart();
					}
					CardState = Card_State.ToBack;
				}

				@Override
				public void onAnimationEnd()
				{

				}
			});

			//指定動畫2完成後的結束事件
			flipAnimation.setOnAnimation2Listener(new FlipAnimation.OnAnimationListener()
			{
				@Override
				public void onAnimationStart()
				{

				}

				@Override
				public void onAnimationEnd()
				{
					CardState = Card_State.Back;
					if (StateChangeListenerEnabled) {
						if (onStateChangeListener != null)
							onStateChangeListener.onCloseEnd();
					}
				}
			});

			flipAnimation.flipCard(duration);
		}
	}

	/**
	 * Instant close with no animation and no listener calls: the back is shown, the face is
	 * removed from layout, and the state is Back whatever it was before.
	 */
	void CardClose()
	{
		CardState = Card_State.Back;
		getCardBackView().setVisibility(View.VISIBLE);
		getCardFaceView().setVisibility(View.GONE);
	}
}
