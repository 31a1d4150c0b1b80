/*
 * A category from a "cat#id#nameEn#nameAr" settings line, with its name in both languages.
 */
package models;

public class FilterCategory {
    public String id;
    public String nameEn;
    public String nameAr;

    public FilterCategory(String id, String nameEn, String nameAr) {
        this.id = id;
        this.nameEn = nameEn;
        this.nameAr = nameAr;
    }
}
