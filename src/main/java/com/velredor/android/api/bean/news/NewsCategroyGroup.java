/*
 * Turns a flat list of news category sets into groups named by their type. A new group starts
 * whenever an entry's type differs from the previous kept entry's type, so grouping depends on
 * input order.
 */
package com.velredor.android.api.bean.news;

import android.text.TextUtils;

import com.velredor.android.api.bean.albumSet.NewsCategorySet;

import java.util.ArrayList;
import java.util.List;

public class NewsCategroyGroup {

    public String categroyName;

    public List<NewsCategorySet> categroys;

    public static List<NewsCategroyGroup> transfer(List<NewsCategorySet> sections) {
        List<NewsCategroyGroup> groups = new ArrayList<>();
        // Null or empty input gives an empty list, never null.
        if (sections == null || sections.isEmpty()) {
            return groups;
        }
        String current_group = "";
        NewsCategroyGroup group = new NewsCategroyGroup();
        for (NewsCategorySet section : sections) {
            // Entries with a null or empty type are left out of every group.
            if (TextUtils.isEmpty(section.type)) {
                continue;
            }
            // Only neighbouring entries merge: types A, A, B, A give three groups, A, B and then A
            // again.
            if (!current_group.equals(section.type)) {
                current_group = section.type;
                group = new NewsCategroyGroup();
                group.categroyName = current_group;
                group.categroys = new ArrayList<>();
                groups.add(group);
            }
            group.categroys.add(section);
        }
        return groups;
    }
}
