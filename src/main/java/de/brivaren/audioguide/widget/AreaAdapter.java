/*
 * Supplies an Android list with one row per Area. Each row is inflated from a layout the caller
 * picks, shows the area's title in the adapter's fixed language, and shows a bitmap built from the
 * area's overview image. A new row's widgets are looked up once and kept in an AreaView holder set
 * as the row's tag, so recycled rows are filled again without another search. Call setNameId and
 * setImageId before rows are built, because a row inflated while an id is zero never gets that
 * widget.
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

import de.brivaren.audioguide.persistence.Area;
import de.brivaren.audioguide.persistence.AreaLocale;
import de.brivaren.audioguide.utils.MediaUtils;

import java.util.List;

public class AreaAdapter extends BaseAdapter {
    private static final String TAG = AreaAdapter.class.getSimpleName();
    
    private LayoutInflater inflater;
    
    /**
     * Resource ids of the title TextView and the ImageView inside the row layout. Zero means
     * unset, and that part of the row is left unfilled.
     */
    private int nameId;
    private int imageId;
    private int itemLayout;
    private String language;
    
    private List<Area> areas;
    
    public AreaAdapter(Context context, int itemLayout, String language, List<Area> areas) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        this.itemLayout = itemLayout;
        this.language = language;
        this.areas = areas;
    }
    
    public void setNameId(int nameId) {
        this.nameId = nameId;
    }
    
    public void setImageId(int imageId) {
        this.imageId = imageId;
    }
    
    public int getCount() {
        return areas.size();
    }

    /**
     * Uses the Area's own id as the row id, not its position.
     */
    public long getItemId(int position) {
        return areas.get(position).getId();
    }

    public Object getItem(int position) {
        return areas.get(position);
    }
    
    public View getView(final int position, View convertView, ViewGroup parent) {
        AreaView view;
        
        if (convertView == null) {
            Log.v(TAG, "no convert view for item " + position + " given, inflate a new one");
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // but leaves adding the row to the list.
            convertView = inflater.inflate(itemLayout, parent, false);
            
            view = new AreaView();
            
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
            view = (AreaView) convertView.getTag();
        }
        
        Area area = (Area) getItem(position);
        
        // The holder fields are null for any id that was unset when the row was inflated, so these
        // checks skip that widget. The bitmap is rebuilt on every bind, including for recycled
        // rows.
        if (view.name != null) {
            AreaLocale areaLocale = area.getAreaLocale(language);
            view.name.setText(areaLocale.getTitle());
        }
        
        if (view.image != null) {
            Bitmap image = MediaUtils.createBitmapFromMedia(area, area.getOverviewImage());
            view.image.setImageBitmap(image);
        }
        
        return convertView;
    }
    
    private class AreaView {
        TextView name;
        ImageView image;
    }
}
