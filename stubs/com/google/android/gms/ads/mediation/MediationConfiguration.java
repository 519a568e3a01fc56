// Stand-in for the ads SDK's MediationConfiguration, whose list ItemHolder keeps.
package com.google.android.gms.ads.mediation;

public class MediationConfiguration {
}
