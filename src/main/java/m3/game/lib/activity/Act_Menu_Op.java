/*
 * Operator menu screen. A ViewPager holds four Fgm_Home_Op pages (add, sub, mul, div), and a row
 * of four tabs mirrors the current page. The starting page comes from the "TargetOp" extra read in
 * Init. After that, tab taps move the pager, and its onPageSelected calls RefreshUI, which derives
 * curSelItem and TargetOp from the pager's current item and restyles the tabs and title bar. The
 * block flag, made visible through btnBlockScreen, is raised on a tab tap and lowered by the
 * page-change callbacks. TabBarItems order matches the pager indices, so ordinal() also serves as
 * the page index.
 */
package m3.game.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import g0.game.lib.common.MyTools;
import g0.game.lib.common.SoundManager;

import java.util.ArrayList;

import m3.game.lib.R;
import m3.game.lib.common.MyAppCompatActivity;
import m3.game.lib.puzzle.Math_Expression;

public class Act_Menu_Op extends MyAppCompatActivity {

    ImageView ivBackButton;
    View.OnClickListener MenuOnClickListener;
    ConstraintLayout clAdd,clSub,clMul,clDiv;
    CardView cvAddBg,cvSubBg,cvMulBg,cvDivBg;
    ViewPager vpContain;
    MyPagerAdapter mAdapter;
    Button btnBlockScreen;

    /**
     * Alpha for unselected tabs; RefreshUI raises the selected tab to 1.
     */
    final float tab_alpha=0.5f;

    /**
     * The order must match the order in which mFragments is filled, because ordinal() is used as a
     * page index and RefreshUI maps page indices back through values().
     */
    public enum TabBarItems {
        add,
        sub,
        mul,
        div,
    }

    /**
     * Stays add when the activity was started without extras.
     */
    Math_Expression.Math_Operator TargetOp= Math_Expression.Math_Operator.add;
    TabBarItems curSelItem;
    /**
     * Filled once in Init; MyPagerAdapter hands out these instances instead of building new ones.
     */
    ArrayList<Fragment> mFragments=new ArrayList<Fragment>();
    String[] mTitles=new String[4];
    int btnRubberBandAnimDuration=300;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ContentLayoutId = R.layout.act_menu_op;
        super.onCreate(savedInstanceState);
    }

    public void Init()
    {
        super.Init();

        Bundle extras = getIntent().getExtras();
        // If extras exist but lack "TargetOp", getInt returns 0 and the first Math_Operator
        // constant is used.
        if(extras != null) {
            TargetOp = Math_Expression.Math_Operator.values()[extras.getInt("TargetOp")];
        }

        ivBackButton=findViewById(R.id.ivBackButton);

        clAdd=findViewById(R.id.clAdd);
        clSub=findViewById(R.id.clSub);
        clMul=findViewById(R.id.clMul);
        clDiv=findViewById(R.id.clDiv);
        cvAddBg=findViewById(R.id.cvAddBg);
        cvSubBg=findViewById(R.id.cvSubBg);
        cvMulBg=findViewById(R.id.cvMulBg);
        cvDivBg=findViewById(R.id.cvDivBg);

        btnBlockScreen=findViewById(R.id.btnBlockScreen);
        vpContain=findViewById(R.id.vpContain);
        mTitles[0]="Add";mTitles[1]="Sub";mTitles[2]="Mul";mTitles[3]="Div";
        // Added in TabBarItems order so that page 0..3 lines up with add, sub, mul, div.
        mFragments.add(Fgm_Home_Op.getInstance(mTitles[0], Math_Expression.Math_Operator.add));
        mFragments.add(Fgm_Home_Op.getInstance(mTitles[1], Math_Expression.Math_Operator.sub));
        mFragments.add(Fgm_Home_Op.getInstance(mTitles[2], Math_Expression.Math_Operator.mul));
        mFragments.add(Fgm_Home_Op.getInstance(mTitles[3], Math_Expression.Math_Operator.div));

        // The adapter is created only after mFragments and mTitles are filled, because getCount,
        // getItem and getPageTitle read them.
        mAdapter=new MyPagerAdapter(getSupportFragmentManager());
        vpContain.setAdapter(mAdapter);

        // Maps the operator to its page. Any other operator, such as none, matches no case:
        // curSelItem stays null and the pager stays on its default page 0 until RefreshUI sets
        // curSelItem from the pager.
        switch (TargetOp){
            case add:
                curSelItem=TabBarItems.add;
                vpContain.setCurrentItem(0);
                break;
            case sub:
                curSelItem=TabBarItems.sub;
                vpContain.setCurrentItem(1);
                break;
            case mul:
                curSelItem=TabBarItems.mul;
                vpContain.setCurrentItem(2);
                break;
            case div:
                curSelItem=TabBarItems.div;
                vpContain.setCurrentItem(3);
                break;

        }
        MyTools.addClickEffectToImageView(ivBackButton);
    }

    @Override
    public void ProcEvent()
    {
        super.ProcEvent();

        ivBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        MenuOnClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any view not matched below falls back to the add tab.
                if(isBlockScreen()){return;}
                setBlockScreen(true);

                TabBarItems tmp;
                if(view.equals(clAdd)){
                    tmp=TabBarItems.add;
                    TargetOp= Math_Expression.Math_Operator.add;
                }else if(view.equals(clSub)){
                    tmp=TabBarItems.sub;
                    TargetOp= Math_Expression.Math_Operator.sub;
                }else if(view.equals(clMul)){
                    tmp=TabBarItems.mul;
                    TargetOp= Math_Expression.Math_Operator.mul;
                }else if(view.equals(clDiv)){
                    tmp=TabBarItems.div;
                    TargetOp= Math_Expression.Math_Operator.div;
                }else{
                    tmp=TabBarItems.add;
                    TargetOp= Math_Expression.Math_Operator.add;
                }
                Log.d("Act_Menu_Op", "onClick:TargetOp="+tmp.name());
                // Tapping the tab already shown causes no page change, so no pager callback would
                // lower the block; it is released here instead.
                if(tmp.equals(curSelItem)){
                    setBlockScreen(false);
                    return;
                }

                curSelItem=tmp;
                gv.mSoundManager.playSound3(SoundManager.SOUNDPOOLSND_PRESS_BTN);
                // Jumps without smooth scrolling. The page-change listener then lowers the block
                // and, through onPageSelected, calls RefreshUI to restyle the tabs.
                vpContain.setCurrentItem(curSelItem.ordinal(),false);

            }
        };

        vpContain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                Log.d("Act_Menu_Op", "onPageScrolled:"+i);
                // Any scroll report lowers the block, which covers both tab-driven jumps and user
                // swipes.
                setBlockScreen(false);

            }

            @Override
            public void onPageSelected(int i) {
                Log.d("Act_Menu_Op", "onPageSelected:"+i);
                RefreshUI();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                Log.d("Act_Menu_Op", "onPageScrollStateChanged:"+i);
                // Idle also lowers the block, in case a scroll ends without a later
                // onPageScrolled.
                if(i==ViewPager.SCROLL_STATE_IDLE){
                    setBlockScreen(false);
                }
            }
        });

        clAdd.setOnClickListener(MenuOnClickListener);
        clSub.setOnClickListener(MenuOnClickListener);
        clMul.setOnClickListener(MenuOnClickListener);
        clDiv.setOnClickListener(MenuOnClickListener);
    }

    void RefreshUI()
    {
        TextView tvTitleInfo=findViewById(R.id.tvTitleInfo);

        // Every tab is first reset to faded, weight 1 and hidden background before the current one
        // is highlighted. The weights are changed in place and take effect when setLayoutParams on
        // the target requests a new layout.
        clAdd.setAlpha(tab_alpha);
        clSub.setAlpha(tab_alpha);
        clMul.setAlpha(tab_alpha);
        clDiv.setAlpha(tab_alpha);
        ((ConstraintLayout.LayoutParams)clAdd.getLayoutParams()).horizontalWeight=1f;
        ((ConstraintLayout.LayoutParams)clSub.getLayoutParams()).horizontalWeight=1f;
        ((ConstraintLayout.LayoutParams)clMul.getLayoutParams()).horizontalWeight=1f;
        ((ConstraintLayout.LayoutParams)clDiv.getLayoutParams()).horizontalWeight=1f;
        cvAddBg.setVisibility(View.GONE);
        cvSubBg.setVisibility(View.GONE);
        cvMulBg.setVisibility(View.GONE);
        cvDivBg.setVisibility(View.GONE);

        // The current page index picks the tab. For example, page 2 gives mul: clMul gets alpha 1
        // and weight 1.2 against 1 for the other tabs, so it is drawn wider, and cvMulBg is shown.
        TabBarItems tmpTab=TabBarItems.values()[vpContain.getCurrentItem()];
        curSelItem=tmpTab;
        ConstraintLayout clTarget=clAdd;
        CardView cvTarget=cvAddBg;
        switch (tmpTab){
            case add:
                clAdd.setAlpha(1f);
                TargetOp= Math_Expression.Math_Operator.add;
                clTarget=clAdd;
                cvTarget=cvAddBg;
                break;
            case sub:
                clSub.setAlpha(1f);
                TargetOp= Math_Expression.Math_Operator.sub;
                clTarget=clSub;
                cvTarget=cvSubBg;
                break;
            case mul:
                clMul.setAlpha(1f);
                TargetOp= Math_Expression.Math_Operator.mul;
                clTarget=clMul;
                cvTarget=cvMulBg;
                break;
            case div:
                clDiv.setAlpha(1f);
                TargetOp= Math_Expression.Math_Operator.div;
                clTarget=clDiv;
                cvTarget=cvDivBg;
                break;
        }
        ImageView ivOpTitleIcon=findViewById(R.id.ivOpTitleIcon);
        // The drawable name is built from the operator name, for example "icon_mul"; a result of 0
        // or less hides the icon.
        int resIcon=MyTools.getResourceIdByName(this,"drawable","icon_"+TargetOp.name());
        if(resIcon>0){
            ivOpTitleIcon.setImageResource(resIcon);
        }else{
            ivOpTitleIcon.setVisibility(View.GONE);
        }
        ConstraintLayout clTitleBarRoot=findViewById(R.id.clTitleBarRoot);
        // The title bar takes the per-operator color from myAppData, so it changes with every page
        // switch.
        clTitleBarRoot.setBackgroundColor(gv.myAppData.getOpColor(TargetOp));
        ConstraintLayout.LayoutParams lp=(ConstraintLayout.LayoutParams)clTarget.getLayoutParams();
        lp.horizontalWeight=1.2f;
        clTarget.setLayoutParams(lp);
        cvTarget.setVisibility(View.VISIBLE);

        String strTitleInfo=gv.myAppData.getOpName(this,TargetOp);
        // An empty operator name hides the title view rather than showing a blank line.
        if(strTitleInfo.isEmpty()){
            tvTitleInfo.setVisibility(View.GONE);
        }else {
            tvTitleInfo.setVisibility(View.VISIBLE);
            tvTitleInfo.setText(strTitleInfo);
        }
    }

    boolean isBlockScreen(){
        return isBlockScreen;
    }
    /**
     * Sets the block flag and shows or hides btnBlockScreen with it.
     */
    void setBlockScreen(boolean isBlock){
        // Showing btnBlockScreen alongside the flag makes the block visible on screen, not just a
        // checked boolean.
        isBlockScreen=isBlock;
        if(isBlock){
            btnBlockScreen.setVisibility(View.VISIBLE);
        }else{
            btnBlockScreen.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        gv.objAD_Manager.ClearFullCount();
        gv.objPromoMgr.ResetTempCount();
        // RefreshUI runs on every resume so the tab row and title bar match the pager even when no
        // page change has been reported.
        RefreshUI();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Same slide transition as the other menu launchers, applied right after startActivity.
     */
    public void StartActivity_Quiz(Intent intent){
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right2,R.anim.slide_out_left2);
    }
    public void StartActivity_Practice(Intent intent){
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right2,R.anim.slide_out_left2);
    }

    /**
     * Serves the prebuilt fragments from mFragments, so the pages are the instances created in
     * Init.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // mTitles has four slots to match the four fragments; any other position would throw
            // ArrayIndexOutOfBoundsException.
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

}
