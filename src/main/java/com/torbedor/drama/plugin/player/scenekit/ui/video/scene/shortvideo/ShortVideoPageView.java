/*
 * Shows a vertically paged ViewPager2 feed of short videos and starts playback of whichever page
 * is current once scrolling settles. Every start and stop goes through one PlaybackController, so
 * starting a new page stops the one before it. Item changes keep the adapter and
 * ShortVideoStrategy in step. When the current page is replaced or deleted, play runs again after
 * a delay. Once setLifeCycle has been called, lifecycle events map to resume, pause and stop, and
 * ON_DESTROY also unregisters this view.
 */
package com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.torbedor.drama.plugin.player.scenekit.data.model.VideoItem;
import com.torbedor.drama.plugin.player.scenekit.ui.video.scene.PlayScene;
import com.torbedor.drama.plugin.player.scenekit.ui.video.scene.PlaybackController;
import com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.view.ShortVideoItemView;
import com.torbedor.drama.plugin.player.scenekit.ui.widgets.viewpager2.OnPageChangeCallbackCompat;
import com.torbedor.drama.plugin.player.scenekit.utils.L;
import com.torbedor.drama.plugin.ui.listener.IPlayingCallback;
import com.torbedor.drama.plugin.ui.viewmodel.VideoStatusVM;

import java.util.List;

public class ShortVideoPageView extends FrameLayout implements LifecycleEventObserver {

    /**
     * Holds the item view that is currently bound for playback; every start, stop and quality
     * change on the current page passes through it.
     */
    private final PlaybackController mController = new PlaybackController();

    private final ViewPager2 mViewPager;
    private final ShortVideoAdapter mShortVideoAdapter;
    private Lifecycle mLifeCycle;

    public ShortVideoPageView(@NonNull Context context) {
        this(context, null);
    }

    public ShortVideoPageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortVideoPageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager2(context);
        mViewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        mShortVideoAdapter = new ShortVideoAdapter(getContext());
        mViewPager.setAdapter(mShortVideoAdapter);
        mViewPager.registerOnPageChangeCallback(new OnPageChangeCallbackCompat(mViewPager) {
            // Set when a page is selected while the pager is still moving, so that playback waits
            // for IDLE. For example, a fling that selects page 3 during settling starts page 3
            // only when onPageScrollStateChanged reports IDLE.
            boolean isPageSelected = false;

            @Override
            public void onPageSelected(int position, ViewPager2 viewPager2) {
                // The context comes from the first attached item view inside the pager's inner
                // RecyclerView; if no item view is attached it stays null, and a null view model
                // is skipped below.
                Context context = null;
                if (viewPager2 != null && viewPager2.getChildCount() > 0 && viewPager2.getChildAt(0) instanceof ViewGroup) {
                    ViewGroup item  = (ViewGroup) mViewPager.getChildAt(0);
                    if(item.getChildCount() > 0){
                        context = item.getChildAt(0).getContext();
                    }
                }
                VideoStatusVM videoStatusVM = VideoStatusVM.Companion.getVideoStatusVM(context);
                if(videoStatusVM != null){
                    videoStatusVM.getOnPageSelected().setValue(position);
                }

                isPageSelected = true;
                // If the pager is already idle when the page is selected, playback starts straight
                // away instead of waiting for a state change.
                if (viewPager2.getScrollState() == ViewPager2.SCROLL_STATE_IDLE) {
                    isPageSelected = false;
                    togglePlayback(mViewPager.getCurrentItem());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (isPageSelected && state == ViewPager2.SCROLL_STATE_IDLE) {
                    isPageSelected = false;
                    togglePlayback(mViewPager.getCurrentItem());
                }
            }
        });
        addView(mViewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public ViewPager2 viewPager() {
        return mViewPager;
    }

    /**
     * Passing a different lifecycle, or null, unregisters from the old one. addObserver also runs
     * when the same lifecycle is passed again; LifecycleRegistry ignores an observer that is
     * already registered.
     */
    public void setLifeCycle(Lifecycle lifeCycle) {
        if (mLifeCycle != lifeCycle) {
            if (mLifeCycle != null) mLifeCycle.removeObserver(this);
            this.mLifeCycle = lifeCycle;
        }
        if (mLifeCycle != null) mLifeCycle.addObserver(this);
    }

    /**
     * Replaces the whole list. play is posted through the pager's inner RecyclerView instead of
     * being called directly, so the lookup of the current item view happens on a later turn of the
     * main loop, after the adapter change. If no view is found yet, the controller ignores the
     * null.
     */
    public void setItems(List<VideoItem> videoItems) {
        VideoItem.playScene(videoItems, PlayScene.SCENE_SHORT);
        mShortVideoAdapter.setItems(videoItems);
        ShortVideoStrategy.setItems(videoItems);
        mViewPager.getChildAt(0).post(this::play);
    }

    /**
     * The strategy gets the adapter's full list, because prepending shifts every position.
     * Playback is not touched here.
     */
    public void prependItems(List<VideoItem> videoItems) {
        VideoItem.playScene(videoItems, PlayScene.SCENE_SHORT);
        mShortVideoAdapter.prependItems(videoItems);
        ShortVideoStrategy.setItems(mShortVideoAdapter.getItems());
    }

    /**
     * Only the new items are passed to the strategy, since positions that already exist do not
     * change.
     */
    public void appendItems(List<VideoItem> videoItems) {
        VideoItem.playScene(videoItems, PlayScene.SCENE_SHORT);
        mShortVideoAdapter.appendItems(videoItems);
        ShortVideoStrategy.appendItems(videoItems);
    }

    /**
     * Feeds the adapter's own current list back into appendItems, which tags it again and forwards
     * it to the strategy.
     */
    public void appendAllItems() {
        appendItems(mShortVideoAdapter.getItems());
    }

    /**
     * Out-of-range positions are ignored. Only deleting the current page schedules play after 100
     * ms, so that the item that moves into that position starts. The controller then stops the
     * previously bound view if a different view now sits there.
     */
    public void deleteItem(int position) {
        if (position >= mShortVideoAdapter.getItemCount() || position < 0) return;

        int currentPosition = getCurrentItem();
        mShortVideoAdapter.deleteItem(position);
        ShortVideoStrategy.setItems(mShortVideoAdapter.getItems());

        if (currentPosition == position) {
            mViewPager.postDelayed(this::play, 100);
        }
    }

    public void replaceItem(int position, VideoItem videoItem) {
        // Tagging happens before the bounds check, so the passed item is tagged even when the
        // position is rejected.
        VideoItem.playScene(videoItem, PlayScene.SCENE_SHORT);
        if (position >= mShortVideoAdapter.getItemCount() || position < 0) return;

        int currentPosition = getCurrentItem();
        if (currentPosition == position) {
            // The outgoing current item is stopped before its data is swapped, and play is
            // scheduled 100 ms later to start the replacement.
            stop();
        }
        mShortVideoAdapter.replaceItem(position, videoItem);
        ShortVideoStrategy.setItems(mShortVideoAdapter.getItems());
        if (currentPosition == position) {
            mViewPager.postDelayed(this::play, 100);
        }
    }

    public int getItemCount() {
        return mShortVideoAdapter.getItemCount();
    }

    /**
     * A position at or past the end asks the callback to load more, and setCurrentItem is still
     * called. ViewPager2 clamps it to the last index: with 10 items, position 10 calls
     * loadMorePosition(10) and the pager stays on page 9.
     */
    public void setCurrentItem(int position, boolean smoothScroll) {
        if(position >= mShortVideoAdapter.getItemCount()){
            if(playingCallback != null){
                playingCallback.loadMorePosition(position);
            }
        }
        mViewPager.setCurrentItem(position, smoothScroll);
    }


    /**
     * Scrolls smoothly; on the last page this goes through the load-more path in setCurrentItem.
     */
    public void playNext() {
         int currentPosition = getCurrentItem();
        int nextCurrent = currentPosition + 1;
        setCurrentItem(nextCurrent,true); // 切换到下一个视频
    }

    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    public View getCurrentItemView() {
        int currentPosition = mViewPager.getCurrentItem();
        return findItemViewByPosition(mViewPager, currentPosition);
    }

    /**
     * If the page at that position has no attached ShortVideoItemView, the lookup returns null and
     * the controller does nothing.
     */
    private void togglePlayback(int currentPosition) {
        L.d(this, "togglePlayback", currentPosition);
        ShortVideoItemView videoView = findItemViewByPosition(mViewPager, currentPosition);
        mController.togglePlayback(videoView);
    }

    public void play() {
        int currentPosition = mViewPager.getCurrentItem();
        if (currentPosition >= 0 && mShortVideoAdapter.getItemCount() > 0) {
            togglePlayback(currentPosition);
        }
    }

    /**
     * Set by pause when the current video was already paused as the host stopped, so that resume
     * does not restart a video the viewer paused. Only the next pause of a playing video sets it
     * back to false.
     */
    private boolean mInterceptStartPlaybackOnResume;

    public void resume() {
        if (!mInterceptStartPlaybackOnResume) {
            resumePlay();
            // This runs only when the flag is already false, so it does not clear a true flag.
            mInterceptStartPlaybackOnResume = false;
        }
    }

    /**
     * Resumes whatever view sits at the current position, not necessarily the one the controller
     * has bound.
     */
    public void resumePlay() {
        int currentPosition = mViewPager.getCurrentItem();
        if (currentPosition >= 0 && mShortVideoAdapter.getItemCount() > 0) {
            ShortVideoItemView videoView = findItemViewByPosition(mViewPager, currentPosition);
            mController.resumePlayback(videoView);
        }
    }

    /**
     * Records whether the video was already paused, and pauses it only if it was playing, so that
     * resume can tell the two cases apart.
     */
    public void pause() {
        int currentPosition = mViewPager.getCurrentItem();
        if (currentPosition >= 0 && mShortVideoAdapter.getItemCount() > 0) {
            ShortVideoItemView videoView = findItemViewByPosition(mViewPager, currentPosition);
            if (null != videoView) {
                if (videoView.isPause()) {
                    mInterceptStartPlaybackOnResume = true;
                } else {
                    mInterceptStartPlaybackOnResume = false;
                    videoView.pausePlayback();
                }
            }
        }
    }

    public void stop() {
        mController.stopPlayback();
    }

    public void changeStreamFt(int ft) {
        mController.changeStreamFt(ft);
    }

    /**
     * Set through setPlayingCallback and null until then; setCurrentItem uses it to request more
     * items.
     */
    IPlayingCallback playingCallback;

    /**
     * ON_RESUME and ON_STOP pause and resume the current page. ON_DESTROY disables the strategy,
     * unregisters this view and stops the bound view.
     */
    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                resume();
                break;
            case ON_STOP:
                pause();
                break;
            case ON_DESTROY:
                ShortVideoStrategy.setEnabled(false);
                mLifeCycle.removeObserver(this);
                mLifeCycle = null;
                stop();
                break;
            default:
                break;
        }
    }

    /**
     * Depends on ViewPager2's first child being its inner RecyclerView with a LinearLayoutManager.
     * Returns null when the position has no laid-out view or the view there is not a
     * ShortVideoItemView.
     */
    private static ShortVideoItemView findItemViewByPosition(ViewPager2 parent, int position) {
        RecyclerView recyclerView = (RecyclerView) parent.getChildAt(0);
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                View view = layoutManager.findViewByPosition(position);
                if (view instanceof ShortVideoItemView) {
                    return (ShortVideoItemView) view;
                }
            }
        }
        return null;
    }

    public void setActivity(Activity activity){
        mShortVideoAdapter.setActivity(activity);
    }

    public void setPlayingCallback(IPlayingCallback playingCallback) {
        this.playingCallback = playingCallback;
        mShortVideoAdapter.setPlayingCallback(playingCallback);
    }

    /**
     * Returns false when there is no current item view; otherwise the item view decides.
     */
    public boolean onBackPressed() {
        int currentPosition = mViewPager.getCurrentItem();
        if (currentPosition >= 0 && mShortVideoAdapter.getItemCount() > 0) {
            ShortVideoItemView videoView = findItemViewByPosition(mViewPager, currentPosition);
            if (null != videoView) {
                return videoView.onBackPressed();
            }
        }
        return false;
    }
}
