package g0.game.lib.common;

/**
 * Base of the library's screens. It is m3's MyAppCompatActivity (ContentLayoutId, Init/ProcEvent,
 * block flags, isActive, timer, Reload, quit dialog on back of the main screen); the two are joined
 * here, and no caller needs anything more.
 */
public class MyActivity extends m3.game.lib.common.MyAppCompatActivity
{
}
