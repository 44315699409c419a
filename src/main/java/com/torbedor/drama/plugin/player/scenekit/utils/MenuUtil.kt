/*
 * Keeps a video view's top margin in step with a bottom sheet. As an IBottomSlide listener
 * registered with SlideWatcher, it moves the view up toward the status bar while a sheet opens. As
 * the sheet closes it moves the view back down to ShortVideoItemView.videoMarginTop and then
 * unregisters itself. Each slide callback is ignored unless currentPosition equals pagePosition,
 * so only the matching page's instance reacts. The methods that open BottomWindowActivity call
 * onOpenWatch first to attach the listener, while the horizontal choose and quality methods show
 * dialogs directly.
 */
package com.torbedor.drama.plugin.player.scenekit.utils

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.torbedor.drama.plugin.app.LocalParam
import com.torbedor.drama.plugin.bean.SimpleBean
import com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.view.ShortVideoItemView
import com.torbedor.drama.plugin.ui.SlideWatcher
import com.torbedor.drama.plugin.ui.activity.BottomWindowActivity
import com.torbedor.drama.plugin.ui.listener.IBottomSlide
import com.torbedor.drama.plugin.ui.view.dialog.AbsSimpleDialogView
import com.torbedor.drama.plugin.ui.view.dialog.ChooseDialogView
import com.torbedor.drama.plugin.ui.view.dialog.SimpleDialogView
import com.torbedor.tv.bean.IntroduceBean
import com.torbedor.tv.bean.PositionInfo
import com.torbedor.utils.HandlerUtil

class MenuUtil(context: Context?, videoView: View?) : IBottomSlide {
    var context: Context? = null
    var pagePosition = 0
    var currentPosition = 0
    private var videoView: View? = null
    // Distance of the video's top edge below the status bar, measured once on first use
    val distance by lazy {
        val location = IntArray(2)
        videoView?.getLocationOnScreen(location)
        location[1] - PositionInfo.statusBarHeight
    }

    fun measureDistance(): Int {
        val location = IntArray(2)
        videoView?.getLocationOnScreen(location)
        return location[1]-PositionInfo.statusBarHeight
    }

    init {
        this.context = context
        this.videoView = videoView
    }
    /**
     * Maps the slide offset to a margin. With distance 400, status bar 50 and offset 0.5, top is
     * 50 - 200 = -150, which is clamped up to 50; with offset -0.25, top is 50 + 100 = 150.
     */
    override fun onSliding(bottomSheet: View, slideOffset:Float) {
        if(currentPosition != pagePosition) return
        var x = distance *slideOffset
        val params = videoView?.layoutParams as FrameLayout.LayoutParams

        var top = (PositionInfo.statusBarHeight+ (-x).toInt())
        if(top<PositionInfo.statusBarHeight){
            top = PositionInfo.statusBarHeight
        }
        // Reaching the resting margin detaches the listener, so later slides no longer move this
        // view until onOpenWatch runs again.
        if(top>=ShortVideoItemView.videoMarginTop){
            top = ShortVideoItemView.videoMarginTop
            onCloseWatch()
        }
        params.topMargin = top
        Log.e("menulog","distance=="+params.topMargin+", distance"+distance+",slideOffset"+slideOffset)

        videoView?.layoutParams = params
    }

    override fun onBottomSheetResume() {
        if(currentPosition != pagePosition) return
        // The upward animation is posted 30 ms later through HandlerUtil rather than run
        // immediately.
        HandlerUtil.postDelay(30L,{
            doAnimation(true,videoView)
        })
    }
    fun removeSlideListener(){
        SlideWatcher.removeListener(this)
    }
    override fun onStartDismiss() {
        if(currentPosition != pagePosition) return
        doAnimation(false,videoView)
    }

    override fun onStartShow() {
    }

    /**
     * Animates the margin away from its current value by up to distance over 300 ms. With curTop
     * 450, distance 400 and status bar 50, moving up ends at 50, while moving down heads for 850
     * but stops at videoMarginTop once reached.
     */
    fun doAnimation(toUp:Boolean,videoView: View?){
        val params = videoView?.layoutParams as FrameLayout.LayoutParams
        // The start margin is captured once, so each frame offsets from it instead of compounding.
        val curTop = params.topMargin
        val valueAnimator = ValueAnimator.ofInt(0, distance)
        valueAnimator.setDuration( 300)
        valueAnimator.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            if (toUp) {
                params.topMargin = curTop-value
                if(params.topMargin<PositionInfo.statusBarHeight){
                    params.topMargin = PositionInfo.statusBarHeight
                }
            } else {
                var top = (curTop+value)
                if(top>=ShortVideoItemView.videoMarginTop){
                    top = ShortVideoItemView.videoMarginTop
                    onCloseWatch()
                }
                params.topMargin = top
            }
            videoView?.layoutParams = params
        }
        valueAnimator.start()
    }
    fun onCloseWatch(){
        SlideWatcher.removeListener(this)
    }
    fun onOpenWatch(){
        SlideWatcher.addListener(this)
        SlideWatcher.notifyStartShow()
    }
    /**
     * Opens the episode chooser with the episode count and current episode, and does nothing
     * without a context.
     */
    fun enterChoose(count:Int,cur:Int){
        if(context ==null){
            return
        }
        onOpenWatch()
        val type = BottomWindowActivity.TYPE_CHOOSE
        val bundle: Bundle = Bundle().apply {
            putInt(LocalParam.episodeCount, count)
            putInt(LocalParam.currEpisode, cur)
        }
        BottomWindowActivity.enter(type, bundle)
    }
    fun enterHChoose(count:Int,cur:Int){
        if(context ==null){
            return
        }
        // The selection and total are handed over through static fields on the dialog classes, set
        // before the dialog is built.
        AbsSimpleDialogView.mSelectedId = cur
        ChooseDialogView.mTotalCount = count
        val dialog = ChooseDialogView(context!!)
        dialog.show()
    }

    fun enterQualitySelect(selectedId:Int, isHor:Boolean, listSimpleBean: List<SimpleBean>?){
        // Returns early if either the context or the list is null; otherwise the entries are
        // appended to the dialog's list before it shows.
        context?:return
        listSimpleBean?:return
        AbsSimpleDialogView.mSelectedId = selectedId
        val dialog = SimpleDialogView(context!!)
        dialog.list.addAll(listSimpleBean)
        dialog.show()
    }


    /**
     * A null bean opens nothing, and null ids are stored as empty strings.
     */
    fun enterIntroduce(tagId:String?,bean: IntroduceBean?){
        if(bean == null) return
        onOpenWatch()
        val type = BottomWindowActivity.TYPE_INTRODUCE
        val bundle: Bundle = Bundle().apply {
            putString(LocalParam.tagID, tagId?:"")
            putParcelable(LocalParam.introduce, bean)
            putString(LocalParam.seriesID, bean.id?:"")
        }
        BottomWindowActivity.enter(type, bundle)
    }
    /**
     * Unlike enterChoose there is no context check; null arguments become empty strings in the
     * bundle.
     */
    fun enterClassy(id:String?,videoId:String?,name:String?){
        onOpenWatch()
        val type = BottomWindowActivity.TYPE_CLASSY

        val bundle: Bundle = Bundle().apply {
            putString(LocalParam.tagID,id?:"")
            putString(LocalParam.seriesID,videoId?:"")
            putString(LocalParam.classifyName,name?:"")
        }
        BottomWindowActivity.enter(type, bundle)
    }
}
