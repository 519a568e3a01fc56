// Stand-in for the ads SDK's AdRequest: the request t1.e_2 under its public name.
package com.google.android.gms.ads;

public class AdRequest extends t1.e_2 {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
