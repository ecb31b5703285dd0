/*
 * Shows the most recent news in a pull-to-refresh list and opens a detail fragment for a tapped
 * row. The refresh listener can be set before or after the view exists. It is kept in a field and
 * attached to the list either at once or later in onViewCreated. The list contents are loaded
 * once, in onCreate, when the adapter is built.
 */
package de.brivaren.audioguide.energiecottbus.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.markupartist.android.widget.PullToRefreshListView;

import de.brivaren.audioguide.energiecottbus.R;
import de.brivaren.audioguide.persistence.News;
import de.brivaren.audioguide.widget.NewsAdapter;

/**
 * Liste der neuesten Meldungen, die durch Herunterziehen aktualisiert wird
 *
 */
public class NewsListFragment extends ListFragment
{
	/**
	 * Kept so that a listener set before the view exists can still be attached in onViewCreated.
	 * It stays null until setOnRefreshListener runs.
	 */
	private PullToRefreshListView.OnRefreshListener onRefreshListener;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The rows are loaded here, before any view exists. The setters below tell the adapter
		// which view ids in the row layout receive each field.
		NewsAdapter adapter = new NewsAdapter(getActivity(), R.layout.news_list_item, News.getMostRecentNews(10));
		adapter.setTitleId(R.id.news_item_title);
		adapter.setDateId(R.id.news_item_date);
		adapter.setShortTextId(R.id.news_item_text);
		adapter.setImageId(R.id.news_item_image);
		setListAdapter(adapter);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.news_list, container, false);
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// After this call the stored listener is attached. The cast needs the list in the
		// news_list layout to be a PullToRefreshListView. If no listener was set yet, null is
		// passed.
		super.onViewCreated(view, savedInstanceState);

		((PullToRefreshListView) getListView()).setOnRefreshListener(onRefreshListener);
	}


	/**
	 * Setzt den Listener, der beim Herunterziehen der Liste aufgerufen wird
	 *
	 * @param onRefreshListener der Listener, auch wenn die Liste noch nicht existiert
	 */
	public void setOnRefreshListener(PullToRefreshListView.OnRefreshListener onRefreshListener)
	{
		this.onRefreshListener = onRefreshListener;

		// getView is null before onCreateView and after the view is destroyed. In that case only
		// the field is set, and onViewCreated attaches it later.
		if (getView() != null)
		{
			((PullToRefreshListView) getListView()).setOnRefreshListener(onRefreshListener);
		}
	}


	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);

		// The list is hidden rather than replaced, and the transaction goes on the back stack.
		// Back therefore removes the details fragment and shows the list again. The id handed to
		// the details fragment is the row id the adapter reports.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.hide(this);
		ft.add(R.id.content_view, NewsDetailsFragment.newInstance(id));
		ft.addToBackStack(null);
		ft.commit();
	}
}
