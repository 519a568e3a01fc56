/*
 * Main tabbed screen. onCreate applies a saved interface language or offers a language dialog for
 * some system languages, restores the text scale, loads a banner and requests one interstitial. It
 * then builds a six-page pager with a tab bar. The interstitial moves from MyAdLoadCallback into a
 * static field, is shown by showInterstitial or showAdIfDue, and is cleared by the callback that
 * setAdCallback attaches. Each tab selection uses elapsed time, a random draw, a switch counter
 * and the screen diagonal to decide whether to show it, while many public static fields hold
 * settings and a running report that other screens read and write.
 */
package top.ralretix.tests_free;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.help.HelpFragment;
import app.help.LanguageDialogFragment;
import app.help.TenseDetailFragment;
import app.help.TenseListFragment;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ru.englishtenses.tests_free.R;

public class MainActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Filled in onCreate from the application context; it stays null until then.
     */
    public static String packageName;
    public static boolean showInstruction = true;
    /**
     * Raised on every selection of tab position 5 and by each show in showAdIfDue at counts 4, 5
     * and 6. It gates showAdIfDue and the small-screen toast.
     */
    public static int tabSwitchCount = 0;

    private final TenseUtils utils = new TenseUtils();

    /**
     * Holds the loaded interstitial or null. MyAdLoadCallback sets it on load and clears it on
     * failure, and the onAdShowedFullScreenContent override in setAdCallback clears it after a
     * show. Every show path checks it for null first.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Log tag for MyAdLoadCallback: the simple class name of the ads library's AdActivity.
     */
    private String tag = AdActivity.class.getSimpleName();
    /**
     * Set to true when the instruction toast is shown.
     */
    private boolean toastWasShown;

    /**
     * Must be called while interstitialAd is non-null, as every caller here ensures. The
     * onAdShowedFullScreenContent override, which logs that the ad was shown, sets the field to
     * null so the same object is not shown again.
     */
    static void setAdCallback() {
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                interstitialAd = null;
                Log.d("TAG","The ad was shown.");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d("TAG","The ad was dismissed.");
            }
            // A failed show does not clear interstitialAd, so the same object stays available for
            // a later show path.
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.d("TAG","The ad failed to show.");
            }
        });
    }

    /**
     * Load result: onAdLoaded stores the loaded object in the static field; onAdFailedToLoad logs
     * the error text and leaves the field null.
     */
    class MyAdLoadCallback extends InterstitialAdLoadCallback {
        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            // The parameter shadows the static field, so the class name is needed to assign the
            // field.
            MainActivity.interstitialAd = interstitialAd;
            Log.i(tag, "onAdLoaded");
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            Log.i(tag, loadAdError.getMessage());
            // No parameter shadows the field in this method, so this clears the static field.
            interstitialAd = null;
        }
    }

    /**
     * Replaced in setupPages by the Tablet string resource, where it is compared with "720", "600"
     * and "480".
     */
    public static String tabletWidth = "0";
    /**
     * -1 marks the value as not yet read; onCreate replaces it with the saved size, or with 1.0 if
     * that is negative.
     */
    public static float textScale = -1F;
    /**
     * Starts at class-load time, so the more-than-250-seconds rule in onTabSelected cannot fire
     * until over 250 seconds after the class is first loaded; each show resets it.
     */
    public static long lastAdTime = System.currentTimeMillis();
    public static int highlightedHelpButton = -1;
    /**
     * Starts at -1, so it reads 0 after the first show and n-1 after n shows.
     */
    public static int adShowCount = -1;

    /**
     * Saved language code; an empty string means none was chosen and the system language is kept.
     */
    public static String languageOverride;
    public static String systemLanguage;
    public static Boolean startInExamMode = false;
    public static int lastTestNumber = 1;
    /**
     * Running log text. Each entry ends with CR LF, and both onCreate and the report settings
     * screen append to it.
     */
    public static String reportText = "";
    public static String reportDate = "";
    /**
     * Written by the report settings screen from its text fields and saved to preferences there.
     */
    public static String userName = "";
    public static String userEmail = "";
    public static boolean hintsOff = false;
    public static boolean sendReports = false;

    /**
     * Shows the interstitial with no timing or counter check, as onTabSelected does after more
     * than 250 seconds. It attaches the callback before show so the field is cleared once shown,
     * stamps lastAdTime afterwards and leaves tabSwitchCount alone. If nothing is loaded it only
     * logs.
     */
    public static void showInterstitial(Activity activity) {
        if (interstitialAd != null) {
            adShowCount = adShowCount + 1;
            setAdCallback();
            interstitialAd.show(activity);
            lastAdTime = System.currentTimeMillis();
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }

    /**
     * Nothing is shown while tabSwitchCount is 3 or less. At 4, 5 and 6 the seconds since
     * lastAdTime must exceed 60, 75 and 90 respectively, and a show at those counts raises
     * tabSwitchCount by one. The 5 and 6 checks read lastAdTime again, so one call shows at most
     * one ad.
     */
    public static void showAdIfDue(Activity activity) {
        // delta is taken once and used only by the count-4 test; the later tests recompute from
        // lastAdTime, which a show above has just reset.
        long curTime = System.currentTimeMillis();
        long delta = curTime - lastAdTime;
        if (tabSwitchCount <= 3) return;
        if ((tabSwitchCount == 4) && ((delta / 1000L) > 60L)) {
            if (interstitialAd != null) {
                tabSwitchCount++;
                adShowCount = adShowCount + 1;
                setAdCallback();
                interstitialAd.show(activity);
                lastAdTime = System.currentTimeMillis();
            }
        }
        if ((tabSwitchCount == 5) && (((curTime - lastAdTime) / 1000L) > 75L)) {
            if (interstitialAd != null) {
                tabSwitchCount++;
                adShowCount = adShowCount + 1;
                setAdCallback();
                interstitialAd.show(activity);
                lastAdTime = System.currentTimeMillis();
            }
        }
        // Counts 7 and up, and counts 4–6 whose own test did not show, end in the else branch.
        // That branch needs over 90 seconds since the last show and resets lastAdTime before
        // checking for a loaded ad. Example: count 8, last show 100 s ago and no ad loaded, so
        // lastAdTime is reset and the next try needs another 90 s.
        if ((tabSwitchCount == 6) && (((curTime - lastAdTime) / 1000L) > 90L)) {
            if (interstitialAd != null) {
                tabSwitchCount++;
            } else {
                return;
            }
        } else {
            if (((curTime - lastAdTime) / 1000) > 90) {
                lastAdTime = System.currentTimeMillis();
            } else {
                return;
            }
            if (interstitialAd == null) {
                Log.d("TAG", "The interstitial ad wasn't loaded yet.");
                return;
            }
        }
        // Reached only from count 6 with a loaded ad (count now 7), or from the else branch with a
        // loaded ad after more than 90 seconds.
        adShowCount = adShowCount + 1;
        setAdCallback();
        interstitialAd.show(activity);
        lastAdTime = System.currentTimeMillis();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //ПРИНУДИТЕЛЬНЫЙ ВЫБОР ЯЗЫКА ГРАФИЧЕСКОГО ИНТЕРФЕЙСА
        languageOverride = TenseUtils.getSavedLanguage(getBaseContext());
        if (!languageOverride.equals("")) {
            Locale locale = new Locale(languageOverride);
            Locale.setDefault(locale);
            Configuration config = getResources().getConfiguration();
            config.locale = locale;
            getResources().updateConfiguration(config,getResources().getDisplayMetrics());
        } else {
            systemLanguage = getResources().getConfiguration().locale.getLanguage();
            // Only these system language codes trigger the language dialog; any other language
            // keeps the system locale without asking.
            if (systemLanguage.equals("it") || systemLanguage.equals("uk") ||
                    systemLanguage.equals("be") || systemLanguage.equals("kk") ||
                    systemLanguage.equals("tg") || systemLanguage.equals("tt") || systemLanguage.equals("uz") ||
                    systemLanguage.equals("bg")) {
                new LanguageDialogFragment().show(getFragmentManager(), "missiles");
            }
        }

        // Read before super.onCreate; a negative saved value is treated as unset and becomes 1.0.
        textScale = TenseUtils.getSavedFontSize(getBaseContext());
        // Appends one launch line to the static report each time onCreate runs, including when the
        // activity is recreated.
        reportText = reportText + "ЗАПУСК ПРИЛОЖЕНИЯ ENGLISH TESTS FREE. " + TenseUtils.currentDateTime() + "\r\n";
        if (textScale < 0) {
            textScale = 1.0f;
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_scrollable_tabs);

//РЕКЛАМА НАВЯЗЧИВАЯ
        AdView adView = findViewById(R.id.adView);

        // One request object serves both the banner and the interstitial load below.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The completion listener is empty, and the interstitial load right after does not wait
        // for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Asynchronous: the result reaches MyAdLoadCallback later, and until then every show path
        // finds interstitialAd null and only logs. In this class only onCreate requests an
        // interstitial, and setAdCallback's callback clears a shown one.
        InterstitialAd.load(this,
                "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY", adRequest,
                new MyAdLoadCallback());

        packageName = getApplicationContext().getPackageName();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar here refers
        // to it.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        //КОМПОНОВКА ДОКУМЕНТА
        viewPager = findViewById(R.id.viewpager);
        // Pages and titles are added before setupWithViewPager at the end of onCreate, which
        // builds the tabs from the adapter's titles.
        setupPages(viewPager);
        tabLayout = findViewById(R.id.tabs);

        //НАТЯГИВАЕМ СОБЫТИЕ НА ПЕРЕХОД МЕЖДУ ВКЛАДКАМИ-ФРАГМЕНТАМИ И ТОГДА ПОКАЗЫВАЕМ РЕКЛАМУ
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A loaded interstitial gets its callback here; it is shown only by the timing
                // checks below.
                if (interstitialAd != null) {
                    setAdCallback();
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                }

                // Math.random is in [0, 1), so this is an int from 1 to 100; the < 61 tests below
                // pass for 60 of the 100 values.
                int adProbability = (int) (Math.random() * 100. + 1);
                long curTime = System.currentTimeMillis();
                long delta = curTime - lastAdTime;
                // Compared with 3.7 below to tell small screens apart.
                double diagonal = TenseUtils.getScreenDiagonal(getApplicationContext());
                // Each selection of tab value 5 raises the counter once, before the checks below.
                if (tab.getPosition() == 5) {
                    tabSwitchCount++;
                }
                // Integer seconds since the last show. 251000 ms gives 251 and shows at once on
                // any tab, while 250999 ms gives 250 and falls through to the per-tab checks.
                if ((delta / 1000L) > 250L) {
                    showInterstitial(MainActivity.this);
                } else {
                    // Positions 3 and 4 both use showAdIfDue at the same 60-in-100 odds; only one
                    // of the two tests can match a given tab.
                    if (tab.getPosition() == 3 && (adProbability < 61)) {
                        showAdIfDue(MainActivity.this);
                    }
                    if (tab.getPosition() == 4 && (adProbability < 61)) {
                        showAdIfDue(MainActivity.this);
                    }
                    if (tab.getPosition() == 5 && (adProbability < 61)) {
                        // On a screen under 3.7 with a count of 1 or 2, tab 5 skips showAdIfDue;
                        // that is the case where the instruction toast below is shown.
                        if (!((tabSwitchCount <= 2) && (diagonal < 3.7))) {
                            showAdIfDue(MainActivity.this);
                        }
                    }
                }
                // On small screens, counts 1 and 2 of tab value 5 show the instruction toast: long
                // the first time, short the second.
                if (tab.getPosition() == 5) {
                    if ((tabSwitchCount <= 2) && (diagonal < 3.7)) {
                        toastWasShown = true;
                        if (tabSwitchCount == 1) {
                            Toast.makeText(getApplicationContext(), R.string.InstrukciyaPodKnopkami, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.InstrukciyaPodKnopkami, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        //Добавить прокрутку по свайпу влево/вправо
        tabLayout.setPadding(0, 0, 0, 0);
        // Linking the pager creates one tab per adapter page, labelled with that page's title.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Always adds six pages in the same order, and tab order and titles follow the addFragment
     * order. Only the default branch in portrait splits two titles over two lines. Every branch
     * in portrait also sets the action bar title to app_name.
     */
    private void setupPages(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

        // The resource value picks the branch; any value other than "720", "600" or "480" uses the
        // last branch.
        tabletWidth = getResources().getString(R.string.Tablet);

        if (tabletWidth.equals("720")) {
            if (TenseUtils.getOrientationCode(getResources().getConfiguration())
                    != Configuration.ORIENTATION_PORTRAIT) {
                adapter.addFragment(new TestMenuFragment(), "TESTS");
                adapter.addFragment(new TenseListFragment(), "Present");
                adapter.addFragment(new PastFragment(), "Past");
                adapter.addFragment(new FutureFragment(), "Future");
                adapter.addFragment(new TenseDetailFragment(), "F in the P");
                adapter.addFragment(new HelpFragment(), "Help");
            } else {
                adapter.addFragment(new TestMenuFragment(), "TESTS");
                adapter.addFragment(new TenseListFragment(), "Present");
                adapter.addFragment(new PastFragment(), "Past");
                adapter.addFragment(new FutureFragment(), "Future");
                adapter.addFragment(new TenseDetailFragment(), "F in the P");
                adapter.addFragment(new HelpFragment(), "Help");
                getSupportActionBar().setTitle(R.string.app_name);
            }
        } else if (tabletWidth.equals("600")) {
            if (TenseUtils.getOrientationCode(getResources().getConfiguration())
                    != Configuration.ORIENTATION_PORTRAIT) {
                adapter.addFragment(new TestMenuFragment(), "TESTS");
                adapter.addFragment(new TenseListFragment(), "Present");
                adapter.addFragment(new PastFragment(), "Past");
                adapter.addFragment(new FutureFragment(), "Future");
                adapter.addFragment(new TenseDetailFragment(), "F in the P");
                adapter.addFragment(new HelpFragment(), "Help");
            } else {
                adapter.addFragment(new TestMenuFragment(), "TESTS");
                adapter.addFragment(new TenseListFragment(), "Present");
                adapter.addFragment(new PastFragment(), "Past");
                adapter.addFragment(new FutureFragment(), "Future");
                adapter.addFragment(new TenseDetailFragment(), "F in the P");
                adapter.addFragment(new HelpFragment(), "Help");
                getSupportActionBar().setTitle(R.string.app_name);
            }
        } else if (tabletWidth.equals("480")) {
            if (TenseUtils.getOrientationCode(getResources().getConfiguration())
                    != Configuration.ORIENTATION_PORTRAIT) {
                adapter.addFragment(new TestMenuFragment(), "TESTS");
                adapter.addFragment(new TenseListFragment(), "Present");
                adapter.addFragment(new PastFragment(), "Past");
                adapter.addFragment(new FutureFragment(), "Future");
                adapter.addFragment(new TenseDetailFragment(), "F in the P");
                adapter.addFragment(new HelpFragment(), "Help");
            } else {
                adapter.addFragment(new TestMenuFragment(), "TESTS");
                adapter.addFragment(new TenseListFragment(), "Present");
                adapter.addFragment(new PastFragment(), "Past");
                adapter.addFragment(new FutureFragment(), "Future");
                adapter.addFragment(new TenseDetailFragment(), "F in the P");
                adapter.addFragment(new HelpFragment(), "Help");
                getSupportActionBar().setTitle(R.string.app_name);
            }
        } else {
            int or = TenseUtils.getOrientationCode(getResources().getConfiguration());
            if (or != Configuration.ORIENTATION_PORTRAIT) {
                adapter.addFragment(new TestMenuFragment(), "TESTS");
                adapter.addFragment(new TenseListFragment(), "Present");
                adapter.addFragment(new PastFragment(), "Past");
                adapter.addFragment(new FutureFragment(), "Future");
                adapter.addFragment(new TenseDetailFragment(), "F in the P");
                adapter.addFragment(new HelpFragment(), "Help");
            } else {
                adapter.addFragment(new TestMenuFragment(), "TESTS");
                adapter.addFragment(new TenseListFragment(), "Pre-\nsent");
                adapter.addFragment(new PastFragment(), "Past");
                adapter.addFragment(new FutureFragment(), "Future");
                adapter.addFragment(new TenseDetailFragment(), "F in\nthe P");
                adapter.addFragment(new HelpFragment(), "Help");
                getSupportActionBar().setTitle(R.string.app_name);
            }
        }

        // Set after all six pages are added, so getCount is 6 when the pager first reads the
        // adapter.
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two lists that addFragment fills together, so index i of one
     * matches index i of the other. getItem returns the same instance each time for a given
     * position.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The pager asks only for positions below getCount, which keeps this index inside the
            // titles list.
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
