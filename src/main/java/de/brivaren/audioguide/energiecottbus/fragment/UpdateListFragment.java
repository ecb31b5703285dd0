package de.brivaren.audioguide.energiecottbus.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;

import de.brivaren.audioguide.api.AreaUpdateQueueBuilder;
import de.brivaren.audioguide.api.AreaUpdateTask;
import de.brivaren.audioguide.api.UpdateCheck;
import de.brivaren.audioguide.api.UpdateListenerAdapter;
import de.brivaren.audioguide.api.UpdateQueue;
import de.brivaren.audioguide.energiecottbus.R;
import de.brivaren.audioguide.energiecottbus.SettingsActivity;
import de.brivaren.audioguide.persistence.Area;
import de.brivaren.audioguide.persistence.AreaItem;
import de.brivaren.audioguide.persistence.AreaItemDao;
import de.brivaren.audioguide.persistence.Model;
import de.brivaren.audioguide.utils.DatabaseUtils;
import de.brivaren.audioguide.utils.NetworkUtils;
import de.brivaren.audioguide.utils.Preferences;
import de.brivaren.audioguide.views.DialogFactory;
import de.brivaren.audioguide.widget.UpdateQueueAdapter;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Darstellung einer Liste an updatebaren Bereichen
 *
 * @see UpdateQueue
 */
public class UpdateListFragment extends ListFragment
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);


		// Wenn Verbindung -> updates prüfen, sonst Fehlermeldung
		if (NetworkUtils.isNetworkConnected())
		{
			UpdateCheck updateCheck = new UpdateCheck(Area.class); // updates für bestimmte persistente Klasse prüfen
			updateCheck.registerListener(new OnUpdateAvailable());
			updateCheck.execute();
		}
		else
		{
			Dialog dialog = DialogFactory.createConnectionFailedDialog(getActivity());
			dialog.show();
		}
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.update_list, container, false);
	}
	
	
	/**
	 * Handler wenn updates geprüft wurde
	 * 
	 * Zeigt eine Benachrichtigung an, wenn keine Downloads vorhanden sind.
	 * Ansonsten werden in die Warteschlange für die updates erzeugt
	 *
	 */
	private class OnUpdateAvailable extends UpdateListenerAdapter<Void, Boolean>
	{
		@Override
		public void onPostExecute(Boolean result)
		{
			// Only an explicit TRUE result builds the queue; any other result shows the no-updates
			// dialog.
			if (result.equals(Boolean.TRUE))
			{
				AreaUpdateQueueBuilder updateQueueBuilder = new AreaUpdateQueueBuilder();
				updateQueueBuilder.registerListener(new OnDownloadsQueueCreated());
				updateQueueBuilder.execute();
			}
			// sonst Fehlermeldung, wenn die Seite noch angezeigt wird
			else if (getActivity() != null)
			{
				// Einstellungen öffnen, wenn "ok" im Dialog gewählt wird
				Intent intent = new Intent(getActivity(), SettingsActivity.class);
				
				Dialog dialog = DialogFactory.createNotificationDialog(
						getActivity(),
						getString(R.string.update_no_updates),
						intent);
				dialog.show();
			}
		}		
	}
	
	
	/**
	 * Handler wenn Warteschlange mit Downloads bereit ist
	 * 
	 * Entweder wird wieder auf Einstellungen verzweigt oder die
	 * Downloads werden angezeigt
	 *
	 */
	private class OnDownloadsQueueCreated extends UpdateListenerAdapter<Void, UpdateQueue>
	{
		@Override
		public void onPostExecute(final UpdateQueue items)
		{
			// items = updatebare Bereiche
			
			// Seite wurde inzwischen verlassen
			if (getActivity() == null)
			{
				// The check may end after the user has left the page; without an activity no views
				// or dialogs can be used.
				return;
			}
			
			// wenn keine updates vorhanden
			// -> Fehlermeldung anzeigen
			if (items.size() == 0)
			{
				// Einstellungen öffnen, wenn "ok" im Dialog gewählt wird
				Intent intent = new Intent(getActivity(), SettingsActivity.class);
				
				Dialog dialog = DialogFactory.createNotificationDialog(
						getActivity(),
						getString(R.string.update_no_updates),
						intent);
				dialog.show();
			}
			// sonst updates anzeigen
			else
			{
				// Rows the user has checked, keyed by list item id, with the row view kept so its
				// checkbox and progress bar can be switched later. The start button and the update
				// manager share this map, so it must stay the same instance.
				final SortedMap<Long, View> selectedUpdates = new TreeMap<Long, View>();
				
				// updates starten
				final Button startButton = (Button) getActivity().findViewById(R.id.update_button_start);
				startButton.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v)
					{
						UpdateManager updateManager = new UpdateManager();
						updateManager.startUpdates(items, selectedUpdates);
					}
				});
				
				// updates abbrechen -> zur Einstellungsseite wechseln
				final Button cancelButton = (Button) getActivity().findViewById(R.id.update_button_cancel);
				cancelButton.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v)
					{
						// Before any update has started, cancel just closes the page.
						getActivity().finish();
					}
				});
				
				// Liste der updates erzeugen
				UpdateQueueAdapter adapter = new UpdateQueueAdapter(getActivity(), R.layout.update_item, items);
				adapter.setNameId(R.id.update_item_name);
				adapter.setDownloadSizeId(R.id.update_item_filesize);
				setListAdapter(adapter);
				
				ListView updatesView = (ListView) getActivity().findViewById(android.R.id.list);
				updatesView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
					{
						CheckBox updateCheck = (CheckBox) view.findViewById(R.id.update_item_select);
						updateCheck.toggle();					
						
						// wenn neu gewählt, Eintrag in Liste speichern
						if (updateCheck.isChecked())
						{
							// The key is the adapter's row id, which startUpdates compares with
							// the queue item ids.
							selectedUpdates.put(id, view);
						}
						// wenn abgewählt, entfernen aus Liste
						else
						{
							selectedUpdates.remove(id);
						}
						
						// wenn updates im Puffer -> Starten-Button anzeigen
						if (selectedUpdates.size() > 0)
						{
							startButton.setVisibility(View.VISIBLE);
						}
						else
						{
							startButton.setVisibility(View.GONE);
						}
					}
				});
				
				// The progress bar is hidden only once the list and buttons are ready.
				getActivity().findViewById(R.id.progress_bar).setVisibility(View.GONE);
				getActivity().findViewById(R.id.update_control).setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	
	/**
	 * Verwaltet das Starten und Abbrechen von ausgewählten updates
	 *
	 *
	 */
	private class UpdateManager
	{
		/**
		 * Only queue items whose id is a key in updates are started, so the map keys must be the
		 * same ids the adapter reports for the rows.
		 */
		public void startUpdates(final UpdateQueue<Area> updateQueue, final Map<Long, View> updates)
		{
			final Map<Long, AreaUpdateTask> updateTasks = new HashMap<Long, AreaUpdateTask>();			
			// Starten-Button ausblenden
			final Button startButton = (Button) getActivity().findViewById(R.id.update_button_start);
			// Hidden so the same selection cannot be started a second time while its tasks run.
			startButton.setVisibility(View.GONE);
			
			// updates abbrechen
			final Button cancelButton = (Button) getActivity().findViewById(R.id.update_button_cancel);
			// Replaces the earlier cancel handler, so once updates have started, cancel also stops
			// the running tasks.
			cancelButton.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v)
				{
					for (Long id : updateTasks.keySet())
					{
						// Abbrechen der Ansicht
						View itemView = updates.get(id);
						// fertige updates sind nicht mehr im Puffer
						if (itemView != null)
						{
							CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.update_item_select);
							ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.update_item_progress);
							checkBox.setVisibility(View.VISIBLE);
							progressBar.setVisibility(View.GONE);
						}
						startButton.setVisibility(View.VISIBLE);
						cancelButton.setVisibility(View.GONE);

						AreaUpdateTask updateTask = updateTasks.get(id);
						updateTask.cancel(false);
						getActivity().finish(); // Update-Seite schließen
					}
				}
			});
			
			for (UpdateQueue.Item<Area> item : updateQueue)
			{
				final long areaId = item.id;
				
				// nur ausgewählte updates werden durchgeführt
				if (updates.containsKey(areaId))
				{
					// Fortschritt anzeigen
					View itemView = updates.get(areaId);
					CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.update_item_select);
					checkBox.setVisibility(View.GONE);
					final ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.update_item_progress);
					progressBar.setVisibility(View.VISIBLE);
					
					// Downloadtask starten
					final Area area = item.object; // alte Version
					
					AreaUpdateTask updateTask = new AreaUpdateTask(item);
					updateTask.registerListener(new UpdateListenerAdapter<Long, List<Model>>() {
						@Override
						public void onPostExecute(List<Model> updatedRelatedItems) // Elemente, die tatsächlich noch im aktualisierten gültig sind
						{
							// Anzeige updaten
							progressBar.setVisibility(View.GONE);
							// Removing the id marks this area as done. The cancel handler then
							// skips its row, and an empty map means every selected update has
							// finished.
							updates.remove(areaId); // fertiges update aus Puffer entfernen
							
							// if no updates left, show info about finished update, create link back to settings
							
							// Zeit des updates setzen
							Date updateDate = new Date();
							// Stored in whole seconds, e.g. 90500 ms becomes 90 s; the remainder
							// is dropped.
							long updateTime = updateDate.getTime() / 1000L; // millisekunden in sekunden
							Preferences.putLong("last_update_area_" + areaId, updateTime);
							
							// veraltete Elemente löschen
							AreaItemDao areaItemDao = DatabaseUtils.getAreaItemDao();
							Set<Long> updatedAreaItemIds = new HashSet<Long>();
							for (Model updatedItem : updatedRelatedItems)
							{
								if (updatedItem instanceof AreaItem)
								{
									updatedAreaItemIds.add(updatedItem.getId());
								}
							}
							
							// Items of the old area version whose id is not among the returned
							// AreaItem ids are deleted. If the result holds no AreaItem at all,
							// every stored item of the area is deleted.
							for (AreaItem storedItem : area.getAreaItems())
							{
								if (!updatedAreaItemIds.contains(storedItem.getId()))
								{
									// Element nicht mehr im Bereich enthalten, also löschen
									areaItemDao.delete(storedItem);
								}
							}
							
							// The finished dialog is shown only when the last selected task ends
							// and the fragment is still attached.
							if (updates.size() == 0 && getActivity() != null)
							{
								// Einstellungen öffnen, wenn "ok" im Dialog gewählt wird
								Intent intent = new Intent(getActivity(), SettingsActivity.class);
								
								Dialog dialog = DialogFactory.createNotificationDialog(
										getActivity(),
										getString(R.string.update_update_done),
										intent);
								dialog.show();
							}
						}
					}
					);
					updateTask.execute();
					
					// Task auf Puffer setzen
					updateTasks.put(item.id, updateTask);
				}
			}
		}
	}	
}
