/*
 * Base activity that sets the layout chosen by a subclass, keeps the screen on, routes volume keys
 * to music, then calls the Init and ProcEvent hooks. It also handles back presses and runs a
 * repeating Handler timer. Subclasses must set ContentLayoutId before onCreate runs and override
 * Init, ProcEvent and MyTimer. The timer calls MyTimer after one second and then at each interval
 * while the activity is active. Once onPause clears isActive, the next tick stops rescheduling;
 * onResume restarts it, and onDestroy ends it.
 */
package m3.game.lib.common;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import g0.game.lib.R;
import g0.game.lib.common.LangLib;
import g0.game.lib.common.SoundManager;

import m3.game.lib.app.GlobalVariable;

public class MyAppCompatActivity extends AppCompatActivity
{
	public Display display;

	public GlobalVariable gv;
	public int ContentLayoutId;

	public boolean isMainActivity = false;
	public boolean HasProVersion = false;
	public boolean showBackAnimationFlag = true;
	public boolean isBlockBackPress = false;
	public boolean isBlockScreen = false;
	public boolean LogScreen = true;
	public boolean isActive = false;


	/**
	 * Returns true when the lowercased package name contains .pro anywhere in it.
	 */
	public boolean isProVersion()
	{
	    String pkgName = this.getPackageName().toLowerCase();

        if(pkgName.contains(".pro"))
        {
            return true;
        }
        else
        {
            return false;
        }
	}

	public Configuration config;
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
		isBlockScreen = false;
		isBlockBackPress = false;
		gv = (GlobalVariable) this.getApplication();
		LangLib.LanguageInit(this);

		setContentView(ContentLayoutId);
		super.onCreate(savedInstanceState);

		//init source
		config = getResources().getConfiguration();
		display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The hooks run last, so subclasses can rely on gv, config and display being set.
		Init();
        ProcEvent();
	}
	public void RestartApp()
	{
		// Relaunches the launcher activity with CLEAR_TOP. This activity is not finished
		// explicitly here.
		Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
		mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mStartActivity);
	}
	public void Reload()
	{
		finish();
		startActivity(getIntent());
	}

    public void ProcEvent()
    {
    }
	public void Init() {  }

	@Override
	public void onBackPressed()
	{
		// Back presses are ignored while either block flag is set. Both flags are cleared in
		// onCreate and onResume. On the main activity, back shows the quit dialog instead of
		// closing.
		if(!isBlockBackPress &&!isBlockScreen)
		{
			if(isMainActivity)
			{
				gv.objPromoMgr.showQuitDialog(this);
			}
			else
			{
				super.onBackPressed();
				gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);

				if(showBackAnimationFlag)
				{
					// slide in from left
					this.overridePendingTransition(R.anim.slide_in_left2, R.anim.slide_out_right2);
				}
			}
		}
	}

	/**
	 * The Handler is created lazily and set to null by EndMyTimer.
	 */
	Handler hTimer;
	/**
	 * isMyTimerEnabled means the timer should keep running, including across a pause.
	 * isMyTimerActive means a tick is pending, which stops StartMyTimer from scheduling a second
	 * chain.
	 */
	boolean isMyTimerEnabled = false;
	boolean isMyTimerActive = false;//timer事件中
	long myTimer_millisecond = 0;
	public void StartMyTimer(long millisecond)
	{
		// Non-positive intervals and calls made while a tick is pending are ignored. The first
		// tick always comes after 1000 ms: StartMyTimer(250) fires at 1 s, then every 250 ms.
		if(millisecond <= 0)return;
		if(isMyTimerActive)return;

		isMyTimerEnabled = true;

		if(hTimer ==null)
		{
			hTimer = new Handler();
		}

		myTimer_millisecond = millisecond;

		isMyTimerActive = true;

        hTimer.postDelayed(new Runnable()
		{
			public void run()
			{
				MyTimer();

				// MyTimer may have ended the timer, and then hTimer is null.
				if (isActive && hTimer != null)
				{
					hTimer.postDelayed(this, myTimer_millisecond);
				}
				else
				{
					isMyTimerActive = false;
				}
			}
		}, 1000);
	}
	public void MyTimer() { }

	public void EndMyTimer()
	{
		isMyTimerEnabled = false;
		isMyTimerActive = false;
		myTimer_millisecond = 0;

		if(hTimer != null)
		{
			hTimer.removeCallbacksAndMessages(null);
			hTimer = null;
		}
	}
	void PauseMyTimer()
	{
		if(hTimer != null)
			hTimer.removeCallbacksAndMessages(null);
	}
	void ContinueMyTimer()
	{
		// Restarts with the stored interval only if EndMyTimer has not run since the timer
		// started.
		if(isMyTimerEnabled)
		{
			StartMyTimer(myTimer_millisecond);
		}
	}
	public Context getContext() { return this; }

	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		isBlockScreen = false;
		isBlockBackPress = false;
		isActive = true;

		ContinueMyTimer();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Clearing isActive makes the next tick skip rescheduling and mark the timer inactive.
		isActive = false;
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onDestroy()
	{
		// Removes pending ticks before the activity is torn down.
		EndMyTimer();
		super.onDestroy();
	}
}
