/*
 * Keeps the mediation configuration list handed to its constructor; the list reference itself is
 * stored, so later changes by the caller are seen here.
 */
package app.items;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationConfiguration;

import java.util.List;

public class ItemHolder {

   private final List<MediationConfiguration> items;

    public ItemHolder(@RecentlyNonNull Context context, @RecentlyNonNull List<MediationConfiguration> list,
                      @RecentlyNonNull Bundle saved, AdSize adSize) {
        this.items = list;
    }

}
