/*
 * Keeps the VideoItem list behind a pager, one page per item, and reports each change to
 * RecyclerView with the matching notify call. setItems resets the whole list, prepend and append
 * insert ranges, delete removes one item and replace changes one. Holders are created with the
 * activity when one is set, otherwise with the constructor's context. Each bind passes the current
 * playing callback and the item with its position.
 */
package com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.drama.plugin.player.scenekit.data.model.VideoItem;
import com.torbedor.drama.plugin.player.scenekit.ui.video.scene.shortvideo.holder.ViewHolder;
import com.torbedor.drama.plugin.ui.listener.IPlayingCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * One full-screen page per item. Item views are built with the activity once it is set.
 */
public class ShortVideoAdapter extends RecyclerView.Adapter<ViewHolder> {
    private final Context mContext;
    /**
     * getItems returns this same list, not a copy.
     */
    private final List<VideoItem> mItems = new ArrayList<>();
    private Activity mActivity;
    private IPlayingCallback mPlayingCallback;

    public ShortVideoAdapter(Context context) {
        mContext = context;
    }

    /**
     * Only holders created after this call get the activity; holders that already exist keep the
     * context they were built with.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * A new callback reaches a holder only on that holder's next bind.
     */
    public void setPlayingCallback(IPlayingCallback playingCallback) {
        mPlayingCallback = playingCallback;
    }

    public void setItems(List<VideoItem> items) {
        mItems.clear();
        // A null list leaves the adapter empty.
        if (items != null) mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void prependItems(List<VideoItem> items) {
        if (items == null || items.isEmpty()) return;
        List<VideoItem> copy = new ArrayList<>(items);
        // Inserting at 0 shifts existing positions up by the count: two items prepended to three
        // move the old ones to positions 2 to 4.
        mItems.addAll(0, copy);
        notifyItemRangeInserted(0, copy.size());
    }

    /** Copies first, so the adapter's own list can be appended to itself. */
    public void appendItems(List<VideoItem> items) {
        if (items == null || items.isEmpty()) return;
        List<VideoItem> copy = new ArrayList<>(items);
        // The start is read before adding. Appending 3 items to 3 notifies an insert of 3 items
        // starting at position 3.
        int start = mItems.size();
        mItems.addAll(copy);
        notifyItemRangeInserted(start, copy.size());
    }

    public void deleteItem(int position) {
        // An out-of-range position throws from the list before any notify.
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    public void replaceItem(int position, VideoItem item) {
        mItems.set(position, item);
        notifyItemChanged(position);
    }

    public List<VideoItem> getItems() {
        return mItems;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return ViewHolder.create(mActivity != null ? mActivity : mContext, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setPlayingCallback(mPlayingCallback);
        holder.bind(position, mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
