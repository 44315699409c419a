/*
 * Runs the plug-in's player inside Robolectric the way a host would, and prints what each screen
 * holds. The constructor points drama.host at a newly started stub server. run then asks the
 * router's player provider to open episode 3 of drama 1004, builds a VideoActivity from the
 * recorded start intent and prints its feed. After that it adds the router's main-tab fragment,
 * with drama 1010 episode 1 as arguments, to a plain portrait activity and prints that feed too.
 */
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.torbedor.drama.player.IPlayerProvider
import com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.ShortVideoSceneView
import com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.view.ShortVideoItemView
import com.torbedor.drama.plugin.ui.activity.VideoActivity
import com.torbedor.router.api.Router
import com.torbedor.stub.server.DramaServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The host's part: starts the drama server, opens the play page through the plug-in's provider
 * route, prints what it shows, then shows the plug-in's tab in a host activity.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    init {
        // The property is set at construction, so it is in place before run reaches the router or
        // sends any request.
        System.setProperty("drama.host", DramaServer.start().baseUrl)
    }

    /**
     * Each round moves the main looper's clock 100 ms and sleeps 20 ms of real time so other
     * threads can progress. idle(3) is 30 rounds: 3 s of looper time and about 0.6 s of real time.
     */
    private fun idle(seconds: Long) = repeat((seconds * 10).toInt()) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        Thread.sleep(20)
    }

    @Test
    fun run() {
        val provider = Router.getInstance().getProvider("/plugin/pluginwebdiff_tv_player/player/provider") as IPlayerProvider
        provider.gotoPlayPage("1004", "3", Bundle())
        // Under Robolectric the start is only recorded, so the intent is taken back here and used
        // to build the page.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val page = Robolectric.buildActivity(VideoActivity::class.java, intent).setup().get()
        idle(3)
        val pager = page.findViewById<ShortVideoSceneView>(com.torbedor.drama.plugin.player.R.id.video_sceneview).pageView().viewPager()
        show("Play page", pager)

        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        val tab = Router.getInstance().getFragment("/plugin/pluginwebdiff_tv_player/play/maintab") as Fragment
        tab.arguments = Bundle().apply { putString("drama_id", "1010"); putString("episode_id", "1") }
        host.setContentView(FrameLayout(host).apply { id = android.R.id.custom })
        host.supportFragmentManager.beginTransaction().add(android.R.id.custom, tab).commitNow()
        idle(3)
        show("Host tab /play/maintab", tab.requireView().findViewById<ShortVideoSceneView>(com.torbedor.drama.plugin.player.R.id.video_sceneview).pageView().viewPager())
    }

    private fun show(title: String, pager: ViewPager2) {
        val items = (pager.adapter as com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.ShortVideoAdapter).items
        println("== $title: ${items.firstOrNull()?.name} (${items.size} episodes in the feed)")
        items.forEach { println("   ${it.orderId}. ${it.title}") }
        // Child 0 of a ViewPager2 is its RecyclerView. A page that is not laid out gives null
        // here, and it is printed as not playing.
        val view = (pager.getChildAt(0) as RecyclerView).layoutManager?.findViewByPosition(pager.currentItem) as? ShortVideoItemView
        println("   current: ${items.getOrNull(pager.currentItem)?.title}, player ${if (view?.isPlaying == true) "playing" else "not playing"}")
    }
}
