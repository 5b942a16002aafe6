package g0.game.lib.common;

import android.content.Context;
import android.os.Bundle;

/**
 * STAND-IN for the analytics service (events sent to a server). Nothing is sent here.
 */
public class MyFGA
{
    public MyFGA(Context ctx)
    {
    }

    // Would send the event with its parameters; the stand-in sends nothing.
    public void logEvent_CUSTOM(String eventName, Bundle params)
    {
    }
}
