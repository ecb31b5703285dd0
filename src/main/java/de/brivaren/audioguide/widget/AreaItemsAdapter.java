/*
 * Fills an Android list with one row per AreaItem. Each row shows the item's title in the
 * adapter's language and a bitmap made from the item's image. Rows are inflated from a
 * caller-chosen layout, and their widgets are cached in an AreaItemView holder stored as the row's
 * tag. Unlike the area list, the backing list can be swapped through setAreaItems, which makes the
 * attached list view redraw its rows.
 */
package de.brivaren.audioguide.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.brivaren.audioguide.persistence.AreaItem;
import de.brivaren.audioguide.persistence.AreaItemLocale;
import de.brivaren.audioguide.utils.MediaUtils;

import java.util.List;

public class AreaItemsAdapter extends BaseAdapter {
    private static final String TAG = AreaItemsAdapter.class.getSimpleName();

    private LayoutInflater inflater;

    /**
     * A zero id means the matching widget is not looked up, so that part of every row inflated
     * meanwhile stays empty.
     */
    private int nameId;
    private int imageId;
    private int itemLayout;
    private String language;

    private List<AreaItem> areaItems;

    public AreaItemsAdapter(Context context, int itemLayout, String language, List<AreaItem> areaItems) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.itemLayout = itemLayout;
        this.language = language;
        this.areaItems = areaItems;
    }

    public void setNameId(int nameId) {
        this.nameId = nameId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getCount() {
        return areaItems.size();
    }

    /**
     * The row id comes from the AreaItem itself, so it stays with the item even when setAreaItems
     * changes its position.
     */
    public long getItemId(int position) {
        return areaItems.get(position).getId();
    }

    public Object getItem(int position) {
        return areaItems.get(position);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        AreaItemView view;

        if (convertView == null) {
            Log.v(TAG, "no convert view for item " + position + " given, inflate a new one");
            // The parent is passed only for layout params, and the list adds the row itself.
            convertView = inflater.inflate(itemLayout, parent, false);

            view = new AreaItemView();

            if (nameId != 0) {
                view.name = (TextView) convertView.findViewById(nameId);
            } else {
                Log.v(TAG, "no name id for item " + position + " set");
            }

            if (imageId != 0) {
                view.image = (ImageView) convertView.findViewById(imageId);
            } else {
                Log.v(TAG, "no image id for item " + position + " set");
            }

            convertView.setTag(view);
        } else {
            Log.v(TAG, "convert view for item " + position + " found");
            // The cast relies on every recycled row having been inflated by this adapter with an
            // AreaItemView tag.
            view = (AreaItemView) convertView.getTag();
        }

        AreaItem areaItem = (AreaItem) getItem(position);

        if (view.name != null) {
            AreaItemLocale areaItemLocale = areaItem.getAreaItemLocale(language);
            view.name.setText(areaItemLocale.getTitle());
        }

        if (view.image != null) {
            Bitmap image = MediaUtils.createBitmapFromMedia(areaItem, areaItem.getImage());
            view.image.setImageBitmap(image);
        }

        return convertView;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged so the list view asks again for
     * the count and rows. A null list fails at the size call in the log line.
     */
    public void setAreaItems(List<AreaItem> areaItems) {
        Log.d(TAG, "new list of area items with " + areaItems.size() + " items set");
        this.areaItems = areaItems;
        notifyDataSetChanged();
    }

    private class AreaItemView {
        TextView name;
        ImageView image;
    }
}
