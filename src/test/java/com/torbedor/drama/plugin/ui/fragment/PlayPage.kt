package com.torbedor.drama.plugin.ui.fragment

import android.app.Dialog
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.torbedor.Stand
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.await
import com.torbedor.drama.player.IPlayerProvider
import com.torbedor.drama.plugin.bean.UserDurationBean
import com.torbedor.drama.plugin.ui.activity.VideoActivity
import com.torbedor.router.api.Router
import java.time.LocalDate
import java.util.concurrent.TimeUnit.MILLISECONDS
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The play page as the host opens it: the provider route, then the VideoActivity it starts. */
object PlayPage {
    fun open(drama: String, episode: String, bundle: Bundle? = Bundle()): ActivityController<VideoActivity> {
        Stand.host
        (Router.getInstance().getProvider("/plugin/pluginwebdiff_tv_player/player/provider") as IPlayerProvider)
            .gotoPlayPage(drama, episode, bundle)
        val intent = await { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        // Portrait as the manifest asks; Robolectric leaves screenOrientation unapplied
        return Robolectric.buildActivity(VideoActivity::class.java, intent)
            .apply { get().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT }.setup()
    }

    /** Runs [ms] of the page's clock, with [sleep] ms of real time a step for the network and real clocks. */
    fun idle(ms: Long, sleep: Long = 10) = repeat((ms / 100).toInt()) {
        ShadowLooper.idleMainLooper(100, MILLISECONDS)
        Thread.sleep(sleep)
    }

    /** Runs the page's clock until [get] gives a value, for up to [steps] tenths of a second of it. */
    fun <T : Any> until(steps: Int = 300, sleep: Long = 10, get: () -> T?): T {
        repeat(steps) { idle(100, sleep); get()?.let { return it } }
        throw AssertionError("no value within ${steps / 10} s of the page's clock")
    }

    /** The latest shown dialog holding a view with [id]. */
    fun dialog(id: Int): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.findViewById<View>(id) != null }

    /** A finger down and up at (10, 10) of [view]. */
    fun tap(view: View) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10f, 10f, 0))
    }

    fun View.find(match: (View) -> Boolean): View? = if (match(this)) this
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(match) } }

    /** Tells the server that [user] watched [seconds] today. */
    fun report(user: String, seconds: Int) = "${Stand.host}/reading/duration/report".httpGeneric<String> {
        method = Method.POST
        setPostBody(mapOf("user_name" to user, "date_info" to """[{"date":"${LocalDate.now()}","second":$seconds}]"""), "application/x-www-form-urlencoded")
    }.getOrThrow()

    /** Today's seconds the server holds for [user]. */
    fun serverTotal(user: String): Long = "${Stand.host}/reading/duration/user_total_info".httpGeneric<UserDurationBean> {
        params = mapOf("user_name" to user)
    }.getOrThrow().body!!.watch_time
}
