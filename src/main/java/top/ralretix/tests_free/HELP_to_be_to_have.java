package top.ralretix.tests_free;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import ru.englishtenses.tests_free.R;

public class HELP_to_be_to_have extends Activity {

    /**
     * Ends this activity with finish(); the View parameter is not read.
     */
    public void Back1(View view) {
        finish();
    }

    /**
     * Used only to run decorateText on the three headings at the end of onCreate.
     */
    TenseUtils helper = new TenseUtils();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so whatever it changes on the application context is already
        // in effect when the layout is inflated.
        TenseUtils.applyLocale(this.getApplicationContext());
        setContentView(R.layout.help_to_be_to_have);

        //РЕКЛАМА
        AdView mAdView= findViewById(R.id.adView);
        // A plain request for the banner in the layout; nothing here reacts to whether it loads.
        AdRequest adRequest= new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //Цвета фона ячеек таблиц
        String idName = "";
        TextView tv;
        // Visits 3 tables × 4 rows × 4 columns = 48 cells. The id name is "tv" + row + column +
        // table suffix; for example table 2, row 3, column 1 gives "tv31tohave".
        for (int n_tab=1; n_tab <= 3; n_tab++) {
            for (int n_str = 1; n_str <= 4; n_str++) {
                for (int n_col = 1; n_col <= 4; n_col++) {
                    if (n_tab==1) idName = "tv"+n_str+n_col+"tobe";
                    if (n_tab==2) idName = "tv"+n_str+n_col+"tohave";
                    if (n_tab==3) idName = "tv"+n_str+n_col+"todo";
                    // getIdentifier resolves the built name at run time. It returns 0 for an
                    // unknown name, and findViewById then gives null, which would throw only in a
                    // cell that one of the colour branches below touches.
                    int identifier = this.getResources().getIdentifier(idName,"id",getPackageName());
                    tv = findViewById(identifier);
                    // Row 1 columns 2–3 get red shades, and rows 2, 3 and 4 in columns 1–3 get
                    // green, blue and yellow shades, with the column number picking the shade.
                    // Cell 11 and all of column 4 keep the layout's own background.
                    if ( (n_str == 1) && (n_col == 2) ) {
                        tv.setBackgroundColor(getResources().getColor(R.color.red2));
                    }
                    if ( (n_str == 1) && (n_col == 3) ) {
                        tv.setBackgroundColor(getResources().getColor(R.color.red3));
                    }
                    if ( (n_str == 2) && (n_col == 1) ) {
                        tv.setBackgroundColor(getResources().getColor(R.color.green1));
                    }
                    if ( (n_str == 2) && (n_col == 2) ) {
                        tv.setBackgroundColor(getResources().getColor(R.color.green2));
                    }
                    if ( (n_str == 2) && (n_col == 3) ) {
                        tv.setBackgroundColor(getResources().getColor(R.color.green3));
                    }
                    if ( (n_str == 3) && (n_col == 1) ) {
                        tv.setBackgroundColor(getResources().getColor(R.color.blue1));
                    }
                    if ( (n_str == 3) && (n_col == 2) ) {
                        tv.setBackgroundColor(getResources().getColor(R.color.blue2));
                    }
                    if ( (n_str == 3) && (n_col == 3) ) {
                        tv.setBackgroundColor(getResources().getColor(R.color.blue3));
                    }
                    if ( (n_str == 4) && (n_col == 1) ) {
                        tv.setBackgroundColor(getResources().getColor(R.color.yellow1));
                    }
                    if ( (n_str == 4) && (n_col == 2) ) {
                        tv.setBackgroundColor(getResources().getColor(R.color.yellow2));
                    }
                    if ( (n_str == 4) && (n_col == 3) ) {
                        tv.setBackgroundColor(getResources().getColor(R.color.yellow3));
                    }
                }
            }
        }

        // Re-reads the text of cells 21, 41 and 14 in each table as HTML, so any tag text they
        // contain is shown as formatting instead of raw markup.
        TextView tvZagolovok1_1_tobe = findViewById(R.id.tv21tobe);
        tvZagolovok1_1_tobe.setText(Html.fromHtml(tvZagolovok1_1_tobe.getText().toString()));
        TextView tvZagolovok1_1_tohave = findViewById(R.id.tv21tohave);
        tvZagolovok1_1_tohave.setText(Html.fromHtml(tvZagolovok1_1_tohave.getText().toString()));
        TextView tvZagolovok1_1_todo = findViewById(R.id.tv21todo);
        tvZagolovok1_1_todo.setText(Html.fromHtml(tvZagolovok1_1_todo.getText().toString()));

        // The same variables are reused for row 4, column 1 of each table.
        tvZagolovok1_1_tobe = findViewById(R.id.tv41tobe);
        tvZagolovok1_1_tobe.setText(Html.fromHtml(tvZagolovok1_1_tobe.getText().toString()));
        tvZagolovok1_1_tohave = findViewById(R.id.tv41tohave);
        tvZagolovok1_1_tohave.setText(Html.fromHtml(tvZagolovok1_1_tohave.getText().toString()));
        tvZagolovok1_1_todo = findViewById(R.id.tv41todo);
        tvZagolovok1_1_todo.setText(Html.fromHtml(tvZagolovok1_1_todo.getText().toString()));

        // And once more for row 1, column 4 of each table.
        tvZagolovok1_1_tobe = findViewById(R.id.tv14tobe);
        tvZagolovok1_1_tobe.setText(Html.fromHtml(tvZagolovok1_1_tobe.getText().toString()));
        tvZagolovok1_1_tohave = findViewById(R.id.tv14tohave);
        tvZagolovok1_1_tohave.setText(Html.fromHtml(tvZagolovok1_1_tohave.getText().toString()));
        tvZagolovok1_1_todo = findViewById(R.id.tv14todo);
        tvZagolovok1_1_todo.setText(Html.fromHtml(tvZagolovok1_1_todo.getText().toString()));


        //Заголовки
        TextView tvZagolovok1_2 = findViewById(R.id.tvZagolovokToBe);
        // Headings go through decorateText first, and its result is then parsed as HTML, so
        // decorateText's output is treated as markup.
        tvZagolovok1_2.setText(Html.fromHtml(helper.decorateText(tvZagolovok1_2.getText().toString())));
        tvZagolovok1_2 = findViewById(R.id.tvZagolovokToHave);
        tvZagolovok1_2.setText(Html.fromHtml(helper.decorateText(tvZagolovok1_2.getText().toString())));
        tvZagolovok1_2 = findViewById(R.id.tvZagolovokToDo);
        tvZagolovok1_2.setText(Html.fromHtml(helper.decorateText(tvZagolovok1_2.getText().toString())));

    }
}
