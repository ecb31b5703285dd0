package pl.veltania.marek;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Controls bitmaps (and drawables from R.drawable object): adds, gives back, and finally clear
 * all the bitmaps from memory.
 */
public class BitmapGC {

    private int genID = 0;

    private int lastID;

    private Context context;

    private HashMap<Integer, Bitmap> bitmapsWithIntegerID;

    private HashMap<String, Integer> names;

    private String TAG;

    public BitmapGC(Context context) {
        this.context = context;
        bitmapsWithIntegerID = new HashMap<Integer, Bitmap>();
        names = new HashMap<String, Integer>();
        TAG = context.getClass().getName();
        lastID = 0;
        genID = 0;
    }

    public int getLastID() {
        return lastID;
    }

    /**
     * Increments current ID, past the IDs that were given explicitly.
     *
     * @return current ID
     */
    private int generateID() {
        // Skips IDs already taken through takeOverBitmap(bitmap, ID), e.g. after generated 1 and 2
        // and an explicit 3, the next generated ID is 4. Generated IDs always start at 1.
        do {
            genID++;
        } while (bitmapsWithIntegerID.containsKey(genID));
        lastID = genID;
        return genID;
    }

    /**
     * Set own name for the last added bitmap.
     *
     * @param name own name
     */
    public void setNameForLastAddedBitmap(String name) {
        // The first name given wins; a name already in use keeps its old ID. Before anything is
        // added, lastID is 0.
        if (!(names.containsKey(name))) {
            names.put(name, lastID);
        }
    }

    /**
     * Get bitmap which name is given (given through the {@link #setNameForLastAddedBitmap}
     * method).
     *
     * @param bitmapGivenName name of the bitmap
     * @return this bitmap or null
     */
    public Bitmap getBitmapWhichNameIs(String bitmapGivenName) {
        // Null when the name is unknown or its bitmap was removed.
        Bitmap bitmap = null;
        if (names.containsKey(bitmapGivenName)) {
            bitmap = bitmapsWithIntegerID.get(names.get(bitmapGivenName));
        }
        return bitmap;
    }

    /**
     * Remove the bitmap with the given ID.
     *
     * @param i ID of the bitmap in the collection.
     */
    public void removeAt(int i) {
        bitmapsWithIntegerID.get(i).recycle();
        bitmapsWithIntegerID.remove(i);
        // Only the first entry pointing to this ID is removed, and the loop stops right after the
        // removal so the iterator is never advanced over a modified map.
        for (Map.Entry<String, Integer> elementnosci : names.entrySet()) {
            if (elementnosci.getValue() == i) {
                names.remove(elementnosci.getKey());
                break;
            }
        }
    }

    /**
     * Recycle (clean) all the added bitmaps and nulling (sets to null) the collection itself.
     */
    public void gc() {
        // Every stored bitmap is recycled, and afterwards the collection itself is null.
        for (Iterator<Map.Entry<Integer, Bitmap>> iterator = bitmapsWithIntegerID.entrySet().iterator();
             iterator.hasNext(); ) {
            Map.Entry<Integer, Bitmap> elementnosci = iterator.next();
            elementnosci.getValue().recycle();
        }
        bitmapsWithIntegerID.clear();
        bitmapsWithIntegerID = null;
        names.clear();
        Runtime.getRuntime().gc();
    }

    /**
     * @param bitmap Bitmap
     * @return added bitmap
     */
    public Bitmap takeOverBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            log("Bitmap is null - I don't add such bitmaps");
            bitmap = null;
        } else {
            int uniqueNumber = generateID();
            if (!(bitmapsWithIntegerID.containsKey(uniqueNumber))) {
                bitmapsWithIntegerID.put(lastID, bitmap);
            }
            bitmap = bitmapsWithIntegerID.get(lastID);
        }
        return bitmap;
    }

    public Bitmap takeOverBitmap(Bitmap bitmap, int ID) {
        if (bitmap == null) {
            log("Bitmap is null - I don't add such bitmaps");
            bitmap = null;
        } else {
            // lastID moves to ID even when that ID is taken, so a following
            // setNameForLastAddedBitmap names the bitmap already stored there.
            lastID = ID;
            // An existing entry is kept: the passed bitmap is not stored and the one already under
            // ID is returned.
            if (!(bitmapsWithIntegerID.containsKey(ID))) {
                bitmapsWithIntegerID.put(ID, bitmap);
            }
            bitmap = bitmapsWithIntegerID.get(ID);
        }
        return bitmap;
    }

    /**
     * @param bitmapFromDrawable Takes R.drawable.something and converts it to bitmap
     * @return added bitmap or null
     */
    public Bitmap takeOverDrawable(int bitmapFromDrawable) {
        lastID = generateID();
        if (!(bitmapsWithIntegerID.containsKey(lastID))) {
            // If decoding fails, null is stored under the new ID and returned.
            bitmapsWithIntegerID.put(lastID,
                    BitmapFactory.decodeResource(context.getResources(), bitmapFromDrawable));
        }
        return bitmapsWithIntegerID.get(lastID);
    }

    /**
     * @param bitmapFromAsset Takes a filename with bitmap image
     * @return added bitmap or null
     */
    public Bitmap takeOverAsset(String bitmapFromAsset) {
        InputStream strumien;
        int uniqueNumber;
        Bitmap bitmap = null;
        try {
            AssetManager menagerZasobow = context.getAssets();
            strumien = menagerZasobow.open(bitmapFromAsset);
        } catch (IOException e) {
            err("Can't open this file: " + bitmapFromAsset + " which may not exist in assets");
            return null;
        }

        // The ID is taken only after the file opened, so a missing asset uses up no ID.
        uniqueNumber = generateID();
        if (!(bitmapsWithIntegerID.containsKey(uniqueNumber))) {
            bitmapsWithIntegerID.put(uniqueNumber,
                    BitmapFactory.decodeStream(strumien));
        }
        bitmap = bitmapsWithIntegerID.get(uniqueNumber);
        try {
            // The stream is closed only after decoding has read it.
            strumien.close();
        } catch (IOException e) {
            err("Can't close this file: " + bitmapFromAsset);
        }
        return bitmap;
    }

    /**
     * @param ID number
     * @return this bitmap fetched from collection by ID number or null (if such ID not exist)
     */
    public Bitmap getBitmapWithID(int ID) {
        Bitmap bitmapa;
        if (bitmapsWithIntegerID.containsKey(ID)) {
            bitmapa = bitmapsWithIntegerID.get(ID);
        } else {
            err("Bitmap with ID = " + ID + " doesn't exist in this container");
            bitmapa = null;
        }
        return bitmapa;
    }

    /**
     * Merging bitmaps (one bitmap on second)
     *
     * @param tlo        Background
     * @param pierwszoplan Foreground
     * @return merged bitmaps
     */
    public Bitmap takeOverOverlayBitmap(Bitmap tlo, Bitmap pierwszoplan) {
        lastID = generateID();
        // The result has the background's size and config; both bitmaps are drawn from the
        // top-left corner, the foreground last so it covers the background, and anything outside
        // is clipped.
        bitmapsWithIntegerID.put(lastID, Bitmap.createBitmap(tlo.getWidth(), tlo.getHeight(),
                tlo.getConfig()));
        Canvas kanwa1 = new Canvas(bitmapsWithIntegerID.get(lastID));

        kanwa1.drawBitmap(tlo, new Matrix(), null);
        kanwa1.drawBitmap(pierwszoplan, new Matrix(), null);

        return bitmapsWithIntegerID.get(lastID);
    }

    /**
     * Resize the given bitmap with the given width and height.
     *
     * @param bitmap Given bitmap
     * @param nowaSzerokosc New width of the bitmap
     * @param nowaWysokosc New height of the bitmap
     * @return Resized bitmap or null
     */
    public Bitmap takeOverResize(Bitmap bitmap, int nowaSzerokosc, int nowaWysokosc) {
        if (bitmap == null) {
            return null;
        }
        // Separate scale factors per axis, e.g. 200x100 to 100x50 gives 0.5 and 0.5; aspect ratio
        // is not kept.
        float przekrojPionowy = (float) nowaSzerokosc / bitmap.getWidth();
        float przekrojPoziomy = (float) nowaWysokosc / bitmap.getHeight();
        Matrix macierz = new Matrix();
        macierz.postScale(przekrojPionowy, przekrojPoziomy);
        int ID = generateID();
        bitmapsWithIntegerID.put(ID, Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), macierz, true));
        return bitmapsWithIntegerID.get(ID);
    }

    private void log(String txt) {
        Log.i(TAG, txt);
    }

    private void err(String err) {
        Log.e(TAG, err);
    }
}
