/*
 * Provides only the view_pager layout as its view, without attaching it to the container. The
 * fragment sets no adapter, so the pager content must be supplied from outside.
 */
package de.brivaren.audioguide.energiecottbus.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.brivaren.audioguide.energiecottbus.R;

/**
 * Rahmen mit einem ViewPager, der von der Activity gefüllt wird
 *
 */
public class ViewPagerFragment extends Fragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.view_pager, container, false);
	}
}
