package top.ralretix.tests_free;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import ru.englishtenses.tests_free.R;

/**
 * Summary screen: the tenses with their time markers, marked by markTimeAdverbs and coloured by
 * formatMarkup.
 */
public class SUM_tabl_s_markerami extends Activity {

    public void BackFromMarkery(View view) {
        finish();
    }

    TenseUtils helper = new TenseUtils();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TenseUtils.applyLocale(this.getApplicationContext());
        setContentView(R.layout.sum_tabl_s_markerami);

        TextView tvZagolovok = (TextView) findViewById(R.id.tvZagolovok);
        tvZagolovok.setText(Html.fromHtml(tvZagolovok.getText().toString()));

        // Each text line gets its time markers (words with *) coloured.
        for (int id : new int[] {R.id.tvText1, R.id.tvText2, R.id.tvText3, R.id.tvText4}) {
            TextView tv = (TextView) findViewById(id);
            tv.setText(Html.fromHtml(helper.formatMarkup(helper.markTimeAdverbs(tv.getText().toString()))));
        }
    }
}
