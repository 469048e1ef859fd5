/*
 * Stores searched keywords with a creat_time number as ActiveAndroid rows; the static helpers
 * fetch every row, fetch one by exact keyword, or delete them all.
 */
package com.gartatec.mymooo.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

//搜索历史表
@Table(name = "SearchHistory")
public class SearchHistory extends Model {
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

    public static List<SearchHistory> getAll() {
        return new Select()
                .all()
                .from(SearchHistory.class)
                .execute();
    }

    /**
     * Matches the keyword exactly through a bound ? argument; it gives null if no row matches and
     * a single row even when several share the keyword.
     */
    public static SearchHistory getByKeyword(String keyword) {
        return new Select()
                .from(SearchHistory.class)
                .where("keyword = ?", keyword)
                .executeSingle();
    }

    /**
     * Deletes every row, since no where clause is given.
     */
    public static void clearTable() {
        new Delete().from(SearchHistory.class).execute();
    }

}
