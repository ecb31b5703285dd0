package de.brivaren.audioguide.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.brivaren.audioguide.persistence.News;
import de.brivaren.audioguide.utils.Format;
import de.brivaren.audioguide.utils.MediaUtils;

import java.util.List;

/**
 * Shows news items, one row per News, using the given item layout. The view ids are set through
 * setters, and an id left at 0 means that part is never looked up or filled.
 */
public class NewsAdapter extends BaseAdapter {

    private static final String TAG = NewsAdapter.class.getSimpleName();

    private LayoutInflater inflater;

    private int itemLayout;

    private int dateId;

    private int titleId;

    private int shortTextId;

    private int longTextId;

    private int imageId;

    private List<News> news;

    /**
     * The list is kept by reference, not copied. It must not be null, because getCount() calls
     * size() on it.
     */
    public NewsAdapter(Context context, int itemLayout, List<News> news) {
        super();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemLayout = itemLayout;
        this.news = news;
    }

    public void setDateId(int dateId) {
        this.dateId = dateId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public void setShortTextId(int shortTextId) {
        this.shortTextId = shortTextId;
    }

    public void setLongTextId(int longTextId) {
        this.longTextId = longTextId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    @Override
    public int getCount() {
        return news.size();
    }

    @Override
    public long getItemId(int position) {
        return news.get(position).getId();
    }

    @Override
    public Object getItem(int position) {
        return news.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // the news view
        NewsView newsView;

        // check if a convert view was given
        if (convertView == null) {
            Log.v(TAG, "no convert view for item " + position + " given, inflate a new one");

            // inflate a new convert view from XML
            convertView = inflater.inflate(itemLayout, parent, false);

            // create the news view
            newsView = new NewsView();

            // check if a date string view was given and assign it
            if (dateId != 0) {
                newsView.date = (TextView) convertView.findViewById(dateId);
            } else {
                Log.v(TAG, "no date id for item " + position + " set");
            }

            // check if a title string view was given and assign it
            if (titleId != 0) {
                newsView.title = (TextView) convertView.findViewById(titleId);
            } else {
                Log.v(TAG, "no title id for item " + position + " set");
            }

            // check if a text view for the news short text was given and assign it
            if (shortTextId != 0) {
                newsView.shortText = (TextView) convertView.findViewById(shortTextId);
            } else {
                Log.v(TAG, "no text id for item " + position + " set");
            }

            // check if a text view for the news long text was given and assign it
            if (longTextId != 0) {
                newsView.longText = (TextView) convertView.findViewById(longTextId);
            } else {
                Log.v(TAG, "no text id for item " + position + " set");
            }

            // check if an image view was given and assign it
            if (imageId != 0) {
                // The id must point to an ImageView in the item layout, or this cast fails.
                newsView.image = (ImageView) convertView.findViewById(imageId);
            } else {
                Log.v(TAG, "no image id for item " + position + " set");
            }

            // keep the view holder with the convert view
            convertView.setTag(newsView);
        }
        else {
            Log.v(TAG, "convert view for item " + position + " found");
            // The tag is only set when a row is inflated above, so convertView must come from this
            // adapter.
            newsView = (NewsView) convertView.getTag();
        }

        // get the news
        News item = (News) getItem(position);

        /*

            attach data to the morphed view

         */

        // set the news date if a text view exists
        if (newsView.date != null) {
            // The date format comes from Format.dateMedium(), not from a field of this adapter.
            newsView.date.setText(
                    Format.dateMedium(item.getDate()));
        }

        // set the news title if a text view exists
        if (newsView.title != null) {
            newsView.title.setText(item.getTitle());
        }

        // set the news short text if a text view exists
        if (newsView.shortText != null) {
            newsView.shortText.setText(item.getShorttext());
        } else {
            // Logged on every bind when the layout has no short text view.
            Log.d(TAG, "no short text");
        }

        // set the news long text if a text view exists
        if (newsView.longText != null) {
            newsView.longText.setText(item.getLongtext());
        }

        // set the image if a image view exists
        if ((newsView.image != null) && (item.getImage() != null)
                && (!item.getImage().equalsIgnoreCase(""))) {
            // Only non-empty image addresses are loaded. A null or "" address falls through to
            // clearing the view.
            MediaUtils.displayRemoteImage(item.getImage(), newsView.image);
        } else if (newsView.image != null) {
            // the recycled row may still load or show the image of another news
            MediaUtils.getImageLoader().cancelDisplayTask(newsView.image);
            newsView.image.setImageDrawable(null);
        }

        // finally return filled view
        return convertView;
    }

    /**
     * The list must not be null, because size() is logged before it is stored. Setting it triggers
     * a redraw of the visible rows.
     */
    public void setNews(List<News> news) {
        Log.d(TAG, "new list of news with " + news.size() + " items set");
        this.news = news;
        notifyDataSetChanged();
    }

    /**
     * View holder kept in the row's tag. A field stays null when its id was 0 or not found in the
     * layout.
     */
    private class NewsView {

        TextView date;

        TextView title;

        TextView shortText;

        TextView longText;

        ImageView image;

    }

}
