/*
 * Lists cities in the spinner's dropdown rows; ArrayAdapter shows each one's toString, which City
 * gives as its name.
 */
package adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

/** The cities of the toolbar spinner, each shown by its name. */
public class CityAdapter extends ArrayAdapter<Object> {
    public CityAdapter(Context context, Object[] cities) {
        super(context, android.R.layout.simple_spinner_dropdown_item, cities);
    }
}
