/*
 * Applies one queued area update. The area row and its related locales and area items are written
 * through their DAOs first. The item's files are then downloaded, and each finished file is
 * recorded on the object it belongs to. Because the rows are stored before the download starts,
 * the listener updates rows that already exist. The returned list holds the related objects that
 * were stored, not the downloaded files.
 */
package de.brivaren.audioguide.api;

import android.util.Log;

import de.brivaren.audioguide.api.files.DownloadItem;
import de.brivaren.audioguide.api.files.DownloadManager;
import de.brivaren.audioguide.api.files.DownloadManagerListenerAdapter;
import de.brivaren.audioguide.persistence.Area;
import de.brivaren.audioguide.persistence.AreaDao;
import de.brivaren.audioguide.persistence.AreaItem;
import de.brivaren.audioguide.persistence.AreaItemDao;
import de.brivaren.audioguide.persistence.AreaItemLocale;
import de.brivaren.audioguide.persistence.AreaItemLocaleDao;
import de.brivaren.audioguide.persistence.AreaLocale;
import de.brivaren.audioguide.persistence.AreaLocaleDao;
import de.brivaren.audioguide.persistence.Model;
import de.brivaren.audioguide.utils.DatabaseUtils;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * This class is used to update a single area with its related content objects. The relationships content objects to
 * other, related content objects also get imported as well as all the files (images, audio files) associated with
 * the objects.
 *
 * The way this class works is that it constructor takes an {@link UpdateQueue.Item} object which consists of one
 * content object of type {@link Area} and several other type instances according to the content object's related
 * objects.
 */
public class AreaUpdateTask extends UpdateTask<Void, Long, List<Model>> {

    private final static String TAG = AreaUpdateTask.class.getSimpleName();

    private UpdateQueue.Item<Area> updateItem;
    private AreaDao areaDao;
    private AreaLocaleDao areaLocaleDao;
    private AreaItemDao areaItemDao;
    private AreaItemLocaleDao areaItemLocaleDao;
    /**
     * Running sum of the sizes of downloaded files, increased by the listener for each completed
     * file.
     */
    private long bytes;

    /**
     * The DAOs are fetched once here and shared by doInBackground and the download listener.
     */
    public AreaUpdateTask(UpdateQueue.Item<Area> updateItem) {
        this.updateItem         = updateItem;
        this.areaDao            = DatabaseUtils.getAreaDao();
        this.areaLocaleDao      = DatabaseUtils.getAreaLocaleDao();
        this.areaItemDao        = DatabaseUtils.getAreaItemDao();
        this.areaItemLocaleDao  = DatabaseUtils.getAreaItemLocaleDao();
    }

    @Override
    protected List<Model> doInBackground(Void... params) {
        Log.d(TAG, "will now update area " + updateItem.name);
        List<Model> result = new LinkedList<Model>();
        // The area row is written before its related objects and before any file download updates
        // it.
        areaDao.insertOrReplace(updateItem.object);

        // Dispatches by runtime type, and any other Model type in relatedObjects is neither stored
        // nor returned. Unchanged area items that the queue builder loaded from the database are
        // written again here.
        for (Model model : updateItem.relatedObjects) {
            if(model instanceof AreaLocale) {
                result.add(model);
                areaLocaleDao.insertOrReplace((AreaLocale) model);
            } else if(model instanceof AreaItem) {
                result.add(model);
                areaItemDao.insertOrReplace((AreaItem) model);
            } else if(model instanceof AreaItemLocale) {
                result.add(model);
                areaItemLocaleDao.insertOrReplace((AreaItemLocale) model);
            }
        }

        DownloadManager downloadManager = new DownloadManager(updateItem.files);

        downloadManager.registerListener(new DownloadManagerListenerAdapter() {
            @Override
            public void onFileComplete(DownloadItem item) {
                // Files without a model only add to bytes.
                if (item.model != null) {
                    // An Area has two images, told apart by the file name the queue builder gave
                    // each download: overview.png fills the overview image and image.png the main
                    // image. Files for AreaLocale and AreaItemLocale objects are audio, so their
                    // name and the current time go into the audio columns.
                    if (item.model instanceof Area && item.filename.equals("overview.png")) {
                        ((Area) item.model).setOverviewImage(item.filename);
                        ((Area) item.model).setOverviewImageTimestamp(new Date());
                        areaDao.update((Area) item.model);
                    } else if (item.model instanceof Area && item.filename.equals("image.png")) {
                        ((Area) item.model).setImage(item.filename);
                        ((Area) item.model).setImageTimestamp(new Date());
                        areaDao.update((Area) item.model);
                    } else if (item.model instanceof AreaLocale) {
                        ((AreaLocale) item.model).setAudio(item.filename);
                        ((AreaLocale) item.model).setAudioTimestamp(new Date());
                        areaLocaleDao.update((AreaLocale) item.model);
                    } else if (item.model instanceof AreaItem) {
                        ((AreaItem) item.model).setImage(item.filename);
                        ((AreaItem) item.model).setImageTimestamp(new Date());
                        areaItemDao.update((AreaItem) item.model);
                    } else if (item.model instanceof AreaItemLocale) {
                        ((AreaItemLocale) item.model).setAudio(item.filename);
                        ((AreaItemLocale) item.model).setAudioTimestamp(new Date());
                        areaItemLocaleDao.update((AreaItemLocale) item.model);
                    }
                }

                // Added for every completed file, including files whose model matched no branch.
                bytes += item.filesize;
            }
        });

        downloadManager.download();

        return result;
    }
}
