/*
 * Static helpers that each forward their arguments unchanged to one Android platform call. They
 * set a window's display cutout mode, create a tracing config builder, start a foreground service
 * with a service type, build a delegate-last class loader and make a job content-trigger URI.
 */
package androidx.work;

import android.app.Notification;
import android.app.job.JobInfo;
import android.net.Uri;
import android.view.WindowManager;
import android.webkit.TracingConfig;

import androidx.work.impl.foreground.SystemForegroundService;

import dalvik.system.DelegateLastClassLoader;

public final class Constraints$Builder$$ExternalSyntheticApiModelOutline0 {
    public static void m(WindowManager.LayoutParams layoutParams, int cutoutMode) {
        layoutParams.layoutInDisplayCutoutMode = cutoutMode;
    }

    public static TracingConfig.Builder m() {
        return new TracingConfig.Builder();
    }

    /**
     * The three-argument startForeground that takes a service type exists only from API 29.
     */
    public static void m(SystemForegroundService systemForegroundService, int id, Notification notification, int foregroundServiceType) {
        systemForegroundService.startForeground(id, notification, foregroundServiceType);
    }

    public static void m$1() {
    }

    public static void m_2() {
    }

    /**
     * The returned loader searches classPath before consulting parent.
     */
    public static DelegateLastClassLoader m(String classPath, ClassLoader parent) {
        return new DelegateLastClassLoader(classPath, parent);
    }

    /**
     * flags may be 0 or JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS.
     */
    public static JobInfo.TriggerContentUri m(Uri uri, int flags) {
        return new JobInfo.TriggerContentUri(uri, flags);
    }
}
