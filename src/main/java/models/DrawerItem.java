/*
 * One drawer row: title, subtitle, an icon drawable resource shown before the title, and an id.
 */
package models;

public class DrawerItem {
    public String title;
    public String subtitle;
    public int icon;
    public int id;

    public DrawerItem(String title, String subtitle, int icon, int id) {
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
        this.id = id;
    }
}
