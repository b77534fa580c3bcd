package ixmevio.videomediahd.videosvideoplayer.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list handed in by setData; subclasses draw the rows.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    private List<T> data = new ArrayList<>();

    /**
     * The list is kept as given, not copied, so later changes to it show only after another
     * setData. A null list makes getCount throw.
     */
    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with an item across setData.
        return position;
    }
}
