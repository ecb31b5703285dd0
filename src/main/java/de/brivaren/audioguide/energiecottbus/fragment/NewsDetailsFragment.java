/*
 * Shows one news item in full. newInstance puts the item id into the arguments; onCreateView loads
 * that item from the DAO each time the view is built and fills the title, medium date, remote
 * image and long text into the news_details layout.
 */
package de.brivaren.audioguide.energiecottbus.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.brivaren.audioguide.energiecottbus.R;
import de.brivaren.audioguide.persistence.News;
import de.brivaren.audioguide.persistence.NewsDao;
import de.brivaren.audioguide.utils.DatabaseUtils;
import de.brivaren.audioguide.utils.Format;
import de.brivaren.audioguide.utils.MediaUtils;

/**
 * Darstellung einer Meldung
 *
 */
public class NewsDetailsFragment extends Fragment
{
	/**
	 * Erstellt eine neue Instanz der Klasse
	 * 
	 * @param newsId die Meldung die angezeigt werden soll
	 * @return ein Objekt dieser Klasse
	 */
	public static final NewsDetailsFragment newInstance(long newsId)
	{
		NewsDetailsFragment fragment = new NewsDetailsFragment();
		
		// ID der News als Argument
		Bundle args = new Bundle(1);
        // Read back under the same key in onCreateView, so both places must agree.
        args.putLong("news_id", newsId);
        fragment.setArguments(args);
        
        return fragment;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		NewsDao newsDao = DatabaseUtils.getNewsDao();
		// Loaded here rather than in onCreate, so the data is fetched again whenever the view is
		// recreated, for example after returning from the back stack; the code assumes a row
		// exists for the id.
		News news = newsDao.load(getArguments().getLong("news_id"));
		
		View view = inflater.inflate(R.layout.news_details, container, false);
		
		// Titel
		TextView titleView = (TextView) view.findViewById(R.id.news_item_title);
		titleView.setText(news.getTitle());
		
		// Datum
		TextView dateView = (TextView) view.findViewById(R.id.news_item_date);
		dateView.setText(Format.dateMedium(news.getDate()));
		
		// Bilder
		ImageView imageView = (ImageView) view.findViewById(R.id.news_item_image);
		MediaUtils.displayRemoteImage(news.getImage(), imageView);
		
		// Text
		TextView textView = (TextView) view.findViewById(R.id.news_item_text);
		textView.setText(news.getLongtext());
		
		
		return view;
	}

}
