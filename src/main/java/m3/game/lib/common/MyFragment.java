/*
 * Abstract fragment base that caches the host activity's application, cast to GlobalVariable, in
 * gv during onCreate. It also clears isBlockScreen each time the fragment resumes.
 */
package m3.game.lib.common;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import m3.game.lib.app.GlobalVariable;

public abstract class MyFragment  extends Fragment
{
    public GlobalVariable gv;
    public String mTitle;
    public boolean isBlockScreen = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Needs the fragment to be attached to an activity at this point, or getActivity() returns
        // null.
        gv = (GlobalVariable) getActivity().getApplication();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        isBlockScreen = false;
        super.onResume();
    }
}
