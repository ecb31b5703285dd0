/*
 * Binds a list of AreaItemProperty records to list rows, each showing a property's name and value
 * in two optional TextViews. A row is inflated from the given layout only when no recycled row is
 * offered, and the TextViews found in it are cached in a holder stored as the row's tag. Names can
 * be replaced by display names registered beforehand. Values whose type is "date" are reparsed and
 * shown through Format.dateShort, falling back to the raw text when parsing fails.
 */
package de.brivaren.audioguide.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.brivaren.audioguide.persistence.AreaItemProperty;
import de.brivaren.audioguide.utils.Format;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaItemPropertyAdapter extends BaseAdapter {
    private static final String TAG = AreaItemPropertyAdapter.class.getSimpleName();

    private LayoutInflater inflater;

    /**
     * Resource ids of the name and value TextViews inside itemLayout; 0, the field default, means
     * the row has no such view and that part is left unfilled.
     */
    private int nameId;
    private int valueId;
    private int itemLayout;

    /**
     * Maps raw property keys to the labels shown instead; a key without an entry is shown as it
     * is.
     */
    private Map<String, String> propertyNames;

    private List<AreaItemProperty> areaItemProperties;

    public AreaItemPropertyAdapter(Context context, int itemLayout, List<AreaItemProperty> areaItemProperties) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.itemLayout = itemLayout;
        this.areaItemProperties = areaItemProperties;

        propertyNames = new HashMap<String, String>();
    }

    /**
     * Call before rows are first inflated, because a row keeps the holder built when it was
     * inflated and a later id change never reaches recycled rows.
     */
    public void setNameId(int nameId) {
        this.nameId = nameId;
    }

    public void setValueId(int valueId) {
        this.valueId = valueId;
    }

    /**
     * Registering the same property again replaces the earlier label; the change shows the next
     * time getView runs for that row.
     */
    public void setPropertyDisplayName(String propertyName, String displayName) {
        propertyNames.put(propertyName, displayName);
    }

    public int getCount() {
        return areaItemProperties.size();
    }

    public long getItemId(int position) {
        return areaItemProperties.get(position).getId();
    }

    public Object getItem(int position) {
        return areaItemProperties.get(position);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        AreaItemPropertyView view;

        // A null convertView means no recycled row is available, so a new one is inflated without
        // attaching it to parent, since the list attaches rows itself.
        if (convertView == null) {
            Log.v(TAG, "no convert view for item " + position + " given, inflate a new one");
            convertView = inflater.inflate(itemLayout, parent, false);

            view = new AreaItemPropertyView();

            if (nameId != 0) {
                view.name = (TextView) convertView.findViewById(nameId);
            } else {
                Log.v(TAG, "no property name id for item " + position + " set");
            }

            if (valueId != 0) {
                view.value = (TextView) convertView.findViewById(valueId);
            } else {
                Log.v(TAG, "no property value id for item " + position + " set");
            }

            convertView.setTag(view);
        } else {
            Log.v(TAG, "convert view for item " + position + " found");
            // Recycled rows carry the holder set at inflation, so the findViewById lookups are not
            // repeated.
            view = (AreaItemPropertyView) convertView.getTag();
        }

        AreaItemProperty areaItemProperty = (AreaItemProperty) getItem(position);

        if (view.name != null) {
            if (propertyNames.containsKey(areaItemProperty.getProperty())) {
                view.name.setText(propertyNames.get(areaItemProperty.getProperty()));
            } else {
                view.name.setText(areaItemProperty.getProperty());
            }
        }

        if (view.value != null) {
            // Date values are stored as text; for example "2014-3-7 9:5:0" parses because the
            // pattern's single letters also accept unpadded numbers, and the resulting Date is
            // then shown through Format.dateShort.
            if (areaItemProperty.getType().equals("date")) {
                try {
                    DateFormat df = new SimpleDateFormat("yyyy-M-d H:m:s");
                    Date date = df.parse(areaItemProperty.getValue());
                    view.value.setText(Format.dateShort(date));
                }
                catch (ParseException e) {
                    Log.e(TAG, "failed to parse the property's date value, use the raw value instead");
                    view.value.setText(areaItemProperty.getValue());
                }
            } else {
                view.value.setText(areaItemProperty.getValue());
            }
        }

        return convertView;
    }

    /**
     * After notifyDataSetChanged, the list takes the count and the items from the new list.
     */
    public void setAreaItemProperties(List<AreaItemProperty> areaItemProperties) {
        this.areaItemProperties = areaItemProperties;
        notifyDataSetChanged();
    }

    /**
     * Holder kept as a row's tag; a field stays null when its id was 0 at inflation, and getView
     * then skips it.
     */
    private class AreaItemPropertyView {
        TextView name;
        TextView value;
    }
}
