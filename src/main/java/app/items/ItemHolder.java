package app.items;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;

import d2.j_2;

import java.util.List;

import t1.f_2;

public class ItemHolder {

   private final List<j_2> items;

    public ItemHolder(@RecentlyNonNull Context context, @RecentlyNonNull List<j_2> list,
                      @RecentlyNonNull Bundle saved, f_2 config) {
        // Keeps the caller's list object itself, so later changes to that list are seen here.
        this.items = list;
    }

}
