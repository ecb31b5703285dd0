/*
 * Shows the items of an UpdateQueue in an Android list, each row giving an item's name, the
 * formatted total size of its files and its file count. getView inflates a row from itemLayout
 * only when no recycled view is passed in. It looks up the children by the ids given through the
 * setters, skipping any id still 0, and stores them as the row's tag for reuse. The ids therefore
 * have to be set before rows are first inflated.
 */
package de.brivaren.audioguide.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.brivaren.audioguide.api.UpdateQueue;
import de.brivaren.audioguide.persistence.Model;
import de.brivaren.audioguide.utils.Format;

public class UpdateQueueAdapter<T extends Model> extends BaseAdapter {

    private static final String TAG = UpdateQueueAdapter.class.getSimpleName();

    private LayoutInflater inflater;

    private int itemLayout;

    private int nameId;

    private int downloadSizeId;

    private int downloadCountId;

    /**
     * Held as given; getCount, getItem and getItemId read size and items from it on every call.
     */
    private UpdateQueue<T> downloads;

    public UpdateQueueAdapter(Context context, int itemLayout, UpdateQueue<T> downloads) {
        super();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemLayout = itemLayout;
        this.downloads = downloads;
    }

    public void setNameId(int nameId) {
        this.nameId = nameId;
    }

    public void setDownloadSizeId(int downloadSizeId) {
        this.downloadSizeId = downloadSizeId;
    }

    public void setDownloadCountId(int downloadCountId) {
        this.downloadCountId = downloadCountId;
    }

    @Override
    public int getCount() {
        return downloads.size();
    }

    @Override
    public long getItemId(int position) {
        // The row id is the queue item's id field, not its position.
        return downloads.get(position).id;
    }

    @Override
    public Object getItem(int position) {
        return downloads.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // reference to the view
        DownloadItemView downloadItemView;

        // check if a convert view was given
        if (convertView == null) {
            Log.v(TAG, "no convert view for item " + position + " given, inflate a new one");

            //inflate a new convert view from XML
            convertView = inflater.inflate(itemLayout, parent, false);

            // create a download item entry view
            downloadItemView = new DownloadItemView();

            // assign the name view
            if (nameId != 0) {
                downloadItemView.name = (TextView) convertView.findViewById(nameId);
            } else {
                Log.v(TAG, "no name id for item " + position + " set");
            }

            // assign the download size view
            if (downloadSizeId != 0) {
                downloadItemView.downloadSize = (TextView) convertView.findViewById(downloadSizeId);
            } else {
                Log.v(TAG, "no download size id for item " + position + " set");
            }

            // assign the download count view
            if (downloadCountId != 0) {
                downloadItemView.downloadCount = (TextView) convertView.findViewById(downloadCountId);
            } else {
                Log.v(TAG, "no download count id for item " + position + " set");
            }

            // keep the view holder with the convert view
            convertView.setTag(downloadItemView);
        }
        else {
            Log.v(TAG, "convert view for item " + position + " found");
            downloadItemView = (DownloadItemView) convertView.getTag();
        }

        // get the item
        UpdateQueue.Item<T> item = (UpdateQueue.Item) getItem(position);

        /*

            attach data to the morphed view

         */

        // set the id
        downloadItemView.id = item.id;

        // set the name
        if (downloadItemView.name != null) {
            downloadItemView.name.setText(item.name);
        }

        // set the download's size
        if (downloadItemView.downloadSize != null) {
            // The total size of the item's files is passed through Format.fileSize before it is
            // displayed.
            downloadItemView.downloadSize.setText(Format.fileSize(item.files.getTotalSize()));
        }

        // set the number of files to download
        if (downloadItemView.downloadCount != null) {
            // The count is converted to a string, because setText with a number would be read as a
            // string resource id.
            downloadItemView.downloadCount.setText(Long.toString(item.files.size()));
        }

        // finally return filled view
        return convertView;

    }

    /**
     * Holder for one row's child views plus the id of the item bound to it; a view whose id was 0
     * stays null and is skipped when binding.
     */
    private class DownloadItemView {

        long id;
        TextView name;
        TextView downloadSize;
        TextView downloadCount;

    }

}
