/*
 * One category row, filled by Gson from category_id and category_name, or made in the app through
 * the two-argument constructor.
 */
package tv.usa.revolut.models;

import com.google.gson.annotations.SerializedName;

/**
 * A live, movie or series category. The ids "1000", "2000" and "3000" are the app's own
 * Recently Viewed, All and Favorites entries.
 */
public class CategoryModel {
    @SerializedName("category_id")
    private String id;
    @SerializedName("category_name")
    private String name;

    public CategoryModel() {
    }

    public CategoryModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
