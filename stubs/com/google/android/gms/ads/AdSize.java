// Stand-in for the ads SDK's AdSize, which ItemHolder takes.
package com.google.android.gms.ads;

public class AdSize {
}
