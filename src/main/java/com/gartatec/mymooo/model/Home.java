/*
 * Holds home page data: a category tree root and a list of slider image strings. Both are null
 * until set, and neither is validated.
 */
package com.gartatec.mymooo.model;

import java.util.List;

public class Home {
    /**
     * Tree
     * 分类树
     */
    private Category Tree;
    /**
     * Sliders
     * 首页轮播图
     */
    private List<String> Sliders;

    public Category getTree() {
        return Tree;
    }

    public void setTree(Category Tree) {
        this.Tree = Tree;
    }

    public List<String> getSliders() {
        return Sliders;
    }

    public void setSliders(List<String> Sliders) {
        this.Sliders = Sliders;
    }
}
