package com.norvodex.preshithacmi.activity;

import com.google.gson.reflect.TypeToken;
import com.norvodex.preshithacmi.R;
import com.norvodex.preshithacmi.app.AppConfig;

import java.util.ArrayList;

/**
 * The day book ("Day Book" tile, whose URL is DAYBOOK_URL for the user): a day's income and
 * expense items, listed, added, edited (AddDayBookItemActivity) and deleted (DAYBOOK_DELETE_URL)
 * the way the to-do list does it.
 */
public class DayBookActivity extends TodoListActivity {
    {
        listType = new TypeToken<ArrayList<DayBookModel>>() {
        }.getType();
        editScreen = AddDayBookItemActivity.class;
        extraKey = "item";
        deleteUrl = AppConfig.DAYBOOK_DELETE_URL;
    }

    /** The item's type and amount, e.g. "Expense: 250". */
    @Override
    protected String rowTitle(TodoModel row) {
        DayBookModel item = (DayBookModel) row;
        return getResources().getStringArray(R.array.daybook_types)[Integer.parseInt(item.getType()) - 1] + ": " + item.getAmount();
    }
}
