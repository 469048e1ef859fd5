/*
 * Keeps replacement keywords in the ReplaceHistory table through ActiveAndroid, each with a
 * creat_time number, and offers helpers to read all rows, look one up by keyword, or delete them
 * all.
 */
package com.gartatec.mymooo.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "ReplaceHistory")
public class ReplaceHistory extends Model {
    @Column(name = "keyword")
    private String keyword;

    @Column(name = "creat_time")
    private long creat_time;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public long getCreat_time() {
        return creat_time;
    }

    public void setCreat_time(long creat_time) {
        this.creat_time = creat_time;
    }

    /**
     * The query has no ordering clause, so rows come back in SQLite's default order.
     */
    public static List<ReplaceHistory> getAll() {
        return new Select()
                .all()
                .from(ReplaceHistory.class)
                .execute();
    }

    /**
     * Binds keyword to the ? placeholder and returns one row, or null when none matches; with
     * duplicate keywords, only one row is returned.
     */
    public static ReplaceHistory getByKeyword(String keyword) {
        return new Select()
                .from(ReplaceHistory.class)
                .where("keyword = ?", keyword)
                .executeSingle();
    }

    public static void clearTable() {
        new Delete().from(ReplaceHistory.class).execute();
    }

}
