/*
 * Fills each two-line drawer row from a DrawerItem: the title with its icon at the start, and the
 * subtitle underneath.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import models.DrawerItem;

/** The drawer's rows: icon and title, the subtitle below. */
public class DrawerAdapter extends ArrayAdapter<DrawerItem> {
    public DrawerAdapter(Context context, ArrayList<DrawerItem> items) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView reuses or inflates the row and puts the item's toString in text1, which
        // the next lines overwrite with the title.
        View row = super.getView(position, convertView, parent);
        DrawerItem item = getItem(position);
        TextView title = row.findViewById(android.R.id.text1);
        title.setText(item.title);
        title.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
        ((TextView) row.findViewById(android.R.id.text2)).setText(item.subtitle);
        return row;
    }
}
