/*
 * A category tree node holding two int ids, name, image, home page and logo strings, one nested
 * Category and a list of child categories. It implements Serializable, so the nested Category and
 * the whole child list are serialized along with it.
 */
package com.gartatec.mymooo.model;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {

    /**
     * parentId and classId default to 0 until set. Nothing checks that parentId names an existing
     * node.
     */
    private int parentId;//parentId
    private int classId;//id
    private String imageUrl;
    private String className;//name
    private String homePage;
    private String logo;

    /**
     * A single nested Category kept apart from categories. Nothing here relates it to parentId or
     * to the list.
     */
    private Category category;
    /**
     * This may be null until set. Under Java serialization the list must be a Serializable
     * implementation such as ArrayList, or writing the object fails.
     */
    private List<Category> categories;


    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getHomePage() {
        return homePage;
    }

    public void setHomePage(String homePage) {
        this.homePage = homePage;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }
}
