package mp3player.music.audioplayer.player.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import billy.bambhaniya.vbbambhaniya.R;

import java.util.List;

import mp3player.music.audioplayer.player.DetailsActivity;
import mp3player.music.audioplayer.player.utils.PlayerUtils;

/**
 * Grid cells of the genre tab (AlbumAdapter and ArtistAdapter reuse it for their tabs). names and
 * albumIds are parallel: a cell shows the art of its album id, or the default art, and its name.
 * A tap on a cell opens DetailsActivity on the page with the name under the page's key.
 */
public class AlbumGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> names;
    private List<Integer> albumIds;
    private Context context;
    private Activity activity;
    private String pageName;
    private String nameKey;

    public AlbumGridAdapter(List<String> names, List<Integer> albumIds, Context context, Activity activity) {
        this(names, albumIds, context, activity, "GenresSongFragment", "SelectedGenres");
    }

    /**
     * pageName is DetailsActivity's "SelectedPage"; nameKey is the extra that carries the name.
     */
    protected AlbumGridAdapter(List<String> names, List<Integer> albumIds, Context context, Activity activity,
                               String pageName, String nameKey) {
        inflater = LayoutInflater.from(context);
        this.names = names;
        this.albumIds = albumIds;
        this.context = context;
        this.activity = activity;
        this.pageName = pageName;
        this.nameKey = nameKey;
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

        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.custom_album_grid_row, viewGroup, false);
            holder.artImageView = (ImageView) view.findViewById(R.id.row_art_imageview);
            holder.nameTextView = (TextView) view.findViewById(R.id.row_name_textview);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final String name = names.get(i);
        holder.nameTextView.setText(name);

        Bitmap art = PlayerUtils.loadAlbumArt(context, albumIds.get(i));
        if (art != null) {
            holder.artImageView.setImageBitmap(art);
        } else {
            holder.artImageView.setImageResource(R.drawable.default_album_identify);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DetailsActivity.class);
                intent.putExtra("SelectedPage", pageName);
                intent.putExtra(nameKey, name);
                activity.startActivity(intent);
            }
        });

        return view;
    }

    public class ViewHolder {
        ImageView artImageView;
        TextView nameTextView;
    }
}
