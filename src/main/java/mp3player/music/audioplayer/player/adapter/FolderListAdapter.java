/*
 * Builds one row view per folder by reading index i from each of three lists, reusing recycled
 * rows through a holder kept in the view's tag. getCount follows names alone, so paths and
 * songCounts must hold at least as many entries as names, or getView throws.
 */
package mp3player.music.audioplayer.player.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import billy.bambhaniya.vbbambhaniya.R;

import java.util.List;

/**
 * Rows of the folder tab: name, path and song count, from three parallel lists. Taps are left to
 * the list's item listener.
 */
public class FolderListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> names;
    private List<String> paths;
    private List<Integer> songCounts;

    /**
     * The lists are kept by reference, not copied, so later changes to them appear after
     * notifyDataSetChanged; the context only supplies the inflater.
     */
    public FolderListAdapter(List<String> names, List<String> paths, List<Integer> songCounts, Context context, Activity activity) {
        inflater = LayoutInflater.from(context);
        this.names = names;
        this.paths = paths;
        this.songCounts = songCounts;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int i) {
        return names.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // A null view means no recycled row exists, so one is inflated and its three text views
        // are looked up once and stored in the holder.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.custom_folder_row, viewGroup, false);
            holder.nameTextView = (TextView) view.findViewById(R.id.row_name_textview);
            holder.pathTextView = (TextView) view.findViewById(R.id.row_path_textview);
            holder.countTextView = (TextView) view.findViewById(R.id.row_count_textview);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Unboxing the Integer makes a null entry throw here. For example, 1 gives "1 Song", while
        // 0 or 2 give "0 Songs" and "2 Songs".
        int count = songCounts.get(i);
        holder.nameTextView.setText(names.get(i));
        holder.pathTextView.setText(paths.get(i));
        holder.countTextView.setText(count + (count == 1 ? " Song" : " Songs"));

        return view;
    }

    public class ViewHolder {
        TextView nameTextView;
        TextView pathTextView;
        TextView countTextView;
    }
}
