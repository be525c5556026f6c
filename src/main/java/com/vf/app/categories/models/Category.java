package com.vf.app.categories.models;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * One category of the shop with its subcategories. The list of subcategories is created empty,
 * so getCategories never returns null; the parser adds the children to it.
 */
public class Category {

    /**
     * Orders categories by lower-cased name, the same key BrandsListAdapter uses for its sections.
     */
    public static Comparator<Category> nameComparator = new Comparator<Category>() {
        @Override
        public int compare(Category lhs, Category rhs) {
            return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
        }
    };

    private String id;
    private String name;
    private String description;
    private String thumbnail;
    private String image;
    private boolean showInMenu;
    private final List<Category> categories = new ArrayList<Category>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setShowInMenu(boolean showInMenu) {
        this.showInMenu = showInMenu;
    }

    public List<Category> getCategories() {
        return categories;
    }
}
