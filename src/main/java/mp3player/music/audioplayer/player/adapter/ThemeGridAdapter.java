/*
 * Feeds a theme picker grid with one tile for each entry of drawables. Tile 0 is a fixed add-photo
 * tile, tile 6 shows the custom bitmap when one is set, and every other tile shows the drawable at
 * its own index. The parallel selections list decides which tiles get the selected border, and
 * getView records the selected index it draws into selectedPosition. updateImages swaps the
 * pictures and redraws, while selections keeps the list given at construction.
 */
package mp3player.music.audioplayer.player.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import billy.bambhaniya.vbbambhaniya.R;

import java.util.List;

public class ThemeGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Drawable> drawables = null;
    /**
     * Indexed in step with drawables, so it needs at least getCount() entries or getView throws on
     * get(i).
     */
    private List<Boolean> selections = null;
    private Context context;
    private Bitmap customImage = null;
    /**
     * Stays -1 until a caller sets it or getView draws a row whose selections entry is true.
     * getView never resets it, so with several true entries it holds the last one drawn.
     */
    private int selectedPosition = -1;

    public ThemeGridAdapter(Context context, List<Drawable> drawables, Bitmap customImage, List<Boolean> selections) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.drawables = drawables;
        this.selections = selections;
        this.customImage = customImage;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void updateImages(List<Drawable> drawables, Bitmap customImage){
        this.drawables = drawables;
        this.customImage = customImage;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null drawables list, from the constructor or updateImages, makes this throw.
        return drawables.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.custom_gridview_theme_row, null);
            holder.imageView = (ImageView) view.findViewById(R.id.theme_imageview);
            // The holder rides on the row's tag, so a recycled row skips findViewById.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (selections.get(i)) {
            selectedPosition = i;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(ContextCompat.getDrawable(context, R.drawable.selected_imageview_border));
            } else {
                view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selected_imageview_border));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(ContextCompat.getDrawable(context, R.drawable.imageview_border));
            } else {
                view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.imageview_border));
            }
        }

        if (i == 0) {
            // Tile 0 sets no scale type, so a recycled row keeps the FIT_XY it got from an earlier
            // tile.
            holder.imageView.setImageResource(R.drawable.add_photo);
            // This overrides the border set above, so tile 0 never shows a selection border, even
            // when its selections entry is true.
            view.setBackgroundColor(Color.TRANSPARENT);
        } else if(i == 6){
            // Slot 6 shows the custom background image
            if(customImage != null) {
                holder.imageView.setImageBitmap(customImage);
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                // A recycled row may still show another tile's picture.
                holder.imageView.setImageDrawable(null);
            }
        }else {
            // Tile 6 never reads drawables, but tile 6 only exists when drawables has more than
            // six entries, since getCount uses its size.
            holder.imageView.setImageDrawable(drawables.get(i));
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        return view;
    }

    /**
     * Caches the one ImageView of a row.
     */
    public class ViewHolder {
        ImageView imageView;
    }
}
